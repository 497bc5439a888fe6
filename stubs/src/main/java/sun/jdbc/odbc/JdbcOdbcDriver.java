/*
 * Stands in for sun.jdbc.odbc.JdbcOdbcDriver, the JDBC-ODBC bridge of Java 7 and before, as used here with the
 * Microsoft Access ODBC driver: jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<file>[;other attributes]
 * opens an .mdb file, and ...;CREATE_DB=<file> makes a new empty one (Access 2000 format).
 * Hands on to UCanAccess, which reads the file afresh when no connection to it is open, as ODBC does.
 * What Access answers and UCanAccess does not is bridged here, read from the file through Jackcess:
 * rows of the system table MSysRelationships, the Access index names (such as PrimaryKey) in getIndexInfo,
 * and INTEGER in CREATE/ALTER TABLE meaning a long integer, as in Access SQL. An AutoNumber value that an
 * INSERT gives is kept, as Access keeps it.
 */
package sun.jdbc.odbc;

import io.github.spannm.jackcess.Index;
import io.github.spannm.jackcess.Row;
import io.github.spannm.jackcess.Table;
import net.ucanaccess.jdbc.UcanaccessConnection;
import net.ucanaccess.jdbc.UcanaccessDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JdbcOdbcDriver implements Driver {

    private static final Pattern SYSTEM_TABLE = Pattern.compile("(?i)\\bMSysRelationships\\b");
    private static final Pattern TABLE_DDL = Pattern.compile("(?i)\\s*(CREATE|ALTER)\\s+TABLE\\b");
    private static final Pattern INTEGER = Pattern.compile("(?i)\\[[^\\]]*\\]|\\bINTEGER\\b");
    private static final Pattern INSERT = Pattern.compile("(?i)\\s*INSERT\\s+INTO\\s+\\[?([^\\](]+?)\\]?\\s*\\(([^)]*)\\)");

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url.startsWith("jdbc:odbc:");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Map<String, String> attributes = new HashMap<>();
        for (String attribute : url.substring("jdbc:odbc:".length()).split(";")) {
            int equals = attribute.indexOf('=');
            if (equals > 0) {
                attributes.put(attribute.substring(0, equals).trim().toUpperCase(),
                        attribute.substring(equals + 1).trim());
            }
        }
        String file = attributes.containsKey("CREATE_DB")
                ? attributes.get("CREATE_DB") + ";newDatabaseVersion=V2000"
                : attributes.get("DBQ");
        UcanaccessConnection access = (UcanaccessConnection) new UcanaccessDriver()
                .connect("jdbc:ucanaccess://" + file + ";immediatelyReleaseResources=true", info);
        return new Bridge(access).wrap(Connection.class, access);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 1;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * One connection: hands every call on to UCanAccess except those it answers otherwise than Access,
     * which it answers from an in-memory HSQLDB database filled with what Jackcess reads from the file.
     */
    private static class Bridge {
        private final UcanaccessConnection access;
        private Connection answers;

        Bridge(UcanaccessConnection access) {
            this.access = access;
        }

        <T> T wrap(Class<T> type, Object real) {
            Class<?>[] types = {type};
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), types, (proxy, method, args) -> {
                String name = method.getName();
                Object target = real;
                // the table whose AutoNumber value an INSERT gives, held till the INSERT ran: Jackcess keeps the
                // table that DISABLE AUTOINCREMENT marks only while someone refers to it
                Table autoNumbered = null;
                if (args != null && args[0] instanceof String
                        && name.matches("prepareStatement|execute|executeQuery|executeUpdate|addBatch")) {
                    String sql = (String) args[0];
                    Matcher insert = INSERT.matcher(sql);
                    if (SYSTEM_TABLE.matcher(sql).find()) {
                        loadRelationships();
                        target = real instanceof Statement ? answers.createStatement() : answers;
                    } else if (TABLE_DDL.matcher(sql).lookingAt()) {
                        args[0] = INTEGER.matcher(sql).replaceAll(integer -> integer.group().startsWith("[")
                                ? Matcher.quoteReplacement(integer.group()) : "LONG");
                    } else if (insert.lookingAt()
                            && (autoNumbered = autoNumbered(insert.group(1), insert.group(2))) != null) {
                        access.createStatement().execute("DISABLE AUTOINCREMENT ON [" + autoNumbered.getName() + "]");
                    }
                } else if (name.equals("getIndexInfo")) {
                    // Only the table name and the unique flag are used here. Catalog, schema and
                    // the approximate flag are ignored, unlike the ODBC bridge, which passes them
                    // on to the driver.
                    return indexInfo((String) args[2], (Boolean) args[3]);
                } else if (name.equals("close") && real == access && answers != null) {
                    answers.createStatement().execute("SHUTDOWN");
                }
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                } finally {
                    if (autoNumbered != null) {
                        access.createStatement().execute("ENABLE AUTOINCREMENT ON [" + autoNumbered.getName() + "]");
                    }
                }
                if (name.equals("createStatement")) {
                    return wrap(Statement.class, result);
                }
                return name.equals("getMetaData") ? wrap(DatabaseMetaData.class, result) : result;
            }));
        }

        /** The table, if the column list of an INSERT into it names an AutoNumber column of it; else null. */
        private Table autoNumbered(String tableName, String columns) throws Exception {
            Table table = access.getDbIO().getTable(tableName.trim());
            List<String> given = new ArrayList<>();
            for (String column : columns.split(",")) {
                given.add(column.trim().replaceAll("^\\[|\\]$", "").toLowerCase());
            }
            return table != null && table.getColumns().stream()
                    .anyMatch(column -> column.isAutoNumber() && given.contains(column.getName().toLowerCase()))
                    ? table : null;
        }

        private void loadRelationships() throws Exception {
            Table system = access.getDbIO().getSystemTable("MSysRelationships");
            List<Object[]> rows = new ArrayList<>();
            for (Row row : system) {
                rows.add(system.getColumns().stream().map(column -> row.get(column.getName())).toArray());
            }
            load("MSysRelationships", system.getColumns().stream()
                    .map(column -> column.getName() + (column.getType().isTextual() ? " VARCHAR(255)" : " INT"))
                    .collect(Collectors.joining(", ")), rows);
        }

        private ResultSet indexInfo(String tableName, boolean unique) throws Exception {
            List<Object[]> rows = new ArrayList<>();
            Table table = access.getDbIO().getTable(tableName);
            for (Index index : table != null ? table.getIndexes() : List.<Index>of()) {
                int position = 0;
                for (Index.Column column : index.getColumns()) {
                    rows.add(new Object[] {null, null, table.getName(), !index.isUnique(), null, index.getName(),
                            DatabaseMetaData.tableIndexOther, ++position, column.getName(),
                            column.isAscending() ? "A" : "D", null, null, null});
                }
            }
            load("INDEX_INFO", "TABLE_CAT VARCHAR(255), TABLE_SCHEM VARCHAR(255), TABLE_NAME VARCHAR(255),"
                    + " NON_UNIQUE BOOLEAN, INDEX_QUALIFIER VARCHAR(255), INDEX_NAME VARCHAR(255), TYPE SMALLINT,"
                    + " ORDINAL_POSITION SMALLINT, COLUMN_NAME VARCHAR(255), ASC_OR_DESC CHAR(1), CARDINALITY BIGINT,"
                    + " PAGES BIGINT, FILTER_CONDITION VARCHAR(255)", rows);
            return answers.createStatement().executeQuery("SELECT * FROM INDEX_INFO"
                    + (unique ? " WHERE NOT NON_UNIQUE" : "") + " ORDER BY NON_UNIQUE, INDEX_NAME, ORDINAL_POSITION");
        }

        /** Puts the rows into a new table of that name in the in-memory database. */
        private void load(String table, String columns, List<Object[]> rows) throws SQLException {
            if (answers == null) {
                answers = DriverManager.getConnection("jdbc:hsqldb:mem:" + UUID.randomUUID() + ";sql.ignore_case=true");
            }
            answers.createStatement().execute("DROP TABLE " + table + " IF EXISTS");
            answers.createStatement().execute("CREATE TABLE " + table + "(" + columns + ")");
            PreparedStatement insert = answers.prepareStatement("INSERT INTO " + table
                    + " VALUES(?" + ", ?".repeat(columns.split(",").length - 1) + ")");
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.execute();
            }
        }
    }
}
