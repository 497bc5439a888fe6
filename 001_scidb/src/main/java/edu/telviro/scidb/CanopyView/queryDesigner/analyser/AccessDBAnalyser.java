/*
 * Opens an Access database file through the JDBC-ODBC bridge and gathers what a query builder
 * needs about one focus table: its primary key column and the columns of every table linked to it
 * in the MSysRelationships system table. getStructureInfo drives the flow. It checks that
 * MSysRelationships can be read and finds the key from index metadata. It then adds the focus
 * table's own columns as LOCAL, columns of tables it references as ONE_TO_ONE, and columns of
 * tables referencing it as ONE_TO_MANY. Relationship rows carry each join column pair into
 * AccessAttributeInfo records held in the returned AccessStructureInfo.
 */
package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Handles information gathering for access databases to support the 
 * construction of queries.
 */
public class AccessDBAnalyser implements DataSourceAnalyser {

    /**
     * Attributes are added in a fixed order: focus columns first, then each imported
     * relationship's table, then each exported one. A table joined by two relationships
     * contributes its columns twice, once per key pair.
     */
    public StructureInfo getStructureInfo(File datasource, String focusTableName) throws AnalysisException {
        AccessStructureInfo info = new AccessStructureInfo();
        Connection connection = null;
        try {
            // first make sure we can load the JDBC-ODBC ("access") driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            // make connection
            connection = DriverManager.getConnection(
                     "jdbc:odbc:"
                    + "Driver={Microsoft Access Driver (*.mdb)};"
                    + "DBQ=" + datasource.getAbsolutePath() + ";"
                    + "UID=Admin;PWD=;");
            DatabaseMetaData metaData = connection.getMetaData();
            // verify that MSysRelationships table is accessible to query
            if (!canAccessRelationshipsTable(connection)) {
                // The relationship check runs before any metadata work, so a database whose system
                // table is unreadable fails fast with a message rather than a partial result.
                throw new AnalysisException("'MSysRelationships' table cannot be accessed.  Query interface will be unavailable for this visualization.");
            }
            // save focus table data to new structure
            info.focusTableName = focusTableName;
            // A missing key throws AnalysisException, which is not caught below and aborts the
            // whole analysis, although the finally block still closes the connection.
            info.focusTablePrimaryKeyName = getPrimaryKey(metaData, focusTableName);
            // save local table column names to new structure
            ResultSet columns = metaData.getColumns(null, null, focusTableName, "%");
            while (columns.next()) {
                String columnName = columns.getString("COLUMN_NAME");
                // Local attributes use the three-argument constructor, so both key names are empty
                // strings.
                int cardinality = AttributeInfo.LOCAL;
                info.attributeInfos.add(new AccessAttributeInfo(focusTableName, columnName, cardinality));
            }
            columns.close();
            // get columns of the tables the focus table references
            Relationship[] importedKeys = getImportedKeys(connection, focusTableName);
            int cardinality = AttributeInfo.ONE_TO_ONE;
            for (int i = 0; i < importedKeys.length ; i++) {
                // Example: if the focus table Orders has column CustID pointing at Customers.ID,
                // every Customers column is added with focusTableKeyName CustID and
                // localTableKeyName ID.
                columns = metaData.getColumns(null, null, importedKeys[i].foreignTableName, "%");
                while (columns.next()) {
                    info.attributeInfos.add(new AccessAttributeInfo(columns.getString("TABLE_NAME"), columns.getString("COLUMN_NAME"), cardinality, importedKeys[i].localColumnName, importedKeys[i].foreignColumnName));
                }
                columns.close();
            }

            // get columns of the 'many' tables that reference the focus table
            Relationship[] exportedKeys = getExportedKeys(connection, focusTableName);
            // getExportedKeys puts the focus-side column first, so focusTableKeyName always names
            // a focus table column in both loops.
            cardinality = AttributeInfo.ONE_TO_MANY;
            for (int i = 0; i < exportedKeys.length; i++) {
                columns = metaData.getColumns(null, null, exportedKeys[i].foreignTableName, "%");
                while (columns.next()) {
                    info.attributeInfos.add(new AccessAttributeInfo(columns.getString("TABLE_NAME"), columns.getString("COLUMN_NAME"), cardinality, exportedKeys[i].localColumnName, exportedKeys[i].foreignColumnName));
                }
                columns.close();
            }
        } catch (ClassNotFoundException exception) {
            throw new AnalysisException("Could not load JDBC-ODBC driver.");
        } catch (SQLException exception) {
            exception.printStackTrace();
            // The SQLException is kept as the cause, so AnalysisException.toString appends its
            // text to the message.
            throw new AnalysisException("There was an error while executing an SQL query.", exception);
        } finally {
            // always close the connection
            try {
                // If the driver failed to load or getConnection threw, connection is still null;
                // the broad catch also absorbs the resulting NullPointerException.
                connection.close();
            } catch (Exception ignored) {
            }
        }
        // compile data into a structureinfo:
        return info;
    }

