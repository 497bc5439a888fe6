/*
 * Names update criteria codes as distinct single bits from 0x1 to 0x20, so any combination made
 * with | stays distinguishable.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface UpdateCriteriaEnum {

	public static final int dbCriteriaKey = 0x1;
	public static final int dbCriteriaModValues = 0x2;
	public static final int dbCriteriaAllCols = 0x4;
	public static final int dbCriteriaTimestamp = 0x8;
	public static final int dbCriteriaDeleteInsert = 0x10;
	public static final int dbCriteriaUpdate = 0x20;
}
