package edu.telviro.scidb.databank.sms.tdm;

import java.util.List;

/**
 * A table of the table data model
 */
public interface Table {

    String getName();

    String getDataBankName();

    /**
     * @return false for the tables that the user is not meant to see
     */
    boolean isVisible();

    void addCol(Col col);

    List<Col> getCols();

    /**
     * @return the cols whose primaryKey property is set
     */
    List<Col> getPrimaryKeys();
}
