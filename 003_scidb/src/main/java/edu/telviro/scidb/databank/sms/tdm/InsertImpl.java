/*
 * Collects the rows to insert into one target table, in the order they are added; the target
 * schema is used only by toString.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.ArrayList;
import java.util.List;

public class InsertImpl implements Insert {

    private String targetTable;
    private String targetSchema;
    private List<Row> rows = new ArrayList<Row>();

    public InsertImpl(String targetTable, String targetSchema) {
        this.targetTable = targetTable;
        this.targetSchema = targetSchema;
    }

    public String getTargetTable() {
        return targetTable;
    }

    public void addRow(Row row) {
        rows.add(row);
    }

    /**
     * Returns the list itself, not a copy, so it keeps the insertion order of addRow.
     */
    public List<Row> getRows() {
        return rows;
    }

    public String toString() {
        return "Insert into " + targetTable + " (" + targetSchema + ") " + rows;
    }
}
