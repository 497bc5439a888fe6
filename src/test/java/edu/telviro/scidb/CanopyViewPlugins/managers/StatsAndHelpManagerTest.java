/*
 * Checks that a state file naming StatsManager brings up the Stats panel beside Help, that the two
 * buttons switch between the panels, and that saving the state writes the Stats manager with its
 * database. Each test gets a new viewer, disposed afterwards. `helpText` finds the help panel by
 * the opening words of its text.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.awaitFile;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.buttonTexts;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.StateFile;
import edu.telviro.scidb.CanopyView.TestDatabases;
import edu.telviro.scidb.CanopyView.managers.Manager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatsAndHelpManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Viewer viewer;

    @Before
    public void startViewer() {
        viewer = newViewer();
    }

    @After
    public void closeViewer() {
        viewer.dispose();
    }

    /**
     * Returns the first text area whose text starts with the welcome line, or null if there is
     * none.
     */
    private JTextArea helpText() {
        for (JTextArea text : all(viewer, JTextArea.class)) {
            if (text.getText().startsWith("Welcome to CanopyView")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void theStatsPanelOfAStateFileAndTheHelpPanelShowAndStatsIsSavedWithItsDatabase() throws Exception {
        // The help panel shows when the viewer starts.
        assertTrue(helpText().isShowing());

        // nothing offers Stats but a state file that names it
        File database = TestDatabases.polyLineTree(temp.newFile("plots.mdb"));
        File state = temp.newFile("stats.cvstate");
        FileWriter writer = new FileWriter(state);
        // A minimal state file: one manager, given by class name, with its data source named
        // relative to the state file's folder.
        writer.write("<canopyView><managers><manager><class>" + StatsManager.class.getName()
                + "</class><datasource>plots.mdb</datasource></manager></managers></canopyView>");
        writer.close();
        click(menuItem(viewer, "Open State..."));
        choose(state);
        assertFalse(errorShowing());
        // Opening the state adds the Stats button, selects it and hides the help.
        assertTrue(buttonTexts(viewer).containsAll(Arrays.asList("Help", "Stats")));
        assertTrue(button(viewer, "Stats").isSelected());
        assertFalse(helpText().isShowing());

        click(button(viewer, "Help"));
        assertTrue(helpText().isShowing());

        // Only a path; the save creates the file.
        File saved = new File(temp.getRoot(), "saved.cvstate");
        click(menuItem(viewer, "Save State As..."));
        choose(saved);
        // Asserts the saved file appears before it is read.
        assertTrue(awaitFile(saved));
        List managers = new StateFile(saved).read().managers;
        assertEquals(1, managers.size());
        assertEquals("Stats", ((Manager) managers.get(0)).getName());
        // The data source is compared as absolute files, so the relative name in the opened state
        // must resolve to the database created in the temporary folder.
        assertEquals(database.getAbsoluteFile(), ((Manager) managers.get(0)).getActiveDatabase().getAbsoluteFile());
        assertFalse(errorShowing());
    }
}
