package edu.telviro.scidb.CanopyViewPlugins.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.TestDatabases;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTemplateTranslatorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void tablesAndColumnsAreFoundWhateverTheirCase() throws Exception {
        File file = temp.newFile("npp.mdb");
        file.delete();
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        TestDatabases.table(db, "NPP_data", "NPP_data_id LONG", "loc TEXT");
        db.close();

        DatabaseTemplateTranslator dtt = new DatabaseTemplateTranslator(file);
        assertTrue(dtt.hasTable("NPP_data"));
        assertTrue(dtt.hasTable("npp_DATA"));
        assertTrue(dtt.hasColumn("NPP_Data", "NPP_data_id"));
        assertTrue(dtt.hasColumn("npp_data", "LOC"));
        assertFalse(dtt.hasColumn("NPP_data", "height"));
        assertFalse(dtt.hasTable("species"));
        assertFalse(dtt.hasColumn("species", "loc"));
    }

    @Test
    public void aFileThatIsNotADatabaseHasNoTables() throws Exception {
        File file = temp.newFile("notes.mdb");
        FileWriter writer = new FileWriter(file);
        writer.write("not an Access database");
        writer.close();

        DatabaseTemplateTranslator dtt = new DatabaseTemplateTranslator(file);
        assertFalse(dtt.hasTable("stem"));
        assertFalse(dtt.hasColumn("stem", "stem_id"));
    }
}
