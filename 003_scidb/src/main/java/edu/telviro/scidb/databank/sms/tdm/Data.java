package edu.telviro.scidb.databank.sms.tdm;

/**
 * A datum of a row: a column name and its value as it is written in SQL
 */
public interface Data {

    String getName();

    String getValue();
}
