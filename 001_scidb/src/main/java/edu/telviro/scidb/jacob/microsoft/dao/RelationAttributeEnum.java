/*
 * Names relation attribute codes as distinct single bits, so they combine with |;
 * dbRelationUpdateCascade | dbRelationDeleteCascade gives 0x1100.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface RelationAttributeEnum {

	public static final int dbRelationUnique = 0x1;
	public static final int dbRelationDontEnforce = 0x2;
	public static final int dbRelationInherited = 0x4;
	public static final int dbRelationUpdateCascade = 0x100;
	public static final int dbRelationDeleteCascade = 0x1000;
	public static final int dbRelationLeft = 0x1000000;
	public static final int dbRelationRight = 0x2000000;
}
