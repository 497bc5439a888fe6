/*
 * Runs three of the library's main methods with standard output captured and checks what they
 * print, and for one of them the files it writes. The output helper swaps System.out for an
 * in-memory buffer for one run only. The third test reads files from the working directory and
 * removes them afterwards.
 */
package edu.telviro.scidb.databank.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.databank.sms.teof.parameterized.ExpressionEvaluator;
import edu.telviro.scidb.databank.sms.teof.parser.XMLPar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** The template library's own mains, run from 003_scidb. */
public class LibraryMainsTest {

    /**
     * Returns all the text the runnable printed to System.out, decoded with the platform charset
     * by ByteArrayOutputStream.toString.
     */
    static String output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the byte buffer before toString reads it.
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            // Restoring in finally means a main that throws does not leave System.out redirected
            // for the tests that follow.
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void xmlParPrintsTheFirstObservationOfPlace() {
        String printed = output(() -> XMLPar.main(new String[0]));
        assertTrue(printed, printed.startsWith("org.dom4j.tree.DefaultElement"));
        assertTrue(printed, printed.contains("[Element: <Observation attributes: [") && printed.contains("name value \"Place\"]"));
    }

    @Test
    public void expressionEvaluatorPrintsItsValue() {
        // The trim removes the line separator that println adds after the value.
        assertEquals("7", output(() -> ExpressionEvaluator.main(new String[0])).trim());
    }

    @Test
    public void testTemplateLibWritesWorkspaceEmlAndScripts() throws Exception {
        // Only the first three names are checked. All six are deleted in finally, and File.delete
        // simply returns false for any that do not exist.
        String[] written = {"testWorkspace.teof", "testWorkspace.access.sql", "testWorkspace.mssql.sql",
            "temp.teof", "temp.access.sql", "temp.mssql.sql"};
        try {
            String printed = output(() -> TestTemplateLib.main(new String[0]));
            assertTrue(printed, printed.contains("<entityName>stem</entityName>"));
            assertTrue(new String(Files.readAllBytes(new File(written[1]).toPath())).contains("CREATE TABLE [stem_taper]"));
            assertTrue(new String(Files.readAllBytes(new File(written[2]).toPath())).contains("stem_taper"));
            assertTrue(new File(written[0]).length() > 0);
        } finally {
            for (String name : written) {
                new File(name).delete();
            }
        }
    }
}
