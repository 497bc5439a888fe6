package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Databases automation object
 * 
 */
public class Databases extends Dispatch {

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Databases(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
