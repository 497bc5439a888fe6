package edu.telviro.scidb.metadata;

import com.jacob.com.Dispatch;

import edu.telviro.scidb.functional.Pair;
import edu.telviro.scidb.jacob.microsoft.dao.Database;
import edu.telviro.scidb.jacob.microsoft.dao.Field;
import edu.telviro.scidb.jacob.microsoft.dao.Property;
import edu.telviro.scidb.jacob.microsoft.dao.TableDef;
import edu.telviro.scidb.jacob.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A reader for the superficial-to-data-bank name mappings stored in a database which supports only
 * two layers of subobjects (e.g., tables and columns in an Access or SQL database).
 *
 * A superficial name is that which exists in the structure of the database (e.g., table/column
 * names in an SQL DB). On the other hand, a data bank name is that which the superficial name has
 * been mapped to via the data bank's naming conventions.
 */
class NameReader {

    /**
     * Column lists hold data bank names, except unexpectedColumns, which holds superficial names.
     * columnTranslations maps data bank names to superficial names.
     */
    static class TableInfo {

        String superficialName;
        List<String> expectedColumns;
        List<String> presentColumns;
        List<String> unexpectedColumns;
        List<String> missingColumns;
        Map<String, String> columnTranslations;

        /**
         * Creates a table info instance with no set fields.
         */
        private TableInfo() {
        }

        /**
         * Every field must already be set; wrapping a null list or map throws.
         */
        private void makeMembersImmutable() {
            expectedColumns = Collections.unmodifiableList(expectedColumns);
            presentColumns = Collections.unmodifiableList(presentColumns);
            unexpectedColumns = Collections.unmodifiableList(unexpectedColumns);
            missingColumns = Collections.unmodifiableList(missingColumns);
            columnTranslations = Collections.unmodifiableMap(columnTranslations);
        }
    }
    private List<String> expectedTables;
    private List<String> presentTables;
    private List<String> unexpectedTables;
    private List<String> missingTables;
    /**
     * Keyed by the data bank table name, which is the first field of the table's DataBankName
     * value.
     */
    private Map<String, TableInfo> tableTranslations = new HashMap<String, TableInfo>();

    /**
     * Reads the metadata from <code>database</code> into memory.
     *
     * @param database The database to be traversed to build an overview of.
     */
    NameReader(Database database)
          throws IncompleteMetadataException {
        // Everything is loaded first and frozen only afterwards, because loading fills these
        // collections step by step.
        loadTranslations(database);
        makeMembersImmutable();
    }

    /**
     * Loads the information of the given database, but does not render the fields immutable.
     *
     * @param database The database to be traversed.
     */
    private void loadTranslations(Database database)
          throws IncompleteMetadataException {
        // Fails before any table is visited if the database lacks DataBankTables.
        expectedTables = expectedTableNames(database);
        unexpectedTables = new ArrayList<String>();

        TABLE:
        for (TableDef table : database.getTableDefs()) {
            // System tables are listed neither as unexpected nor as translated.
            if (Conventions.isSystemTable(table)) {
                continue TABLE;
            }
            // The claimant check runs only when the name property exists. A table whose creation
            // time differs from the one stored in its name is counted as unexpected.
            if (isDataBankNamed(table) && isLegitimateClaimantToName(table)) {
                TableInfo tableInfo = new TableInfo();
                // If two legitimate tables share a data bank name, the later one replaces the
                // earlier.
                tableTranslations.put(tableNameFields(dataBankName(table)).fst(), tableInfo);
                tableInfo.superficialName = table.getName();
                // A claimed table without DataBankColumns throws here and aborts the whole read.
                tableInfo.expectedColumns = expectedColumnNames(table);
                tableInfo.unexpectedColumns = new ArrayList<String>();
                tableInfo.columnTranslations = new HashMap<String, String>();

                for (Field column : table.getFields()) {
                    if (isDataBankNamed(column)) {
                        // Unlike a table's name, a column's DataBankName is used whole, not split
                        // into fields.
                        tableInfo.columnTranslations.put(dataBankName(column), column.getName());
                    } else {
                        // Columns without the property are unexpected. A named column that is not
                        // in the expected list ends up in neither the present nor the unexpected
                        // list.
                        tableInfo.unexpectedColumns.add(column.getName());
                    }
                }
                // For example, expected [a, b, c] with translations for a and c gives missing [b]
                // and present [a, c], in expected-list order.
                tableInfo.missingColumns = difference(tableInfo.expectedColumns, tableInfo.columnTranslations.keySet());
                tableInfo.presentColumns = difference(tableInfo.expectedColumns, tableInfo.missingColumns);
            } else {
                unexpectedTables.add(table.getName());
            }
        }
        // Same rule as for columns, applied to table names.
        missingTables = difference(expectedTables, tableTranslations.keySet());
        presentTables = difference(expectedTables, missingTables);
    }

    /**
     * Renders all of this instance's fields immutable.
     */
    private void makeMembersImmutable() {
        for (TableInfo tableInfo : tableTranslations.values()) {
            tableInfo.makeMembersImmutable();
        }
        expectedTables = Collections.unmodifiableList(expectedTables);
        unexpectedTables = Collections.unmodifiableList(unexpectedTables);
        missingTables = Collections.unmodifiableList(missingTables);
        tableTranslations = Collections.unmodifiableMap(tableTranslations);
    }

    List<String> expectedTables() {
        return expectedTables;
    }

    List<String> unexpectedTables() {
        return unexpectedTables;
    }

    List<String> presentTables() {
        return presentTables;
    }

    List<String> missingTables() {
        return missingTables;
    }

