package edu.telviro.scidb.metadata;

import edu.telviro.scidb.functional.Function;
import edu.telviro.scidb.functional.SequenceUtils;
import edu.telviro.scidb.jacob.microsoft.dao.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An overview of the contents of an Access database.
 */
public class DatabaseOverview {

    /**
     * The possible statuses of an object in the database.
     */
    public static enum Status {

        /**
         * PRESENT means expected and found, MISSING means expected but not found, and UNEXPECTED
         * means found without a matching expected name.
         */
        PRESENT,
        MISSING,
        UNEXPECTED;
    }

    /**
     * A concrete <code>Comparator</code> of elements of <code>DatabaseObject</code> that compares
     * them lexicographically using their translated names.
     *
     * @param <T> The type of elements to be compared: must be a subtype of <code>DatabaseObject</code>.
     */
    @SuppressWarnings("hiding")
    private static class DatabaseObjectComparator<T extends DatabaseObject> implements Comparator<T> {

        DatabaseObjectComparator() {
        }

        @Override
        public int compare(T x, T y) {
            // UNEXPECTED objects have no data bank name, so they sort by their superficial name
            // among the others. If both names are null, this throws. compareTo is case-sensitive,
            // so "Zeta" sorts before "alpha".
            String xName = x.dataBankName() != null ? x.dataBankName() : x.superficialName();
            String yName = y.dataBankName() != null ? y.dataBankName() : y.superficialName();
            return xName.compareTo(yName);
        }
    }

    /**
     * An abstract database object (e.g., a table or a column).
     *
     * The following tuple shows the values that each member field is expected to have for a given
     * status:
     *
     * Status=(Requists,           Allows
     *         superficialName,    dataBankName)
     * {PRESENT          = ((true,  NOT null), (true,  NOT null))
     *  MISSING          = ((false, null),     (true,  NOT null))
     *  UNEXPECTED       = ((true,  NOT null), (false, null))}
     *
     */
    public abstract static class DatabaseObject {

        private final String superficialName;
        private final String dataBankName;
        private final Status status;

        /**
         * Creates an abstract database object with the given superficial name, translated name, and
         * status.
         *
         * @param superficialName The superficial name of the database object.
         * @param dataBankName The translated (data bank) name of the database object.
         * @param status The status of the database object.
         */
        protected DatabaseObject(String superficialName, String dataBankName, Status status) {
            this.superficialName = superficialName;
            this.dataBankName = dataBankName;
            this.status = status;
        }

        /**
         * Returns the superficial name of this database object.
         *
         * @return The superficial name of this database object.
         */
        public String superficialName() {
            return superficialName;
        }

        /**
         * Returns the data bank name of this database object.
         *
         * @return The data bank name of this database object.
         */
        public String dataBankName() {
            return dataBankName;
        }

        /**
         * Returns the status of this database object.
         *
         * @return The status of this database object.
         */
        public Status status() {
            return status;
        }
    }

    /**
     * abstraction of a database table (contains a list of columns)
     */
    public static class Table extends DatabaseObject {

        private final List<Column> columns;

        /**
         * Creates a table object with the given superficial name, data bank name, status, and list
         * of columns.

         *
         * <code>dataBankName</code> is allowed to be <code>null</code> only if status ==
         * Status.UNEXPECTED
         *
         * <code>superficialName</code> is allowed to be <code>null</code> only if
         * <code>status</code> == {@link Status#MISSING MISSING}
         *
         * @param superficialName The superficial name of the table.
         * @param dataBankName The translated (data bank) name of the table.
         * @param status The status of the table.
         * @param columns The list of columns that make up this table.
         */
        Table(String superficialName, String dataBankName, Status status, List<Column> columns) {
            super(superficialName, dataBankName, status);
            // This sorts the caller's list in place, so the argument's order changes as a side
            // effect.
            Collections.sort(columns, new DatabaseObjectComparator<Column>());
            // The list is copied before wrapping, so later changes to the argument do not show
            // through.
            this.columns = Collections.unmodifiableList(new ArrayList<Column>(columns));
        }

        /**
         * Returns an unmodifiable copy of the column-list of this table.
         *
         * @return An unmodifiable copy of the column-list of this table.
         */
        public List<Column> columns() {
            // Returns the same unmodifiable list on every call.
            return columns;
        }

