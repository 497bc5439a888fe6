/*
 * Stores a mask as a property map, a linked list of dependencies and one Info object, with name
 * and path kept in the map under those keys. getAsXML builds a fresh document whose root carries
 * the map as attributes and the dependencies as child elements.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class MaskImpl implements Mask, PropertyObject {

    /**
     * Kept as given by the constructor or setProperties, without a copy.
     */
    private Map props;
    private List dependancies;
    private Info info;
    
    public MaskImpl(Map props) {
        this.props = props;
        this.dependancies = new LinkedList();
    }

    public String getName() {
        return (String) this.getProperty("name");
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public String getPath() {
        return (String) getProperty("path");
    }

    public void setPath(String path) {
        setProperty("path", path);
    }

    public List getDependancies() {
        return dependancies;
    }

    /**
     * Scans the list and returns the first dependency with that name, or null; each dependency
     * needs a non-null name.
     */
    public Dependancy getDependancy(String name) {
        Iterator itr = getDependancies().iterator();
        while (itr.hasNext()) {
            Dependancy dep = (Dependancy) itr.next();
            if (dep.getName().equals(name)) {
                return dep;
            }
        }
        return null;
    }

    public void addDependancy(Dependancy dep) {
        dependancies.add(dep);
    }

    /**
     * Replaces any Info already held, since only one is kept.
     */
    public void addInfo(Info info){
        this.info = info;
    }
    public Info getInfo(){
        return info;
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

    public boolean hasProperty(String name) {
        return props.containsKey(name);
    }

    public Template cloneInstance() {
        return null;
    }

    /**
     * The root declares the xsi and mask namespaces. Each property value is cast to String, so the
     * map must hold only String values. The attached Info is not written.
     */
    public Document getAsXML() {
        DocumentFactory docfac = new DocumentFactory();
        Element ele = docfac.createElement("Mask");
        Document doc =  docfac.createDocument(ele);
        Namespace ns = new Namespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
        ele.add(ns);
        ns = new Namespace("mask","http://schemas.example/staticdatabank/mask.xsd");
        ele.add(ns);
        Iterator itr = props.keySet().iterator();
        while(itr.hasNext()){
            String key = (String)itr.next();
            String value = (String)props.get(key);
            ele.addAttribute(key, value);
        }
        itr = getDependancies().iterator();
        while(itr.hasNext()){
            Dependancy dep = (Dependancy)itr.next();
            dep.getAsXML(ele);
        }
        return doc;
    }
    /**
     * Each call builds a new document, so the string reflects the current properties and
     * dependencies.
     */
    public String getAsXMLString(){
        return getAsXML().asXML();
    }

    public String toString(){
       return "Mask :"+props+"\n"+info+"\n"+dependancies+"\n";
    }
}
