/*
 * Wraps the DAO TableDefs collection via JACOB and makes it usable in a Java for-each loop. The
 * iterator asks this wrapper for the count and for each item by index, so every step goes through
 * getCount and getItem and creates a new TableDef wrapper.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.Iterator;

public class TableDefs extends Dispatch implements Iterable<TableDef> {
	public static final String componentName = "DAO.TableDefs";
	
	public TableDefs() {
		super(TableDefs.componentName);
	}
	
	public TableDefs(Dispatch dispatch) {
		this.m_pDispatch = dispatch.m_pDispatch;
		// Zeroing the source pointer leaves this wrapper as the only owner of the COM interface.
		dispatch.m_pDispatch = 0;
	}
	
	public TableDefs(String progId) {
		super(progId);
	}
	
	/**
	 * size() reads Count from the COM object on every call instead of caching it, and item() boxes
	 * the index into a Variant for getItem; which indices are visited is decided by
	 * MicrosoftCollectionIterator.
	 */
	public Iterator<TableDef> iterator() {
		return new MicrosoftCollectionIterator<TableDef>() {
			
			@Override
			protected int size() { return TableDefs.this.getCount(); }
			
			@Override
			protected TableDef item(int index) { return TableDefs.this.getItem(new Variant(index)); }
		};
	}
	
	public short getCount() {
		return Dispatch.get(this, "Count").toShort();
	}
	
	public Variant _NewEnum() {
		return Dispatch.call(this, "_NewEnum");
	}
	
	public void refresh() {
		Dispatch.call(this, "Refresh");
	}
	
	public void append(Object tableDef) {
		Dispatch.call(this, "Append", tableDef);
	}
	
	public void delete(String name) {
		Dispatch.call(this, "Delete", name);
	}
	
	public TableDef getItem(Variant index) {
		return new TableDef(Dispatch.call(this, "Item", index).toDispatch());
	}
}
