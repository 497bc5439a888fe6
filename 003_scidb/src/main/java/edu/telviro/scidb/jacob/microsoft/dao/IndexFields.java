package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.IndexFields automation
 * object.
 * 
 */
public class IndexFields extends Dispatch {
    public static final String componentName = "DAO.IndexFields";

    public IndexFields() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public IndexFields(final Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public IndexFields(final String compName) {
        super(compName);
    }

    /**
     * the DAO.IndexFields.Count property
     * on the automation object.
     * 
     * @return
     */
    public short getCount() {
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * the DAO.IndexFields._NewEnum method
     * on the automation object
     * 
     * @return
     */
    public Variant _NewEnum() {
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * the DAO.IndexFields.Refresh method
     * on the automation object
     * 
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    /**
     * the DAO.IndexFields.Append method on
     * the automation object
     * 
     * @param item
     */
    public void append(final Object item) {
        Dispatch.call(this, "Append", item);
    }

    /**
     * the DAO.IndexFields.Delete method on
     * the automation object
     * 
     * @param name
     */
    public void delete(final String name) {
        Dispatch.call(this, "Delete", name);
    }

    /**
     * Reads Item as a property with no index and returns the raw Variant; unlike the other
     * collections, nothing is wrapped.
     */
    public Variant getItem() {
        return Dispatch.get(this, "Item");
    }

    public Variant getItem(final Variant index) {
        // index goes to Item as a method argument; the result stays a Variant, so callers convert
        // it themselves.
        return Dispatch.call(this, "Item", index);
    }
}
