/*
 * Declares a named, typed attribute that is a PropertyObject. It links to one Observation and
 * keeps an ordered list of Dependancy objects, which can be read by name or position, and it can
 * be cloned or written as XML under a dom4j parent.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.List;

import org.dom4j.Element;

public interface Attribute extends PropertyObject {

  String getName();

  void setName(String name);

  String getDataBankName();

  String getDisplayName();

  String getDescription();

  String getType();

  String getUnit();

  Attribute cloneInstance();

  Observation getObservation();

  void setObservation(Observation observation);

  Dependancy getFirstDependency();

  List<Dependancy> getDependencies();

  Dependancy getDependency(String name);

  void addDependency(Dependancy dependency);

  Element getAsXML(final Element parent);
}
