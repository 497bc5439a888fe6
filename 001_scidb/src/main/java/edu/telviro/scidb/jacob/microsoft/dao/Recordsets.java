/*
 * Wraps a DAO collection of recordsets through JACOB. getCount reads Count, refresh calls Refresh,
 * and getItem calls Item with the given index and wraps each result in a new Recordset.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Recordsets extends com.jacob.com.Dispatch {
	public static final String componentName = "DAO.Recordsets";
	
	
	public Recordsets() {
		super("DAO.Recordsets");
	}
	/**
	 * Moves the native pointer from dispatch into this wrapper and zeroes it in dispatch, leaving
	 * the passed object empty.
	 */
	public Recordsets(Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
	   dispatch.m_pDispatch = 0;
	}

	public Recordsets(String arg0) {
		super(arg0);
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
	
	public edu.telviro.scidb.jacob.microsoft.dao.Recordset getItem(Variant index) {
		return new edu.telviro.scidb.jacob.microsoft.dao.Recordset(Dispatch.call(this, "Item", index).toDispatch());
	}
	
}
