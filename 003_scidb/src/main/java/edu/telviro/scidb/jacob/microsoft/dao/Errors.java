package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.Errors automation object
 * 
 */
public class Errors extends Dispatch {
    public static final String componentName = "DAO.Errors";

    public Errors() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Errors(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d, so only this wrapper holds it; d
        // must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public Errors(String compName) {
        super(compName);
    }

    /**
     * the DAO.Errors.Count property on the
     * automation object.
     * 
     * @return
     */
    public short getCount() {
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * the DAO.Errors._NewEnum method on the
     * automation object
     * 
     * @return
     */
    public Variant _NewEnum() {
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * the DAO.Errors.Refresh method on the
     * automation object
     * 
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    public Error getItem(Variant index) {
        // The returned Error takes over the dispatch from Item, so each call gives a separate
        // wrapper.
        return new Error(Dispatch.call(this, "Item", index).toDispatch());
    }
}
