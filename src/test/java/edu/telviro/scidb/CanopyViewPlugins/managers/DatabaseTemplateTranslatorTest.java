/*
 * Writes plain text into a file named .mdb and checks that DatabaseTemplateTranslator can still be
 * built on it. For that file it answers false both for table stem and for a column of it, and does
 * not fail.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTemplateTranslatorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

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
