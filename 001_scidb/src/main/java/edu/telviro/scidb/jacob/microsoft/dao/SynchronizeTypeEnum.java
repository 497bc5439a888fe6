/*
 * Names synchronization codes as distinct single bits: 0x1, 0x2, 0x4 and 0x10.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface SynchronizeTypeEnum {

	public static final int dbRepExportChanges = 0x1;
	public static final int dbRepImportChanges = 0x2;
	public static final int dbRepImpExpChanges = 0x4;
	public static final int dbRepSyncInternet = 0x10;
}
