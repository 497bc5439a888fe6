package edu.telviro.scidb.databank.sms.tdm.extractor;

import edu.telviro.scidb.databank.sms.InvalidWorkspaceError;
import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.tdm.ColImpl;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.DatabaseImpl;
import edu.telviro.scidb.databank.sms.tdm.InsertImpl;
import edu.telviro.scidb.databank.sms.tdm.Relationship;
import edu.telviro.scidb.databank.sms.tdm.RelationshipImpl;
import edu.telviro.scidb.databank.sms.tdm.RowImpl;
import edu.telviro.scidb.databank.sms.tdm.Table;
import edu.telviro.scidb.databank.sms.tdm.TableImpl;
import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.Col;
import edu.telviro.scidb.databank.sms.teof.DescriptiveData;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Insert;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Row;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.functional.Triple;

import java.util.Iterator;
import java.util.List;

/**
 * Turns a Workspace into a Database. Each template adds tables, inserts and relationships, then
 * the workspace metadata tables are appended.
 */
public class MakeTDMImpl implements MakeTDM, TDMConstraints {

    private Workspace workspace;
    private Database db;

    /**
     * constructor, initializes the object and creates a database for it
     *
     * @param w The workspace for which a database needs to be instantiated.
     */
    public MakeTDMImpl(Workspace w) {
        workspace = w;
        // createDatabase itself sets the db field, because every handler below adds to that field
        // rather than to a passed-in database.
        db = createDatabase(w);
        // Runs after the template content, so the two metadata tables follow the workspace's own
        // tables in the database.
        addWorkspaceMetadataTables(workspace, db);
    }

    public Database getDatabase() {
        return db;
    }

    /**
     * Creates a tdm for the given template and stores it as a database
     *
     * @param template The template for which a tdm needs to be created.
     * @return A Database(tdm) object.
     */
    public Database createDatabase(Template template) {
        // Replaces db before handling, since the handlers write into the field. Calling this later
        // discards the database that getDatabase returned until then.
        db = new DatabaseImpl(template.getName());
        handleTemplate(template);
        return db;
    }

    /**
     * Creates a tdm for the given workspace and stores it as a database
     *
     * @param workspace The workspace for which a tdm needs to be
     *                  created.
     * @return A Database(tdm) object.
     */
    public Database createDatabase(Workspace workspace) {
        // The same replacement applies here. All templates of the workspace go into this one
        // database, in workspace order.
        db = new DatabaseImpl(workspace.getName());
        for (Template template : workspace.getTemplates()) {
            handleTemplate(template);
        }

        return db;
    }

    /**
     * Handles a template for which a tdm needs to be created. Redirects the
     * template to the correct handler based on the template type
     *
     * @param template The template for which a tdm needs to be created
     */
    public void handleTemplate(Template template) {
        // Any type other than "DescriptiveData" is handled as an entity template.
        if (template.getType().equals("DescriptiveData")) {
            // handles each element of the descriptive data tree
            for (DescriptiveData descriptiveData : template
                    .getDescriptiveDatas()) {
                handleDescriptiveData(descriptiveData);
            }
        } else { // not DescriptiveData
            for (Entity entity : template.getEntities()) {
                handleEntity(entity);
            }
        }
    }

    /**
     * Handles a Descriptive Data tree by handling each of its inserts
     *
     * @param descriptiveData is the Descriptive Data tree for which a tdm needs to
     *                        be created
     */
    public void handleDescriptiveData(DescriptiveData descriptiveData) {
        // handles each insert in the tree
        for (Insert insert : descriptiveData.getInserts()) {
            handleInsert(insert);
        }
    }

    /**
     * Handles a given insert and adds the resulting tdm insert to the database
     *
     * @param insert is the insert that needs to be converted
     */
    public void handleInsert(Insert insert) {
        edu.telviro.scidb.databank.sms.tdm.Insert tdmInsert;

        // targetTable and targetSchema are cast to String, so a property of another type fails
        // with ClassCastException.
        tdmInsert = new InsertImpl((String) insert
                .getProperty("targetTable"), (String) insert
                .getProperty("targetSchema"));

        for (Row row : insert.getRows()) {
            handleRow(row, tdmInsert);
        }

        // The insert is added only after all its rows are built.
        db.addInsert(tdmInsert);
    }

