package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Documents extends Dispatch {
	public static final String componentName = "DAO.Documents";

	public Documents() {
		super(componentName);
	}

	/**
	 * takes over the COM pointer of the given dispatch
	 */
	public Documents(Dispatch d) {
		// Takes over the COM pointer of d and zeroes it in d, so only this wrapper holds it; d
		// must not be used afterwards.
		m_pDispatch = d.m_pDispatch;
		d.m_pDispatch = 0;
	}

	public Documents(String compName) {
		super(compName);
	}

	/**
	 * the DAO.Documents.Count
	 *  property on the automation object.
	 *  @return
	 */
	public short getCount() {
		return Dispatch.get(this, "Count").toShort();
	}

	/**
	 * the DAO.Documents._NewEnum
	 *  method on the automation object
	 *  
	 *  @return
	 */
	public Variant _NewEnum() {
		return Dispatch.call(this, "_NewEnum");
	}

	/**
	 * the DAO.Documents.Refresh
	 *  method on the automation object
	 * 
	 */
	public void refresh() {
		Dispatch.call(this, "Refresh");
	}

	public Document getItem(Variant index) {
		// index goes to Item unchanged, and each call yields a new Document wrapper.
		return new Document(Dispatch.call(this, "Item", index).toDispatch());
	}
}
