package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Connections automation object
 * 
 */
public class Connections extends Dispatch {

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Connections(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
