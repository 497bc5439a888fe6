/*
 * Checks that the WhorlManager plugin shows whorled stems in a Viewer, and that the whorl
 * extractor groups branches into whorls. The first test loads a generated whorl database, shows
 * both stems and switches the display type of one stem. After each change it reads the scene back
 * through an OBJ export, where each entity's material name tells how it was drawn. The second test
 * calls the extractor directly and checks each whorl's completeness, height range and radius. A
 * new Viewer is made before each test and disposed after it, so no scene carries over between
 * tests.
 */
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
import edu.telviro.scidb.CanopyViewPlugins.entities.Whorl;
import edu.telviro.scidb.CanopyViewPlugins.entities.WhorlTree;
import edu.telviro.scidb.CanopyViewPlugins.extractors.WhorlExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WhorlManagerTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the database and each
     * export folder stay separate between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by startViewer before each test and disposed by closeViewer, so every test starts from
     * an empty scene.
     */
    private Viewer viewer;

    @Before
    public void startViewer() {
        viewer = newViewer();
    }

    @After
    public void closeViewer() {
        viewer.dispose();
    }

    /** The materials of the scene's entities, as File > Export OBJ... names their files, sorted. */
    private List<String> materials() throws Exception {
        // The material name is added once for each entry in its exported list, so two entities
        // drawn as Bole give two "Bole" entries and the list can be compared by count as well as
        // by name.
        List<String> materials = new ArrayList<String>();
        // Each export goes to a new folder, so files from an earlier export in the same test
        // cannot be mixed into this one.
        for (Map.Entry<String, List<Integer>> exported : exportObj(viewer, temp.newFolder()).entrySet()) {
            materials.addAll(Collections.nCopies(exported.getValue().size(), exported.getKey()));
        }
        // The entries must match the scene's props one to one; an entity missing from the export
        // would otherwise go unnoticed.
        assertEquals(props(viewer).size(), materials.size());
        return materials;
    }

    @Test
    public void whorledStemsAreShownWithTheirBranchesOrWhorlsPlainOrColouredByCompleteness() throws Exception {
        load(viewer, TreeDatabases.whorlMdb(temp.newFile("whorls.mdb")), "WhorlManager");
        // Loading the database through the manager selects its toolbar button.
        assertTrue(button(viewer, "Whorls").isSelected());
        JTabbedPane tabs = tabs(viewer);
        // The first JList in the manager's tabs is the stem list.
        JList stems = all(tabs, JList.class).get(0);
        assertEquals(Arrays.asList("1", "2"), items(stems));
        stems.setSelectionInterval(0, 1);
        click(button(tabs, "Show Selected Trees"));
        // stem 1 has a complete whorl (d) and one of two quadrants (b), stem 2 one of a single branch (a)
        assertEquals(Arrays.asList("Bole", "Bole", "Whorla", "Whorlb", "Whorld"), materials());

        // From here only stem 1 is selected, so each type chosen below applies to it alone; stem 2
        // keeps its whorl "Whorla" in every expected list.
        stems.setSelectedIndex(0);
        selectTab(tabs, 1);
        JList types = all(tabs, JList.class).get(1);
        assertEquals("Plain branches", types.getSelectedValue());
        select(types, 1);
        // Stem 1's six branches, two in quadrant b and four in the complete whorl d, are drawn one
        // by one and coloured by their whorl.
        assertEquals(Arrays.asList("Bole", "Bole", "Branchb", "Branchb", "Branchd", "Branchd", "Branchd", "Branchd",
                "Whorla"), materials());
        select(types, 0);
        assertEquals(Arrays.asList("Bole", "Bole", "Branch", "Branch", "Branch", "Branch", "Branch", "Branch", "Whorla"),
                materials());
        // With the third type, stem 1's two whorls are drawn as plain "Whorl", in place of the b
        // and d colours that come back with the fourth type.
        select(types, 2);
        assertEquals(Arrays.asList("Bole", "Bole", "Whorl", "Whorl", "Whorla"), materials());
        select(types, 3);
        assertEquals(Arrays.asList("Bole", "Bole", "Whorla", "Whorlb", "Whorld"), materials());
    }

    @Test
    public void branchesWithinNineDecimetresOfAWhorlsLowestBranchMakeOneWhorlAsCompleteAsTheQuadrantsTheyReach()
            throws Exception {
        File database = TreeDatabases.whorlMdb(temp.newFile("whorls.mdb"));
        // Reads the stem straight from the file through the extractor, with no Viewer involved.
        WhorlTree stem = (WhorlTree) WhorlExtractor.makeExtractor(database).getStem(1);
        List<String> whorls = new ArrayList<String>();
        // The iterator is raw, so each nested entity is cast to Whorl; it fails if the stem holds
        // any other kind of entity.
        for (Iterator i = stem.getNestedEntities(); i.hasNext();) {
            Whorl whorl = (Whorl) i.next();
            // Rounding the radius in metres times 1000 gives whole millimetres, so a radius of
            // 1.5234 m would read as 1523 mm.
            whorls.add(whorl.getCompleteness() + " quadrants from " + whorl.getZMin() + " to " + whorl.getZMax()
                    + " m, radius " + Math.round(whorl.getRadius() * 1000) + " mm");
        }
        // the whorl's radius is its longest branch, its extent projected along its slope (10 degrees at 9 m)
        assertEquals(Arrays.asList("4 quadrants from 5.0 to 5.6 m, radius 2500 mm",
                "2 quadrants from 9.0 to 9.3 m, radius 1523 mm"), whorls);
    }
}
