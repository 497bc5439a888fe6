/*
 * Passes either the DAO.Group component name or an existing dispatch, such as the Item result in
 * Groups.getItem, to the _Group constructors.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Group automation object
 * 
 */
public class Group extends _Group {
    public static final String componentName = "DAO.Group";

    public Group() {
        super(componentName);
    }

    public Group(Dispatch d) {
        super(d);
    }
}
