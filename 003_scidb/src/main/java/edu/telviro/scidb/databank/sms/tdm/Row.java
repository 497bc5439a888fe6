package edu.telviro.scidb.databank.sms.tdm;

import java.util.List;

/**
 * A row of an insert: one datum per column
 */
public interface Row {

    /**
     * @param quote whether the value is a literal to quote in SQL
     */
    void addData(String name, String value, boolean quote);

    List<Data> getData();
}
