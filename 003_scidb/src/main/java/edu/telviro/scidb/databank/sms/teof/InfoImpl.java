/*
 * Keeps a template's descriptive properties in a map keyed by property name and answers questions
 * about parameterization along a chain of base templates. The accessors read and write that map.
 * isTemplateHierarchyParameterized walks the base chain and caches its answer, and
 * getExtendedTemplateParameterType relies on it to merge tuple types from this template down to
 * its furthest base. Neither cache is cleared by any setter here, so the base chain and the
 * "parameterized" properties should be settled before either method is first called. getAsXML
 * writes every property as an attribute of an Info element.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.parameterized.ParameterType;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class InfoImpl implements Info, Serializable {
    private Map props;
    private Info baseTemplateInfo;
    private Boolean hierarchyIsParameterized;
    private TupleType extendedParameterType;

    public InfoImpl(String name, String displayName, String description, String image, String path) {
        props = new TreeMap();
        props.put("name", name);
        props.put("displayName", displayName);
        props.put("displayDescription", description);
        props.put("image", image);
        props.put("path", path);
    }

    public InfoImpl(String name, String displayName, String description, String image, String smallImage, String path) {
        props = new TreeMap();
        props.put("name", name);
        props.put("displayName", displayName);
        props.put("displayDescription", description);
        props.put("image", image);
        props.put("imageSmall", smallImage);
        props.put("path", path);
    }

    /**
     * The given map is kept by reference, so the caller's later changes to it show up here and the
     * setters below change the caller's map.
     */
    public InfoImpl(Map props) {
        this.props = props;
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

    public String getName() {
        return (String) this.getProperty("name");
    }

    public String getDisplayName() {
        return (String) this.getProperty("displayName");
    }

    public String getPath() {
        return (String) this.getProperty("path");
    }

    public String getRawPath(){
        // Example: a path "a/b:c" gives "a/b", and a path with no colon is returned whole.
        return StringUtils.substringBefore(getPath(),":");
    }

    public void setBaseTemplateInfo(Info baseTemplateInfo) {
        this.baseTemplateInfo = baseTemplateInfo;
    }

    public Info getBaseTemplateInfo() {
        return baseTemplateInfo;
    }

    public boolean isTemplateParameterized() {
        // Only a Boolean TRUE stored under "parameterized" counts, so a missing key or the string
        // "true" gives false.
        return Boolean.TRUE.equals(getProperty("parameterized"));
    }

    public ParameterType getTemplateParameterType() {
        return (ParameterType) getProperty("parameterType");
    }

    public boolean isTemplateHierarchyParameterized() {
        // The loop stops at the first parameterized template found from this one toward its bases,
        // and the result is cached.
        if (hierarchyIsParameterized == null) {
            hierarchyIsParameterized = Boolean.FALSE;
            Info info = this;
            while (info != null) {
                hierarchyIsParameterized |= info.isTemplateParameterized();
                if (hierarchyIsParameterized)
                    break;
                info = info.getBaseTemplateInfo();
            }
        }
        return hierarchyIsParameterized;
    }

    public TupleType getExtendedTemplateParameterType() {
        // Returns null when nothing in the chain is parameterized.
        if (extendedParameterType == null && isTemplateHierarchyParameterized()) {
            Info info = this;
            while (info != null) {
                // The first parameterized type found is kept as is. Each later one, further toward
                // the base, is copied and then extended with the result so far. For a chain C to B
                // to A that are all parameterized, the result is a copy of A's type extended with
                // a copy of B's type, which was itself extended with C's type.
                if (info.isTemplateParameterized()) {
                    TupleType type = (TupleType) info.getTemplateParameterType();
                    if (extendedParameterType == null)
                        extendedParameterType = type;
                    else {
                        // a copy: the base's own type is shared by every template derived from it
                        type = type.copy(type.getName());
                        type.extendWith(extendedParameterType);
                        extendedParameterType = type;
                    }
                }
                info = info.getBaseTemplateInfo();
            }
        }
        return extendedParameterType;
    }


    public void setDisplayName(String displayName) {
        setProperty("displayName", displayName);
    }

    public void setPath(String path) {
        setProperty("path", path);
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public Map getProperties() {
        return props;
    }
    public Info cloneInstance() {
      // Only the map is copied. Property values, the base info and the cached types stay shared
      // with the original.
      InfoImpl clone = new InfoImpl(new TreeMap(props));
      clone.baseTemplateInfo = baseTemplateInfo;
      clone.hierarchyIsParameterized = hierarchyIsParameterized;
      clone.extendedParameterType = extendedParameterType;
      return clone;

    }

    public boolean hasProperty(String name) {
        return props.containsKey(name);
    }

    public Element getAsXML(Element parent) {
        Element ele;
        // With no parent, a standalone document is built with its own root and a schema reference.
        // Otherwise the element is appended under the parent.
        if (parent == null) {
            DocumentFactory docfac = new DocumentFactory();
            ele = docfac.createElement("Info");
            docfac.createDocument(ele);
            Namespace ns = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            ele.add(ns);
            ele.addAttribute("xsi:noNamespaceSchemaLocation", "http://schemas.example/databank/databaseCenter/schemas/description.xsd");
        } else
            ele = parent.addElement("Info");
        Iterator itr = props.keySet().iterator();
        while (itr.hasNext()) {
            // Keys are cast to String, so every key must be a String. Attributes follow the map's
            // iteration order, which is alphabetical for a TreeMap.
            String key = (String) itr.next();
            // A null value is written as an empty attribute.
            String value = (props.get(key) != null) ? props.get(key).toString() : "";
            ele.addAttribute(key, value);
        }
        return ele;
    }


    public String getAsXMLString() {
        return getAsXML(null).asXML();
    }

    public String toString() {
        // Throws NullPointerException when no displayName is set.
        return getProperty("displayName").toString();
    }
}
