package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO._DBEngine interface of the PrivDBEngine automation object
 * 
 */
public class _DBEngine extends Dispatch {

    public _DBEngine(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _DBEngine(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
