/*
 * Builds the two metadata tables, DataBankObject and DataBankRelationship, together with their
 * insert rows and links, which MakeTDMImpl adds to the database for a workspace.
 * createTableInserts gives every entity, observation and descriptive data an id from one running
 * counter and maps each name to its id. It also collects pairs of names that are linked, then
 * turns each pair into a row of two ids. createInsert converts those lists of name/value pairs
 * into tdm rows.
 */
package edu.telviro.scidb.databank.sms.tdm.extractor;

import edu.telviro.scidb.databank.sms.InvalidWorkspaceError;
import edu.telviro.scidb.databank.sms.tdm.Col;
import edu.telviro.scidb.databank.sms.tdm.ColImpl;
import edu.telviro.scidb.databank.sms.tdm.Insert;
import edu.telviro.scidb.databank.sms.tdm.InsertImpl;
import edu.telviro.scidb.databank.sms.tdm.Relationship;
import edu.telviro.scidb.databank.sms.tdm.RelationshipImpl;
import edu.telviro.scidb.databank.sms.tdm.Row;
import edu.telviro.scidb.databank.sms.tdm.RowImpl;
import edu.telviro.scidb.databank.sms.tdm.Table;
import edu.telviro.scidb.databank.sms.tdm.TableImpl;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.DescriptiveData;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.functional.Pair;
import edu.telviro.scidb.functional.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WorkspaceMetadataMaker {
    /**
     * One-character codes written into the type column of DataBankObject; any observation whose rq
     * is not oneToOne gets the "M" code.
     */
    private static final String ENTITY_TYPE = "E";
    private static final String ONE_TO_ONE_OBS_TYPE = "1";
    private static final String ONE_TO_MANY_OBS_TYPE = "M";
    private static final String DESCRIPTIVE_DATA_TYPE = "D";

    static Triple<List<Table>, List<Insert>, List<Relationship>> createWorkspaceMetadataTables(Workspace workspace) {

        // The elements are tables, inserts and relationships, in the order
        // addWorkspaceMetadataTables reads them through fst, snd and thd; both relationships point
        // a DataBankRelationship column at DataBankObject.id.
        return new Triple(
                Arrays.asList(createDataBankObjectTable(), createDataBankRelationshipTable()),
                createTableInserts(workspace),
                Arrays.asList(new RelationshipImpl("DataBankRelationship",
                        "object1", "DataBankObject", "id"), new RelationshipImpl(
                        "DataBankRelationship", "object2", "DataBankObject", "id"))
        );
    }

    private static Col createPKCol(String name) {
        Col col = new ColImpl(name, name, "Integer");
        col.setProperty("notNull", "1");
        col.setProperty("primaryKey", "1");

        return col;
    }

    /**
     * Unlike createPKCol, this sets no primaryKey property, so DataBankRelationship ends up
     * without a primary key column.
     */
    private static Col createFKCol(String name, String targetTableName) {
        Col col = new ColImpl(name, name, "Integer");
        col.setProperty("notNull", "1");
        col.setProperty("references", targetTableName);

        return col;
    }

    private static Insert createInsert(String tableName, List<List<Pair<String, Object>>> rows) {
        // The target schema is left null for the metadata tables.
        Insert insert = new InsertImpl(tableName, null);

        for (List<Pair<String, Object>> row : rows) {
            Row insertRow = new RowImpl();

            for (Pair<String, Object> datum : row) {
                // Only String values are quoted, so ("id", 3) is written as 3 unquoted while
                // ("type", "E") is quoted.
                insertRow.addData(datum.fst(), datum.snd().toString(), datum.snd() instanceof String);
            }

            insert.addRow(insertRow);
        }

        return insert;
    }

    private static Table createDataBankObjectTable() {
        Table dataBankObjectTable = new TableImpl("DataBankObject", "DataBankObject", false);

        dataBankObjectTable.addCol(createPKCol("id"));
        dataBankObjectTable.addCol(new ColImpl("type", "type", "Character"));
        dataBankObjectTable.addCol(new ColImpl("dataBankName", "dataBankName", "String"));
        return dataBankObjectTable;
    }

    private static Table createDataBankRelationshipTable() {
        Table dataBankRelationshipTable = new TableImpl("DataBankRelationship", "DataBankRelationship", false);
        dataBankRelationshipTable.addCol(createFKCol("object1", "DataBankObject"));
        dataBankRelationshipTable.addCol(createFKCol("object2", "DataBankObject"));

        return dataBankRelationshipTable;
    }

    private static List<Insert> createTableInserts(Workspace workspace) {
        List<List<Pair<String, Object>>> dataBankObjectRows = new ArrayList<>();
        List<List<Pair<String, Object>>> dataBankRelationshipRows = new ArrayList<>();
        Map<String, Integer> objectIdLookup = new HashMap<>();

        // A HashSet drops pairs that are equal under Pair's equals, so the same link found twice
        // gives one row.
        Set<Pair<String, String>> relationships = new HashSet<>(); // pairs of relationship (name1, name2) where name1 and name2 are the names of DataBankObjects
        // The counter runs on across all three loops: two entities, one observation and one
        // descriptive data get ids 0, 1, 2 and 3.
        int objectId = 0;

        for (Entity entity : workspace.getEntities()) {
            dataBankObjectRows.add(Arrays.asList(
                    new Pair("id", objectId),
                    new Pair("type", ENTITY_TYPE),
                    new Pair("dataBankName", entity.getName())
            ));
            // The lookup is keyed by name alone, so a later object with the same name replaces the
            // earlier id.
            objectIdLookup.put(entity.getName(), objectId);

            objectId++;

            // Each dependency links this entity to the first entity of the template that resolves
            // it.
            for (Dependancy dependency : entity.getDependancies()) {
                relationships.add(Pair.pair(entity.getName(), dependency.getResolvingTemplate()
                        .getFirstEntity().getName()));
            }
        }

        for (Observation observation : workspace.getObservations()) {
            dataBankObjectRows.add(Arrays.asList(
                    new Pair("id", objectId),
                    new Pair("type", observation.getRq().equals("oneToOne") ? ONE_TO_ONE_OBS_TYPE : ONE_TO_MANY_OBS_TYPE),
                    new Pair("dataBankName", observation.getName())
            ));
            objectIdLookup.put(observation.getName(), objectId);

            objectId++;

            relationships.add(Pair.pair(observation.getEntity().getName(), observation.getName()));
        }

        for (DescriptiveData descriptiveData : workspace.getDescriptiveDatas()) {
            dataBankObjectRows.add(Arrays.asList(
                    new Pair("id", objectId),
                    new Pair("type", DESCRIPTIVE_DATA_TYPE),
                    new Pair("dataBankName", descriptiveData.getName())
            ));
            objectIdLookup.put(descriptiveData.getName(), objectId);

            objectId++;

            for (edu.telviro.scidb.databank.sms.teof.Insert insert : descriptiveData.getInserts()) {
                // The insert's target table name is used as a lookup key, so it must equal the
                // name of some entity, observation or descriptive data, or the check below throws.
                relationships.add(Pair.pair(insert.getTargetTable(), descriptiveData.getName()));
            }
        }

        // HashSet iteration order is not fixed, so the order of the relationship rows is not fixed
        // either.
        for (Pair<String, String> relationship : relationships) {
            Integer object1Id = objectIdLookup.get(relationship.fst());
            Integer object2Id = objectIdLookup.get(relationship.snd());

            // Any name in a pair that has no object id stops the whole build with an
            // InvalidWorkspaceError.
            if(object1Id == null || object2Id == null) {
                throw new InvalidWorkspaceError();
            }

            dataBankRelationshipRows.add(
                Arrays.asList(
                    new Pair("object1", object1Id),
                    new Pair("object2", object2Id)
                ));
        }

        // The DataBankObject insert comes first, ahead of the rows that refer to its ids.
        return Arrays.asList(
                createInsert("DataBankObject", dataBankObjectRows),
                createInsert("DataBankRelationship", dataBankRelationshipRows)
        );
    }

    private WorkspaceMetadataMaker() {
    }
}
