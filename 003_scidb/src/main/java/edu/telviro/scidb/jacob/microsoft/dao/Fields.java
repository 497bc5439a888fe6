package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.Iterator;

/**
 * the DAO.Fields automation object
 * 
 * 
 */
public class Fields extends Dispatch implements Iterable<Field> {
    public static final String componentName = "DAO.Fields";

    public Fields() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Fields(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public Fields(String compName) {
        super(compName);
    }

    /**
     * iterate over all elements in the
     * Fields collection
     */
    @Override
    public Iterator<Field> iterator() {
        // Iterates by index from 0 to Count - 1, not through _NewEnum; Count is read once, when
        // the iterator is created.
        return new MicrosoftCollectionIterator<Field>() {
            protected int size() {
                // Called from the iterator's field initializer, before this anonymous class is
                // fully built; only the enclosing Fields is used here.
                return getCount();
            }

            protected Field item(final int i) {
                // i is boxed as an int Variant, so Item looks up by position, not by name.
                return getItem(new Variant(i));
            }
        };
    }

    /**
     * the DAO.Fields.Count property on the
     * automation object.
     * 
     * @return
     */
    public short getCount() {
        return Dispatch.get(this, "Count").toShort();
    }

    /**
     * the DAO.Fields._NewEnum method on the
     * automation object
     * 
     * @return
     */
    public Variant _NewEnum() {
        return Dispatch.call(this, "_NewEnum");
    }

    /**
     * the DAO.Fields.Refresh method on the
     * automation object
     * 
     */
    public void refresh() {
        Dispatch.call(this, "Refresh");
    }

    /**
     * the DAO.Fields.Append method on the
     * automation object
     * 
     * @param item
     */
    public void append(Object item) {
        Dispatch.call(this, "Append", item);
    }

    /**
     * the DAO.Fields.Delete method on the
     * automation object
     * 
     * @param name
     */
    public void delete(String name) {
        Dispatch.call(this, "Delete", name);
    }

    public Field getItem(Variant index) {
        return new Field(Dispatch.call(this, "Item", index).toDispatch());
    }
}
