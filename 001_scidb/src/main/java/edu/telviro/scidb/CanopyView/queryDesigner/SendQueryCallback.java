/*
 * Receives finished SQL text; serializable so a designer's callback survives serialization.
 */
package edu.telviro.scidb.CanopyView.queryDesigner;

import java.io.Serializable;

public interface SendQueryCallback extends Serializable
{
   public void queryReady(String finalQuery);
}
