package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO._Group interface of the Group automation object
 * 
 */
public class _Group extends Dispatch {

    public _Group(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _Group(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
