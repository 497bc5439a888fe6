/*
 * Holds a dependency's settings in a property map, next to an ordered list of Target objects, a
 * resolving Template and an Info. Its kind comes from the type property, and it counts as resolved
 * exactly when a resolving template has been set. addTarget wires each target back to this
 * dependency, and cloneInstance rebuilds the target list through it. getAsXML writes the
 * properties, an optional resolvedBy path and the targets as nested elements.
 */
package edu.telviro.scidb.databank.sms.teof;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * The Dependancy class represents a tuple of database observations
 */
public class DependancyImpl implements Dependancy, Serializable {

  private List<Target> targets;
  private Template resolvingTemplate;
  private Info info;
  /**
   * Fixed at construction; the one-argument constructor, and so cloneInstance, leave it false.
   */
  private boolean templateLevel = false;

  private Map props;

  public DependancyImpl(Map props, boolean templateLevel) {
    this.props = props;
    targets = new ArrayList<Target>();
    this.templateLevel = templateLevel;
  }

  public DependancyImpl(Map props) {
    this(props, false);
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

  /**
   * Maps the type property by exact, case-sensitive match, so specific gives SPECIFIC, list gives
   * LIST and general gives GENERAL; any other string raises AssertionError, and a missing type
   * fails with NullPointerException on equals.
   */
  public Dependancy.Type getType() {
    String typeName = (String) getProperty("type");
    if (typeName.equals("specific")) {
      return Dependancy.Type.SPECIFIC;
    } else if (typeName.equals("list")) {
      return Dependancy.Type.LIST;
    } else if (typeName.equals("general")) {
      return Dependancy.Type.GENERAL;
    }
    throw new AssertionError("invalid dependency type: " + typeName);
  }

  public boolean isTemplateLevel() {
    return templateLevel;
  }

  public Collection<Target> getTargets() {
    return targets;
  }

  public boolean isResolved() {
    return getResolvingTemplate() != null;
  }

  public Template getResolvingTemplate() {
    return resolvingTemplate;
  }

  public void setResolvingTemplate(Template resolvingTemplate) {
    this.resolvingTemplate = resolvingTemplate;
  }

  public void setProperties(Map props) {
    this.props = props;
  }

  public String getName() {
    return (String) getProperty("name");
  }

  public Object getProperty(String name) {
    return props.get(name);
  }

  public Map getProperties() {
    return props;
  }

  public Collection getObservations() {
    return targets;
  }

  public edu.telviro.scidb.databank.sms.teof.Observation getDefaultObservation() {
    return getObservation("");
  }

  public edu.telviro.scidb.databank.sms.teof.Observation getObservation(String name) {
    Iterator itr = getObservations().iterator();
    while (itr.hasNext()) {
      edu.telviro.scidb.databank.sms.teof.Observation o = (edu.telviro.scidb.databank.sms.teof.Observation) itr.next();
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
   * Sets this dependency on the target after appending it, so every target added here points back
   * to its owner.
   */
  public void addTarget(Target target) {
    targets.add(target);
    target.setDependancy(this);
  }

  public Info getInfo() {
    return info;
  }

  public void setInfo(Info info) {
    this.info = info;
  }

  public String toString() {
    return "Dependancy: " + props + "\n" + targets + "\n";
  }

  public Target getTarget(String pathname) {
    Iterator itr = this.getTargets().iterator();
    while (itr.hasNext()) {
      Target tar = (Target) itr.next();
      if (tar.getPathName().equals(pathname)) {
        return tar;
      }
    }
    return null;
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when there are no targets, since it reads element 0 of
   * the array copy.
   */
  public Target getFirstTarget() {
    Target tar = (Target) getTargets().toArray()[0];
    return tar;
  }

  public Element getAsXML(Element parent) {
    Element element = parent.addElement("Dependancy");
    for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet()) {
      element.addAttribute((String) property.getKey(), property.getValue().toString());
    }
    // resolvedBy is written only when a resolving template is set, using that template's path.
    if (isResolved()) {
      element.addAttribute("resolvedBy", getResolvingTemplate().getPath());
    }
    for (Target target : getTargets()) {
      target.getAsXML(element);
    }
    return element;
  }

  /**
   * The copy gets a TreeMap of the same entries and cloned targets wired to it through addTarget;
   * templateLevel is false, and the resolving template and Info are not carried over.
   */
  public Dependancy cloneInstance() {
    DependancyImpl dep = new DependancyImpl(new TreeMap(props));
    Iterator itr = this.getTargets().iterator();
    while (itr.hasNext()) {
      dep.addTarget(((Target) itr.next()).cloneInstance());
    }
    return dep;
  }
}
