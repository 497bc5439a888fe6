package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * Target represents a single Target.
 */
public class TargetImpl implements Target, Serializable {
    /**
     * Not copied by cloneInstance; a clone starts with no dependancy.
     */
    private Dependancy dependancy;

    /**
     * Not copied by cloneInstance; a clone starts with no argument.
     */
    private Argument argument;

    /**
     * The map of properties
     */
    private Map props;

    public TargetImpl(String name) {
        this(name, (Template) null);
    }

    /**
     * Constructs a Target with the specified pathname. Specifies a single
     * pathname. This creates the internal property collection.
     *
     * @param pathname
     */
    public TargetImpl(String pathname, Template workspace) {
        // A TreeMap keeps keys sorted, so getAsXML writes attributes in alphabetical order.
        this(new TreeMap(), workspace);
        // The pathname is stored as an ordinary property, so getPathName and setPathName are views
        // on the "pathname" key.
        setProperty("pathname", pathname);
    }

    /**
     * Constructs a Target with given property: value mappings
     *
     * @param props property map
     */
    public TargetImpl(Map props) {
        this(props, (Template) null);
    }

    /**
     * Constructs a Target with given properties: values. The workspace
     * argument is currently not used.
     *
     * @param workspace
     * @param props     property map
     */
    public TargetImpl(Map props, Template workspace) {
        // The given map is stored as is, not copied, so later changes by the caller show up in
        // this Target.
        this.props = props;

    }

    public void setPathName(String pathname) {
        this.setProperty("pathname", pathname);
    }

    public void setProperty(String name, Object value) {
        props.put(name, value);
    }

    /**
     * Remove a property
     *
     * @param name
     */
    public void removeProperty(String name) {
        props.remove(name);
    }

    /**
     * Set the properties. This is so that we can maintain
     * our desire to separate concerns and implementation.
     * Without a default constructor we would be required
     * to have the ParserStrategy know way too much about
     * our TargetImpl
     *
     * @param props
     */
    public void setProperties(Map props) {
        // Replaces the map reference; earlier properties, including "pathname", are dropped unless
        // the new map holds them.
        this.props = props;
    }

    public void setDependancy(Dependancy d) {

        this.dependancy = d;
    }

    public Argument getArgument() {
        return argument;
    }

    public void setArgument(Argument string) {
        argument = string;
    }

    public String getPathName() {
        return (String) getProperty("pathname");
    }


    public Object getProperty(String name) {
        return props.get(name);
    }

    public Map getProperties() {
        return props;
    }

    public Dependancy getDependancy() {
        return dependancy;
    }

    public boolean hasProperty(String name) {

        return props.containsKey(name);

    }

    public Element getAsXML(Element e) {
        Element ele = e.addElement("Target");

        // Each key must be a String and each value non-null, since the value's toString() becomes
        // the attribute text.
        Iterator i = props.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String val = props.get(key).toString();
            ele.addAttribute(key, val);
        }
        return ele;
    }

    public String toString() {
        return "Target: " + props + "\n";
    }

    public Target cloneInstance() {
        // Only the property map is copied, and only one level deep: the values themselves are
        // shared with the original.
        TargetImpl tar = new TargetImpl(new TreeMap(props), null);
        return tar;
    }

}
