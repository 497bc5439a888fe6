/*
 * Declares a target identified by a path name. It carries properties, one dependency and a
 * parameter argument, and it can render itself as XML under a parent element and make a copy of
 * itself.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import org.dom4j.Element;

public interface Target extends PropertyObject {

    String getPathName();

    void setPathName(String pathName);

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Dependancy getDependancy();
    Argument getArgument();

    void setDependancy(Dependancy dict);

    Element getAsXML(Element parent);

    Target cloneInstance();
}
