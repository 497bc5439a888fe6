package edu.telviro.scidb.databank.sms.tdm;

import java.util.List;

import org.dom4j.Element;

/**
 * The table data model of a workspace: its tables, the relationships between
 * them and the rows to insert into them
 */
public interface Database {

    String getName();

    void addTable(Table table);

    /**
     * @return the table of that name, or null when the database has none
     */
    Table getTable(String name);

    List<Table> getTables();

    void addRelationship(Relationship relationship);

    List<Relationship> getRelationships();

    void addInsert(Insert insert);

    List<Insert> getInserts();

    /**
     * @return an EML document describing the visible tables
     */
    String getAsEML();

    /**
     * Adds the EML dataset describing the visible tables to the parent element
     *
     * @return the dataset element
     */
    Element getAsEML(Element parent);
}
