package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO.Property automation object.
 * 
 */
public class Property extends Dispatch {
	public static final String componentName = "DAO.Property";

	public Property() {
		super(componentName);
	}
	
	/**
	 * takes over the COM pointer of the given dispatch
	 */
	public Property(Dispatch d) {
		// Takes over the COM pointer of d and zeroes it in d; d must not be used afterwards.
		m_pDispatch = d.m_pDispatch;
		d.m_pDispatch = 0;
	}

	public Property(String compName) {
		super(compName);
	}

	/**
	 * the DAO.Property.Properties property on
	 * the automation object
	 * 
	 * @return
	 */
	public Properties getProperties() {
		// Each call returns a new Properties wrapper that takes over the dispatch read from
		// Properties.
		return new Properties(Dispatch.get(this, "Properties").toDispatch());
	}

	/**
	 * the DAO.Property.Value property on the
	 * automation object
	 * 
	 * @return
	 */
	public Variant getValue() {
		return Dispatch.get(this, "Value");
	}

	/**
	 * set the DAO.Property.Value property on the
	 * automation object
	 * 
	 * @param value
	 */
	public void setValue(Variant value) {
		Dispatch.put(this, "Value", value);
	}

	/**
	 * the DAO.Property.Name property on the 
	 * automation object
	 * 
	 * @return
	 */
	public String getName() {
		return Dispatch.get(this, "Name").toString();
	}

	/**
	 * set the DAO.Property.Name property on the
	 * automation object
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// name is passed as a String; Dispatch.put converts it to a Variant.
		Dispatch.put(this, "Name", name);
	}

	/**
	 * the DAO.Property.Type property on the
	 * automation object
	 * 
	 * @return
	 */
	public short getType() {
		return Dispatch.get(this, "Type").toShort();
	}

	/**
	 * set the DAO.Property.Type property on the
	 * automation object
	 * 
	 * @param type
	 */
	public void setType(short type) {
		// The short is wrapped in a Variant before being put; no range check is made here.
		Dispatch.put(this, "Type", new Variant(type));
	}

	/**
	 * the DAO.Property.Inherited property on the
	 * automation object.
	 * 
	 * @return
	 */
	public boolean getInherited() {
		// Inherited is only read here; there is no setter for it.
		return Dispatch.get(this, "Inherited").toBoolean();
	}
}
