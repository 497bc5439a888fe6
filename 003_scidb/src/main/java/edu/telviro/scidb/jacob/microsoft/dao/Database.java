package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Database automation object
 * 
 */
public class Database extends Dispatch {

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Database(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    /**
     * the DAO.Database.TableDefs property on the
     * automation object
     * 
     * @return
     */
    public TableDefs getTableDefs() {
        return new TableDefs(Dispatch.get(this, "TableDefs").toDispatch());
    }
}
