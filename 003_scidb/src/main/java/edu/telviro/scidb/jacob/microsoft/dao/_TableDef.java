package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * the DAO._TableDef interface of the TableDef automation object
 * 
 */
public class _TableDef extends Dispatch {

    public _TableDef(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _TableDef(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    /**
     * the DAO.TableDef.Name property on the
     * automation object
     * 
     * @return
     */
    public String getName() {
        return Dispatch.get(this, "Name").toString();
    }

    /**
     * the DAO.TableDef.Fields property on the
     * automation object
     * 
     * @return
     */
    public Fields getFields() {
        return new Fields(Dispatch.get(this, "Fields").toDispatch());
    }

    /**
     * the DAO.TableDef.DateCreated property on the
     * automation object
     * 
     * @return
     */
    public Variant getDateCreated() {
        return Dispatch.get(this, "DateCreated");
    }

    /**
     * the DAO.TableDef.Properties property on the
     * automation object
     * 
     * @return
     */
    public Properties getProperties() {
        return new Properties(Dispatch.get(this, "Properties").toDispatch());
    }
}
