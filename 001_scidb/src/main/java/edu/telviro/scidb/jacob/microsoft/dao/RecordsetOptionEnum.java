/*
 * Names integer recordset option codes. Each code is a distinct single bit from 0x1 to 0x800, so
 * codes combine with |; for example, dbReadOnly | dbForwardOnly gives 0x104.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface RecordsetOptionEnum {

	public static final int dbDenyWrite = 0x1;
	public static final int dbDenyRead = 0x2;
	public static final int dbReadOnly = 0x4;
	public static final int dbAppendOnly = 0x8;
	public static final int dbInconsistent = 0x10;
	public static final int dbConsistent = 0x20;
	public static final int dbSQLPassThrough = 0x40;
	public static final int dbFailOnError = 0x80;
	public static final int dbForwardOnly = 0x100;
	public static final int dbSeeChanges = 0x200;
	public static final int dbRunAsync = 0x400;
	public static final int dbExecDirect = 0x800;
}
