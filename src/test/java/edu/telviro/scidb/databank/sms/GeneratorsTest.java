/*
 * Builds the table data model of the stem template's workspace and runs it through three
 * generators: PostgreSQL and SQL Server over JDBC, and an Excel workbook. The tables helper puts
 * lowercased table names and entries of the form "fk column -> referenced table" for one table
 * into a single sorted set, so one containsAll checks tables and foreign keys together. The
 * PostgreSQL test connects to a local server and empties its public schema first.
 */
package edu.telviro.scidb.databank.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.databank.sms.excelGen.ExcelGen;
import edu.telviro.scidb.databank.sms.sqlGenMSSQL7.SQLConnection;
import edu.telviro.scidb.databank.sms.sqlGenMSSQL7.SQLGenMSSQL7Jdbc;
import edu.telviro.scidb.databank.sms.sqlGenPostGreSQL.SQLGenPostgreSQLJdbc;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDMImpl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.TreeSet;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The workspace's table data model through the SQL over JDBC and Excel generators. */
public class GeneratorsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each call builds a new model from the stem template's workspace.
     */
    private static Database stemDatabase() {
        return new MakeTDMImpl(TemplateToDatabaseTest.workspace("canopy/stem2/stem4bShaw")).getDatabase();
    }

    /**
     * Only type TABLE is listed, so views are left out; foreignKeysOf is matched as given, hence
     * stem_taper for PostgreSQL and STEM_TAPER for SQL Server. A stem_id column referencing stem
     * adds "stem_id -> stem".
     */
    private static TreeSet<String> tables(Connection connection, String foreignKeysOf) throws SQLException {
        TreeSet<String> names = new TreeSet<String>();
        ResultSet rs = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"});
        while (rs.next()) {
            names.add(rs.getString("TABLE_NAME").toLowerCase());
        }
        rs = connection.getMetaData().getImportedKeys(null, null, foreignKeysOf);
        while (rs.next()) {
            names.add(rs.getString("FKCOLUMN_NAME").toLowerCase() + " -> " + rs.getString("PKTABLE_NAME").toLowerCase());
        }
        return names;
    }

    @Test
    public void postgreSqlGeneratorCreatesTablesAndKeys() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/field", "databank_dev", "<password>")) {
            // Dropping and recreating the schema keeps tables from earlier runs from satisfying
            // the checks.
            connection.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
            new SQLGenPostgreSQLJdbc(stemDatabase()).generateDatabase();
            TreeSet<String> seen = tables(connection, "stem_taper");
            assertTrue(seen.toString(), seen.containsAll(List.of("stem", "stem_taper", "stem_fieldcrew",
                    "databankobject", "databankrelationship", "stem_id -> stem")));
            // Only the first key column is checked: the stem table's primary key starts with
            // stem_id.
            ResultSet key = connection.getMetaData().getPrimaryKeys(null, null, "stem");
            assertTrue(key.next());
            assertEquals("stem_id", key.getString("COLUMN_NAME"));
        }
    }

    @Test
    public void sqlServerGeneratorCreatesTablesAndKeys() throws Exception {
        Database db = stemDatabase();
        new SQLGenMSSQL7Jdbc(db).generateDatabase();
        // The generated tables are looked up in the database named after the model.
        SQLConnection field = new SQLConnection(db.getName());
        TreeSet<String> seen = tables(field.getConnection(), "STEM_TAPER");
        field.close();
        assertTrue(seen.toString(), seen.containsAll(List.of("stem", "stem_taper", "databankobject",
                "stem_id -> stem")));
        SQLConnection master = new SQLConnection("master");
        // An empty set, tables included, shows nothing was created in master; X only fills the
        // foreign-key lookup.
        assertTrue("tables go to the workspace's database", tables(master.getConnection(), "X").isEmpty());
        master.close();
    }

    @Test
    public void excelWorkbookSheetHasItsTablesColumnsAsHeader() throws Exception {
        File xls = new File(temp.getRoot(), "field.xls");
        new ExcelGen(stemDatabase()).GenerateWorkbook(xls);
        Workbook workbook = Workbook.getWorkbook(xls);
        Sheet taper = workbook.getSheet("stem_taper");
        // getCell takes column then row, so row 0 is the header: the table's own id, then stem_id,
        // with diameter as the last column.
        assertEquals("stem_taper_id", taper.getCell(0, 0).getContents());
        assertEquals("stem_id", taper.getCell(1, 0).getContents());
        assertEquals("diameter", taper.getCell(taper.getColumns() - 1, 0).getContents());
        workbook.close();
    }
}