    /**
     * Handles a given row that is a child of an insert. Col properties used:
     * <ul>
     * <li>name</li>
     * <li>value</li>
     * <li>quoteValue</li>
     * </ul>
     *
     * @param row       is the row that needs to be converted
     * @param tdmInsert is the insert that is parent to the row that needs to be added to
     *                  the tdm
     */
    public void handleRow(Row row, edu.telviro.scidb.databank.sms.tdm.Insert tdmInsert) {
        edu.telviro.scidb.databank.sms.tdm.Row tdmRow;

        tdmRow = new RowImpl();

        for (Col col : row.getCols()) {
            Object quoteValue;
            // A missing quoteValue means quote. So does "true" or "quoteValue". Any other value,
            // such as "false", leaves the value unquoted.
            quoteValue = col.getProperty("quoteValue");
            tdmRow.addData((String) col.getProperty("name"), (String) col
                            .getProperty("value"),
                    (quoteValue == null) || "true".equals(quoteValue) || "quoteValue".equals(quoteValue));
        }

        tdmInsert.addRow(tdmRow);
    }

    /**
     * Creates a table for the given entity and handles each of its observations.
     *
     * @param entity is the entity for which a table needs to be created
     */
    public void handleEntity(Entity entity) {
        Table table;
        Iterator itr;

        // The table takes the entity name, its data bank name as display name, and visibility from
        // the owning template.
        table = new TableImpl(entity.getName(), entity.getDataBankName()
                , entity.getTemplate().isVisibleInWorkspace());

        // The key column comes first so it precedes every observation column. It is named
        // <Entity>_id, which parent reference columns reuse.
        table.addCol(createPrimaryKeyCol(entity));

        // The entity table is in the database before its observations run. One-to-one observations
        // add their columns straight to it.
        db.addTable(table);

        itr = entity.getObservations().iterator();
        // handles each observation of the entity
        while (itr.hasNext()) {
            Observation observation;
            observation = (Observation) itr.next();
            handleObservation(observation, table);
        }
    }

