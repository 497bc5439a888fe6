/*
 * Declares a named column with a path and a property map that links back to its Row and can be
 * cloned or written as a child element of a dom4j parent.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;

import java.util.Map;

import org.dom4j.Element;

public interface Col extends PropertyObject, XMLObject {

  String getName();

  String getPath();

  void setName(String name);

  void setRow(Row row);

  Object getProperty(String name);

  void setProperty(String name, Object value);

  Map getProperties();

  void setProperties(Map props);

  boolean hasProperty(String name);

  Element getAsXML(final Element parent);

  Col cloneInstance();
}
