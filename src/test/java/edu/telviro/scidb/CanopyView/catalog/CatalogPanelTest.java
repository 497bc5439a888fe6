/*
 * Shows a CatalogPanel built on the relative catalog directory in a new frame for each test and
 * works it through TestGui as a user would. One test clicks Get Database and names a file in a
 * temporary folder. It checks that a .mdb copy and a .cvstate file appear there, and that the
 * state reads back as one PolyLineTreeManager pointing at that copy. The other test opens the
 * entry's more info page and checks its text.
 */
package edu.telviro.scidb.CanopyView.catalog;

import static edu.telviro.scidb.CanopyView.TestGui.await;
import static edu.telviro.scidb.CanopyView.TestGui.awaitFile;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.buttonTexts;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.StateFile;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.managers.PolyLineTreeManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The catalog, as the Viewer's File > Catalog shows it (working directory 001_scidb). */
public class CatalogPanelTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so the chosen database and
     * state never land in the working tree.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private JFrame frame = new JFrame("CanopyView Catalog");

    @Before
    public void showCatalog() {
        // The path is relative, so the tests need a working directory that holds catalog/ and
        // databases/.
        frame.getContentPane().add(new CatalogPanel(new File("catalog")));
        frame.pack();
        frame.setVisible(true);
    }

    @After
    public void closeCatalog() {
        // The frame is disposed after each test, because await and showing search every showing
        // window and an old frame would still be found.
        frame.dispose();
    }

    @Test
    public void theCatalogListsItsEntryAndGetDatabaseWritesADatabaseAndAStateThatOpensIt() throws Exception {
        // Exactly one Get Database button is expected, which means one catalog entry.
        assertEquals(1, Collections.frequency(buttonTexts(frame), "Get Database"));

        click(button(frame, "Get Database"));
        // The name is chosen without an extension; the files checked below are that name plus .mdb
        // and .cvstate.
        choose(new File(temp.getRoot(), "mytrees"));
        File database = new File(temp.getRoot(), "mytrees.mdb");
        // The test waits up to 20 s for the state file before comparing sizes or reading the
        // state.
        assertTrue(awaitFile(new File(temp.getRoot(), "mytrees.cvstate")));
        // The copy must have the same byte count as databases/PolyLineTree.mdb.
        assertEquals(new File("databases/PolyLineTree.mdb").length(), database.length());

        List managers = new StateFile(new File(temp.getRoot(), "mytrees.cvstate")).read().managers;
        assertEquals(1, managers.size());
        assertTrue(managers.get(0) instanceof PolyLineTreeManager);
        // Both paths are made absolute, so a relative path read from the state still compares
        // equal.
        assertEquals(database.getAbsoluteFile(), ((Manager) managers.get(0)).getActiveDatabase().getAbsoluteFile());
    }

    @Test
    public void moreInfoShowsTheEntrysPage() throws Exception {
        click(button(frame, "more info"));
        // The page opens in a dialog, so its pane is awaited among the showing windows.
        final JEditorPane page = await(JEditorPane.class);
        String text = page.getText();
        // The dialog is disposed on the event thread before the assertions, so a failing assertion
        // does not leave it open for the next test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JDialog) SwingUtilities.getWindowAncestor(page)).dispose();
            }
        });
        assertTrue(text, text.contains("Poly Line Trees"));
        assertTrue(text, text.contains("polylinetree-plot.png"));
        assertTrue(text, text.contains("Three poly line trees standing in their plot."));
    }
}
