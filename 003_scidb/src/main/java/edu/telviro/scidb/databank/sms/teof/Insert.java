/*
 * Declares a named insert aimed at a target table. It owns an ordered list of rows and a list of
 * dependencies, each looked up by name, plus a free-form property map. It can render itself as XML
 * under a parent element and make a copy of itself.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface Insert extends PropertyObject, XMLObject {

    String getName();

    String getPath();

    String getTargetTable();

    void setName(String name);

    void setDescriptiveData(DescriptiveData dsrd);

    List<Dependancy> getDependancies();

    Dependancy getDependancy(String name);

    void addDependancy(Dependancy dep);

    Row getRow(String name);

    void addRow(Row insertRowImpl);

    void removeRow(Row row);

    List<Row> getRows();

    Object getProperty(String name);

    void setProperty(String name, Object obj);

    Map getProperties();

    void setProperties(Map props);

    boolean hasProperty(String name);

    Element getAsXML(Element parent);

    Insert cloneInstance();
}
