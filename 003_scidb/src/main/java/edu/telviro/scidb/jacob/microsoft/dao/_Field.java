package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO._Field interface of the Field automation object
 * 
 */
public class _Field extends Dispatch {

    public _Field(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _Field(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    /**
     * the DAO.Field.Name property on the
     * automation object
     * 
     * @return
     */
    public String getName() {
        return Dispatch.get(this, "Name").toString();
    }

    /**
     * the DAO.Field.Properties property on the
     * automation object
     * 
     * @return
     */
    public Properties getProperties() {
        return new Properties(Dispatch.get(this, "Properties").toDispatch());
    }
}
