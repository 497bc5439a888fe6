/*
 * Keeps a workspace's tables, relationships and inserts in lists, in the order they are added, and
 * writes the visible tables out as EML. getAsEML() builds the eml:eml root, with the database name
 * as packageId, and passes it to getAsEML(Element). That method adds a dataset titled with the
 * same name and one dataTable for each visible table, listing the table's cols as attributes.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DatabaseImpl implements Database {

    private String name;
    private List<Table> tables = new ArrayList<Table>();
    private List<Relationship> relationships = new ArrayList<Relationship>();
    private List<Insert> inserts = new ArrayList<Insert>();

    public DatabaseImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addTable(Table table) {
        tables.add(table);
    }

    /**
     * Searches by exact name in the order the tables were added, so with duplicate names the first
     * one added wins; null comes back when no table matches.
     */
    public Table getTable(String name) {
        for (Table table : tables) {
            if (table.getName().equals(name)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns the list itself, not a copy, so any changes a caller makes to it reach this
     * database.
     */
    public List<Table> getTables() {
        return tables;
    }

    public void addRelationship(Relationship relationship) {
        relationships.add(relationship);
    }

    public List<Relationship> getRelationships() {
        return relationships;
    }

    public void addInsert(Insert insert) {
        inserts.add(insert);
    }

    public List<Insert> getInserts() {
        return inserts;
    }

    public String getAsEML() {
        Document doc = DocumentHelper.createDocument();
        Element eml = doc.addElement("eml:eml", "eml://ecoinformatics.org/eml-2.0.1");
        eml.addAttribute("packageId", name);
        eml.addAttribute("system", "DataBank");
        getAsEML(eml);
        return doc.asXML();
    }

    public Element getAsEML(Element parent) {
        Element dataset = parent.addElement("dataset");
        dataset.addElement("title").setText(name);
        for (Table table : tables) {
            // Tables built with visible false are left out of the EML but stay in the model and
            // its other lists.
            if (!table.isVisible()) {
                continue;
            }
            Element dataTable = dataset.addElement("dataTable");
            dataTable.addElement("entityName").setText(table.getName());
            Element attributeList = dataTable.addElement("attributeList");
            for (Col col : table.getCols()) {
                Element attribute = attributeList.addElement("attribute");
                attribute.addElement("attributeName").setText(col.getName());
                Object description = col.getProperty("description");
                // A col with no description property falls back to its own name as the attribute
                // definition.
                attribute.addElement("attributeDefinition").setText(description == null ? col.getName() : description.toString());
            }
        }
        return dataset;
    }

    public String toString() {
        return "Database " + name + "\n tables: " + tables + "\n relationships: " + relationships
                + "\n inserts: " + inserts + "\n";
    }
}
