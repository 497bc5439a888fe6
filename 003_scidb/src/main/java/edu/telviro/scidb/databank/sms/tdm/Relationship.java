package edu.telviro.scidb.databank.sms.tdm;

import java.util.List;

/**
 * A foreign key from the base table's cols to the target table's cols
 */
public interface Relationship {

    /**
     * @return a name that differs for each foreign key
     */
    String getName();

    String getBaseTable();

    List<String> getBaseCols();

    String getTargetTable();

    List<String> getTargetCols();
}
