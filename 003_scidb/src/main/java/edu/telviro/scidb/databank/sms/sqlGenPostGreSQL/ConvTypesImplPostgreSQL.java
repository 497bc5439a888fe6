package edu.telviro.scidb.databank.sms.sqlGenPostGreSQL;

import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.sqlGen.ConvTypes;

import java.util.HashMap;
import java.util.Map;

public class ConvTypesImplPostgreSQL implements ConvTypes, TDMConstraints {
  private Map sqlTypes;

  private Map properties;


  public ConvTypesImplPostgreSQL() {
    super();
    sqlTypes = new HashMap();

    sqlTypes.put("Integer", "INTEGER");
    sqlTypes.put("Decimal", "FLOAT");
    sqlTypes.put("String",  "VARCHAR(255)");
    sqlTypes.put("BigString",  "VARCHAR(5000)");
    sqlTypes.put("Text",  "VARCHAR(255)");
    sqlTypes.put("Memo",  "VARCHAR(5000)");
    sqlTypes.put("Boolean", "BIT");
    sqlTypes.put("ID", "INTEGER");
    sqlTypes.put("Reference", "INTEGER");
    sqlTypes.put("StaticReference", "INTEGER");
    sqlTypes.put("Date", "TIMESTAMP");
    sqlTypes.put("Character", "CHAR(1)");

    properties = new HashMap();
    properties.put("autoIncrement", "something");
    properties.put("primaryKey", "primaryKey");
    properties.put("notNull", "not Null");

  }

  public String getDBMSName() {
    return "PostreSQL";
  }

  public String getSQLTypeName(String name) {
    return (String)sqlTypes.get(name);
  }

  public String getProperty(String name) {
    return (String)properties.get(name);
  }
}
