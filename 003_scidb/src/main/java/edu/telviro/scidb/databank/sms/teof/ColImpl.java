/*
 * Stores every column setting, including name and path, in one property map and keeps a link to
 * the owning Row. getAsXML turns each map entry into an XML attribute of a Col element, and
 * cloneInstance copies the map into a fresh TreeMap without the row link.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * The Col class represents a column (attribute) in a row in a databank
 */
public class ColImpl implements Col, Serializable, PropertyObject {

  private Row row;
  private Map props;

  /**
   * The given map is used directly, not copied, and no key is required.
   */
  public ColImpl(Map props) {
    this.props = props;
  }

  public void setName(String name) {
    setProperty("name", name);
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

  public void setRow(Row row) {
    this.row = row;
  }

  public String getName() {
    return (String) getProperty("name");
  }

  public String getPath() {
    return (String) getProperty("path");
  }

  public Object getProperty(String name) {
    return props.get(name);
  }

  public Map getProperties() {
    return props;
  }

  public boolean hasProperty(String name) {
    return props.containsKey(name);
  }

  /**
   * Each key and value is cast to String, so every entry must hold String keys and values for this
   * to succeed.
   */
  public Element getAsXML(final Element parent) {
    Element ele = parent.addElement("Col");
    Iterator itr = props.keySet().iterator();
    while (itr.hasNext()) {
      String key = (String) itr.next();
      String value = (String) props.get(key);
      ele.addAttribute(key, value);
    }
    return ele;
  }

  public Col cloneInstance() {
    Col col = new ColImpl(new TreeMap(props));
    return col;
  }

  public String toString() {
    return "Insert :" + props + "\n";
  }
}
