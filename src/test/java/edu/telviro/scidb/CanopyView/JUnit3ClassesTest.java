package edu.telviro.scidb.CanopyView;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanelTest;
import edu.telviro.scidb.CanopyView.tests.FirstTest;

import java.io.File;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The JUnit 3 classes in CanopyView's own sources. FirstTest opens the data packages in data/ and sends the
 * error stream to temptest.txt: the stream is given back and the file deleted afterwards.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({FirstTest.class, vtkSuperPanelTest.class})
public class JUnit3ClassesTest {

    // The error stream as it was before the suite ran.
    private static PrintStream err;

    @BeforeClass
    public static void keepErrorStream() {
        err = System.err;
    }

    @AfterClass
    public static void restoreErrorStream() {
        // The stream is closed only if it was replaced; closing the original System.err would
        // silence it for every later test.
        if (System.err != err) {
            System.err.close();
            System.setErr(err);
        }
        // delete returns false if the file is absent, so no error is raised when FirstTest made no
        // file.
        new File("temptest.txt").delete();
    }
}
