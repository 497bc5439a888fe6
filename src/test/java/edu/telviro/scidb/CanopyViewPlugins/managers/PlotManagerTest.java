/*
 * Loads a database built by TestDatabases.polyLineTree into a shown Viewer with PlotManager. It
 * works the plot list and the Add, Toggle Grid and Remove buttons, and compares the renderer's
 * props with the prop the selected Plot holds. A new Viewer is made before each test and disposed
 * after it. The second test adds a plot with only two perimeter points to the file and expects the
 * list to hold only the first plot.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.errorShowing;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.load;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.newViewer;
import static edu.telviro.scidb.CanopyViewPlugins.managers.ManagerGui.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.TestDatabases;
import edu.telviro.scidb.CanopyViewPlugins.entities.Plot;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkObject;

public class PlotManagerTest {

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
     * Returns the text of the first text area whose text begins "Entity Type: Plot", or null when
     * there is none.
     */
    private String plotText() {
        for (JTextArea text : all(viewer, JTextArea.class)) {
            if (text.getText().startsWith("Entity Type: Plot")) {
                return text.getText();
            }
        }
        return null;
    }

    @Test
    public void aPlotIsShownWithItsTextAddedWithAndWithoutItsGridAndRemoved() throws Exception {
        // These are the props shown before loading, which Remove must bring the scene back to.
        List<vtkObject> welcome = props(viewer);
        load(viewer, TestDatabases.polyLineTree(temp.newFile("plots.mdb")), "PlotManager");
        assertTrue(button(viewer, "Plots").isSelected());

        JList list = all(viewer, JList.class).get(0);
        assertEquals(1, list.getModel().getSize());
        // The Plot is kept so the scene can be compared against the prop the entity itself holds.
        Plot plot = (Plot) list.getModel().getElementAt(0);
        // Setting the selection directly, without a click, is enough for the plot's text to
        // appear.
        list.setSelectedIndex(0);
        // The area 50.0 matches the triangle that the three corners (0,0), (10,0) and (10,10)
        // enclose: 10 x 10 / 2.
        assertTrue(plotText().contains("Name: Test plot\nPlot Area: 50.0\n"));

        click(button(viewer, "Add"));
        // Add puts exactly the plot's prop in the scene, and while the grid is off that prop is a
        // single actor.
        assertEquals(Arrays.asList(plot.getProp()), props(viewer));
        assertTrue(plot.getProp() instanceof vtkActor);

        // getProp is asked again after each toggle, since the prop changes: with the grid on it is
        // an assembly of two parts, and it is still the only prop in the scene.
        click(button(viewer, "Toggle Grid"));
        assertEquals(Arrays.asList(plot.getProp()), props(viewer));
        assertEquals(2, ((vtkAssembly) plot.getProp()).GetParts().GetNumberOfItems());
        click(button(viewer, "Toggle Grid"));
        assertEquals(Arrays.asList(plot.getProp()), props(viewer));
        assertFalse(plot.getProp() instanceof vtkAssembly);

        // Remove takes the plot out, leaving exactly the props seen before loading.
        click(button(viewer, "Remove"));
        assertEquals(welcome, props(viewer));
        assertFalse(errorShowing());
    }

    @Test
    public void aPlotWithFewerThanThreePerimeterPointsIsNotOffered() throws Exception {
        File file = TestDatabases.polyLineTree(temp.newFile("plots.mdb"));
        Database db = DatabaseBuilder.open(file);
        // Plot 2 has only two corners, W and E; its coordinate ids 4 and 5 follow the three of
        // plot 1.
        db.getTable("Plot").addRow(2, 0.0, "Line plot", "line", "10 m", "", 0.0, 0.0, 0.0, "");
        db.getTable("Plot_coords").addRow(4, 2, 0.0, 0.0, 0.0, "W");
        db.getTable("Plot_coords").addRow(5, 2, 10.0, 0.0, 0.0, "E");
        db.close();

        load(viewer, file, "PlotManager");
        JList list = all(viewer, JList.class).get(0);
        // Only plot 1 is listed, so the two-point plot is left out when the list is filled.
        assertEquals(1, list.getModel().getSize());
        assertEquals("Test plot", ((Plot) list.getModel().getElementAt(0)).getName());
    }
}
