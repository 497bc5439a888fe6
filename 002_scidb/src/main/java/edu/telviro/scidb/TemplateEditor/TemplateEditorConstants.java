/*
 * Holds shared constants: the mode codes passed to InputForm, the section names that TablePanel
 * compares with its title, and arrays of property names, column headers and choice lists. Each
 * property-name array has the same length as its column-header array: four for attributes, four
 * for references and three for observations.
 */
package edu.telviro.scidb.TemplateEditor;

/**
 * This is a class of constants used in constructing templates 
 */
public class TemplateEditorConstants {
	
	/**
	 * TablePanel passes ADDNEW and EDIT to InputForm as the form's mode.
	 */
	public static final int ADDNEW = 0;
	public static final int EDIT = 1;
	public static final int DELETE = 2;	
	
	public static final String DEFAULT_PK_TYPE = "Autonumber";
	//Constant Strings for the Database Level
		
	public static final String INFORMATION = "Information";
	public static final String PRIMARY_KEY = "Primary Key";
	
	//Constant Strings for the Entity Level
	public static final String ATTRIBUTES = "Attributes";
	public static final String OBSERVATIONS = "Observations";
	public static final String REFERENCES = "References";
	
	public static final String[] ATTRIBUTE_PROP_NAMES = {"name","dataType","unit","description"};
	public static final String[] REFERENCE_PROP_NAMES = {"name","referenceTarget","type","pathname"};	
	public static final String[] OBSERVATION_PROP_NAMES = {"name","rq","type"};
	
	public static final String[] DATA_TYPES = {"Integer","Decimal","String","Memo","Boolean","Date","Percent"};
	public static final String[] DEP_TYPES = {"specific","general"};
 	public static final String[] ATTRIBUTE_COL_NAMES = {"Name","Data Type","Unit","Description"};			
	public static final String[] OBSERVATION_COL_NAMES = {"Name","Cardinality","Type"};
	public static final String[] REFERENCE_COL_NAMES = {"Name","Entity Name","Type","Path"};	
	/**
	 * Holds five labels, one more than the four reference column headers.
	 */
	public static final String[] REFERENCE_LABEL_NAMES = {"Name","Catalog Type", "Dependency Type", "Entity Name","Path"};
}
