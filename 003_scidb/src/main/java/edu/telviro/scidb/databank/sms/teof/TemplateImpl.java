package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * <p>Base implementation for Template. A template, comprised of several
 * members such as entities, descriptive data, dependencies, an info element
 * and visualization infos, represents a uniform treatment of various data
 * types such as observations and spatial data objects.</p> <p>A Map of
 * template property value pairs is used to hold the simple properties of
 * the template, for example 'name', 'path' and 'type'. Additional
 * property/value pairs can be included. All properties are written out as
 * attributes by the <code> getAsXML() </code> method of the template.</p>
 */
public class TemplateImpl implements Template, Serializable, PropertyObject {


    private TupleType parameterType;

    /**
     * The collection of Entity Elements
     */

    private List<Entity> entities;


    private List<DescriptiveData> descriptiveData;


    private Info info;


    /**
     * A List of the Custom Forms linked to this template
     */

    private List<Form> customForms;


    /**
     * The Visualization Infos linked to this template
     */

    private List<VisualizationInfo> visualizationInfos;

    /**
     * The Property Map
     */
    private Map props;

    private Workspace workspace;

    private List<Dependancy> dependancies;

    /**
     * Private static long variable.  Used to store the id of
     * the next instance of TemplateImpl to be created.  Points
     * to next available ID.
     */
    private static long nextId = 0;


    /**
     * Private long variable that stores the instance's id number.
     */
    private long id;

    /**
     * Creates a new instance of TemplateImpl.  Assigns
     * and ID to the newly created instance by reading the current value of nextId,
     * and then increments nextId.
     *
     * @param props Map containing the properties of this Template.  Property map
     *              should contain at many of the properties as possible.  Specifically
     *              the name, and path properties.
     */
    public TemplateImpl(Map props) {
        // The map is kept by reference and also receives the group and "parameterized" properties
        // written later.
        this.props = props;

        entities = new LinkedList<Entity>();
        descriptiveData = new LinkedList<DescriptiveData>();
        customForms = new LinkedList<Form>();
        dependancies = new ArrayList<Dependancy>();
        visualizationInfos = new ArrayList<VisualizationInfo>();

        // Ids start at 0 and go up by one for each instance made in this class loader.
        id = nextId++;
    }

    /**
     * Public accessor method for instance level id field.
     *
     * @return The value of the unique ID field for the instance;
     */
    public long getId() {
        return id;
    }

    public void setName(String name) {
        setProperty("name", name);
        // Rebuilds the path so it ends in the new name; e.g. path "a/b/old" with name "new" gives
        // "a/b/new". If the path has no "/", the whole path is kept: "abc" gives "abc/new".
        setProperty("path", StringUtils.substringBeforeLast(getPath(), "/") + '/' + name);
    }

    public void setPath(String path) {
        setProperty("path", path);
        // The name becomes the text after the last "/"; e.g. "a/b/c" gives "c". A path with no "/"
        // gives an empty name.
        setProperty("name", StringUtils.substringAfterLast(path, "/"));
    }

    /**
     * See {@link Template#setProperty(String, Object)}
     */
    public void setProperty(String name, Object value) {
        props.put(name, value);
    }


    private static void setPropertyIfNull(PropertyObject x, String key, Object value) {
        // Only fills a gap: a value the object already has is never overwritten.
        if (x.getProperty(key) == null) x.setProperty(key, value);
    }

    public void removeProperty(String name) {
        props.remove(name);
    }

