/*
 * Wraps a DAO relation object. Both constructors only pass a program id or an existing Dispatch to
 * _Relation.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

public class Relation extends _Relation {
	public static final String componentName = "DAO.Relation";
	
	
	public Relation() {
		super("DAO.Relation");
	}
	public Relation(Dispatch dispatch) {
		super(dispatch);
	}
	
}
