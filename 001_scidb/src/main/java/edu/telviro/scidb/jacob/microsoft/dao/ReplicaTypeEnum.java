/*
 * Names two replica option bits; combining both with | gives 0x3.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface ReplicaTypeEnum {

	public static final int dbRepMakeReadOnly = 0x2;
	public static final int dbRepMakePartial = 0x1;
}