    /**
     * Handles the given observation. One to one observations add their
     * attributes as columns of the parent table; other observations get a
     * table of their own.
     *
     * @param observation       is an observation that needs to be handled.
     * @param observationParent is the table of the parent entity
     */
    public void handleObservation(Observation observation, Table observationParent) {
        // one to one, each attribute becomes column of observation parent, because observation parent table has to exist
        Table observationTable;
        edu.telviro.scidb.databank.sms.tdm.Col observationTableCol;
        edu.telviro.scidb.databank.sms.tdm.Col observationParentTableCol;
        Iterator itr;
        boolean isGroup = false;
        // rq picks the layout. oneToOne adds columns to the parent, oneToMany and none get their
        // own table, and manyToMany gets a link table.
        if (observation.getProperty("rq").equals("oneToOne")) {

            // create a subset of the columns in the parent table of this observation
            itr = observation.getAttributes().iterator();
            while (itr.hasNext()) {
                Attribute attribute;
                attribute = (Attribute) itr.next();
                handleAttribute(attribute, observationParent, true, isGroup);
            }
        } else if (observation.getProperty("rq").equals("oneToMany")) {
            // Observations sharing a "group" share one table named <Entity>_<group>. The first
            // creates it with key and parent columns, and later ones only add attribute columns.
            if (observation.hasProperty("group")) {
                observationTable = db.getTable(observation.getEntity().getName()
                        + '_' + observation.getProperty("group"));
                if (observationTable == null) { // new table
                    observationTable = new TableImpl(observation
                            .getEntity().getName()
                            + '_' + observation.getProperty("group"),
                            observation.getEntity().getDataBankName()
                                    + '_' + observation.getProperty("group"));
                    String tableGroup = (String) observation
                            .getProperty("group");
                    observationTableCol = createPrimaryKeyCol(observation,tableGroup);
                    observationTable.addCol(observationTableCol);
                    observationParentTableCol = createParentReferenceCol(observation);
                    observationTable.addCol(observationParentTableCol);
                }
                // The table exists in the database only after the add below, so until then each
                // lookup of this name returns null.
                isGroup = true;
            } else {
                // An ungrouped one-to-many table: for entity Sample and observation Weight, table
                // Sample_Weight with key Sample_Weight_id and parent column Sample_id.
                observationTable = new TableImpl(observation.getEntity().getName()
                        + '_' + observation.getName(), observation.getEntity().getDataBankName() + '_' + observation.getDataBankName());
                observationTableCol = createPrimaryKeyCol(observation);
                observationTable.addCol(observationTableCol);
                observationParentTableCol = createParentReferenceCol(observation);
                observationTable.addCol(observationParentTableCol);
            }

            itr = observation.getAttributes().iterator();
            while (itr.hasNext()) {
                Attribute attribute;
                attribute = (Attribute) itr.next();
                handleAttribute(attribute, observationTable, false, isGroup);
            }
            // Adds a group's table, and its link to the parent entity, only once, when no table of
            // that name is present yet.
            if (db.getTable(observationTable.getName()) == null) { // not a group's table added before
                db.addTable(observationTable);
                db.addRelationship(new RelationshipImpl(observationTable.getName(), observation.getEntity().getName()+"_id",
                        observation.getEntity().getName(), observation.getEntity().getName()+"_id"));
            }

        } else if (observation.getProperty("rq").equals("none")) {
            // Same layout as oneToMany, but without a parent reference column or a relationship to
            // the entity.
            if (observation.hasProperty("group")) {
                observationTable = db.getTable(observation.getEntity().getName()
                        + '_' + observation.getProperty("group"));
                if (observationTable == null) { // new table
                    observationTable = new TableImpl(observation
                            .getEntity().getName()
                            + '_' + observation.getProperty("group"),
                            observation.getEntity().getDataBankName()
                                    + '_' + observation.getProperty("group"));
                    String tableGroup = (String) observation
                            .getProperty("group");
                    observationTableCol = createPrimaryKeyCol(observation,tableGroup);
                    observationTable.addCol(observationTableCol);
                }
                isGroup = true;
            } else {
                observationTable = new TableImpl(observation.getEntity().getName()
                        + '_' + observation.getName(), observation.getEntity().getDataBankName() + '_' + observation.getDataBankName());
                observationTableCol = createPrimaryKeyCol(observation);
                observationTable.addCol(observationTableCol);
            }
            itr = observation.getAttributes().iterator();
            while (itr.hasNext()) {
                Attribute attribute;
                attribute = (Attribute) itr.next();
                handleAttribute(attribute, observationTable, false, isGroup);
            }
            if (db.getTable(observationTable.getName()) == null) // not a group's table added before
                db.addTable(observationTable);
        } else if (observation.getProperty("rq").equals("manyToMany")) {

            // Many-to-many groups are keyed by referenceTarget, not by the group value. Entity
            // Sample and target Site give table Sample_Site.
            if (observation.hasProperty("group")) {
                observationTable = db.getTable(observation.getEntity().getName()
                        + '_' + observation.getProperty("referenceTarget"));
                if (observationTable == null) { // new table
                    observationTable = new TableImpl(observation
                            .getEntity().getName()
                            + '_' + observation.getProperty("referenceTarget"),
                            observation.getEntity().getDataBankName()
                                    + '_' + observation.getProperty("referenceTarget"));
                    String tableGroup = (String) observation
                            .getProperty("referenceTarget");
                    // The key is named after the target alone, e.g. Site_id, so it matches the
                    // target table's key name in the relationship below.
                    observationTableCol = createPrimaryKeyCol(tableGroup);
                    observationTable.addCol(observationTableCol);
                    observationParentTableCol = createParentReferenceCol(observation);
                    // mark parent table column as primary key which is a FK plus PK
                    observationParentTableCol.setProperty("primaryKey", "primaryKey");
                    observationTable.addCol(observationParentTableCol);
                    db.addRelationship(new RelationshipImpl(observationTable.getName(),
                            observation.getProperty("referenceTarget")+"_id",
                            (String) observation
                                    .getProperty("referenceTarget"), observation.getProperty("referenceTarget")+"_id"));
                }

                isGroup = true;
            } else {
                // An ungrouped many-to-many table is named by the observation alone, with no
                // entity prefix.
                observationTable = new TableImpl(observation.getName(), observation.getDisplayName());
                observationTableCol = createPrimaryKeyCol(observation);
                observationTable.addCol(observationTableCol);
                observationParentTableCol = createParentReferenceCol(observation);
                // mark parent table column as primary key which is a FK plus PK
                observationParentTableCol.setProperty("primaryKey", "primaryKey");
                observationTable.addCol(observationParentTableCol);
                db.addRelationship(new RelationshipImpl(observationTable.getName(), observation.getProperty("referenceTarget")+"_id",
                        (String) observation
                                .getProperty("referenceTarget"), observation.getProperty("referenceTarget")+"_id"));
            }

            itr = observation.getAttributes().iterator();
            while (itr.hasNext()) {
                Attribute attribute;
                attribute = (Attribute) itr.next();
                handleAttribute(attribute, observationTable, false, isGroup);
            }
            // Only when this table is new does it link back to the entity's <Entity>_id. The
            // target relationship was added above.
            if (db.getTable(observationTable.getName()) == null) { // not a group's table added before
                db.addTable(observationTable);
                db.addRelationship(new RelationshipImpl(observationTable.getName(), observation.getEntity().getName()+"_id",
                        observation.getEntity().getName(), observation.getEntity().getName()+"_id"));
            }


        } else {
            System.err.print("you suck");
        }
    }

