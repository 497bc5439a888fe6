package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO._Index interface of the Index automation object
 * 
 */
public class _Index extends Dispatch {

    public _Index(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _Index(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