        /**
         * Returns whether or not this table has a column which is expected but missing.
         *
         * @return Whether or not this table has a column which is expected but missing.
         */
        public boolean hasMissingColumn() {
            return hasColumn(new Function<Column, Boolean>() {
                @Override
                public Boolean apply(Column column) {
                    if (column.status() == Status.MISSING) {
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Returns whether or not this table has a column which present but unexpected.
         *
         * @return Whether or not this table has a column which present but unexpected.
         */
        public boolean hasUnexpectedColumn() {
            return hasColumn(new Function<Column, Boolean>() {
                @Override
                public Boolean apply(Column column) {
                    if (column.status() == Status.UNEXPECTED) {
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Returns whether or not this table has a column which both expected and present but whose
         * superficial and data bank names differ.
         *
         * @return Whether or not this table has a column which both expected and present, but whose
         * superficial and data bank names differ.
         */
        public boolean hasRenamedColumn() {
            return hasColumn(new Function<Column, Boolean>() {
                @Override
                public Boolean apply(Column column) {
                    // Only PRESENT columns carry both names. MISSING and UNEXPECTED columns have
                    // one null name and never count as renamed.
                    if (column.superficialName() != null && column.dataBankName() != null) {
                        return !column.superficialName().equals(column.dataBankName());
                    }
                    return false;
                }
            });
        }

        /**
         * Returns whether or not there is a column that matches the predicate.
         *
         * @param predicate The predicate that every column must fail to meet for this method to
         * return false.
         * @return Whether or not there is a column that matches the predicate.
         */
        private boolean hasColumn(Function<Column, Boolean> predicate) {
            // Filters the whole list rather than stopping at the first match.
            if (SequenceUtils.filter(predicate, columns()).size() > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Abstracts a database column.
     */
    public static class Column extends DatabaseObject {

        /**
         * Creates a column object with the given superficial name, data bank name, and status.
         *
         * <code>dataBankName</code> is allowed to be <code>null</code> only if status ==
         * Status.UNEXPECTED
         *
         * <code>superficialName</code> is allowed to be <code>null</code> only if
         * <code>status</code> == {@link Status#MISSING MISSING}
         *
         * @param superficialName The superficial name of the column.
         * @param dataBankName The translated (data bank) name of the column.
         * @param status The status of the column.
         */
        Column(String superficialName, String dataBankName, Status status) {
            super(superficialName, dataBankName, status);
        }
    }

    private final List<Table> tables;

    /**
     * Creates a database overview based on the contents of the given database.
     *
     * @param database The database to create an overview of.
     */
    public DatabaseOverview(Database database)
          throws IncompleteMetadataException {
        NameReader nameReader = new NameReader(database);
        List<Table> listBuffer = new ArrayList<Table>();
        // Present tables are keyed by data bank name in tableTranslations, so their TableInfo is
        // always found.
        for (String dataBankTableName : nameReader.presentTables()) {
            listBuffer.add(
                  buildTable(
                    nameReader.tableTranslations().get(dataBankTableName),
                    dataBankTableName, Status.PRESENT));
        }
        for (String dataBankTableName : nameReader.missingTables()) {
            // Missing tables have no TableInfo. buildTable receives null and must not read it for
            // this status.
            listBuffer.add(buildTable(null, dataBankTableName, Status.MISSING));
        }
        for (String superficialTableName : nameReader.unexpectedTables()) {
            // Unexpected tables are listed without any columns, whatever fields they actually
            // have.
            listBuffer.add(new Table(superficialTableName, null, Status.UNEXPECTED, new ArrayList<Column>(0)));
        }
        // All three groups are sorted together, so statuses interleave by name.
        Collections.sort(listBuffer, new DatabaseObjectComparator<Table>());
        tables = Collections.unmodifiableList(listBuffer);
    }

    /**
     * Builds a <code>Table</code> instance from the given <code>TableInfo</code> and dataBankName
     * and status values.
     *
     * @param tableInfo The information from which the table should be constructed.
     * @param dataBankName The name of the table as it exists in the data bank, or <code>null</code>
     * if the table does not exist in the data bank.
     * @param status The status of the table.
     * @return The constructed table.
     */
    private static Table buildTable(
          NameReader.TableInfo tableInfo,
          String dataBankName,
          Status status) {
        List<Column> columns = new ArrayList<Column>();
        // Only PRESENT tables have column information; any other status gets an empty column list.
        if (status == Status.PRESENT) {
            for (String dataBankColumnName : tableInfo.presentColumns) {
                columns.add(
                      new Column(
                        tableInfo.columnTranslations.get(dataBankColumnName),
                        dataBankColumnName,
                        Status.PRESENT));
            }
            for (String dataBankColumnName : tableInfo.missingColumns) {
                columns.add(new Column(null, dataBankColumnName, Status.MISSING));
            }
            for (String superficialColumnName : tableInfo.unexpectedColumns) {
                columns.add(new Column(superficialColumnName, null, Status.UNEXPECTED));
            }
        }
        // Guards the null TableInfo passed for MISSING tables.
        return new Table(tableInfo == null ? null : tableInfo.superficialName, dataBankName, status, columns);
    }

    public List<Table> tables() {
        return tables;
    }

    /**
     * Returns a filtered subset of the given list, where the filter is equality of status and the
     * parameter.
     *
     * Calling this method with a status of Status.UNEXPECTED and a xs which is a list of tables
     * will result in a list of all tables with status Status.UNEXPECTED.
     *
     * @param xs The list to filter.
     * @param status The status of the elements you want in the filtered list.
     * @return A filtered subset of the given list, where the filter is equality of status and the
     * parameter.
     */
    public static <T extends DatabaseObject> List<T> filterByStatus(List<T> xs, Status status) {
        // Keeps the order of xs and returns a new unmodifiable list; xs itself is left unchanged.
        List<T> filtered = new ArrayList<T>();
        for (T x : xs) {
            if (x.status() == status) {
                filtered.add(x);
            }
        }
        return Collections.unmodifiableList(filtered);
    }
}
