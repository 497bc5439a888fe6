/*
 * Declares a named dependency of one of three kinds, SPECIFIC, LIST or GENERAL, that may be
 * template-level. It holds Targets reachable by path name or first position and counts as resolved
 * once a resolving Template is set; it also carries an Info and supports cloning and XML output.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.Collection;

import org.dom4j.Element;

public interface Dependancy extends PropertyObject {

  enum Type {
    SPECIFIC,
    LIST,
    GENERAL
  }

  String getName();

  void setName(String name);

  Type getType();

  boolean isTemplateLevel();

  Object getProperty(String name);

  void setProperty(String name, Object value);

  Collection<Target> getTargets();

  Target getFirstTarget();

  boolean isResolved();

  Template getResolvingTemplate();

  void setResolvingTemplate(Template template);

  Dependancy cloneInstance();

  void addTarget(Target target);

  Info getInfo();

  void setInfo(Info info);

  Element getAsXML(final Element parent);

  Target getTarget(String pathname);
}
