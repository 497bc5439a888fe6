package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.Condition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Element;

/**
 * <p>Simple encapsulation of an xml element which holds all information
 * about the visualization of an Element</p>
 */

public class VisualizationInfoImpl implements VisualizationInfo, Serializable {
    private Map props;

    private Condition activationCondition;

    /**
     * Standard Constructor for VisualizationInfoImpl with the
     * given name and module name.
     *
     * @param name       the visualization name
     * @param moduleName the module name
     */
    public VisualizationInfoImpl(String name, String moduleName) {
        // A TreeMap keeps keys sorted, so the XML attribute order is alphabetical.
        props = new TreeMap();
        props.put(VIZ_NAME, name);
        props.put(VIZ_MODNAME, moduleName);
    }

    /**
     * Standard Constructor for VisualizationInfoImpl with
     * property: value pairs are given.  This Map should contain at least
     * the module name
     *
     * @param props
     */
    public VisualizationInfoImpl(Map props) {
        // The map is kept by reference, not copied; the caller's later changes are seen here.
        this.props = props;
    }

    /**
     * Constructor for a conditional VisualizationInfoImpl.
     *
     * @param props               property: value pairs
     * @param activationCondition The condition on which this particular modulename
     *                            may be applied.
     */
    public VisualizationInfoImpl(Map props, Condition activationCondition) {
        // Takes on the Map constructor's sharing of the caller's map.
        this(props);

        this.activationCondition = activationCondition;
    }

    /**
     * Sets a specific property
     *
     * @param name  property name
     * @param value property object
     */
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
     * our VisualizationInfoImpl
     *
     * @param props the properties
     */
    public void setProperties(Map props) {
        // Replaces the map reference; name and module name are lost unless the new map holds them.
        this.props = props;
    }

    public String getName() {
        return (String) getProperty(VIZ_NAME);
    }

    public String getModuleName() {
        return (String) getProperty(VIZ_MODNAME);
    }

    /**
     * See {@link VisualizationInfo#getImage()}
     */
    public String getImage() {
        return (String) getProperty(VIZ_IMAGE);
    }

    /**
     * Indicates if activation of the modulename is conditional
     * or unconditional.
     * VisualizationInfo without an activation condition is unconditional.
     */
    public boolean isConditional() {
        return activationCondition != null;
    }

    /**
     * Returns conditions on which the modulename is activated
     */
    public Condition getActivationCondition() {
        return activationCondition;
    }

    /**
     * Get the specified property
     *
     * @param name
     * @return Object
     */
    public Object getProperty(String name) {
        return props.get(name);
    }

    /**
     * Retrieves all the properties for this class
     */
    public Map getProperties() {
        return props;
    }

    /**
     * Returns a clone of the <code>VisualzationInfo</code>
     * instance with a copy of the property map. The activation
     * condition is not carried over.
     *
     * @return the clone
     */

    public VisualizationInfo cloneInstance() {

        // Only the properties are copied, one level deep. The condition is left out, so the clone
        // reports isConditional() false.
        return new VisualizationInfoImpl(new TreeMap(props));
    }


    public boolean hasProperty(String name) {

        return props.containsKey(name);

    }

    public Element getAsXML(Element e) {
        Element ele = e.addElement("VisualizationInfo");

        for (Iterator itr = props.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            String val = props.get(key).toString();
            // Values must be non-null, since toString() becomes the attribute text. This includes
            // a null name or module name given to the two-argument constructor.
            ele.addAttribute(key, val);
        }
        // The condition is written as a "Condition" child after all attributes, and only for
        // conditional infos.
        if (activationCondition != null)
            activationCondition.getAsXML(ele.addElement("Condition"));
        return ele;
    }

    public String toString() {
        return "VisualizationInfo: " + props;
    }
}// VisualizationInfoImpl
