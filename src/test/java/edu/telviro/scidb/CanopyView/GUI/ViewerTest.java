/*
 * GUI tests of Viewer. Each test starts with a fresh visible viewer from newViewer, and the @After
 * method disposes every viewer that newViewer made, including any second viewer a test opens.
 * Tests register managers on test databases built in the temporary folder, or open databases,
 * saved states and EML files. They then check the viewer through what its components show: button
 * texts, which button is selected, and the items of its lists. addFirstOfEachList puts one item of
 * every list into the scene, which the save and export tests need first.
 */
package edu.telviro.scidb.CanopyView.GUI;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.awaitFile;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.buttonTexts;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.TestDatabases;
import edu.telviro.scidb.CanopyViewPlugins.entities.Plot;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;
import edu.telviro.scidb.CanopyViewPlugins.managers.BetsyManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.FlexManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.PlotManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.PolyLineTreeManager;
import edu.telviro.scidb.databank.sms.tdm.DatabaseImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Every viewer made by newViewer, kept so closeViewers can dispose each one after the test.
     */
    private List<Viewer> viewers = new ArrayList<Viewer>();

    private Viewer newViewer() {
        Viewer viewer = new Viewer();
        // The viewer is packed before it is shown, so its components are laid out when the tests
        // look them up.
        viewer.pack();
        viewer.setVisible(true);
        viewers.add(viewer);
        return viewer;
    }

    @After
    public void closeViewers() {
        for (Viewer viewer : viewers) {
            viewer.dispose();
        }
    }

    /**
     * Made before each test; a test that needs a second viewer calls newViewer itself.
     */
    private Viewer viewer;

    @Before
    public void startViewer() {
        viewer = newViewer();
    }

    /** What the lists of the viewer's managers show: stem short names and plot names. */
    private static List<String> listed(Viewer viewer) {
        List<String> items = new ArrayList<String>();
        for (JList list : all(viewer, JList.class)) {
            ListModel model = list.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                Object item = model.getElementAt(i);
                // Any item that is not a StemStub is cast to Plot, so a list holding some other
                // type throws ClassCastException.
                items.add(item instanceof StemStub ? ((StemStub) item).getShortName() : ((Plot) item).getName());
            }
        }
        // Sorting removes any dependence on list or manager order, e.g. "Test plot" and "1: Betsy"
        // give ["1: Betsy", "Test plot"], since '1' sorts before 'T'.
        Collections.sort(items);
        return items;
    }

    /** The managers the Load panels offer. */
    private static List<String> offered(Viewer viewer) {
        List<String> managers = new ArrayList<String>();
        for (Object name : new FlexManager().getManagerList()) {
            // Keeps the text after the last dot, e.g. "a.b.BetsyManager" gives "BetsyManager"; a
            // name with no dot stays whole, since lastIndexOf returns -1 and -1 + 1 is 0.
            String shortName = ((String) name).substring(((String) name).lastIndexOf('.') + 1);
            if (buttonTexts(viewer).contains(shortName)) {
                managers.add(shortName);
            }
        }
        // The names are in getManagerList order and are not sorted, so the expected lists in the
        // tests follow that order.
        return managers;
    }

    private static void addFirstOfEachList(Viewer viewer) throws Exception {
        for (JList list : all(viewer, JList.class)) {
            list.setSelectedIndex(0);
            // The Add button is looked up three containers above the list, so it is the button of
            // the panel holding that list.
            click(button(list.getParent().getParent().getParent(), "Add"));
        }
    }

    @Test
    public void startsWithTheSceneTheHelpPanelAndTheMenusThenShowsTwoDatabasesAtOnce() throws Exception {
        assertEquals("CanopyView", viewer.getTitle());
        assertNotNull(all(viewer, vtkSuperPanel.class).get(0));
        assertTrue(button(viewer, "Help").isSelected());
        assertEquals("File", viewer.getJMenuBar().getMenu(0).getText());
        assertEquals("Annotate", viewer.getJMenuBar().getMenu(1).getText());

        // as "CanopyView test" does
        PlotManager plotManager = new PlotManager();
        plotManager.setActiveDatabase(TestDatabases.polyLineTree(temp.newFile("PolyLineTree.mdb")));
        viewer.registerManager(plotManager);
        BetsyManager betsyManager = new BetsyManager();
        betsyManager.setActiveDatabase(TestDatabases.betsy(temp.newFile("Betsy.mdb")));
        viewer.registerManager(betsyManager);

        // Registering a manager adds its button beside Help.
        assertTrue(buttonTexts(viewer).containsAll(Arrays.asList("Help", "Plots", "Betsy stems")));
        // The button of the manager registered last is the selected one.
        assertTrue(button(viewer, "Betsy stems").isSelected());
        // One list per manager, with the stem and plot names pooled and sorted together.
        assertEquals(Arrays.asList("1: Betsy", "Test plot"), listed(viewer));
    }

    @Test
    public void theLoadPanelOffersExactlyTheManagersOfTheDatabaseAndLoadsTheOneChosen() throws Exception {
        viewer.openDatabase(TestDatabases.betsy(temp.newFile("Betsy.mdb")));
        // Only managers whose button is on screen count, so this asserts that no other manager was
        // offered for this database.
        assertEquals(Arrays.asList("BetsyManager"), offered(viewer));

        Viewer other = newViewer();
        other.openDatabase(TestDatabases.polyLineTree(temp.newFile("PolyLineTree.mdb")));
        assertEquals(Arrays.asList("PlotManager", "PolyLineTreeManager"), offered(other));

        // Clicking a manager's button in the Load panel loads it and selects its own button.
        click(button(other, "PolyLineTreeManager"));
        assertTrue(button(other, "Poly Line Trees").isSelected());
        assertEquals(Arrays.asList("1: Old Red", "2: Snag"), listed(other));
    }

    @Test
    public void aSavedStateReopensWithTheSameManagersOnTheSameDatabase() throws Exception {
        File database = TestDatabases.polyLineTree(temp.newFile("PolyLineTree.mdb"));
        PlotManager plots = new PlotManager();
        plots.setActiveDatabase(database);
        viewer.registerManager(plots);
        PolyLineTreeManager trees = new PolyLineTreeManager();
        trees.setActiveDatabase(database);
        viewer.registerManager(trees);
        // Entities must be in the scene before saving, so the reopened state has something to
        // export.
        addFirstOfEachList(viewer);
        File state = new File(temp.getRoot(), "trees.cvstate");
        viewer.saveState(state);

        Viewer reopened = newViewer();
        reopened.openState(state);
        List<String> buttons = buttonTexts(reopened);
        // Reopening a state must not add a second Help button.
        assertEquals(1, Collections.frequency(buttons, "Help"));
        assertTrue(buttons.containsAll(Arrays.asList("Plots", "Poly Line Trees")));
        assertEquals(Arrays.asList("1: Old Red", "2: Snag", "Test plot"), listed(reopened));
        click(menuItem(reopened, "Export VRML..."));
        // The chosen name has no extension; the file awaited below has ".vrml" added to it.
        choose(new File(temp.getRoot(), "reopened"));
        assertTrue(awaitFile(new File(temp.getRoot(), "reopened.vrml")));
    }

    @Test
    public void anEmlFileOpensTheDatabaseOfItsDataPackage() throws Exception {
        File folder = temp.newFolder("trees");
        TestDatabases.polyLineTree(new File(folder, "trees.mdb"));
        File eml = new File(folder, "trees_eml.xml");
        FileWriter writer = new FileWriter(eml);
        // The EML data package is written next to trees.mdb in the same folder.
        writer.write(new DatabaseImpl("Trout Creek trees").getAsEML());
        writer.close();

        assertTrue(viewer.parseEML(eml));
        assertTrue(button(viewer, "Load").isSelected());
    }

    @Test
    public void anEmlFileWithoutItsDatabaseOrThatIsNoDataPackageOpensNothing() throws Exception {
        File eml = temp.newFile("lost.xml");
        FileWriter writer = new FileWriter(eml);
        writer.write(new DatabaseImpl("lost").getAsEML());
        writer.close();
        // No database lies beside lost.xml yet, so it opens nothing.
        assertFalse(viewer.parseEML(eml));

        File other = temp.newFile("other.xml");
        TestDatabases.polyLineTree(temp.newFile("other.mdb"));
        writer = new FileWriter(other);
        writer.write("<catalog/>");
        writer.close();
        // A database is present, but "<catalog/>" is not an EML data package.
        assertFalse(viewer.parseEML(other));

        File text = temp.newFile("text.xml");
        TestDatabases.polyLineTree(temp.newFile("text.mdb"));
        // An empty file beside a database also fails.
        assertFalse(viewer.parseEML(text));

        // After these three failed opens, no Load panel button exists.
        assertNull(button(viewer, "Load"));
    }

    @Test
    public void theSceneMenuItemsWorkOnASceneWithEntities() throws Exception {
        PolyLineTreeManager trees = new PolyLineTreeManager();
        trees.setActiveDatabase(TestDatabases.polyLineTree(temp.newFile("PolyLineTree.mdb")));
        viewer.registerManager(trees);
        addFirstOfEachList(viewer);

        // Each toggling item appears twice, so it is switched on and then off again; the item name
        // is the failure message.
        for (String item : new String[] {"3D Axes", "Reset Camera", "Stereo (red/blue)", "Full Screen", "3D Axes",
                "Stereo (red/blue)", "Full Screen"}) {
            click(menuItem(viewer, item));
            assertFalse(item, errorShowing());
        }

        File folder = temp.newFolder("export");
        click(menuItem(viewer, "Export Image..."));
        choose(new File(folder, "scene.png"));
        assertTrue(awaitFile(new File(folder, "scene.png")));
        click(menuItem(viewer, "Export VRML..."));
        choose(new File(folder, "scene"));
        assertTrue(awaitFile(new File(folder, "scene.vrml")));
        click(menuItem(viewer, "Export OBJ..."));
        choose(new File(folder, "tree"));
        // Exporting under the name "tree" must produce "treeBole1.obj".
        assertTrue(awaitFile(new File(folder, "treeBole1.obj")));
        assertFalse(errorShowing());
    }
}
