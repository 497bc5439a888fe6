package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * A collection of Workspace objects.
 *
 * Corresponding COM object identifier: DAO.Workspaces
 * Interfaces implemented: IDispatch
 */
public class Workspaces extends Dispatch {

    /**
     * Corresponding COM object identifier.
     */
    public static final String componentName = "DAO.Workspaces";

    /**
     * Creates a new instance of Workspaces.
     */
    public Workspaces() {
        super(componentName);
    }

    /**
     * Wraps an existing function interface.
     *
     * @param d An existing function interface for the COM object to wrap.
     */
    public Workspaces(Dispatch d) {
        // Takes over the COM pointer from d and zeroes it there, so only this wrapper holds it. d
        // must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    /**
     * Dispatches through a specific component instead of through the one determined by $componentName.
     *
     * @param compName Name of the COM object to dispatch through.
     */
    public Workspaces(String compName) {
        super(compName);
    }

    /**
     * The Count property returns the number of objects in a collection.
     *
     * @return The number of objects in the collection.
     */
    public short getCount() {
        // The count is read as a 16-bit short.
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * Returns an enumerator that iterates through all objects in the collection.
     *
     * @return An enumerator that iterates through all objects in the collection.
     */
    public Variant _NewEnum() {
        // The enumerator is returned as a raw Variant and is not wrapped. The caller converts it.
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * The Refresh method replaces the old value with the latest value in the database for any properties in the collection. This allows for consistent values when the database sharing mode is multiuser.
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    /**
     * Appends an item to the collection.
     */
    public void append(Object item) {
        // The item goes to COM as an untyped Object. Its type is checked only by the COM object.
        Dispatch.call(this, "Append", item);
    }

    /**
     * The Delete method deletes an item from the collection.
     *
     * @param name The name of the object to delete.
     */
    public void delete(String name) {
        Dispatch.call(this, "Delete", name);
    }

    /**
     * A Variant containing either a String that contains the Name property setting of an individual object in the collection or a Variant that evaluates to the ordinal position of an individual object in the collection.
     *
     * @param index String that contains the Name property setting of an individual object in the collection or an expression that evaluates to the ordinal position of an individual object in the collection.
     * @return The Workspace object in the collection.
     */
    public Workspace getItem(Variant index) {
        // A String index selects by Name, and a numeric index selects by ordinal position. The
        // returned Workspace takes over the item's pointer.
        return new Workspace(Dispatch.call(this, "Item", index).toDispatch());
    }

}
