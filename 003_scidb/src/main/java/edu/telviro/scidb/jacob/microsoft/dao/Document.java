package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Document automation object
 * 
 */
public class Document extends Dispatch {

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Document(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