    /**
     * Creates a column for the given attribute in the given table
     *
     * @param attribute        is the attribute for which a column needs to be created
     * @param observationTable is the table for which a column needs to be created
     * @param isOneToOne       is flag to show whether the table is one-to-one.
     */
    public void handleAttribute(Attribute attribute, Table observationTable,
                                boolean isOneToOne, boolean isGroup) {
        String colName, colDisplayName;
        Template referenceTemplate;

        // One-to-one columns share the entity table, so they carry the observation name as prefix.
        // Observation Weight and attribute value give Weight_value. An empty observation name
        // leaves the attribute name bare.
        if (isOneToOne && !attribute.getObservation().getName().equals("")) { // if one to one and observation has a name
            colName = attribute.getObservation().getName() + '_'
                    + attribute.getName();
            colDisplayName = attribute.getObservation().getDataBankName() + '_'
                    + attribute.getDataBankName();
        } else {
            colName = attribute.getName();
            colDisplayName = attribute.getDataBankName();
        }

        //get the template referenced by the attribute
        if (attribute.hasProperty("referenceTarget")) {
            // The first dependency's resolving template is the one the reference points to.
            referenceTemplate = attribute.getFirstDependency()
                    .getResolvingTemplate();
        } else {
            referenceTemplate = null;
        }
        edu.telviro.scidb.databank.sms.tdm.Col col;
        String colDataType;

        // a reference takes its type from the referenced entity's key, else use dataType property
        if (attribute.hasProperty("referenceTarget")) {
            // check if attribute refers to an entity in tdm
            if (referenceTemplate != null
                    && referenceTemplate.getType().equals("Entity")) {
                // if primary key of referenced entity is ID, then set it as Reference
                if (referenceTemplate.getFirstEntity().getPKType().equals(
                        "ID")) {
                    colDataType = "Reference";
                } else { // otherwise set reference to the target's key type
                    colDataType = referenceTemplate.getFirstEntity().getPKType();
                }
            } else {
                // A reference whose template is missing or is not an Entity template stops the
                // build.
                throw new InvalidWorkspaceError(
                        "referenced entity not present in workspace");
            }
        } else { // if reference target not present then use the dataType property
            colDataType = (String) attribute.getProperty("dataType");
        }

        col = new ColImpl(colName, colDisplayName, colDataType);

        // Properties are copied as they are; an attribute without one passes on whatever
        // getProperty returns for it.
        col.setProperty("description", attribute.getProperty("description"));
        col.setProperty("references", attribute.getProperty("referenceTarget"));
        col.setProperty("order", attribute.getProperty("order"));

        observationTable.addCol(col);
        // create references between tables
        if (attribute.hasProperty("referenceTarget")) {
            // Points the column at <template name>_id in the table named after the referenced
            // template.
            db.addRelationship(new RelationshipImpl(observationTable.getName(),
                    colName, referenceTemplate.getName(), referenceTemplate.getName()+"_id"));
        }
    }

