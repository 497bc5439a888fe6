package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <p/>
 * Generic interface for dealing with templates
 */

public interface Template extends PropertyObject, XMLObject {
    /**
     * get the workspace name for this template
     *
     * @return String workspace name
     */
    public String getName();

    /**
     * In TemplateImpl the name is kept equal to the last "/" segment of this path.
     */
    public String getPath();

    /**
     * In TemplateImpl this is the path up to its first ":", or the whole path if it has no ":".
     */
    public String getRawPath();


    public String getType();

    public boolean isVisibleInWorkspace();

    public boolean isParameterized();

    public TupleType getParameterType();

    public void addCustomForm(Form form);

    public List<Form> getCustomForms();

    /**
     * In TemplateImpl this comes from a per-class counter, so a clone gets a new id.
     */
    public long getId();

    public void setName(String name);

    public void setPath(String path);

    public List<Entity> getEntities();

    public Entity getFirstEntity();

    /**
     * In TemplateImpl this is a fresh list gathered from entities, descriptive data and the
     * template's own dependencies; adding to it changes nothing.
     */
    public List<Dependancy> getDependancies();

    public Dependancy getDependancy(String name);

    /**
     * True only when every dependency is marked resolved; a template with no dependencies counts
     * as resolved.
     */
    public boolean getDepStatus();

    public void addInfo(Info i);

    public Info getInfo();

    public void addVisualizationInfo(VisualizationInfo i);

    public VisualizationInfo getVisualizationInfo(String name);

    public List<VisualizationInfo> getVisualizationInfos();

    public void addEntity(Entity ent);

    public void addDependancy(Dependancy d);

    public void removeEntity(Entity ent);

    /**
     * Get the specified property
     *
     * @param name name of the property you wish
     * @return Object the designated property
     */
    public Object getProperty(String name);

    /**
     * set the specified property
     *
     * @param name  the name of the property ex. creator, date, owner
     * @param value the value of the property
     */
    public void setProperty(String name, Object value);

    public Map getProperties();

    public void setProperties(Map props);

    public boolean hasProperty(String name);

    public Entity getEntity(String name);

    /**
     * Returns a "deep" clone of the <code>Template</code>
     * instance. This is done so that the instances used to
     * model a given <code>Template</code> do not share any
     * state.
     *
     * @return the clone
     */
    public Template cloneInstance();

    public void setWorkspace(Workspace workspace);

    public List<DescriptiveData> getDescriptiveDatas();

    public DescriptiveData getDescriptiveData(String name);

    public void addDescriptiveData(DescriptiveData dsrd);

    /**
     * In TemplateImpl a null element starts a new document with "Template" as its root.
     */
    public Element getAsXML(Element e);

    public void removeDescriptiveData(DescriptiveData dsrd);

    public DescriptiveData getDescriptiveData();

    public boolean hasBeenGrouped();

    public Object getGroup();

    /**
     * Sets the group (typically a ComponentGroup) that this
     * Template belongs to.
     *
     * @param group A ComponentGroup.
     */
    public void setGroup(Object group);

    /**
     * Removes this Template from the group it belongs to.
     */
    public void ungroup();

    /**
     * In TemplateImpl this is -1 when no group id is stored.
     */
    public int getGroupId();

    public String getGroupName();

    public void setGroupName(String name);
}
