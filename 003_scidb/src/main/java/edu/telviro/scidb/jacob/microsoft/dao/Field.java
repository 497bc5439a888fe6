/*
 * Passes either the DAO.Field component name or an existing dispatch, such as the Item result in
 * Fields.getItem, to the _Field constructors.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Field automation object
 * 
 */
public class Field extends _Field {
    public static final String componentName = "DAO.Field";

    public Field() {
        super(componentName);
    }

    public Field(Dispatch d) {
        super(d);
    }
}
