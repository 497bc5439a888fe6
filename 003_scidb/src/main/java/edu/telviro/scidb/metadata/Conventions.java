package edu.telviro.scidb.metadata;

import edu.telviro.scidb.jacob.microsoft.dao.TableDef;

/**
 * This class holds the naming conventions for the metadata properties stored in the database.
 */
final class Conventions {

    /**
     * The separator between the translated names of objects in a list of database object names.
     */
    static final String NAME_SEPARATOR_IN_LIST = "###";

    /**
     * The separator between the fields of the translated name of a table. The name fields are,
     * in order, the data bank table name and the time of table creation.
     */
    static final String TABLE_NAME_FIELD_SEPARATOR = "##";

    /**
     * Returns whether or not the given table is a system table.
     *
     * @param table The table to determine whether or not it is a system table.
     * @return Whether or not the given table is a system table.
     */
    static boolean isSystemTable(TableDef table) {
        // The prefix check is case-sensitive. Access keeps its own catalogue tables under this
        // prefix, so they are skipped before any metadata is read from them.
        return table.getName().startsWith("MSys");
    }

    /**
     * The name of the property which holds the translated name of a table or column.
     */
    static final String DATABANK_NAME = "DataBankName";

    /**
     * The name of the property which holds the list of names of the tables in the data bank.
     */
    static final String DATABANK_TABLES = "DataBankTables";

    /**
     * The name of the property which holds the list of names of the columns in a table from the
     * data bank.
     */
    static final String DATABANK_COLUMNS = "DataBankColumns";
}
