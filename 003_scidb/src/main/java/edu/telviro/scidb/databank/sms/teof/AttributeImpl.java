/*
 * Keeps an attribute's name, dataType, description, unit and other settings as entries in one
 * property map, so the typed getters are thin casts over map lookups. A databank name fixed at
 * construction, an optional link to its Observation and a list of Dependancy objects sit beside
 * the map. cloneInstance and getAsXML walk both the map and the dependency list, giving either a
 * detached copy or an Attribute element with one XML attribute per property and nested dependency
 * elements.
 */
package edu.telviro.scidb.databank.sms.teof;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * The Attribute class represents an attribute of an entity in the TM
 */
public class AttributeImpl implements Attribute, Serializable {

  private final String dataBankName;
  /**
   * Raw map keyed by property name; the getters cast values to String, so a non-String under name,
   * dataType, description, unit or displayName makes them throw ClassCastException.
   */
  private Map props;
  private Observation observation;
  private List<Dependancy> dependencies;

  public AttributeImpl(String dataBankName, String name, String type) {
    this.dataBankName = dataBankName;
    this.props = new TreeMap();
    this.dependencies = new ArrayList<Dependancy>();
    this.props.put("name", name);
    this.props.put("dataType", type);
  }

  /**
   * Keeps the caller's map itself, not a copy, so later changes to that map show through this
   * attribute; a map without a name key is rejected.
   */
  public AttributeImpl(String dataBankName, Map props) {
    if (!props.containsKey("name")) {
      throw new IllegalArgumentException("no name specified for this attribute");
    }
    this.dataBankName = dataBankName;
    this.props = props;
    this.dependencies = new ArrayList<Dependancy>();
  }

  public void setObservation(Observation observation) {
    this.observation = observation;
  }

  public void setProperty(String name, Object value) {
    props.put(name, value);
  }

  public void removeProperty(String name) {
    props.remove(name);
  }

  public void setProperties(Map props) {
    this.props = props;
  }

  public void setName(String name) {
    setProperty("name", name);
  }

  public String getName() {
    return (String) getProperty("name");
  }

  public String getDataBankName() {
    return dataBankName;
  }

  /**
   * Falls back to name when no displayName is set: props {name=temp} give temp, while {name=temp,
   * displayName=Temperature} give Temperature.
   */
  public String getDisplayName() {
    String displayName = (String) getProperty("displayName");
    if (displayName == null) {
      displayName = (String) getProperty("name");
    }
    return displayName;
  }

  public String getDescription() {
    return (String) getProperty("description");
  }

  public String getType() {
    return (String) getProperty("dataType");
  }

  public String getUnit() {
    return (String) getProperty("unit");
  }

  public Observation getObservation() {
    return observation;
  }

  public Object getProperty(String name) {
    return props.get(name);
  }

  public Map getProperties() {
    return props;
  }

  /**
   * The copy gets a new TreeMap of the same entries, sorted by key, and a clone of each dependency
   * in list order; the observation link is not carried over.
   */
  public Attribute cloneInstance() {
    Attribute att = new AttributeImpl(dataBankName, new TreeMap(props));
    Iterator itr = getDependencies().iterator();
    while (itr.hasNext()) {
      att.addDependency(((Dependancy) itr.next()).cloneInstance());
    }
    return att;
  }

  public boolean hasProperty(String name) {
    return props.containsKey(name);
  }

  /**
   * Throws IndexOutOfBoundsException when no dependency has been added.
   */
  public Dependancy getFirstDependency() {
    return (Dependancy) dependencies.get(0);
  }

  public Dependancy getDependency(String name) {
    Iterator itr = this.getDependencies().iterator();
    while (itr.hasNext()) {
      Dependancy dep = (Dependancy) itr.next();
      if (dep.getName().equals(name)) {
        return dep;
      }
    }
    return null;
  }

  public List<Dependancy> getDependencies() {
    return dependencies;
  }

  public void addDependency(Dependancy dependency) {
    dependencies.add(dependency);
  }

  /**
   * toString is called on every property value, so each one must be non-null.
   */
  public Element getAsXML(final Element parent) {
    Element element = parent.addElement("Attribute");
    element.addAttribute("dataBankName", dataBankName);
    for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet()) {
      element.addAttribute((String) property.getKey(), property.getValue().toString());
    }
    for (Dependancy dependency : getDependencies()) {
      dependency.getAsXML(element);
    }
    return element;
  }

  public String toString() {
    return "\nAttribute: " + props;
  }
}
