/*
 * Holds a table's name, data bank name, visibility and its cols in the order they are added; the
 * primary key is not stored on its own but derived from the cols' properties.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.ArrayList;
import java.util.List;

public class TableImpl implements Table {

    private String name;
    private String dataBankName;
    private boolean visible;
    private List<Col> cols = new ArrayList<Col>();

    public TableImpl(String name, String dataBankName) {
        // Tables are visible unless they are built with the three-argument constructor.
        this(name, dataBankName, true);
    }

    public TableImpl(String name, String dataBankName, boolean visible) {
        this.name = name;
        this.dataBankName = dataBankName;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public String getDataBankName() {
        return dataBankName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void addCol(Col col) {
        cols.add(col);
    }

    public List<Col> getCols() {
        return cols;
    }

    public List<Col> getPrimaryKeys() {
        List<Col> keys = new ArrayList<Col>();
        for (Col col : cols) {
            // Any non-null primaryKey value counts, even Boolean.FALSE, so a col is left out only
            // when the property was never set or was set to null.
            if (col.getProperty("primaryKey") != null) {
                keys.add(col);
            }
        }
        return keys;
    }

    public String toString() {
        return "Table " + name + " " + cols;
    }
}
