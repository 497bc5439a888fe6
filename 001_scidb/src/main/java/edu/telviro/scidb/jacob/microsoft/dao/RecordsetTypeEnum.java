/*
 * Names integer recordset type codes, each a distinct single bit from 0x1 to 0x10.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface RecordsetTypeEnum {

	public static final int dbOpenTable = 0x1;
	public static final int dbOpenDynaset = 0x2;
	public static final int dbOpenSnapshot = 0x4;
	public static final int dbOpenForwardOnly = 0x8;
	public static final int dbOpenDynamic = 0x10;
}