    /**
     * Constructs a column that will point to the parent entity, which is
     * assumed to be named the same as the parent + _id.
     *
     * @param observation is the observation whose entity's id is needed
     * @return a column for the data type
     */
    public edu.telviro.scidb.databank.sms.tdm.Col createParentReferenceCol(Observation observation) {
        edu.telviro.scidb.databank.sms.tdm.Col col;

        // Named <Entity>_id like the entity key, and typed the same way as reference attributes:
        // "ID" becomes "Reference", other key types are copied.
        col = new ColImpl(observation.getEntity()
                .getName() + "_id", observation.getEntity().getDataBankName() + "_id",
                observation.getEntity().getPKType().equals("ID") ? "Reference" : observation.getEntity().getPKType());

        // The parent link is required, so every observation row belongs to an entity row.
        col.setProperty("notNull", "1");
        col.setProperty("description", "Pointer to parent Entity: "
                + observation.getName());
        col.setProperty("references", observation.getEntity().getName());
        return col;
    }

    /**
     * Entity key column <Entity>_id, using the entity's own key type.
     */
    public edu.telviro.scidb.databank.sms.tdm.Col createPrimaryKeyCol(Entity entity) {
        edu.telviro.scidb.databank.sms.tdm.Col col;

        col = new ColImpl(entity.getName() + "_id", entity
                .getDataBankName() + "_id", entity.getPKType());

        col.setProperty("notNull", "1");
        col.setProperty("primaryKey", "1");
        col.setProperty("description", "ID for Entity: " + entity.getName());
        return col;
    }

    /**
     * Observation key column <Entity>_<Observation>_id, using the observation's key type.
     */
    public edu.telviro.scidb.databank.sms.tdm.Col createPrimaryKeyCol(Observation observation) {
        edu.telviro.scidb.databank.sms.tdm.Col col;

        col = new ColImpl(observation.getEntity().getName() + '_' + observation.getName() + "_id",
                observation.getEntity().getDataBankName() + '_' + observation.getDataBankName() + "_id", observation.getPKType());

        col.setProperty("notNull", "1");
        col.setProperty("primaryKey", "1");
        col.setProperty("description", "ID for Observation: " + observation.getName());
        return col;
    }

    /**
     * Named after the group, not the observation, so every observation in the group shares this
     * key. Its type is always "ID".
     */
    public edu.telviro.scidb.databank.sms.tdm.Col createPrimaryKeyCol(Observation observation, String groupName) {
        edu.telviro.scidb.databank.sms.tdm.Col col;

        col = new ColImpl(observation.getEntity().getName() + '_' + groupName + "_id",
                observation.getEntity().getDataBankName() + '_' + groupName + "_id", "ID");

        col.setProperty("notNull", "1");
        col.setProperty("primaryKey", "1");
        col.setProperty("description", "ID for Group: " + groupName);
        return col;
    }

    /**
     * Has no entity prefix and is always typed "ID". It keys many-to-many group tables named by
     * their reference target.
     */
    public edu.telviro.scidb.databank.sms.tdm.Col createPrimaryKeyCol(String groupName) {
        edu.telviro.scidb.databank.sms.tdm.Col col;

        col = new ColImpl(groupName + "_id", groupName + "_id", "ID");

        col.setProperty("notNull", "1");
        col.setProperty("primaryKey", "1");
        col.setProperty("description", "ID for Group: " + groupName);
        return col;
    }

    /**
     * Tables, inserts and relationships are added in that order.
     */
    private static void addWorkspaceMetadataTables(Workspace workspace, Database database) {
        Triple<List<Table>, List<edu.telviro.scidb.databank.sms.tdm.Insert>, List<Relationship>> toAdd =
                WorkspaceMetadataMaker.createWorkspaceMetadataTables(workspace);
        for (Table table : toAdd.fst()) {
            database.addTable(table);
        }

        for (edu.telviro.scidb.databank.sms.tdm.Insert insert : toAdd.snd()) {
            database.addInsert(insert);
        }

        for (Relationship relationship : toAdd.thd()) {
            database.addRelationship(relationship);
        }
    }
}
