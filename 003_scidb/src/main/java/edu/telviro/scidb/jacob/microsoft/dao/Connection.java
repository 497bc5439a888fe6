package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Connection automation object
 * 
 */
public class Connection extends Dispatch {

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Connection(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
