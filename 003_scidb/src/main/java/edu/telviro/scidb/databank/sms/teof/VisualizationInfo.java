package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.Condition;

import org.dom4j.Element;

/**
 * Data specialist interface (and corrisponding implementation) for
 * holding the modulename of an eleemnt and for providing visualisation suggestions.
 * A template can have one or more visualizationInfo objects (children)
 * Visualization is in two flavors.
 * <p/>
 * A conditional visualization that is for example:
 * "Show std tooltip information, if the object is more than one year old"
 * <p/>
 * Or unconditional:
 * Always open a specific applet for this data object.
 */
public interface VisualizationInfo extends PropertyObject {
    /**
     * These are the property map keys; getAsXML writes them out as attributes.
     */
    public static final String VIZ_NAME = "name";
    public static final String VIZ_MODNAME = "modname";
    public static final String VIZ_IMAGE = "image";

    public String getName();

    public String getModuleName();

    /**
     * Accessor for the image of this visualization
     */
    public String getImage();

    /**
     * True only when an activation condition was given; otherwise the visualization applies
     * unconditionally.
     */
    public boolean isConditional();

    public Condition getActivationCondition();

    /**
     * In VisualizationInfoImpl the activation condition is not carried over, so a clone is always
     * unconditional.
     */
    public VisualizationInfo cloneInstance();

    public Element getAsXML(Element e);


}
