package edu.telviro.scidb.databank.sms.tdm;

/**
 * A column of a table of the table data model. The generators read the
 * properties dataType, notNull, autoIncrement, primaryKey and description.
 */
public interface Col {

    String getName();

    String getDataBankName();

    Object getProperty(String key);

    void setProperty(String key, Object value);
}
