/*
 * Models an entity as a property map that must hold a name, plus a fixed databank name, an
 * optional Template and a list of Observation objects. Every read of the observations goes through
 * getObservations, which sorts the list by observation name in place, so lookups, dependency
 * gathering, cloning and XML output all see name order. addObservation sets each observation's
 * back link to this entity, and cloneInstance builds its copy through the same method.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.functional.CollectionUtils;
import edu.telviro.scidb.functional.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * The Entity class represents a row in a table in the sms
 */
public class EntityImpl implements Entity, Serializable, XMLObject {

  private final String dataBankName;
  private List<Observation> observations;
  private Template template;
  private Map props;

  public EntityImpl(String dataBankName, String name) {
    this(dataBankName, name, null);
  }

  /**
   * The parameter named workspace is passed on as the entity's template.
   */
  public EntityImpl(String dataBankName, String name, Template workspace) {
    this(dataBankName, CollectionUtils.initialize(new TreeMap(), new Pair[]{new Pair("name", name)}), workspace);
  }

  public EntityImpl(String dataBankName, Map props) {
    this(dataBankName, props, null);
  }

  /**
   * All other constructors end here; a map without a name key is rejected with
   * IllegalArgumentException, and the map is kept without copying.
   */
  public EntityImpl(String dataBankName, Map props, Template template) {
    if (!props.containsKey("name")) {
      throw new IllegalArgumentException("no name specified for this entity");
    }
    this.dataBankName = dataBankName;
    this.props = props;
    this.template = template;
    observations = new LinkedList<Observation>();
  }

  public void setName(String name) {
    setProperty("name", name);
  }

  /**
   * True only when pkType holds a non-null value, in which case getPKType returns it; otherwise
   * getPKType falls back to ID.
   */
  public boolean hasUserDeclaredPK() {
    return getProperty("pkType") != null;
  }

  public String getPKType() {
    String pkType = (String) getProperty("pkType");
    return pkType != null ? pkType : "ID";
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

  public void setTemplate(Template template) {
    this.template = template;
  }

  public String getName() {
    return (String) getProperty("name");
  }

  public String getDataBankName() {
    return this.dataBankName;
  }

  public Object getProperty(String name) {
    return props.get(name);
  }

  public Map getProperties() {
    return props;
  }

  /**
   * Sorts the stored list itself on every call and returns that same list; every observation needs
   * a String name, or the comparator throws.
   */
  public Collection<Observation> getObservations() {
    Collections.sort(observations, new ObservationComparator());
    return observations;
  }

  public Observation getDefaultObservation() {
    return getObservation("");
  }

  public Template getTemplate() {
    return template;
  }

  public Observation getObservation(String name) {
    Iterator itr = getObservations().iterator();
    while (itr.hasNext()) {
      Observation o = (Observation) itr.next();
      if (o.getProperty("name").equals(name)) {
        return o;
      }
    }
    return null;
  }

  public boolean hasProperty(String name) {
    return props.containsKey(name);
  }

  /**
   * Concatenates each observation's dependencies, in observation name order, into a new list.
   */
  public List<Dependancy> getDependancies() {
    List<Dependancy> list = new ArrayList<Dependancy>();
    Iterator itr = getObservations().iterator();
    while (itr.hasNext()) {
      Observation ent = (Observation) itr.next();
      list.addAll(ent.getDependancies());
    }
    return list;
  }

  public void addObservation(Observation observation) {
    observations.add(observation);
    observation.setEntity(this);
  }

  public void removeObservation(Observation observation) {
    observations.remove(observation);
  }

  public Element getAsXML(Element parent) {
    Element element = parent.addElement("Entity");
    element.addAttribute("dataBankName", dataBankName);
    for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet()) {
      element.addAttribute((String) property.getKey(), (property.getValue() != null) ? property.getValue().toString() : null);
    }
    for (Observation observation : getObservations()) {
      observation.getAsXML(element);
    }
    return element;
  }

  public String toString() {
    return "Entity: " + props + "\n" + observations + "\n";
  }

  /**
   * Properties go into a new TreeMap and each observation is cloned and attached via
   * addObservation; the template is passed as null, so the copy starts without one.
   */
  public Entity cloneInstance() {
    EntityImpl ent = new EntityImpl(dataBankName, new TreeMap(props), null);
    Iterator itr = this.getObservations().iterator();
    while (itr.hasNext()) {
      ent.addObservation(((Observation) itr.next()).cloneInstance());
    }
    return ent;
  }

  public static class ObservationComparator implements Comparator<Observation> {

    public void teofDsrFilenameFilter() {

    }

    /**
     * Orders by the String name property with String.compareTo, so observations named b, a, c come
     * out as a, b, c.
     */
    public int compare(Observation o1, Observation o2) {
      return ((String) o1.getProperty("name")).compareTo((String) o2.getProperty("name"));
    }
  }

  /**
   * Replaces the list wholesale; the argument must be a List, and unlike addObservation no back
   * link is set on the given observations.
   */
  public void setObservations(Collection observations) {
    this.observations = (List<Observation>) observations;
  }
}
