package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.QueryAccess;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tells the managers which tables and columns a database holds, as read
 * from its metadata.  Names are compared without regard to case.  A file
 * that is not a readable database has no tables.
 */
public class DatabaseTemplateTranslator {

    /** lower-case table name -> set of its lower-case column names */
    private Map tables = new HashMap();

    public DatabaseTemplateTranslator(File database) {
        DatabaseMetaData metadata = QueryAccess.getMetadata(database.getPath());
        if (metadata == null) {
            return;
        }
        try {
            ResultSet rs = metadata.getColumns(null, null, "%", "%");
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME").toLowerCase();
                Set columns = (Set) tables.get(table);
                if (columns == null) {
                    columns = new HashSet();
                    tables.put(table, columns);
                }
                columns.add(rs.getString("COLUMN_NAME").toLowerCase());
            }
            metadata.getConnection().close();
        } catch (SQLException e) {
            System.err.println("Error retrieving table information: " + e.getMessage());
        }
    }

    public boolean hasTable(String table) {
        return tables.containsKey(table.toLowerCase());
    }

    public boolean hasColumn(String table, String column) {
        Set columns = (Set) tables.get(table.toLowerCase());
        return columns != null && columns.contains(column.toLowerCase());
    }
}
