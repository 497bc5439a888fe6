/*
 * Wraps a DAO collection of table definitions through JACOB and lets a Java for-each loop walk it.
 * iterator gives a MicrosoftCollectionIterator two callbacks: size reads Count from the COM
 * collection, and item fetches one entry by integer position through getItem.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.Iterator;

public class TableDefs extends com.jacob.com.Dispatch implements Iterable<TableDef> {
	public static final String componentName = "DAO.TableDefs";
	
	
	public TableDefs() {
		super("DAO.TableDefs");
	}
	public TableDefs(Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
	   dispatch.m_pDispatch = 0;
	}

	public TableDefs(String arg0) {
		super(arg0);
	}

	/**
	 * Each element costs one Item call and yields a new TableDef wrapper. Positions are sent as
	 * int Variants.
	 */
	public Iterator<TableDef> iterator() {
		return new MicrosoftCollectionIterator<TableDef>() {
			@Override
			protected int size() {
				return TableDefs.this.getCount();
			}
			
			@Override
			protected TableDef item(int i) {
				return TableDefs.this.getItem(new Variant(i));
			}
		};
	}
	
	public short getCount() {
		return Dispatch.get(this, "Count").toShort();
	}
	
	public Variant _NewEnum() {
		return Dispatch.call(this, "_NewEnum") ;
	}
	public void refresh() {
		Dispatch.call(this, "Refresh") ;
	}

	public void append(Object table) {
		Dispatch.call(this, "Append", table) ;
	}
	
	public void delete(String name) {
		Dispatch.call(this, "Delete", name) ;
	}
	
	public TableDef getItem(com.jacob.com.Variant arg0) {
		return new TableDef(Dispatch.call(this, "Item",  arg0 ).toDispatch());
	}

}
