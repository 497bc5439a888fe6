/*
 * Implements an insert as a property map plus two linked lists, one of rows and one of
 * dependencies; name, path and targetTable are read from the map. addRow ties each row back to
 * this insert through setInsert, and lookups by name scan the lists in insertion order.
 * cloneInstance and getAsXML descend through the rows and then the dependencies, cloning or
 * rendering each in turn.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Element;

public class InsertImpl implements Insert, Serializable, PropertyObject {

    private List<Row> rows;
    private List<Dependancy> dependancies;
    private Map props;
    private Workspace workspace;
    private DescriptiveData descriptiveData;

    public InsertImpl(Map props) {
        this.props = props;
        rows = new LinkedList<Row>();
        dependancies = new LinkedList<Dependancy>();
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public String getPath() {
        return (String) getProperty("path");
    }

    public String getTargetTable() {
        return (String) getProperty("targetTable");
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public void setDescriptiveData(DescriptiveData dsrd) {
        descriptiveData = dsrd;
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

    public List<Row> getRows() {
        return rows;
    }

    /**
     * Returns the first row whose name matches, or null; every row in the list must have a
     * non-null name.
     */
    public Row getRow(String name) {
        for (Row row : getRows()) {
            if (row.getName().equals(name))
                return row;
        }
        return null;

    }

    /**
     * The back-reference lets the row reach the insert that owns it. Rows added straight to the
     * list returned by getRows skip this step.
     */
    public void addRow(Row row) {
        rows.add(row);
        row.setInsert(this);

    }

    public void removeRow(Row row) {
        rows.remove(row);
    }

    public List<Dependancy> getDependancies() {
        return dependancies;
    }

    public Dependancy getDependancy(String name) {
        for (Dependancy dependency : getDependancies()) {
            if (dependency.getName().equals(name))
                return dependency;
        }
        return null;
    }

    public void addDependancy(Dependancy dependancy) {
        dependancies.add(dependancy);
    }

    /**
     * Properties are copied into a new TreeMap, and rows and dependencies are cloned one by one;
     * addRow attaches each cloned row to the new insert. Descriptive data is not carried over.
     */
    public Insert cloneInstance() {
        Insert insert = new InsertImpl(new TreeMap<Object, Object>(props));
        for (Row row : getRows())
            insert.addRow(row.cloneInstance());
        for (Dependancy dependency : getDependancies())
            insert.addDependancy(dependency.cloneInstance());
        return insert;
    }

    /**
     * Writes the properties as attributes first, then one child per row, then one per dependency.
     * Each property value must be non-null because it is rendered with toString.
     */
    public Element getAsXML(Element parent) {
        Element insertElement = parent.addElement("Insert");
        for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet()) {
            insertElement.addAttribute(property.getKey().toString(), property.getValue().toString());
        }
        for (Row row : getRows()) {
            row.getAsXML(insertElement);
        }
        for (Dependancy dependency : getDependancies())
            dependency.getAsXML(insertElement);
        return insertElement;
    }

    public String toString() {
        return "Insert: " + props + '\n' + rows + '\n' + dependancies +  '\n';
    }

}
