/*
 * Passes either the DAO.QueryDef component name or an existing dispatch, such as the Item result
 * in QueryDefs.getItem, to the _QueryDef constructors.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.QueryDef automation object
 * 
 */
public class QueryDef extends _QueryDef {
    public static final String componentName = "DAO.QueryDef";

    public QueryDef() {
        super(componentName);
    }

    public QueryDef(Dispatch d) {
        super(d);
    }
}