    /**
     * Set the properties. This is so that we can maintain our desire to
     * separate concerns and implementation. Without a default constructor
     * we would be required to have the ParserStrategy know way too much
     * about our TemplateImpl
     *
     * @param props the properties
     */
    public void setProperties(Map props) {
        this.props = props;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * See {@link Template#getName()}
     */
    public String getName() {
        return (String) getProperty("name");
    }

    /**
     * See {@link Template#getPath()}
     */
    public String getPath() {
        return (String) getProperty("path");
    }

    public String getRawPath() {
        // E.g. "a/b:3" gives "a/b".
        return StringUtils.substringBefore(getPath(), ":");
    }

    public String getType() {
        return (String) getProperty("type");
    }

    public boolean isVisibleInWorkspace() {
        // Visible by default; only the String "false" hides it, not a Boolean false.
        return !"false".equals(getProperty("visibleInWorkspace"));
    }

    public boolean isParameterized() {
        // Only the String "true" counts; setParameterType stores that exact String.
        return "true".equals(getProperty("parameterized"));
    }

    public TupleType getParameterType() {
        return parameterType;
    }

    public void setParameterType(TupleType parameterType) {
        setProperty("parameterized", "true");
        this.parameterType = parameterType;
    }

    public void addCustomForm(Form f) {
        customForms.add(f);
    }

    public List<Form> getCustomForms() {
        return customForms;
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public Map getProperties() {
        return props;
    }

    public Entity getFirstEntity() {
        // Returns null when the template has no entities.
        for (Entity entity : getEntities())
            return entity;
        return null;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Entity getEntity(String name) {
        for (Entity entity : getEntities())
            if (entity.getName().equals(name)) return entity;
        return null;
    }

    public void addEntity(Entity ent) {
        entities.add(ent);
        // The entity is told its container so it can refer back to this template.
        ent.setTemplate(this);
    }

    public void removeEntity(Entity ent) {
        entities.remove(ent);
    }

    /**
     * Returns a collection of the internal descriptive data.
     *
     * @return the descriptive data
     */

    public List<DescriptiveData> getDescriptiveDatas() {
        return descriptiveData;
    }

    /**
     * Searches for and retrieves a DescriptiveData object based on
     * its name value
     *
     * @return the DescriptiveData
     */

    public DescriptiveData getDescriptiveData(String name) {
        for (DescriptiveData ddata : getDescriptiveDatas())
            if (ddata.getName().equals(name)) return ddata;
        return null;
    }

    /**
     * Retrieves the first in the list of the linked DescriptiveData objects
     *
     * @return the first DescriptiveData in the list
     */
    public DescriptiveData getDescriptiveData() {
        // Returns null when there is no descriptive data.
        for (DescriptiveData dData : getDescriptiveDatas()) return dData;
        return null;
    }

    /**
     * Stores a DescriptiveData object and sets the template to be
     * a member of this one.
     */
    public void addDescriptiveData(DescriptiveData dsrd) {
        descriptiveData.add(dsrd);
        dsrd.setTemplate(this);
    }

    /**
     * removes a DescriptiveData object from the template
     */
    public void removeDescriptiveData(DescriptiveData dsrd) {
        descriptiveData.remove(dsrd);
    }

    /**
     * Get a named dependency for the template. Returns the first
     * dependency with the given name.
     *
     * @param name the name.
     * @return the dependency
     */
    public Dependancy getDependancy(String name) {
        // Search order follows getDependancies, so a dependency on an entity or on descriptive
        // data wins over one added directly under the same name.
        for (Dependancy dependency : getDependancies())
            if (dependency.getName().equals(name)) return dependency;
        return null;
    }

    /**
     * Get all the dependencies of this template - this
     * includes the entity bodies and descriptive data.
     *
     * @return a list of dependencies
     */
    public List<Dependancy> getDependancies() {
        // Order is entity dependencies, then descriptive data ones, then the template's own.
        // Duplicates are kept.
        List<Dependancy> dependencies = new ArrayList<Dependancy>();
        for (Entity entity : getEntities())
            dependencies.addAll(entity.getDependancies());
        for (DescriptiveData dData : getDescriptiveDatas())
            dependencies.addAll(dData.getDependancies());
        dependencies.addAll(dependancies);
        return dependencies;
    }

    /**
     * returns a single boolean value representing the state
     * of the dependancies for this template, including
     * those of the descriptive data and entities
     *
     * @return the state of the dependancies true if all of the
     *         dependancies have been resolved, false otherwise
     */
    public boolean getDepStatus() {
        boolean depValue = true;
        //Check all deps for satisfaction.
        for (Iterator itr = getDependancies().iterator(); itr.hasNext();) {
            Dependancy dep = (Dependancy) itr.next();
            // A missing status counts as unresolved. A present status must be a Boolean, or the
            // cast below fails.
            if (dep.getProperty("dependancyResolvedStatus") == null) depValue = false;
            else if (!(Boolean) dep.getProperty("dependancyResolvedStatus")) depValue = false;
        }
        return depValue;
    }


    /**
     * Sets the Info on the template and sets things up so the info knows
     * more about its container.
     *
     * @param info an info object to be set as the "info" on the template
     */

    public void addInfo(Info info) {
        // if these values are not set, get them from the containing template
        setPropertyIfNull(info, "type", getProperty("type"));
        // The name comes from the first entity, so entities should be added before the info;
        // cloneInstance keeps that order.
        setPropertyIfNull(info, "name", getFirstEntity() != null ? getFirstEntity().getName() : null);
        setPropertyIfNull(info, "parameterized", isParameterized());
        // The parameter type is only copied when the template is already parameterized, so
        // setParameterType must come first for it to be picked up.
        if (isParameterized()) setPropertyIfNull(info, "parameterType", getParameterType());
        this.info = info;
    }

    /**
     * Gets the "Info" element (if it exists) for a particular template
     *
     * @return the info for this template
     */

    public Info getInfo() {
        return info;
    }

    public void addVisualizationInfo(VisualizationInfo v) {
        visualizationInfos.add(v);
    }


    public VisualizationInfo getVisualizationInfo(String name) {
        for (VisualizationInfo vizInfo : getVisualizationInfos())
            if (vizInfo.getName().equals(name)) return vizInfo;
        return null;
    }

    public List<VisualizationInfo> getVisualizationInfos() {
        return visualizationInfos;
    }

    public boolean hasProperty(String name) {

        return props.containsKey(name);

    }

    /**
     * Returns a clone of the <code>Template</code> instance.
     * Properties, entities and the info are copied; custom forms,
     * dependencies, descriptive data and visualization infos are
     * shared by reference.
     *
     * @return the clone
     */

    public Template cloneInstance() {
        // A new TemplateImpl is built, so the clone gets its own id. The property map is copied
        // one level deep, and its keys must be mutually comparable for the TreeMap.
        TemplateImpl clone = new TemplateImpl(new TreeMap(this.props));

        //clone(copy value) all entities
        for (Iterator itr = this.getEntities().iterator(); itr.hasNext();)
            clone.addEntity(((Entity) itr.next()).cloneInstance());

        // Done after the entities are added so addInfo can take the name from the clone's first
        // entity.
        if (getInfo() != null) clone.addInfo(getInfo().cloneInstance());
        //Copy(reference) all custom forms
        for (Iterator itr = this.customForms.iterator(); itr.hasNext();) clone.addCustomForm((Form) itr.next());

        //Copy(reference) all dependencies
        for (Iterator itr = this.dependancies.iterator(); itr.hasNext();) {
            // Only the template's own dependencies are copied here; those of entities and
            // descriptive data go with those objects.
            clone.addDependancy((Dependancy) itr.next());
        }

        //Copy(reference) all descriptive data
        for (Iterator itr = this.descriptiveData.iterator(); itr.hasNext();)
            clone.addDescriptiveData((DescriptiveData) itr.next());

        if (this.hasBeenGrouped())
            clone.setGroup(group);

        // The copied map already marks the clone as parameterized; this call sets the shared
        // parameter type on it.
        if (isParameterized()) clone.setParameterType(parameterType);

        for (Iterator itr = this.visualizationInfos.iterator(); itr.hasNext();)
            clone.addVisualizationInfo((VisualizationInfo) itr.next());

        // The workspace is shared, not cloned.
        clone.setWorkspace(workspace);
        return clone;
    }

    /**
     * Method to convert this template into its XML representation
     *
     * @return Element representing the current template
     */
    public Element getAsXML(Element e) {
        Element ele;
        // With no parent, a new document is made with this template as its root and an xsi schema
        // location attribute; otherwise the template is nested under e.
        if (e == null) {
            DocumentFactory docfac = new DocumentFactory();
            ele = docfac.createElement("Template");
            docfac.createDocument(ele);
            Namespace ns = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            ele.add(ns);
            ele.addAttribute("xsi:noNamespaceSchemaLocation", "http://schemas.example/databank/databaseCenter/schemas/teof.xsd");
        }
        else ele = e.addElement("Template");

        for (Iterator itr = props.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            // Every property value must be non-null, since its toString() becomes the attribute
            // text.
            String val = props.get(key).toString();
            // The "teof" property is held in the map but never written as an attribute.
            if (!key.equals("teof")) ele.addAttribute(key, val);
        }
        for (Iterator itr = this.getEntities().iterator(); itr.hasNext();)
            ((Entity) itr.next()).getAsXML(ele);
        for (Iterator itr = this.getDescriptiveDatas().iterator(); itr.hasNext();)
            ((DescriptiveData) itr.next()).getAsXML(ele);
        // Uses the own list rather than getDependancies(), so only direct dependencies are written
        // at this level.
        for (Iterator itr = this.dependancies.iterator(); itr.hasNext();)
            ((Dependancy) itr.next()).getAsXML(ele);

        if (this.getInfo() != null) this.getInfo().getAsXML(ele);

        for (Iterator itr = this.visualizationInfos.iterator(); itr.hasNext();)
            ((VisualizationInfo) itr.next()).getAsXML(ele);

        if (isParameterized()) {
            // A parameterized template must have a parameter type here. Its element is renamed to
            // "Parameter" whatever name it was written with.
            Element parameterElement = parameterType.getAsXML(ele);
            parameterElement.setName("Parameter");
        }

        return ele;
    }

    public void addDependancy(Dependancy de) {
        dependancies.add(de);
    }

    public String toString() {
        return "Template :" + props + "\n" +
                entities + "\n";
    }

    public boolean equals(Object o) {
        if (!(o instanceof Template))
            return false;
        else {
            Template otherTemplate = (Template) o;
            // Two templates are equal when their paths match ignoring case; any Template
            // implementation can match, and ids and other properties are not compared.
            return this.getPath().equalsIgnoreCase(otherTemplate.getPath());
        }
    }

    public String getAsXMLString() {
        Element e = this.getAsXML(null);
        String s = e.asXML();
        return s;
    }

    /**
     * Member data which holds a reference to the group that
     * this Template belongs to.
     */
    private Object group = null;

    /**
     * Method used to determine whether this Template has been
     * assigned a Component Group (ComponentGroup).
     *
     * @return <code>true</code> when this Template has been grouped, <code>false</code> when this Template is ungrouped.
     */
    public boolean hasBeenGrouped() {
        return (group != null);
    }

    /**
     * Retrieves whatever object this Template is considered to be
     * a part of by the Browser.  Should return a ComponentGroup type
     * Object.
     *
     * @return A ComponentGroup Object.
     */
    public Object getGroup() {
        return group;
    }

    /**
     * Sets the group (typically a ComponentGroup) that this
     * Template belongs to. Its id and name, if available, are
     * stored as properties.
     *
     * @param group A ComponentGroup.
     */
    public void setGroup(Object group) {
        this.group = group;
        try {
            // Uses reflection so any object with getId and getName can serve as a group. Failures
            // are ignored: a group without getName still stores its id, and a null group leaves
            // any earlier group properties in place.
            Method getId = group.getClass().getMethod("getId");
            setProperty("entityGroupId", getId.invoke(group));
            Method getName = group.getClass().getMethod("getName");
            setProperty("entityGroupName", getName.invoke(group));
        }
        catch (Exception exception) {
        }
    }

    /**
     * Removes this Template from its group and clears the
     * group properties.
     */
    public void ungroup() {
        group = null;
        // Clears the properties written by setGroup so getGroupId goes back to -1.
        props.remove("entityGroupId");
        props.remove("entityGroupName");
    }


    public int getGroupId() {
        final Object value = this.getProperty("entityGroupId");
        if (value == null)
            return -1;
        else return
                Integer.parseInt(value.toString());
    }


    public String getGroupName() {
        return (String) this.getProperty("entityGroupName");
    }

    public void setGroupName(String name) {
        this.setProperty("entityGroupName", name);
    }
}
