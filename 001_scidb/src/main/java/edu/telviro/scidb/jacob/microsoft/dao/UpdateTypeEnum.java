/*
 * Names update type codes 0x1, 0x2 and 0x4, each a single bit.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface UpdateTypeEnum {

	public static final int dbUpdateBatch = 0x4;
	public static final int dbUpdateRegular = 0x1;
	public static final int dbUpdateCurrentRecord = 0x2;
}
