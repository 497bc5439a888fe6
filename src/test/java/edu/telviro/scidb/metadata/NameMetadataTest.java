/*
 * Writes data bank names into an Access file through the COM Application wrapper and reads them
 * back through QueryTranslator, NameTranslator and DatabaseOverview. Each test first builds or
 * alters the file with Jackcess and closes it before Access opens it. Every Access session ends
 * with quit and ComThread.Release, which clears the registry of handed-out COM objects. The
 * translators and the overview are queried only after that release, so they must have read all
 * they need when constructed.
 */
package edu.telviro.scidb.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jacob.com.ComThread;

import edu.telviro.scidb.jacob.microsoft.access.Application;
import edu.telviro.scidb.metadata.DatabaseOverview.Status;
import edu.telviro.scidb.metadata.NameWriter.SuperficialName;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.PropertyMap;
import io.github.spannm.jackcess.TableBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NameMetadataTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Makes an .mdb with table "Tree Data" (Tree Id, Ht) and writes its data bank names through Access.
    private File writtenDatabase() throws Exception {
        File mdb = new File(temp.getRoot(), "field.mdb");
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, mdb);
        new TableBuilder("Tree Data").addColumn(new ColumnBuilder("Tree Id", DataType.LONG))
            .addColumn(new ColumnBuilder("Ht", DataType.DOUBLE)).toTable(db);
        // The Jackcess handle is closed before Access opens the same file in writeNames.
        db.close();
        writeNames(mdb, "height");
        return mdb;
    }

    /**
     * Maps superficial names, either a table alone or a table and one of its columns, to data bank
     * names. htName is a parameter so a later call can give Ht a different name.
     */
    private static void writeNames(File mdb, String htName) {
        Map<SuperficialName, String> names = new HashMap<SuperficialName, String>();
        names.put(new SuperficialName("Tree Data"), "tree");
        names.put(new SuperficialName("Tree Data", "Tree Id"), "tree_id");
        names.put(new SuperficialName("Tree Data", "Ht"), htName);
        Application access = new Application();
        access.openCurrentDatabase(mdb.getAbsolutePath());
        NameWriter.writeNameMetadata(access.currentDb(), names);
        access.quit();
        ComThread.Release();
    }

    @Test
    public void namesWrittenAreTranslatedAfterReopening() throws Exception {
        File mdb = writtenDatabase();
        Application access = new Application();
        access.openCurrentDatabase(mdb.getAbsolutePath());
        QueryTranslator translator = new QueryTranslator(access.currentDb());
        access.quit();
        ComThread.Release();

        assertEquals("Tree Data", translator.translate("tree"));
        assertEquals("Ht", translator.translate("tree", "height"));
        assertTrue(translator.exists("tree", "tree_id"));
        assertFalse(translator.exists("plot"));
        // Empty because every written name still points to an object that exists in the file.
        assertEquals(Collections.emptyList(), translator.missingObjects());
        // Each ${table} becomes the bracketed table name, and each ${table.column} becomes
        // [table].[column]. For example, ${tree.height} becomes [Tree Data].[Ht].
        assertEquals("SELECT [Tree Data].[Ht] FROM [Tree Data] WHERE [Tree Data].[Tree Id] = 1",
            translator.translateQuery("SELECT ${tree.height} FROM ${tree} WHERE ${tree.tree_id} = 1"));
        assertEquals("[Tree Data].[Ht] > 2", translator.translateQuery("${tree.height} > 2"));
    }

    @Test
    public void overviewMarksObjectsPresentMissingOrUnexpected() throws Exception {
        File mdb = writtenDatabase();
        // later, outside the data bank: a table is added, and column Ht loses its data bank name
        Database db = DatabaseBuilder.open(mdb);
        new TableBuilder("Notes").addColumn(new ColumnBuilder("Text", DataType.TEXT)).toTable(db);
        PropertyMap htProperties = db.getTable("Tree Data").getColumn("Ht").getProperties();
        htProperties.remove("DataBankName");
        htProperties.save();
        db.close();

        Application access = new Application();
        access.openCurrentDatabase(mdb.getAbsolutePath());
        DatabaseOverview overview = new DatabaseOverview(access.currentDb());
        NameTranslator translator = new NameTranslator(access.currentDb());
        access.quit();
        ComThread.Release();

        List<DatabaseOverview.Table> tables = overview.tables();
        // Notes has no data bank name, so it is UNEXPECTED.
        assertEquals(2, tables.size());
        assertEquals(Arrays.asList("Notes", null, Status.UNEXPECTED), describe(tables.get(0)));
        DatabaseOverview.Table tree = tables.get(1);
        assertEquals(Arrays.asList("Tree Data", "tree", Status.PRESENT), describe(tree));
        // Ht lost its name, so it is UNEXPECTED. The name height now has no column, so it is
        // MISSING with a null superficial name.
        assertEquals(Arrays.asList("Ht", null, Status.UNEXPECTED), describe(tree.columns().get(0)));
        assertEquals(Arrays.asList(null, "height", Status.MISSING), describe(tree.columns().get(1)));
        assertEquals(Arrays.asList("Tree Id", "tree_id", Status.PRESENT), describe(tree.columns().get(2)));
        // Missing objects are reported by data bank names, joined as table.column.
        assertEquals(Arrays.asList("tree.height"), translator.missingObjects());
    }

    @Test
    public void rewrittenNamesReplaceTheOldOnesWhateverTheirType() throws Exception {
        File mdb = writtenDatabase();
        Database db = DatabaseBuilder.open(mdb);
        PropertyMap idProperties = db.getTable("Tree Data").getColumn("Tree Id").getProperties();
        // Stored as MEMO, so the rewrite below must replace a property of a different type.
        idProperties.put("DataBankName", DataType.MEMO, "tree_id");
        idProperties.save();
        db.close();
        writeNames(mdb, "height_m");

        Application access = new Application();
        access.openCurrentDatabase(mdb.getAbsolutePath());
        NameTranslator translator = new NameTranslator(access.currentDb());
        access.quit();
        ComThread.Release();
        assertEquals("Ht", translator.translate("tree", "height_m"));
        // After the rewrite the old name height no longer resolves.
        assertFalse(translator.exists("tree", "height"));
        assertEquals("Tree Id", translator.translate("tree", "tree_id"));
        db = DatabaseBuilder.open(mdb);
        // The MEMO property came back as TEXT, so writing replaced it rather than keeping its
        // type.
        assertEquals(DataType.TEXT,
            db.getTable("Tree Data").getColumn("Tree Id").getProperties().get("DataBankName").getType());
        db.close();
    }

    /**
     * Arrays.<Object>asList fixes the element type, so mixed values and nulls compare by
     * List.equals against the expected lists.
     */
    private static List<Object> describe(DatabaseOverview.DatabaseObject object) {
        return Arrays.<Object>asList(object.superficialName(), object.dataBankName(), object.status());
    }
}