    /**
     * Only whether the one-row SELECT executes matters; the rows are never read, and any
     * SQLException, such as missing read permission on the system table, yields false.
     */
    private static boolean canAccessRelationshipsTable(Connection connection) {
        try {
            String queryString = "SELECT TOP 1 * FROM MSysRelationships";
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(queryString);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Scans all indexes, not only unique ones. The first row whose index name is PrimaryKey or
     * ends in _PK supplies the answer, so for a multi-column key only the column on that first row
     * is returned.
     */
    private static String getPrimaryKey(DatabaseMetaData metadata, String tableName) throws AnalysisException, SQLException {
        ResultSet resultSet = metadata.getIndexInfo(null, null, tableName, false, false);
        // try to find a primary key
        String index;
        while (resultSet.next()) {
            index = resultSet.getString("INDEX_NAME");
            // TODO: get a real recognizer of primary key.
            if (index != null &&
                    (index.equals("PrimaryKey") || index.endsWith("_PK"))) {
                // return primary key
                return resultSet.getString("COLUMN_NAME");
            }
        }
        throw new AnalysisException("Table '" + tableName + "' lacks a primary key.");
    }

    // OBVERSE: My reference table's keys that I own (values that I reference)
    private static Relationship[] getImportedKeys(Connection connection,
            String tableName) throws SQLException {
        // Rows where the focus table is szObject are those in which it is the referencing side.
        // szColumn is its own column and szReferencedObject/szReferencedColumn the referenced
        // table and column. No matching rows gives an empty array.
        Vector relationships = new Vector();
        String sql = "SELECT * FROM MSysRelationships WHERE szObject=?";
        PreparedStatement statement = connection.prepareStatement(sql);
        statement.setString(1, tableName);
        ResultSet relations = statement.executeQuery();
        while (relations.next()) {
            relationships.add(new Relationship(tableName, relations.getString("szColumn"),
                    relations.getString("szReferencedObject"), relations.getString("szReferencedColumn")));
        }
        relations.close();
        return (Relationship[]) relationships.toArray(new Relationship[0]);
    }

    // REVERSE: Many tables that reference me (values that reference me)
    private static Relationship[] getExportedKeys(Connection connection,
            String tableName) throws SQLException {
        // Reverse direction: the focus table is szReferencedObject, so the referenced column
        // becomes the local column and the referencing table's szObject/szColumn become the
        // foreign pair.
        Vector relationships = new Vector();
        String sql = "SELECT * FROM MSysRelationships WHERE szReferencedObject=?";
        PreparedStatement statement = connection.prepareStatement(sql);
        statement.setString(1, tableName);
        ResultSet relations = statement.executeQuery();
        while (relations.next()) {
            relationships.add(new Relationship(tableName, relations.getString("szReferencedColumn"),
                    relations.getString("szObject"), relations.getString("szColumn")));
        }
        relations.close();
        return (Relationship[]) relationships.toArray(new Relationship[0]);
    }

    /**
     * One MSysRelationships row seen from the focus table: the local fields describe the focus
     * side, the foreign fields the other table.
     */
    private static class Relationship {
        private String localTableName;
        private String localColumnName;
        private String foreignTableName;
        private String foreignColumnName;

        private Relationship(String localTableName, String localColumnName,
                String foreignTableName, String foreignColumnName) {
            this.localTableName = localTableName;
            this.localColumnName = localColumnName;
            this.foreignTableName = foreignTableName;
            this.foreignColumnName = foreignColumnName;
        }
    }

    // implementation classes:
    private static class AccessStructureInfo implements StructureInfo {

        private String focusTableName;
        private String focusTablePrimaryKeyName;
        /**
         * Holds AccessAttributeInfo objects in insertion order; getAttributeInfos copies them into
         * a new array on every call.
         */
        private Vector attributeInfos = new Vector();

        public String getFocusTableName() {
            return focusTableName;
        }

        public String getFocusTablePrimaryKeyName() {
            return focusTablePrimaryKeyName;
        }

        public AttributeInfo[] getAttributeInfos() {
            return (AttributeInfo[]) attributeInfos.toArray(new AttributeInfo[0]);
        }

    }

    private static class AccessAttributeInfo implements AttributeInfo {

        private String tableName;
        private String columnName;
        private int cardinality;
        private String focusTableKeyName;
        private String localTableKeyName;

        /**
         * focusTableKeyName is the join column on the focus table and localTableKeyName the join
         * column on this attribute's own table; SQLQueryComposer builds its subquery joins from
         * exactly this pair.
         */
        private AccessAttributeInfo(String tableName, String columnName, int cardinality,
                String focusTableKeyName, String localTableKeyName) {

            this.tableName = tableName;
            this.columnName = columnName;
            this.cardinality = cardinality;
            this.focusTableKeyName = focusTableKeyName;
            this.localTableKeyName = localTableKeyName;
        }

        private AccessAttributeInfo(String tableName, String columnName, int cardinality) {
            this(tableName, columnName, cardinality, "", "");
        }

        public String getTableName() {
            return tableName;
        }

        public String getColumnName() {
            return columnName;
        }

        public int getCardinality() {
            return cardinality;
        }

        public String getFocusTableKeyName() {
            return focusTableKeyName;
        }

        public String getLocalTableKeyName() {
            return localTableKeyName;
        }

        /**
         * All five fields must match, so the same column reached through two different
         * relationships compares unequal.
         */
        public boolean equals(Object object) {
            if (object instanceof AccessAttributeInfo) {
                AccessAttributeInfo otherInfo = (AccessAttributeInfo) object;
                return otherInfo.tableName.equals(this.tableName) &&
                        otherInfo.columnName.equals(this.columnName) &&
                        otherInfo.cardinality == this.cardinality &&
                        otherInfo.focusTableKeyName.equals(this.focusTableKeyName) &&
                        otherInfo.localTableKeyName.equals(this.localTableKeyName);
            } else {
                return false;
            }
        }

        /**
         * For example Customers.Name.
         */
        public String toString() {
            // "table.column"
            return getTableName() + "." + getColumnName();
        }

    }
}
