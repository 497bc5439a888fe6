/*
 * Shared constants for the data model: an empty default name and integer codes for relationship
 * multiplicity.
 */
package edu.telviro.scidb.databank.sms;

/**
 * Constraints  constants 
 */

public interface TDMConstraints extends XMLObject {
	
    //----------------------------  Name Default --------------------------------------------------------/
	
	public static final String NAME_DEFAULT =  "";
	
	//----------------------------  Relationship Multiplicity --------------------------------------------------------/
	
	public static final int REL_NONE = 0;
	/**
	 * Each nonzero multiplicity code is a distinct power of two, so codes can be combined with
	 * bitwise OR.
	 */
	public static final int REL_ONE_TO_ONE = 1;
	public static final int REL_ONE_TO_MANY = 2;
	public static final int REL_MANY_TO_ONE = 4;
	public static final int REL_MANY_TO_MANY = 8;
}
