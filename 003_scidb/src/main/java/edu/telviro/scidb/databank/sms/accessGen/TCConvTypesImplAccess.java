/*
 * Maps model type names and column flag names to Access SQL text, held in two maps filled once in
 * the constructor and read only through the lookup methods; any name not present yields null.
 */
package edu.telviro.scidb.databank.sms.accessGen;

import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.sqlGen.ConvTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Data Typing for Microsoft Access User
 */

public class TCConvTypesImplAccess implements ConvTypes, TDMConstraints {
    private Map<String, String> sqlTypes = new HashMap<>();

    private Map<String, String> properties = new HashMap<>();

    public TCConvTypesImplAccess() {
       // Most type strings carry a trailing space; CHAR(1), Text and Memo do not, and
       // AccessGen.generateCol prints its own space after the type anyway. ID maps straight to the
       // AUTOINCREMENT type.
       sqlTypes.put("Integer","INT ");
       sqlTypes.put("Percent","FLOAT ");
       sqlTypes.put("Decimal","FLOAT ");
       sqlTypes.put("Character","CHAR(1)");
       sqlTypes.put("String","VARCHAR(255) ");
       sqlTypes.put("BigString","VARCHAR(5000) ");
       sqlTypes.put("Text","Text");
       sqlTypes.put("Memo","Memo");
       sqlTypes.put("Boolean","YESNO ");
       sqlTypes.put("ID","AUTOINCREMENT ");
       sqlTypes.put("Reference","INTEGER ");
       sqlTypes.put("StaticReference","INTEGER ");
       sqlTypes.put("Date","DATETIME ");
       sqlTypes.put("DateTime", "DATETIME ");
       sqlTypes.put("QWORD","BINARY(16) ");

        this.properties.put("autoIncrement","something");
        this.properties.put("primaryKey","primaryKey");
        this.properties.put("notNull","not Null");
    }

    public String getDBMSName() {
        return "Access";
    }

    public String getSQLTypeName(String name) {
        return sqlTypes.get(name);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

}
