/*
 * Exposes a producer class name and an Argument for that producer.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

public interface Form {

  String getProducerClassName();

  Argument getArgumentToProducer();
}
