package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.Parameter automation object
 * 
 */
public class Parameter extends Dispatch {
    public static final String componentName = "DAO.Parameter";

    public Parameter() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Parameter(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public Parameter(String compName) {
        super(compName);
    }

    /**
     * the DAO.Parameter.Properties property
     * on the automation object
     * 
     * @return
     */
    public Properties getProperties() {
        // Each call returns a new Properties wrapper that takes over the dispatch read from
        // Properties.
        return new Properties(Dispatch.get(this, "Properties")
                .toDispatch());
    }

    /**
     * the DAO.Parameter.Name property on
     * the automation object
     * 
     * @return
     */
    public String getName() {
        return Dispatch.get(this, "Name").toString();
    }

    /**
     * the DAO.Parameter.Value property on
     * the automation object
     * 
     * @return
     */
    public Variant getValue() {
        // The value comes back as a raw Variant; callers convert it to the type they expect.
        return Dispatch.get(this, "Value");
    }

    /**
     * set the DAO.Parameter.Value property
     * on the automation object
     * 
     * @param value
     */
    public void setValue(Variant value) {
        Dispatch.put(this, "Value", value);
    }

    /**
     * the DAO.Parameter.Type property on
     * the automation object
     * 
     * @return
     */
    public short getType() {
        return Dispatch.get(this, "Type").toShort();
    }

    /**
     * set the DAO.Parameter.Type property
     * on the automation object
     * 
     * @param type
     */
    public void setType(short type) {
        // The short is wrapped in a Variant before being put; no range check is made here.
        Dispatch.put(this, "Type", new Variant(type));
    }

    /**
     * the DAO.Parameter.Direction property
     * on the automation object
     * 
     * @return
     */
    public short getDirection() {
        return Dispatch.get(this, "Direction").toShort();
    }

    /**
     * set the DAO.Parameter.Direction property
     * on the automation object
     * 
     * @param direction
     */
    public void setDirection(short direction) {
        // direction is put as given; no range or value check is made here.
        Dispatch.put(this, "Direction", new Variant(direction));
    }
}
