/*
 * Holds one column of the table data model: its name, its data bank name and a map of named
 * properties, with dataType set when the col is built and any others added later through
 * setProperty.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.HashMap;
import java.util.Map;

public class ColImpl implements Col {

    private String name;
    private String dataBankName;
    private Map<String, Object> properties = new HashMap<String, Object>();

    public ColImpl(String name, String dataBankName, String dataType) {
        this.name = name;
        this.dataBankName = dataBankName;
        properties.put("dataType", dataType);
    }

    public String getName() {
        return name;
    }

    public String getDataBankName() {
        return dataBankName;
    }

    public Object getProperty(String key) {
        // A key that was never set reads back as null, which TableImpl.getPrimaryKeys takes to
        // mean the col is not a primary key.
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public String toString() {
        return name + properties;
    }
}
