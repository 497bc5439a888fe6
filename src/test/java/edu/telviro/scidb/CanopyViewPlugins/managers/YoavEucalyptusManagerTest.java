package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.load;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.props;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.exportObj;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.items;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.select;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.selectTab;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyViewPlugins.entities.Eucalyptus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test gets a fresh viewer and temporary folder, so the database files made in one test never
 * reach another.
 */
public class YoavEucalyptusManagerTest {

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

    /** The numbers of vertices of the foliage of the scene, as File > Export OBJ... writes them. */
    private List<Integer> foliage() throws Exception {
        // One vertex count per foliage entity. A foliage entity that has nothing to draw still
        // counts, as 0.
        return exportObj(viewer, temp.newFolder()).get("Leaves");
    }

    @Test
    public void eucalyptsAreShownWithEachFoliageTypeAndTheirDeadBranches() throws Exception {
        load(viewer, TreeDatabases.eucalyptusMdb(temp.newFile("eucalypts.mdb")), "YoavEucalyptusManager");
        assertTrue(button(viewer, "Eucalyptus").isSelected());
        JTabbedPane tabs = tabs(viewer);
        JList trees = all(tabs, JList.class).get(0);
        assertEquals(Arrays.asList("Blue Gum", "Karri"), items(trees));
        List<Eucalyptus> shown = new ArrayList<Eucalyptus>();
        // The listener is added before anything is shown, so it records every Eucalyptus in the
        // order the scene receives them. Blue Gum is expected first.
        all(viewer, vtkSuperPanel.class).get(0).addSceneListener(e -> {
            if (e.getEntity() instanceof Eucalyptus) {
                shown.add((Eucalyptus) e.getEntity());
            }
        });
        trees.setSelectionInterval(0, 1);
        click(button(tabs, "Show Selected Trees"));
        assertEquals(8, props(viewer).size()); // two trunks, three branches with their foliage
        // Blue Gum's branch at 8 m sits on the trunk: 300 cm round at 0 m and 200 cm at 10 m
        assertEquals((300 - 0.8 * 100) / Math.PI / 200, shown.get(0).getRadiusAt(8), 1e-9);
        assertEquals(Arrays.asList(0, 6, 6), foliage()); // diamonds; Karri's branch has no kite to draw

        // Only Blue Gum stays selected, so the foliage types below change its two foliage entities
        // while Karri's stays at 0.
        trees.setSelectedIndex(0);
        selectTab(tabs, 1);
        JList foliage = all(tabs, JList.class).get(1);
        assertEquals("Conifer Diamond", foliage.getSelectedValue());
        select(foliage, 2); // umbrellas: four triangles to the tip and four lines from the branch
        assertEquals(Arrays.asList(0, 13, 13), foliage());
        select(foliage, 3); // kites: four lines to the tip
        assertEquals(Arrays.asList(0, 8, 8), foliage());
        select(foliage, 4); // pyramids: seven triangles
        assertEquals(Arrays.asList(0, 21, 21), foliage());
        select(foliage, 0);
        assertEquals(Arrays.asList(0, 0, 0), foliage());
        // Foliage with nothing to draw stays in the scene, so the prop count is unchanged.
        assertEquals(8, props(viewer).size());

        click(all(tabs, JCheckBox.class).get(0)); // Show dead branches
        // With this data, showing dead branches adds no prop.
        assertEquals(8, props(viewer).size());
    }

    @Test
    public void aFoliageTypeChosenForATreeNotYetShownShowsItWithThatFoliage() throws Exception {
        load(viewer, TreeDatabases.eucalyptusMdb(temp.newFile("eucalypts.mdb")), "YoavEucalyptusManager");
        JTabbedPane tabs = tabs(viewer);
        all(tabs, JList.class).get(0).setSelectedIndex(0);
        selectTab(tabs, 1);
        select(all(tabs, JList.class).get(1), 3); // Kite Projection
        // Choosing a foliage type shows an unshown tree on its own: one trunk, two branches and
        // two foliage entities.
        assertEquals(5, props(viewer).size()); // Blue Gum's trunk, its two branches and their kites
        assertEquals(Arrays.asList(8, 8), foliage());
    }
}
