package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.QueryDefs automation obect
 * 
 */
public class QueryDefs extends Dispatch {
    public static final String componentName = "DAO.QueryDefs";

    public QueryDefs() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public QueryDefs(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public QueryDefs(String compName) {
        super(compName);
    }

    /**
     * the DAO.QueryDefs.Count property on
     * the automation object.
     * 
     * @return
     */
    public short getCount() {
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * the DAO.QueryDefs._NewEnum method on
     * the automation object
     * 
     * @return
     */
    public Variant _NewEnum() {
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * the DAO.QueryDefs.Refresh method on
     * the automation object
     * 
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    /**
     * the DAO.QueryDefs.Append method on
     * the automation object
     * 
     * @param item
     */
    public void append(Object item) {
        // item goes to Append unchanged; it is neither wrapped nor checked here.
        Dispatch.call(this, "Append", item);
    }

    /**
     * the DAO.QueryDefs.Delete method on
     * the automation object
     * 
     * @param name
     */
    public void delete(String name) {
        // Elements are removed by name only; there is no overload taking a position.
        Dispatch.call(this, "Delete", name);
    }

    public QueryDef getItem(Variant index) {
        // The new QueryDef takes over the dispatch returned by Item.
        return new QueryDef(Dispatch.call(this, "Item", index)
                .toDispatch());
    }
}
