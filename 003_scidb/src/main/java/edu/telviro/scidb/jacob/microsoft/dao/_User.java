package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO._User interface of the User automation object
 * 
 */
public class _User extends Dispatch {

    public _User(String compName) {
        super(compName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public _User(Dispatch d) {
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }
}
