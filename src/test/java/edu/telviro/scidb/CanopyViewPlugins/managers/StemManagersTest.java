/*
 * Loads each stem manager on a database of its schema and exercises its panel. `works` checks the
 * listed stems, adds and removes the first, toggles the last by double-click, then submits a where
 * clause and returns the stems it added. `startViewer` registers a scene listener that collects
 * every Stem added. `works` clears that list just before Submit, so the returned stems come only
 * from the query. `id` then requires exactly one stem and gives its id.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.load;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.TestDatabases;
import edu.telviro.scidb.CanopyViewPlugins.entities.BetsyStem;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.PolyLineTree;
import edu.telviro.scidb.CanopyViewPlugins.entities.Stem;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithARTS;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithTaper;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithTaperAndReit;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The StemManager family, each loaded from the Load panel on a database of its schema. */
public class StemManagersTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Viewer viewer;
    private vtkSuperPanel scene;
    /**
     * Stems added to the scene, in the order their events arrive.
     */
    private final List<Entity> added = new ArrayList<Entity>();

    @Before
    public void startViewer() {
        viewer = newViewer();
        scene = all(viewer, vtkSuperPanel.class).get(0);
        scene.addSceneListener(new vtkSuperPanel.SceneListener() {
            public void sceneModified(vtkSuperPanel.SceneEvent e) {
                if (e.getType() == vtkSuperPanel.SceneEvent.ENTITY_ADDED && e.getEntity() instanceof Stem) {
                    added.add(e.getEntity());
                }
            }
        });
    }

    @After
    public void closeViewer() {
        viewer.dispose();
    }

    private static StemStub stub(JList list, int index) {
        // The list's model holds StemStub objects.
        return (StemStub) list.getModel().getElementAt(index);
    }

    /** Selects the item of the list as a user would, clicking it that many times. */
    private static void select(final JList list, final int index, final int clicks) throws Exception {
        // The selection is set and a synthetic click is dispatched inside the cell, on the event
        // thread. The click count tells a single click from a double click.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list.setSelectedIndex(index);
                Rectangle cell = list.getCellBounds(index, index);
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1,
                        clicks, false));
            }
        });
    }

    /**
     * Loads the manager on the database, then works its stem list (Add and Remove the first stem, double-click the
     * last one in and out of the scene) and its SQL Query tab; returns the stems the where clause added.
     */
    private List<Entity> works(File database, String manager, String name, Class<? extends Stem> stemType,
            String where, String... listed) throws Exception {
        load(viewer, database, manager);
        // The manager's button, named by `name`, must be selected after loading.
        assertTrue(button(viewer, name).isSelected());
        JList list = all(viewer, JList.class).get(0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(stub(list, i).getShortName());
        }
        // Each entry reads "id: name", in list order.
        assertEquals(Arrays.asList(listed), names);

        select(list, 0, 1);
        click(button(viewer, "Add"));
        // The stub gives the stem the Add button put in the scene, which must be of the manager's
        // stem type.
        Entity first = stub(list, 0).getStem();
        assertTrue(stemType.isInstance(first));
        assertTrue(scene.isInScene(first));
        click(button(viewer, "Remove"));
        assertFalse(scene.isInScene(first));

        // Double-clicking the last stem adds it to the scene, and double-clicking it again removes
        // it.
        int last = listed.length - 1;
        select(list, last, 2);
        Entity lastStem = stub(list, last).getStem();
        assertTrue(scene.isInScene(lastStem));
        select(list, last, 2);
        assertFalse(scene.isInScene(lastStem));
        // deselecting the only selected stem empties its description
        SwingUtilities.invokeAndWait(list::clearSelection);

        added.clear();
        // The SQL text area is found within the grandparent of the Submit button.
        JTextArea sql = all(button(viewer, "Submit").getParent().getParent(), JTextArea.class).get(0);
        sql.setText(where);
        // Only the where clause is typed; the manager runs it against its own table.
        click(button(viewer, "Submit"));
        assertFalse(errorShowing());
        // Copied before Clear, so later events cannot change the result.
        List<Entity> submitted = new ArrayList<Entity>(added);
        click(button(viewer, "Clear"));
        // Clear must remove the submitted stems. This check fails if the query added none.
        assertFalse(scene.isInScene(submitted.get(0)));
        return submitted;
    }

    private static int id(List<Entity> stems) {
        // Exactly one stem must match.
        assertEquals(1, stems.size());
        return ((Stem) stems.get(0)).getStemID();
    }

    @Test
    public void polyLineTrees() throws Exception {
        File database = TestDatabases.polyLineTree(temp.newFile("trees.mdb"));
        // The clause must select only stem 2.
        assertEquals(2, id(works(database, "PolyLineTreeManager", "Poly Line Trees", PolyLineTree.class,
                "Live_status_status = false", "1: Old Red", "2: Snag")));
    }

    @Test
    public void stemsWithTaper() throws Exception {
        File database = StemDatabases.stemWithTaper(temp.newFile("taper.mdb"));
        // LIKE 'Big%' matches only "Big Fir", which is stem 1.
        assertEquals(1, id(works(database, "StemWithTaperManager", "Stems with taper", StemWithTaper.class,
                "Stem_petname LIKE 'Big%'", "1: Big Fir", "2: Small Fir")));
    }

    @Test
    public void stemsWithReit() throws Exception {
        File database = StemDatabases.stemWithTaperAndReit(temp.newFile("reit.mdb"));
        // Reit's only row belongs to stem 1, so the subquery selects only it.
        assertEquals(1, id(works(database, "StemWithTaperAndReitManager", "Stems with Reit",
                StemWithTaperAndReit.class, "Stem_id IN (SELECT stem_id FROM Reit)", "1: Reiterated", "2: Plain")));
    }

    @Test
    public void stemsWithDMR() throws Exception {
        File database = StemDatabases.stemWithARTS(temp.newFile("arts.mdb"));
        // DBH < 50 leaves only stem 2 (DBH 30). Its species_id 2 reads as TSHE, and its 3 crown
        // regions give three ratings.
        List<Entity> stems = works(database, "StemWithARTSManager", "Stems with DMR", StemWithARTS.class,
                "DBH < 50", "1: Infected", "2: Clean");
        assertEquals(2, id(stems));
        assertEquals("TSHE", ((StemWithARTS) stems.get(0)).getSpecies());
        assertEquals(3, ((StemWithARTS) stems.get(0)).getDMR().length);
    }

    @Test
    public void betsyStems() throws Exception {
        File database = TestDatabases.betsy(temp.newFile("betsy.mdb"));
        // The Betsy file lists a single stem, so the same stem is added, removed and toggled.
        List<Entity> stems = works(database, "BetsyManager", "Betsy stems", BetsyStem.class, "HtClass = 3",
                "1: Betsy");
        assertEquals(1, stems.size());
        assertTrue(stems.get(0) instanceof BetsyStem);
    }
}
