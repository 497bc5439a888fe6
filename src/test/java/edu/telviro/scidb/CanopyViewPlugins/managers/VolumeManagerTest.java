/*
 * Tests the Volumes and Contours managers as a user would. The tests open a volume named in a
 * state file, edit its colour and opacity function, move the contour slider and remove the volume.
 * They also set ray casting, iso value and sample distance from the property tab, open a PNG stack
 * for contours through the spacing dialog, and save and reopen a state. Each test starts a viewer,
 * and any later viewer joins viewers so that closeViewers disposes all of them. The helpers count
 * volumes and actors, and find the showing slider, button or pop-up item, since hidden panels hold
 * components with the same texts.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.buttonTexts;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.props;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.selectTab;
import static edu.telviro.scidb.CanopyViewPlugins.managers.TreeGui.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyViewPlugins.entities.Volume;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkActor;
import vtk.vtkObject;
import vtk.vtkVolume;

public class VolumeManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Every viewer a test opens, disposed together after it.
     */
    private List<Viewer> viewers = new ArrayList<Viewer>();

    private Viewer viewer;

    @Before
    public void startViewer() {
        viewer = newViewer();
        viewers.add(viewer);
    }

    @After
    public void closeViewers() {
        for (Viewer v : viewers) {
            v.dispose();
        }
    }

    /** How many volumes and how many actors (contours) the scene holds. */
    private static List<Integer> volumesAndContours(Viewer viewer) {
        int volumes = 0, contours = 0;
        for (vtkObject prop : props(viewer)) {
            // A vtkVolume counts as a volume and a vtkActor as a contour; a prop of any other kind
            // is counted as neither.
            volumes += prop instanceof vtkVolume ? 1 : 0;
            contours += prop instanceof vtkActor ? 1 : 0;
        }
        return Arrays.asList(volumes, contours);
    }

    /** File > Open State... of a state naming the Volumes and the Contours managers with the volume file. */
    private void openVolumeState(Viewer viewer) throws Exception {
        // The volume file is written beside the state file, which names it only as "lad.vtk".
        TreeDatabases.volume(temp.newFile("lad.vtk"));
        click(menuItem(viewer, "Open State..."));
        // The arguments come in pairs of manager and data file: both managers get the same volume.
        choose(TreeDatabases.state(temp.newFile("volume.cvstate"), "VolumeManager", "lad.vtk", "ContourManager", "lad.vtk"));
    }

    private static JSlider contourSlider(Viewer viewer) throws Exception {
        // Clicking "Contours" shows that panel first, so its slider is the first showing one;
        // returns null if none is showing.
        click(button(viewer, "Contours"));
        for (JSlider slider : all(viewer, JSlider.class)) {
            if (slider.isShowing()) {
                return slider;
            }
        }
        return null;
    }

    private static void slide(final JSlider slider, final int value) throws Exception {
        // Waits until the event thread has set the value, so later assertions see the slider's
        // effect.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                slider.setValue(value);
            }
        });
    }

    /** The button with the text that is showing (the Volumes and the Contours panels each have an Open Volume). */
    private static AbstractButton showingButton(Viewer viewer, String text) {
        for (AbstractButton button : all(viewer, AbstractButton.class)) {
            if (button.isShowing() && text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /** The item of a pop-up menu showing. */
    private static AbstractButton popupItem(String text) {
        for (Window window : Window.getWindows()) {
            // Pop-up menus can sit in windows of their own, so every showing window is searched
            // and the first holding the item wins.
            if (window.isShowing() && button(window, text) != null) {
                return button(window, text);
            }
        }
        return null;
    }

    @Test
    public void aVolumeNamedInAStateIsOpenedColouredContouredAtTheSlidersValueAndRemoved() throws Exception {
        openVolumeState(viewer);
        assertTrue(buttonTexts(viewer).containsAll(Arrays.asList("Volumes", "Contours")));
        click(button(viewer, "Volumes"));
        JTabbedPane tabs = tabs(viewer);
        // Searching only the tabs picks the Volumes panel's Open Volume, not the Contours one.
        click(button(tabs, "Open Volume"));
        // the volume, and its contour at the contour slider's value, now the volume's lowest density
        assertEquals(Arrays.asList(1, 1), volumesAndContours(viewer));
        ColorFunctionPanel colours = all(tabs, ColorFunctionPanel.class).get(0);
        Vector nodes = colours.getColorTransferFunction();
        // The volume's densities run 10 + 10 * i for i from 0 to 17, so the two end nodes sit at
        // 10 and 180.
        assertEquals(2, nodes.size());
        assertEquals(10.0, ((Node) nodes.get(0)).x, 0);
        assertEquals(180.0, ((Node) nodes.get(1)).x, 0);

        // an opacity node is inserted through the function editor's pop-up menu, and the volume redrawn with it
        final FunctionEditor editor = all(colours, FunctionEditor.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A right-button press with the pop-up trigger flag set, a third of the way across
                // and half way down, asks the editor for its pop-up menu.
                editor.paintImmediately(0, 0, editor.getWidth(), editor.getHeight());
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, editor.getWidth() / 3, editor.getHeight() / 2, 1, true,
                        MouseEvent.BUTTON3));
            }
        });
        click(popupItem("Insert opacity node"));
        assertEquals(3, nodes.size());
        // The new node lies between the two ends, at index 1.
        Node inserted = (Node) nodes.get(1);
        // It has no colour, only an opacity, so its y lies strictly between 0 and 1.
        assertNull(inserted.color);
        assertTrue(inserted.x > 10 && inserted.x < 180 && inserted.y > 0 && inserted.y < 1);
        click(button(tabs, "Redraw"));
        assertFalse(errorShowing());

        JSlider slider = contourSlider(viewer);
        // The slider spans the volume's density range, 10 to 180.
        assertEquals(Arrays.asList(10, 180), Arrays.asList(slider.getMinimum(), slider.getMaximum()));
        slide(slider, 100);
        slide(slider, 120);
        // After two moves the scene still holds one actor, so each move replaces the contour
        // rather than adding one.
        assertEquals(Arrays.asList(1, 1), volumesAndContours(viewer));

        click(button(viewer, "Volumes"));
        click(button(tabs, "Remove"));
        // Removing the volume leaves the contour actor in the scene.
        assertEquals(Arrays.asList(0, 1), volumesAndContours(viewer));
    }

    @Test
    public void thePropertiesSetTheVolumesRayCastingIsoValueAndSampling() throws Exception {
        // The manager is built and given its data file directly, with no state file, before the
        // viewer registers it.
        VolumeManager volumes = new VolumeManager();
        volumes.setActiveDatabase(TreeDatabases.volume(temp.newFile("lad.vtk")));
        viewer.registerManager(volumes);
        JTabbedPane tabs = tabs(viewer);
        click(button(tabs, "Open Volume"));
        Volume volume = volumes.getActiveVolume();
        // Auto-adjusting the sample distance is on when the volume opens.
        assertTrue(volume.getAutoAdjustSampleDistance());

        // The second tab holds the property panel; the combo box and slider used are picked by
        // their order within it.
        selectTab(tabs, 1);
        final PropertyPanel properties = all(tabs, PropertyPanel.class).get(0);
        final JComboBox rayCasting = all(properties, JComboBox.class).get(1);
        final JSlider isoValue = all(properties, JSlider.class).get(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                rayCasting.setSelectedItem("Iso-Surface");
                isoValue.setValue(500);
            }
        });
        // 500 of 1000 across the 170 between densities 10 and 180 gives an iso value of 95.
        assertEquals(10 + 500 * 170 / 1000.0, volume.getIsoValue(), 1e-9); // half way through the densities
        click(button(properties, "Auto-ajust for")); // ... frames per second: off
        assertFalse(volume.getAutoAdjustSampleDistance());
        final JSlider distance = all(properties, JSlider.class).get(0);
        // Setting the slider to its maximum must give the volume its maximum sample distance.
        SwingUtilities.invokeAndWait(() -> distance.setValue(distance.getMaximum()));
        assertEquals(volume.getMaximumSampleDistance(), volume.getSampleDistance(), 0);
    }

    @Test
    public void anImageStackOpenedForContoursIsReadWithTheSpacingAsked() throws Exception {
        openVolumeState(viewer);
        File stack = temp.newFolder("stack");
        for (int z = 0; z < 3; z++) {
            BufferedImage slice = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < 3; y++) {
                    // Each slice is 4 by 3 with grey value 20 + 40z + x, so slice 0 holds 20 to
                    // 23, slice 1 holds 60 to 63, and slice 2 holds 100 to 103.
                    slice.getRaster().setSample(x, y, 0, 20 + 40 * z + x);
                }
            }
            ImageIO.write(slice, "png", new File(stack, String.format("slice%03d.png", z)));
        }
        assertTrue(new File(stack, "notes.txt").createNewFile()); // not a slice
        click(button(viewer, "Contours"));
        // Both panels have an Open Volume button, so the one showing on the Contours panel is the
        // one clicked.
        click(showingButton(viewer, "Open Volume"));
        // Choosing one slice of the folder opens the whole stack.
        choose(new File(stack, "slice001.png"));
        Window dialog = null;
        // Polls every 100 ms, up to 200 times, for the spacing dialog; if it never shows, dialog
        // stays null.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof VolumeSpacingDialog && window.isShowing()) {
                    dialog = window;
                }
            }
        }
        final List<JTextField> spacing = all(dialog, JTextField.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The three spacing fields get 1, 1 and 2.5.
                spacing.get(0).setText("1");
                spacing.get(1).setText("1");
                spacing.get(2).setText("2.5");
            }
        });
        click(button(dialog, "Enter"));
        // the densities of all three slices, 20 to 20 + 80 + 3, and the contour at the lowest
        JSlider slider = contourSlider(viewer);
        assertEquals(Arrays.asList(20, 103), Arrays.asList(slider.getMinimum(), slider.getMaximum()));
        // A stack opened from the Contours panel adds a contour but no volume.
        assertEquals(Arrays.asList(0, 1), volumesAndContours(viewer));
    }

    @Test
    public void aStateWithAVolumeAndItsContourIsSavedAndReopened() throws Exception {
        openVolumeState(viewer);
        click(button(viewer, "Volumes"));
        click(button(tabs(viewer), "Open Volume"));
        // The contour is moved to 100 before saving, so the state holds a contour that differs
        // from the slider's starting value.
        slide(contourSlider(viewer), 100);
        File state = new File(temp.getRoot(), "saved.cvstate");
        click(menuItem(viewer, "Save State As..."));
        choose(state);
        assertFalse(errorShowing());

        Viewer reopened = newViewer();
        // The second viewer joins viewers so it is disposed as well.
        viewers.add(reopened);
        click(menuItem(reopened, "Open State..."));
        choose(state);
        assertFalse(errorShowing());
        assertTrue(buttonTexts(reopened).containsAll(Arrays.asList("Volumes", "Contours")));
        // The reopened state rebuilds both the volume and its contour.
        assertEquals(Arrays.asList(1, 1), volumesAndContours(reopened));
    }
}
