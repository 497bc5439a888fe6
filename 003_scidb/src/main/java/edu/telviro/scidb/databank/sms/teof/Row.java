/*
 * Declares a named row that belongs to one Insert. It holds an ordered list of columns, each
 * looked up by name, plus a property map, and it can render itself as XML under a parent element
 * and copy itself.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * A row of {@link Col}s that belongs to a particular {@link Insert}.
 */
public interface Row extends PropertyObject, XMLObject {

    String getName();

    String getPath();

    void setName(String name);

    void setInsert(Insert ins);

    Col getCol(String name);

    void addCol(Col col);

    void removeCol(Col col);

    List<Col> getCols();

    Object getProperty(String name);

    void setProperty(String name, Object obj);

    Map getProperties();

    void setProperties(Map props);

    boolean hasProperty(String name);

    Element getAsXML(Element parent);

    Row cloneInstance();
}
