package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.Properties automation obect
 * 
 */
public class Properties extends Dispatch {
	public static final String componentName = "DAO.Properties";

	public Properties() {
		super(componentName);
	}
	
	/**
	 * takes over the COM pointer of the given dispatch
	 */
	public Properties(Dispatch d) {
		// Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
		m_pDispatch = d.m_pDispatch;
		d.m_pDispatch = 0;
	}

	public Properties(String compName) {
		super(compName);
	}

	/**
	 * the DAO.Properties.Count property on
	 * the automation object.
	 * 
	 * @return
	 */
	public short getCount() {
		return Dispatch.get(this, "Count").toShort();
	}

	/**
	 * the DAO.Properties._NewEnum method on
	 * the automation object
	 * 
	 * @return
	 */
	public Variant _NewEnum() {
		return Dispatch.call(this, "_NewEnum");
	}

	/**
	 * the DAO.Properties.Refresh method on
	 * the automation object
	 * 
	 */
	public void refresh() {
		Dispatch.call(this, "Refresh");
	}

	public void append(Object item) {
		// item goes to Append unchanged; it is neither wrapped nor checked here.
		Dispatch.call(this, "Append", item);
	}

	public void delete(String name) {
		Dispatch.call(this, "Delete", name);
	}

	public Property getItem(Variant index) {
		// The new Property takes over the dispatch returned by Item.
		return new Property(Dispatch.call(this, "Item", index).toDispatch());
	}
}
