/*
 * Names table attribute codes. dbSystemObject has two bits set, so test it with (attr &
 * dbSystemObject) == dbSystemObject, because a nonzero test also matches values that carry only
 * 0x2.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface TableDefAttributeEnum {

	public static final int dbAttachExclusive = 0x10000;
	public static final int dbAttachSavePWD = 0x20000;
	public static final int dbSystemObject = 0x80000002; // -2147483646
	public static final int dbAttachedTable = 0x40000000; // 1073741824
	public static final int dbAttachedODBC = 0x20000000; // 536870912
	public static final int dbHiddenObject = 0x1;
}
