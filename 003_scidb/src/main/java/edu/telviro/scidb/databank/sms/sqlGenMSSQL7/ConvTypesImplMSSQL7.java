/*
 * Maps model type names and column flag names to SQL Server SQL text through two raw maps filled
 * in the constructor; lookups cast the stored value back to String and return null for unknown
 * names, such as DateTime or QWORD, which have no entry here.
 */
package edu.telviro.scidb.databank.sms.sqlGenMSSQL7;

import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.sqlGen.ConvTypes;

import java.util.HashMap;
import java.util.Map;

public class ConvTypesImplMSSQL7 implements ConvTypes,TDMConstraints {
	
	private Map sqlTypeLookup = new HashMap();
	private Map properties = new HashMap();
	
	public ConvTypesImplMSSQL7() {
		this.sqlTypeLookup.put("Integer","INTEGER");
		this.sqlTypeLookup.put("Percent","INTEGER");
		this.sqlTypeLookup.put("Decimal","FLOAT");
		// This second put for Percent replaces the INTEGER entry above, so Percent resolves to
		// FLOAT with a trailing space.
		this.sqlTypeLookup.put("Percent","FLOAT ");
		this.sqlTypeLookup.put("String","VARCHAR(255)");
		this.sqlTypeLookup.put("BigString","VARCHAR(5000)");
		this.sqlTypeLookup.put("Text","VARCHAR(255)");
		this.sqlTypeLookup.put("Memo","VARCHAR(5000)");
		this.sqlTypeLookup.put("Boolean","BIT");
		this.sqlTypeLookup.put("ID","INTEGER");
		this.sqlTypeLookup.put("Reference","INTEGER");
		this.sqlTypeLookup.put("StaticReference","INTEGER");
		this.sqlTypeLookup.put("Date","DATETIME");
		this.sqlTypeLookup.put("Character","CHAR(1)");
		
		this.properties.put("autoIncrement","IDENTITY");
		this.properties.put("primaryKey","primaryKey");
		this.properties.put("notNull","not Null");
	}
	
	public String getDBMSName() {
		return "SQL Server";
	}
	
	public String getSQLTypeName(String name) {
		return (String) this.sqlTypeLookup.get(name);
	}
	
	public String getProperty(String name) {
		return (String) this.properties.get(name);
	}
	
}
