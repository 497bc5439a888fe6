/*
 * Passes either the DAO.Index component name or an existing dispatch, such as the Item result in
 * Indexes.getItem, to the _Index constructors.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Index automation object
 * 
 */
public class Index extends _Index {
    public static final String componentName = "DAO.Index";

    public Index() {
        super(componentName);
    }

    public Index(Dispatch d) {
        super(d);
    }
}
