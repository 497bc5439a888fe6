/*
 * Passes either the DAO.PrivDBEngine component name or an existing dispatch given by the caller to
 * the matching _DBEngine constructor.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.PrivDBEngine automation object
 * 
 */
public class PrivDBEngine extends _DBEngine {
	public static final String componentName = "DAO.PrivDBEngine";

	public PrivDBEngine() {
		super(componentName);
	}

	public PrivDBEngine(Dispatch d) {
		super(d);
	}
}
