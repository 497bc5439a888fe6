/*
 * Exercises the query designer, both inside a viewer whose manager is loaded from a stem database
 * and as a bare panel that hands its SQL to a callback. Helpers drive the panel the way a user
 * would: adding an atom fills the newest function, attribute and operator combos and value field,
 * and removing atoms ticks every checkbox. Executing records what the scene reports as added. The
 * scene listener and the callback write into the shared lists added and queries, which each test
 * reads after clicking Execute Query. The tests also save and reopen a state file and read table
 * structure through the Access analyser.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.awaitFile;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static edu.telviro.scidb.CanopyView.TestGui.showing;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.load;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.TestDatabases;
import edu.telviro.scidb.CanopyView.queryDesigner.QueryDesignPanel;
import edu.telviro.scidb.CanopyView.queryDesigner.SendQueryCallback;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.AccessDBAnalyser;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.AttributeInfo;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.DataSourceAnalyser;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.StructureInfo;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Stem;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemMap;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.TableBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The query designer: atoms on the focus table and the tables related to it, composed into SQL. */
public class QueryDesignerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Viewer viewer;
    /**
     * Descriptions of the stems the scene reports as added, filled by the listener that designer
     * installs and cleared by execute before each run.
     */
    private final List<String> added = new ArrayList<String>();
    /**
     * The SQL strings the panel passes to the recorder callback, in the order they were sent.
     */
    private final List<String> queries = new ArrayList<String>();

    @After
    public void closeViewer() {
        // Tests that build a bare QueryDesignPanel never create a viewer, so there may be nothing
        // to dispose.
        if (viewer != null) {
            viewer.dispose();
        }
    }

    /** Loads the manager from the Load panel; the scene then reports the stems added, as "Stem n". */
    private QueryDesignPanel designer(File database, String manager) throws Exception {
        viewer = newViewer();
        // The listener must be in place before load, so that entities added while the manager
        // starts are not missed.
        all(viewer, vtkSuperPanel.class).get(0).addSceneListener(new vtkSuperPanel.SceneListener() {
            public void sceneModified(vtkSuperPanel.SceneEvent e) {
                Entity entity = e.getEntity();
                if (e.getType() == vtkSuperPanel.SceneEvent.ENTITY_ADDED && entity instanceof Stem) {
                    added.add("Stem " + ((Stem) entity).getStemID());
                } else if (e.getType() == vtkSuperPanel.SceneEvent.ENTITY_ADDED && entity instanceof StemMap) {
                    for (Iterator i = entity.getNestedEntities(); i.hasNext();) {
                        added.add(((Entity) i.next()).getDescriptiveData().replace(" ID:", ""));
                    }
                }
            }
        });
        load(viewer, database, manager);
        return all(viewer, QueryDesignPanel.class).get(0);
    }

    private static void sync() throws Exception {
        // Running an empty task with invokeAndWait returns only after every event already queued
        // on the Swing thread has been handled, so state changed there is visible afterwards.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Adds an atom as a user would: [function of] table.column, operator, value. */
    private static void atom(QueryDesignPanel designer, final String function, final String attribute,
            final String operator, final String value) throws Exception {
        click(button(designer, "New Atom"));
        List<JComboBox> combos = all(designer, JComboBox.class);
        // New atoms append their controls, so the last three combos and the last text field belong
        // to the atom just added.
        final JComboBox functions = combos.get(combos.size() - 3);
        final JComboBox attributes = combos.get(combos.size() - 2);
        final JComboBox operators = combos.get(combos.size() - 1);
        List<JTextField> values = all(designer, JTextField.class);
        final JTextField text = values.get(values.size() - 1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The attribute is chosen by matching display text; if nothing matches, the
                // selection is left as it was and the assertion after sync fails.
                for (int i = 0; i < attributes.getItemCount(); i++) {
                    if (attributes.getItemAt(i).toString().equals(attribute)) {
                        attributes.setSelectedIndex(i);
                    }
                }
                // Operator and value are set in the same Swing task as the attribute, after it,
                // because changing the attribute may rebuild the other controls.
                operators.setSelectedItem(operator);
                text.setText(value);
            }
        });
        sync();
        assertEquals(attribute, attributes.getSelectedItem().toString());
        // The function combo must be enabled exactly when a function is expected: for example, it
        // is enabled for the Stem_DMR.ARTSInfection atoms that take max or min, and not for the
        // Stem and species atoms.
        assertEquals(function != null, functions.isEnabled());
        if (function != null) {
            functions.setSelectedItem(function);
        }
    }

    /** Ticks every atom and removes them. */
    private static void removeAtoms(QueryDesignPanel designer) throws Exception {
        for (JCheckBox box : all(designer, JCheckBox.class)) {
            box.setSelected(true);
        }
        click(button(designer, "Remove Selected Atoms"));
        // No combo may remain, which shows every atom was removed rather than only the ticked ones
        // being hidden.
        assertTrue(all(designer, JComboBox.class).isEmpty());
    }

    /** Executes the query and returns what it added to the scene. */
    private List<String> execute(QueryDesignPanel designer) throws Exception {
        added.clear();
        click(button(designer, "Execute Query"));
        assertFalse(errorShowing());
        // A copy is returned so that the next execute, which clears added, does not change a list
        // the test is still comparing.
        return new ArrayList<String>(added);
    }

    @Test
    public void atomsOnTheStemsAndTheTablesRelatedToThemAddTheMatchingStems() throws Exception {
        QueryDesignPanel designer = designer(StemDatabases.stemWithARTS(temp.newFile("arts.mdb")),
                "StemWithARTSManager");
        // Atoms accumulate: DBH < 50 alone gives stem 2, and adding height > 10 is combined with
        // it and still gives only stem 2.
        atom(designer, null, "Stem.DBH", "<", "50");
        assertEquals(Arrays.asList("Stem 2"), execute(designer));
        atom(designer, null, "Stem.height", ">", "10");
        assertEquals(Arrays.asList("Stem 2"), execute(designer));
        removeAtoms(designer);

        atom(designer, null, "species.species_name", "=", "PSME");
        assertEquals(Arrays.asList("Stem 1"), execute(designer));
        removeAtoms(designer);

        // max and min aggregate over all of a stem's Stem_DMR rows, so max >= 1 picks only stem 1,
        // while min = 0 holds for both stems.
        atom(designer, "max", "Stem_DMR.ARTSInfection", ">=", "1");
        assertEquals(Arrays.asList("Stem 1"), execute(designer));
        removeAtoms(designer);
        atom(designer, "min", "Stem_DMR.ARTSInfection", "=", "0");
        assertEquals(Arrays.asList("Stem 1", "Stem 2"), execute(designer));
    }

    @Test
    public void theStemMapShowsTheStemsOfTheQuery() throws Exception {
        QueryDesignPanel designer = designer(StemDatabases.stemWithARTS(temp.newFile("arts.mdb")), "StemMapManager");
        atom(designer, null, "species.species_name", "=", "TSHE");
        assertEquals(Arrays.asList("Stem 2"), execute(designer));
        removeAtoms(designer);
        atom(designer, "max", "Stem_DMR.ARTSInfection", ">", "0");
        assertEquals(Arrays.asList("Stem 1"), execute(designer));
    }

    @Test
    public void aSavedStateKeepsTheAtomsOfTheStemMapQueryAlsoOneLackingItsValue() throws Exception {
        QueryDesignPanel designer = designer(StemDatabases.stemWithARTS(temp.newFile("arts.mdb")), "StemMapManager");
        atom(designer, null, "species.species_name", "=", "TSHE");
        // The second atom is left without a value; saving must still succeed and keep it.
        atom(designer, null, "Stem.DBH", "<", "");
        File state = new File(temp.getRoot(), "saved.cvstate");
        click(menuItem(viewer, "Save State As..."));
        choose(state);
        // The save runs off the calling thread, so the test waits for the file to appear before
        // checking for errors.
        assertTrue(awaitFile(state));
        assertFalse(errorShowing());

        Viewer reopened = newViewer();
        try {
            click(menuItem(reopened, "Open State..."));
            choose(state);
            List<String> values = new ArrayList<String>();
            for (JTextField value : all(all(reopened, QueryDesignPanel.class).get(0), JTextField.class)) {
                values.add(value.getText());
            }
            // The reopened designer shows both value fields in order, with the text value now in
            // quotes and the empty one still empty.
            assertEquals(Arrays.asList("'TSHE'", ""), values);
        } finally {
            reopened.dispose();
        }
    }

    @Test
    public void theAnalyserReadsThePrimaryKeyAndTheRelationshipsOfTheFile() throws Exception {
        File database = StemDatabases.stemWithTaperAndReit(temp.newFile("reit.mdb"));
        // Reit is the focus table; its own columns come first, followed by those of each related
        // table, each with the key pair that joins it to Reit.
        StructureInfo reit = new AccessDBAnalyser().getStructureInfo(database, "Reit");
        assertEquals("reitid", reit.getFocusTablePrimaryKeyName());
        List<String> attributes = new ArrayList<String>();
        for (AttributeInfo info : reit.getAttributeInfos()) {
            attributes.add(info + " " + info.getCardinality() + " " + info.getFocusTableKeyName() + "="
                    + info.getLocalTableKeyName());
        }
        // Columns of the focus table carry cardinality 0 and empty key names; Stem joins through
        // stem_id=Stem_id and Reit_taper through reitid=reitid.
        assertEquals(Arrays.asList("Reit.reitid 0 =", "Reit.stem_id 0 =", "Reit.parentBranchID 0 =",
                "Reit.baseDist 0 =", "Stem.Stem_id 1 stem_id=Stem_id", "Stem.Stem_petname 1 stem_id=Stem_id",
                "Stem.Comment 1 stem_id=Stem_id", "Stem.location_X 1 stem_id=Stem_id",
                "Stem.location_Y 1 stem_id=Stem_id", "Stem.location_Z 1 stem_id=Stem_id",
                "Reit_taper.reittaperid 2 reitid=reitid", "Reit_taper.reitid 2 reitid=reitid",
                "Reit_taper.height 2 reitid=reitid", "Reit_taper.diameter 2 reitid=reitid"), attributes);

        Database db = DatabaseBuilder.open(database);
        // A table created with a single text column and no index is appended to the same file, to
        // be used as a focus table that has no primary key.
        new TableBuilder("Note").addColumn(new ColumnBuilder("text", DataType.TEXT)).toTable(db);
        db.close();
        try {
            new AccessDBAnalyser().getStructureInfo(database, "Note");
            fail("a table without a primary key can't be the focus of a query");
        } catch (DataSourceAnalyser.AnalysisException e) {
            assertEquals("Table 'Note' lacks a primary key.", e.getMessage());
        }
    }

    private SendQueryCallback recorder() {
        // The callback only records the SQL, so the tests can read it without any scene or
        // manager.
        return new SendQueryCallback() {
            public void queryReady(String sql) {
                queries.add(sql);
            }
        };
    }

    @Test
    public void textValuesAreQuotedAndNumbersNot() throws Exception {
        QueryDesignPanel designer = new QueryDesignPanel(TestDatabases.polyLineTree(temp.newFile("trees.mdb")),
                "Stem", recorder());
        // The single quote in O'Brien is doubled inside its quotes, a value already in quotes is
        // kept as is, and 20.5 stays bare; the three atoms are joined with AND in the order they
        // were added.
        atom(designer, null, "Stem.Stem_petname", "=", "O'Brien");
        atom(designer, null, "Stem.Stem_petname", "<>", "'Old Red'");
        atom(designer, null, "Stem.DBH", ">=", "20.5");
        click(button(designer, "Execute Query"));
        assertEquals(Arrays.asList("SELECT * FROM Stem WHERE Stem.Stem_petname = 'O''Brien'"
                + " AND Stem.Stem_petname <> 'Old Red' AND Stem.DBH >= 20.5"), queries);
    }

    @Test
    public void noQueryIsSentWithoutAtomsOrWithAnAtomLackingItsValue() throws Exception {
        QueryDesignPanel designer = new QueryDesignPanel(TestDatabases.polyLineTree(temp.newFile("trees.mdb")),
                "Stem", recorder());
        // With no atoms, Execute Query shows an error dialog, which must be dismissed with OK
        // before the panel can be used again.
        click(button(designer, "Execute Query"));
        assertTrue(errorShowing());
        click(button(showing(JOptionPane.class), "OK"));

        // A value of one space counts as missing, so this atom also makes Execute Query fail, and
        // the callback is never reached in either case.
        atom(designer, null, "Stem.height", ">", " ");
        click(button(designer, "Execute Query"));
        assertTrue(errorShowing());
        click(button(showing(JOptionPane.class), "OK"));
        assertFalse(errorShowing());
        assertTrue(queries.isEmpty());
    }
}
