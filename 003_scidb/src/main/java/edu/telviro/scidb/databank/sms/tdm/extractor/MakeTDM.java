package edu.telviro.scidb.databank.sms.tdm.extractor;

import edu.telviro.scidb.databank.sms.tdm.Database;

/**
 * Interface to make TDMs
 */
public interface MakeTDM {
    /**
     * Returns the database stored in the object
     *
     * @return the database
     */
    public Database getDatabase();
}
