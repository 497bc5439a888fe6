/*
 * Declares a named mask with a path, a list of dependencies looked up by name, one attached Info
 * and a property map. It can render itself as a standalone XML document.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;

public interface Mask extends PropertyObject {

    String getName();

    void setName(String name);

    String getPath();

    void setPath(String name);

    List getDependancies();

    Dependancy getDependancy(String dependancyName);

    void addDependancy(Dependancy dependancy);
    
    void addInfo(Info info);
    
    Info getInfo();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Map getProperties();

    void setProperties(Map props);

    boolean hasProperty(String name);

    Template cloneInstance();

    Document getAsXML();

}
