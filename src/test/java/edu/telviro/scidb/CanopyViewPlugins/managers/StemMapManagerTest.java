/*
 * Tests that the stem map manager draws a map from a small ARTS database using the values in its
 * panel. Before each test a viewer is started, and a scene listener on its first vtkSuperPanel
 * collects every StemMap entity added, so maps holds each shown map in order and lastMap reads the
 * newest. The test checks the panel's defaults and shows a map. It then changes the limit, two
 * check boxes and a field on the event thread, shows again, and compares each stem's description
 * and drawn width.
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
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkProp3D;

public class StemMapManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Viewer viewer;
    /**
     * Filled only by the scene listener, in the order the maps are added; JUnit 4 makes a new
     * instance per test, so the list starts empty each time.
     */
    private final List<StemMap> maps = new ArrayList<StemMap>();

    @Before
    public void startViewer() {
        viewer = newViewer();
        // Registered before any manager is loaded, so the first map shown is caught; other
        // entities and other event types are ignored.
        all(viewer, vtkSuperPanel.class).get(0).addSceneListener(new vtkSuperPanel.SceneListener() {
            public void sceneModified(vtkSuperPanel.SceneEvent e) {
                if (e.getType() == vtkSuperPanel.SceneEvent.ENTITY_ADDED && e.getEntity() instanceof StemMap) {
                    maps.add((StemMap) e.getEntity());
                }
            }
        });
    }

    @After
    public void closeViewer() {
        viewer.dispose();
    }

    /** The stems of the last map shown: what each says of itself, and how wide it is drawn. */
    private List<String> lastMap() {
        List<String> stems = new ArrayList<String>();
        // The last entry is the newest map; with no map shown, get(-1) throws.
        for (Iterator i = maps.get(maps.size() - 1).getNestedEntities(); i.hasNext();) {
            Entity stem = (Entity) i.next();
            double[] bounds = ((vtkProp3D) stem.getProp()).GetBounds();
            // bounds holds xmin, xmax first, so the width is the x extent of the stem's prop,
            // rounded; for example, "Stem ID: 1, 120 wide".
            stems.add(stem.getDescriptiveData() + ", " + Math.round(bounds[1] - bounds[0]) + " wide");
        }
        return stems;
    }

    @Test
    public void theStemMapIsShownWithTheSettingsOfItsPanel() throws Exception {
        load(viewer, StemDatabases.stemWithARTS(temp.newFile("arts.mdb")), "StemMapManager");
        assertTrue(button(viewer, "Stem Map").isSelected());
        // An empty runnable returns only after every event queued before it has run, so the fields
        // are filled before they are read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the panel fills its fields on the event thread after it is shown
            }
        });
        final List<JTextField> fields = new ArrayList<JTextField>();
        List<String> values = new ArrayList<String>();
        for (JTextField field : all(viewer, JTextField.class)) {
            // A combo box's editor field has the combo as its parent; skipping it leaves only the
            // panel's own five fields.
            if (!(field.getParent() instanceof JComboBox)) {
                fields.add(field);
                values.add(field.getText());
            }
        }
        final JComboBox limit = all(viewer, JComboBox.class).get(0);
        assertEquals("No Limit", limit.getSelectedItem());
        assertEquals(Arrays.asList("1.0", "1.0", "1.0", "0", "0"), values);

        click(button(viewer, "Show Stem Map (Ignore Query)"));
        assertEquals(Arrays.asList("Stem ID: 1, 120 wide", "Stem ID: 2, 60 wide"), lastMap());

        final List<JCheckBox> boxes = all(viewer, JCheckBox.class);
        // Swing components are changed on the event thread, and the test waits for it before
        // showing the map again.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                limit.setSelectedItem("1");
                boxes.get(0).setSelected(false);
                boxes.get(1).setSelected(false);
                fields.get(2).setText("2");
            }
        });
        click(button(viewer, "Show Stem Map (Ignore Query)"));
        assertFalse(errorShowing());
        // A second show adds a new map rather than replacing the first.
        assertEquals(2, maps.size());
        // With the limit at "1" only stem 1 remains, now drawn 20 wide instead of 120.
        assertEquals(Arrays.asList("Stem ID: 1, 20 wide"), lastMap());
    }
}
