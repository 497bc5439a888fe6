/*
 * Loads redwood trees, either from an Access file through the Load panel or from an Excel sheet
 * through a state file. It then checks the tree list, the number of props shown, and the volumes
 * reported on the Volumes tab. Tab 0 holds the tree list, tab 1 configures a single selected tree,
 * and tab 2 reports volumes. `volumes` parses that report into a map, and `assertRedwoodVolumes`
 * compares it with frustum volumes computed from the expected geometry. A further test checks that
 * the manager is refused for tables lacking the columns it reads.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestDatabases.table;
import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.load;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.props;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.items;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.selectTab;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedwoodManagerTest {

    /**
     * Each test gets a fresh directory for its database, sheet and state files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Viewer viewer;

    @Before
    public void startViewer() {
        // A new viewer per test, disposed after it, so props and selections never carry over.
        viewer = newViewer();
    }

    @After
    public void closeViewer() {
        viewer.dispose();
    }

    /** The Volumes tab: tree name (or Total) -> volume. */
    private static Map<String, Double> volumes(JTabbedPane tabs) throws Exception {
        // Tab 2 is the Volumes tab. Each "name: value" line becomes one entry, and lines without
        // ": " are skipped. Commas become dots so a decimal comma still parses: "Atlas: 219,9"
        // becomes 219.9. A repeated name keeps its last value.
        selectTab(tabs, 2);
        Map<String, Double> volumes = new HashMap<String, Double>();
        for (String line : all(tabs, JTextArea.class).get(0).getText().split("\n")) {
            if (line.contains(": ")) {
                volumes.put(line.split(": ")[0], Double.valueOf(line.split(": ")[1].replace(',', '.')));
            }
        }
        return volumes;
    }

    /** The volume of the frustum of a cone: the tubes of the redwood lines, close to within their 32 sides. */
    private static double frustum(double length, double r1, double r2) {
        // Uses πh/3·(r1² + r1·r2 + r2²). For example, frustum(20, 1.5, 0.5) = π·20/3·(2.25 + 0.75
        // + 0.25) ≈ 68.07.
        return Math.PI * length / 3 * (r1 * r1 + r1 * r2 + r2 * r2);
    }

    private static void assertRedwoodVolumes(Map<String, Double> volumes) {
        // Atlas has two segments: 70π ≈ 219.91 for the first and about 1.41 for the second, about
        // 221.3 in all. Each tree is allowed 1% of its expected volume.
        double atlas = frustum(30, 2, 1) + frustum(Math.sqrt(50), 0.3, 0.2);
        double iluvatar = frustum(20, 1.5, 0.5);
        assertEquals(atlas, volumes.get("Atlas"), atlas / 100);
        assertEquals(iluvatar, volumes.get("Iluvatar"), iluvatar / 100);
        // The total must equal the sum of the two printed values within 0.002, which leaves room
        // only for rounding.
        assertEquals(volumes.get("Atlas") + volumes.get("Iluvatar"), volumes.get("Total"), 0.002);
    }

    @Test
    public void redwoodsOfADatabaseAreShownPlacedClippedMadeSeeThroughMeasuredAndHidden() throws Exception {
        load(viewer, TreeDatabases.redwoodMdb(temp.newFile("redwoods.mdb")), "RedwoodManager");
        // The Redwoods button being selected shows the manager's panel is active after loading.
        assertTrue(button(viewer, "Redwoods").isSelected());
        JTabbedPane tabs = tabs(viewer);
        JList trees = all(tabs, JList.class).get(0);
        assertEquals(Arrays.asList("Atlas", "Iluvatar"), items(trees));

        trees.setSelectionInterval(0, 1);
        click(button(tabs, "Show Selected Trees"));
        // One prop per shown tree.
        assertEquals(2, props(viewer).size());
        assertRedwoodVolumes(volumes(tabs));

        // the Tree tab configures the one tree selected
        selectTab(tabs, 0);
        // Selecting exactly one tree on tab 0 makes the Tree tab configure that tree.
        trees.setSelectedIndex(0);
        selectTab(tabs, 1);
        Container tree = (Container) tabs.getComponentAt(1);
        assertEquals("configuring Atlas", all(tree, JLabel.class).get(0).getText());
        final List<JTextField> fields = all(tree, JTextField.class); // x, y, z, top and bottom plane heights
        final JCheckBox clipping = all(tree, JCheckBox.class).get(0);
        final JSlider opacity = all(tree, JSlider.class).get(0);
        click(clipping);
        // The fields and the slider are changed on the event thread. This sets x = 3.5, top plane
        // 25, bottom plane 2 and opacity 40.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fields.get(0).setText("3.5");
                fields.get(3).setText("25.0");
                fields.get(4).setText("2.0");
                opacity.setValue(40);
            }
        });
        click(button(tabs, "Update"));
        assertFalse(errorShowing());
        // Updating Atlas replaces its prop rather than adding one, so there are still two.
        assertEquals(2, props(viewer).size());

        selectTab(tabs, 0);
        trees.setSelectedIndex(1);
        selectTab(tabs, 1);
        // Iluvatar shows its own position (10, 5, 0), empty planes, clipping off and full opacity.
        // Atlas's changes did not carry over to it.
        assertEquals(Arrays.asList("10.0", "5.0", "0.0", "0.0", "0.0"), texts(fields));
        assertFalse(clipping.isSelected());
        assertEquals(100, opacity.getValue());
        selectTab(tabs, 0);
        trees.setSelectedIndex(0);
        selectTab(tabs, 1);
        // Switching back to Atlas shows the values set above were kept.
        assertEquals(Arrays.asList("3.5", "0.0", "0.0", "25.0", "2.0"), texts(fields));
        assertTrue(clipping.isSelected());
        assertEquals(40, opacity.getValue());

        selectTab(tabs, 0);
        trees.setSelectionInterval(0, 1);
        // with no one tree to configure, the plane heights are empty and clipping is off for all trees
        selectTab(tabs, 1);
        // Clicked directly on the event thread. All trees are redrawn and there are still two
        // props.
        SwingUtilities.invokeAndWait(button(tabs, "Update All Trees")::doClick);
        assertEquals(2, props(viewer).size());
        selectTab(tabs, 0);
        click(button(tabs, "Hide Selected Trees"));
        selectTab(tabs, 2);
        // With every tree hidden, the Volumes tab reports none.
        assertEquals("No trees displayed", all(tabs, JTextArea.class).get(0).getText());
    }

    private static List<String> texts(List<JTextField> fields) {
        List<String> texts = new ArrayList<String>();
        for (JTextField field : fields) {
            texts.add(field.getText());
        }
        return texts;
    }

    @Test
    public void redwoodsOfAnExcelSheetAreOpenedThroughAStateFileAndMeasuredAsFromADatabase() throws Exception {
        // The sheet and the state file sit in the same temporary folder, and the state file names
        // the sheet by file name alone.
        TreeDatabases.redwoodXls(temp.newFile("redwoods.xls"));
        click(menuItem(viewer, "Open State..."));
        // `choose` answers the file dialog opened by the menu item.
        choose(TreeDatabases.state(temp.newFile("redwoods.cvstate"), "RedwoodManager", "redwoods.xls"));

        assertTrue(button(viewer, "Redwoods").isSelected());
        JTabbedPane tabs = tabs(viewer);
        JList trees = all(tabs, JList.class).get(0);
        assertEquals(Arrays.asList("Atlas", "Iluvatar"), items(trees));
        trees.setSelectionInterval(0, 1);
        click(button(tabs, "Show Selected Trees"));
        assertEquals(2, props(viewer).size());
        // The sheet must give the same list and volumes as the Access file.
        assertRedwoodVolumes(volumes(tabs));
    }

    @Test
    public void redwoodsAreOfferedForTreeLineAndPointTablesWithTheColumnsTheyAreReadFromOnly() throws Exception {
        File redwoods = TreeDatabases.redwoodMdb(temp.newFile("redwoods.mdb"));
        assertTrue(new RedwoodManager().canVisualize(new DatabaseTemplateTranslator(redwoods)));

        File withoutRadii = temp.newFile("without-radii.mdb");
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, withoutRadii);
        // Tree, Line and Point tables with names, positions and links but no radius column.
        // `canVisualize` must refuse this file.
        table(db, "Tree", "id LONG", "name TEXT", "LocationX DOUBLE", "LocationY DOUBLE", "LocationZ DOUBLE");
        table(db, "Line", "id LONG", "name TEXT", "partOf LONG");
        table(db, "Point", "id LONG", "x DOUBLE", "y DOUBLE", "z DOUBLE", "partOf LONG", "sequenceId DOUBLE");
        db.close();
        assertFalse(new RedwoodManager().canVisualize(new DatabaseTemplateTranslator(withoutRadii)));
    }
}
