/*
 * Keeps a databank's settings in a property map and owns a linked list of Insert objects, each
 * given a link back here when added. Dependencies are not stored but collected from the inserts on
 * each call, so getDependancy searches them in insert order. cloneInstance and getAsXML both
 * handle the property map first and then recurse into the inserts.
 */
package edu.telviro.scidb.databank.sms.teof;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * The DescriptiveData class represents a databank in the TM
 */
public class DescriptiveDataImpl implements DescriptiveData {

  private List<Insert> inserts;

  private Map props;

  private Workspace workspace;

  private Template template;

  /**
   * The given map is used as is, with no name check and no copy.
   */
  public DescriptiveDataImpl(Map props) {
    this.props = props;
    this.inserts = new LinkedList<Insert>();
  }

  public void setName(String name) {
    setProperty("name", name);
  }

  public void setTemplate(Template template) {
    this.template = template;
  }

  public boolean hasProperty(String name) {
    return props.containsKey(name);
  }

  public Object getProperty(String name) {
    return props.get(name);
  }

  public void setProperty(String name, Object value) {
    props.put(name, value);
  }

  public void removeProperty(String name) {
    props.remove(name);
  }

  public Map getProperties() {
    return props;
  }

  public void setProperties(Map props) {
    this.props = props;
  }

  public String getName() {
    return (String) getProperty("name");
  }

  public String getPath() {
    return (String) getProperty("path");
  }

  public List<Insert> getInserts() {
    return inserts;
  }

  /**
   * Returns the first insert with a matching name, or null; an insert whose name is null makes the
   * equals call throw NullPointerException.
   */
  public Insert getInsert(String name) {
    for (Insert insert : getInserts()) {
      if (insert.getName().equals(name)) {
        return insert;
      }
    }
    return null;
  }

  public void addInsert(Insert ins) {
    inserts.add(ins);
    ins.setDescriptiveData(this);
  }

  /**
   * Only drops the insert from the list; unlike addInsert, it does not call setDescriptiveData.
   */
  public void removeInsert(Insert ins) {
    inserts.remove(ins);
  }

  /**
   * Builds a new list on each call, so adding to or removing from the result does not change any
   * insert.
   */
  public List<Dependancy> getDependancies() {
    List<Dependancy> dependencies = new ArrayList<Dependancy>();
    for (Insert insert : getInserts()) {
      dependencies.addAll(insert.getDependancies());
    }
    return dependencies;
  }

  public Dependancy getDependancy(String name) {
    for (Dependancy dependency : getDependancies()) {
      if (dependency.getName().equals(name)) {
        return dependency;
      }
    }
    return null;
  }

  /**
   * The copy has its own TreeMap of properties and a clone of each insert attached through
   * addInsert; the template link is not copied.
   */
  public DescriptiveData cloneInstance() {
    DescriptiveData databank = new DescriptiveDataImpl(new TreeMap(props));
    for (Insert insert : getInserts()) {
      databank.addInsert(insert.cloneInstance());
    }
    return databank;
  }

  public Element getAsXML(final Element parent) {
    Element ele = parent.addElement("DescriptiveData");
    for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet()) {
      ele.addAttribute(property.getKey().toString(), property.getValue().toString());
    }
    for (Insert insert : getInserts()) {
      insert.getAsXML(ele);
    }
    return ele;
  }

  public String toString() {
    return "DescriptiveData: " + props + '\n' + inserts + '\n';
  }
}
