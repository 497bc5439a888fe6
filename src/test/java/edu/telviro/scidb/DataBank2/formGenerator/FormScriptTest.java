/*
 * Runs FormGeneratorTest's main, which writes generated.vbs into the system temp directory, and
 * checks fragments of the script it produced: the database opened, the order forms are renamed in,
 * a control bound to a query, a subform wired to its parent and the font used.
 */
package edu.telviro.scidb.DataBank2.formGenerator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** FormGeneratorTest's forms through the Velocity template into the Access forms script, from 002_scidb. */
public class FormScriptTest {

    @Test
    public void scriptCreatesEachFormWithItsControls() throws Exception {
        File script = new File(System.getProperty("java.io.tmpdir"), "generated.vbs");
        // Deleting first keeps a script left from an earlier run from passing the test.
        script.delete();
        FormGeneratorTest.main(new String[0]);
        String vbs = new String(Files.readAllBytes(script.toPath()));
        assertTrue(vbs, vbs.contains("access.OpenCurrentDatabase \"c:\\documents and settings\\sampleuser\\desktop\\form generator\\StemTest.mdb\""));
        // The taper form must be renamed in the script before the stem form that holds it.
        assertTrue(vbs, vbs.indexOf("access.DoCmd.Rename \"Stem_Taper\", 2, formName") < vbs.indexOf("access.DoCmd.Rename \"Stem\", 2, formName"));
        assertTrue(vbs, vbs.contains("Set ctl = access.CreateControl(formName, 111, 0, \"\", \"\", 1200, 770, 1200, 230)\nctl.ControlSource = \"plotId\"\nctl.RowSourceType = \"Table/Query\"\nctl.RowSource = \"SELECT id, name FROM Plot\""));
        // The taper form gets its view and is closed before it is named as a control's source
        // object.
        assertTrue(vbs, vbs.contains("access.Forms(\"Stem_Taper\").DefaultView = 2\n"
                + "access.DoCmd.Close 2, \"Stem_Taper\", 1\nctl.SourceObject = \"Stem_Taper\""));
        assertTrue(vbs, vbs.contains("ctl.FontName = \"Tahoma\""));
        script.delete();
    }
}
