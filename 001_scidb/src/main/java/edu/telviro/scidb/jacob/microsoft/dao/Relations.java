/*
 * Wraps a DAO collection of relations through JACOB, offering count, refresh, append, delete by
 * name and item lookup. getItem builds a new Relation around each Item result.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Relations extends com.jacob.com.Dispatch {
	public static final String componentName = "DAO.Relations";
	
	
	public Relations() {
		super("DAO.Relations");
	}
	/**
	 * Moves the native pointer from dispatch into this wrapper and zeroes it in dispatch, so the
	 * passed object must not be used afterwards.
	 */
	public Relations(Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
	   dispatch.m_pDispatch = 0;
	}

	public Relations(String arg0) {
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

	/**
	 * relation is accepted as a plain Object, so no type check happens here; JACOB converts it to
	 * a Variant for the Append call.
	 */
	public void append(Object relation) {
		Dispatch.call(this, "Append", relation) ;
	}
	
	public void delete(String name) {
		Dispatch.call(this, "Delete", name) ;
	}
	
	public edu.telviro.scidb.jacob.microsoft.dao.Relation getItem(Variant index) {
		return new edu.telviro.scidb.jacob.microsoft.dao.Relation(Dispatch.call(this, "Item", index).toDispatch());
	}
	
}
