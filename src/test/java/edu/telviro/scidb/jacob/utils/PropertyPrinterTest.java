/*
 * Builds an Access 2000 file with Jackcess holding one table whose table and column carry custom
 * properties. It runs PropertyPrinter.main on that file with standard output and error captured,
 * and compares both texts exactly. The arguments cover a table:property request, a table.column
 * request, a missing table and a missing column.
 */
package edu.telviro.scidb.jacob.utils;

import static org.junit.Assert.assertEquals;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.PropertyMap;
import io.github.spannm.jackcess.Table;
import io.github.spannm.jackcess.TableBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyPrinterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void printsRequestedPropertiesWithTheirTypes() throws Exception {
        File mdb = new File(temp.getRoot(), "field.mdb");
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, mdb);
        Table table = new TableBuilder("Tree").addColumn(new ColumnBuilder("Ht", DataType.DOUBLE)).toTable(db);
        table.getProperties().put("Description", DataType.TEXT, "measured trees");
        // Description is set as well, but the argument Tree:RowCount asks only for RowCount, so
        // only RowCount may be printed for the table.
        table.getProperties().put("RowCount", DataType.LONG, 12);
        PropertyMap columnProperties = table.getColumn("Ht").getProperties();
        // The argument Tree.Ht names no property, and both column properties are expected in the
        // output.
        columnProperties.put("DataBankName", DataType.TEXT, "height");
        columnProperties.put("Stamp", DataType.BINARY, new byte[] { 0x0A, (byte) 0xFF });
        table.getProperties().save();
        db.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream savedOut = System.out;
        PrintStream savedErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            PropertyPrinter.main(new String[] { mdb.getPath(), "Tree:RowCount", "Tree.Ht", "Plot", "Tree.Dbh" });
        } finally {
            System.setOut(savedOut);
            System.setErr(savedErr);
        }
        // Binary values are printed as hex bytes, each followed by a space: 0x0A gives "A" and
        // 0xFF gives "FF", hence "A FF ". %n matches the platform line separator.
        assertEquals(String.format("Tree:%n   RowCount=12%n      (dbLong)%n"
            + "Tree.Ht:%n   DataBankName=height%n      (dbText)%n   Stamp=A FF %n      (dbBinary)%n"), out.toString());
        // Each lookup that fails writes one line to standard error, in argument order, and
        // standard output keeps only the lookups that succeeded.
        assertEquals(String.format("Table 'Plot' not found.%nColumn 'Dbh' not found in table 'Tree'.%n"), err.toString());
    }
}
