package edu.telviro.scidb.databank.sms.tdm;

import java.util.List;

/**
 * Rows to insert into a table of the table data model
 */
public interface Insert {

    String getTargetTable();

    void addRow(Row row);

    List<Row> getRows();
}
