package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.Parameters automation object
 * 
 */
public class Parameters extends Dispatch {
    public static final String componentName = "DAO.Parameters";

    public Parameters() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Parameters(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public Parameters(String compName) {
        super(compName);
    }

    /**
     * the DAO.Parameters.Count property on
     * the automation object
     * 
     * @return
     */
    public short getCount() {
        // Read from the automation object on every call; nothing is cached.
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * the DAO.Parameters._NewEnum method
     * on the automation object
     * 
     * @return
     */
    public Variant _NewEnum() {
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * the DAO.Parameters.Refresh method on
     * the automation object
     * 
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    public Parameter getItem(Variant index) {
        // The new Parameter takes over the dispatch returned by Item.
        return new Parameter(Dispatch.call(this, "Item", index).toDispatch());
    }
}
