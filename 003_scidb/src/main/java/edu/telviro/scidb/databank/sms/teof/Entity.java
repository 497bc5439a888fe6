/*
 * Declares a named entity of a databank with an optional user-declared primary key type and
 * Observations reachable by name or as a default. It also gathers dependencies across those
 * observations, links to a Template, and supports cloning and XML output.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.Collection;
import java.util.List;

import org.dom4j.Element;

public interface Entity extends PropertyObject {

  String getName();

  void setName(String name);

  String getDataBankName();

  boolean hasUserDeclaredPK();

  String getPKType();

  Object getProperty(String name);

  void setProperty(String name, Object value);

  Collection<Observation> getObservations();

  void setObservations(Collection observations);

  Template getTemplate();

  void setTemplate(Template template);

  Entity cloneInstance();

  Observation getDefaultObservation();

  void addObservation(Observation observation);

  void removeObservation(Observation observation);

  Element getAsXML(Element parent);

  Observation getObservation(String name);

  List<Dependancy> getDependancies();
}