    Map<String, TableInfo> tableTranslations() {
        return tableTranslations;
    }

    /**
     * Returns whether or not <code>object</code> has a property holding its data bank name (this may
     * or may not match the pattern of the data bank name).
     *
     * @param object The object to determine whether or not it has a data bank name.
     * @return Whether or not <code>object</code> has a property holding its data bank name.
     */
    private static boolean isDataBankNamed(Dispatch object) {

        // Only checks that the property exists; its value may still be malformed.
        if (PropertyUtils.getProperty(object, Conventions.DATABANK_NAME) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name <code>object</code> has in the data bank.
     *
     * @param object The object to return the data bank name of.
     * @return The name <code>object</code> has in the data bank.
     * @throws IncompleteMetadataException If <code>object</code> is missing its data bank name.
     */
    private static String dataBankName(Dispatch object)
          throws IncompleteMetadataException {
        Property databankNameProperty = PropertyUtils.getProperty(object, Conventions.DATABANK_NAME);
        if (databankNameProperty == null) {
            throw new IncompleteMetadataException(
                  new StringBuilder("object '").append(
                  Dispatch.get(object, "name")).append(
                  "' is missing property '").append(
                  Conventions.DATABANK_NAME).append('\'').toString());
        }
        // Uses the string form of whatever Variant the property holds.
        return databankNameProperty.getValue().toString();
    }

    /**
     * Returns a table name split into its fields (data bank table name and date created).
     *
     * @param tableName The table name to return the split fields of.
     * @return A table name split into its fields (data bank table name and date created).
     */
    private static Pair<String, String> tableNameFields(String tableName) {
        // StringUtils.split treats the separator as a set of characters and drops empty pieces. So
        // "A##B" and "A###B" both give ("A", "B"), "A##B##C" gives ("A", "B"), and "A" gives ("A",
        // null).
        String[] pieces = StringUtils.split(tableName, Conventions.TABLE_NAME_FIELD_SEPARATOR);
        if (pieces.length < 2) {
            return Pair.pair(tableName, (String) null);
        }

        return Pair.pair(pieces[0], pieces[1]);
    }

    /**
     * Returns whether or not <code>table</code> is a valid claimant to its data bank name.
     *
     * @param table The table to determine whether or not it is a legitimate claimant to its data
     * bank name.
     * @return Whether or not <code>table</code> is a valid claimant to its data bank name.
     */
    private static boolean isLegitimateClaimantToName(TableDef table) {

        try {
            // Compares the creation time's string form with the second name field. A name without
            // that field yields null, which never equals, so such tables are never legitimate.
            return table.getDateCreated().toString().equals(tableNameFields(dataBankName(table)).snd());
        } catch (IncompleteMetadataException e) {
            return false;
        }
    }

    /**
     * Returns the list of names of tables stored in the data bank.
     *
     * @param database The data base to get the table names from.
     * @return The list of names of tables stored in the data bank.
     * @throws IncompleteMetadataException If the database is missing the list of names of the
     * tables stored in it.
     */
    private static List<String> expectedTableNames(Database database)
          throws IncompleteMetadataException {
        try {
            return subobjectNames(database, Conventions.DATABANK_TABLES);
        } catch (IncompleteMetadataException e) {
            // Replaces the message-less exception with one that names the missing property.
            throw new IncompleteMetadataException(
                  "database is missing property '" + Conventions.DATABANK_TABLES + '\'');
        }
    }

    /**
     * Returns the list of names of the columns in <code>table</code> stored in the data bank.
     *
     * @param table The table to get the column names from.
     * @return The list of names of the columns in <code>table</code> stored in the data bank.
     * @throws IncompleteMetadataException If the table is missing the list of names of the columns
     * in it.
     */
    private static List<String> expectedColumnNames(TableDef table)
          throws IncompleteMetadataException {
        try {
            return subobjectNames(table, Conventions.DATABANK_COLUMNS);
        } catch (IncompleteMetadataException e) {
            throw new IncompleteMetadataException(
                  new StringBuilder("table '").append(
                  table.getName()).append(
                  "' is missing property '").append(
                  Conventions.DATABANK_COLUMNS).append('\'').toString());
        }
    }

    /**
     * Returns the list of names of the stored subobjects.
     *
     * @param object The object to get the subobject names from.
     * @param nameListPropertyName The name of the property which holds the subobject names.
     * @return The list of names of the stored subobjects.
     * @throws IncompleteMetadataException If <code>object</code> is missing the list of names of its
     * stored subobjects.
     */
    private static List<String> subobjectNames(Dispatch object, String nameListPropertyName)
          throws IncompleteMetadataException {
        Property nameListProperty = PropertyUtils.getProperty(object, nameListPropertyName);
        if (nameListProperty == null) {
            throw new IncompleteMetadataException();
        }
        // Empty pieces are dropped, so an empty value gives an empty list. The returned list is
        // fixed-size.
        return Arrays.asList(
              StringUtils.split(
                nameListProperty.getValue().toString(),
                Conventions.NAME_SEPARATOR_IN_LIST));
    }

    /**
     * Returns the difference between collections <code>a</code> and <code>b</code> as a list.
     *
     * @param a The first operand of the difference.
     * @param b The second operand of the difference.
     * @return The difference between collections <code>a</code> and <code>b</code> as a list.
     */
    private static <E> List<E> difference(Collection<E> a, Collection<E> b) {
        // Removes every occurrence of each element of b, keeping a's order and any duplicates not
        // in b.
        List<E> difference = new ArrayList<E>(a);
        difference.removeAll(b);
        return difference;
    }
}
