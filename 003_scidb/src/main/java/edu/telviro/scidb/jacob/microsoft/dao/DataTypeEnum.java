/*
 * Names the DAO field data type codes as int constants and maps a code back to its constant name
 * for display. The codes are not contiguous: no constant has the value 13 or 14.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface DataTypeEnum {

	public static final int dbBoolean = 1;
	public static final int dbByte = 2;
	public static final int dbInteger = 3;
	public static final int dbLong = 4;
	public static final int dbCurrency = 5;
	public static final int dbSingle = 6;
	public static final int dbDouble = 7;
	public static final int dbDate = 8;
	public static final int dbBinary = 9;
	public static final int dbText = 10;
	public static final int dbLongBinary = 11;
	public static final int dbMemo = 12;
	public static final int dbGUID = 15;
	public static final int dbBigInt = 16;
	public static final int dbVarBinary = 17;
	public static final int dbChar = 18;
	public static final int dbNumeric = 19;
	public static final int dbDecimal = 20;
	public static final int dbFloat = 21;
	public static final int dbTime = 22;
	public static final int dbTimeStamp = 23;

	/**
	 * the name of the constant with the given code, or the code itself if none has it
	 */
	public static String toString(short type) {
		// The short argument widens to int for the switch, so each case compares it directly with
		// a constant; any code outside the listed set, negative ones included, falls through to
		// the default.
		switch (type) {
		case dbBoolean: return "dbBoolean";
		case dbByte: return "dbByte";
		case dbInteger: return "dbInteger";
		case dbLong: return "dbLong";
		case dbCurrency: return "dbCurrency";
		case dbSingle: return "dbSingle";
		case dbDouble: return "dbDouble";
		case dbDate: return "dbDate";
		case dbBinary: return "dbBinary";
		case dbText: return "dbText";
		case dbLongBinary: return "dbLongBinary";
		case dbMemo: return "dbMemo";
		case dbGUID: return "dbGUID";
		case dbBigInt: return "dbBigInt";
		case dbVarBinary: return "dbVarBinary";
		case dbChar: return "dbChar";
		case dbNumeric: return "dbNumeric";
		case dbDecimal: return "dbDecimal";
		case dbFloat: return "dbFloat";
		case dbTime: return "dbTime";
		case dbTimeStamp: return "dbTimeStamp";
		// An unknown code comes back as its decimal digits, so 13 gives "13" and the result is
		// never null.
		default: return String.valueOf(type);
		}
	}
}
