/*
 * Declares a named databank description with a path and property map, holding Inserts found by
 * name, dependencies gathered across those inserts, a template link, and cloning and XML output.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface DescriptiveData extends PropertyObject, XMLObject {

  String getName();

  String getPath();

  void setName(String name);

  List<Dependancy> getDependancies();

  Dependancy getDependancy(String name);

  Insert getInsert(String name);

  List<Insert> getInserts();

  void addInsert(Insert ins);

  void removeInsert(Insert ins);

  Object getProperty(String name);

  void setProperty(String name, Object value);

  Map getProperties();

  void setProperties(Map props);

  boolean hasProperty(String name);

  void setTemplate(Template template);

  Element getAsXML(final Element parent);

  DescriptiveData cloneInstance();
}
