/*
 * Stores a row as a property map and a linked list of columns, with a back-reference to its owning
 * insert that InsertImpl.addRow sets. addCol gives each column the same kind of back-reference to
 * this row. cloneInstance and getAsXML walk the columns in list order.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Element;

public class RowImpl implements Row, Serializable, PropertyObject {

    private List<Col> cols;
    private Map props;
    private Insert insert;

    public RowImpl(Map props) {
        this.props = props;
        this.cols = new LinkedList<Col>();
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

    public void setInsert(Insert ins) {
        insert = ins;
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



    public List<Col> getCols() {
        return cols;
    }

    /**
     * Returns the first column whose name matches, or null; every column needs a non-null name.
     */
    public Col getCol(String name) {
        
        for (Iterator itr = getCols().iterator(); itr.hasNext();) {
            Col col = (Col) itr.next();
            if (col.getName().equals(name))
                return col;
        }
        return null;
    }

    public boolean hasProperty(String name) {
        return props.containsKey(name);
    }

    public void addCol(Col col) {
        cols.add(col);
        col.setRow(this);
    }

    public void removeCol(Col col) {
        cols.remove(col);
    }

    /**
     * Property values must be non-null, since each is rendered with toString. Columns follow as
     * child elements in list order.
     */
    public Element getAsXML(Element parent) {
        Element ele = parent.addElement("Row");

        for (Iterator itr = props.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            String value = props.get(key).toString();
            ele.addAttribute(key, value);

        }

        for (Iterator itr = getCols().iterator(); itr.hasNext();) {
            Col col = (Col) itr.next();
            col.getAsXML(ele);
        }
        return ele;
    }

    /**
     * Copies the properties into a new TreeMap and clones each column, and addCol links each clone
     * to the new row. The owning insert is not set here; InsertImpl.cloneInstance sets it through
     * addRow.
     */
    public Row cloneInstance() {
        Row row = new RowImpl(new TreeMap<Object,Object>(props));
        for (Iterator itr = getCols().iterator(); itr.hasNext();) {
            row.addCol(((Col) itr.next()).cloneInstance());
        }
        return row;
    }

    public String toString() {
        return "Insert :" + props + "\n" + cols + "\n";
    }

}
