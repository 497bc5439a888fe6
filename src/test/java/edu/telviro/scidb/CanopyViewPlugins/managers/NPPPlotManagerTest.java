/*
 * Drives NPPPlotManager through a shown Viewer against Access files built by npp(), and reads the
 * scene back as the sorted tops of the renderer's props. A new Viewer is made before each test and
 * disposed after it. The first test toggles plot and species buttons and checks which ground
 * planes and plant spheres the scene holds. The second gives plots of unequal width and expects
 * every plot drawn at once, a notice, and no plot buttons.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestDatabases.table;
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
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Table;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkObject;
import vtk.vtkProp3D;

public class NPPPlotManagerTest {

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

    /** Plots of the given x ranges (all 0..10 in y) in plot group 1, two species, and plants as {plot, species, height}. */
    private File npp(int[][] plotsX, int[][] plants) throws IOException {
        // newFile reserves a unique name, and the empty file is deleted so that
        // DatabaseBuilder.create writes the database in its place.
        File file = temp.newFile();
        file.delete();
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table plot = table(db, "plot", "plot_id LONG", "xmin LONG", "xmax LONG", "ymin LONG", "ymax LONG",
                "plot_group LONG");
        // Plot i + 1 spans plotsX[i] in x and 0..10 in y, in plot group 1. For example, {{0, 10},
        // {10, 20}} gives two 10 x 10 plots side by side.
        for (int i = 0; i < plotsX.length; i++) {
            plot.addRow(i + 1, plotsX[i][0], plotsX[i][1], 0, 10, 1);
        }
        Table species = table(db, "species", "species_ID LONG", "name TEXT", "red DOUBLE", "green DOUBLE",
                "blue DOUBLE");
        // Each species is given as fractions from 0 to 1: Bunchgrass is 0, 1, 0 and Sagebrush is
        // 0.5, 0.5, 0.
        species.addRow(1, "Bunchgrass", 0.0, 1.0, 0.0);
        species.addRow(2, "Sagebrush", 0.5, 0.5, 0.0);
        Table data = table(db, "NPP_data", "NPP_data_id LONG", "loc LONG", "species LONG", "cover LONG",
                "height LONG");
        // Row i takes loc (a plot id) from plants[i][0], species from [1] and height from [2],
        // with cover fixed at 30. For example, {1, 2, 2} is a Sagebrush 2 high in plot 1.
        for (int i = 0; i < plants.length; i++) {
            data.addRow(i + 1, plants[i][0], plants[i][1], 30, plants[i][2]);
        }
        db.close();
        return file;
    }

    /** The tops of the props in the scene: 0 for a plot's ground plane, a plant's height for its sphere. */
    private List<Double> tops() {
        List<Double> tops = new ArrayList<Double>();
        for (vtkObject prop : props(viewer)) {
            // Element 5 of VTK bounds is zmax, the top of the prop.
            tops.add(((vtkProp3D) prop).GetBounds()[5]);
        }
        // The tops are sorted, so the checks do not depend on the order in which the renderer
        // holds its props.
        Collections.sort(tops);
        return tops;
    }

    @Test
    public void speciesBoxesLoadTheirPlantsIntoThePlotsThatPlotButtonsToggle() throws Exception {
        // These are the props before loading; the scene must return to them once plot 1 is
        // deselected.
        List<vtkObject> welcome = props(viewer);
        // Plot 1 holds a Bunchgrass of height 1 and a Sagebrush of height 2; plot 2 holds a
        // Bunchgrass of height 1.
        load(viewer, npp(new int[][] {{0, 10}, {10, 20}}, new int[][] {{1, 1, 1}, {1, 2, 2}, {2, 1, 1}}),
                "NPPPlotManager");
        assertTrue(button(viewer, "NPPPlot").isSelected());

        // Selecting plot 1 turns its button green and adds only its ground plane, whose top is 0.
        click(button(viewer, "1"));
        assertEquals(Color.GREEN, button(viewer, "1").getBackground());
        assertEquals(Arrays.asList(0.0), tops());
        // Each species button adds that species' plants in the selected plot: Bunchgrass adds top
        // 1, Sagebrush adds top 2, and a second Bunchgrass click takes top 1 out again.
        click(button(viewer, "Bunchgrass"));
        assertEquals(Arrays.asList(0.0, 1.0), tops());
        click(button(viewer, "Sagebrush"));
        assertEquals(Arrays.asList(0.0, 1.0, 2.0), tops());
        // the ground plane and the plants lie within plot 1, 0..10 by 0..10: their centres do
        for (vtkObject prop : props(viewer)) {
            double[] bounds = ((vtkProp3D) prop).GetBounds();
            double x = (bounds[0] + bounds[1]) / 2, y = (bounds[2] + bounds[3]) / 2;
            assertTrue(Arrays.toString(bounds), x >= 0 && x <= 10 && y >= 0 && y <= 10);
        }
        click(button(viewer, "Bunchgrass"));
        assertEquals(Arrays.asList(0.0, 2.0), tops());

        // Deselecting plot 1 greys its button and leaves exactly the props seen before loading.
        click(button(viewer, "1"));
        assertEquals(Color.GRAY, button(viewer, "1").getBackground());
        assertEquals(welcome, props(viewer));
        // Plot 2 has only a Bunchgrass of height 1, so its ground plane and then that plant give
        // tops 0 and 1.
        click(button(viewer, "2"));
        assertEquals(Arrays.asList(0.0), tops());
        click(button(viewer, "Bunchgrass"));
        assertEquals(Arrays.asList(0.0, 1.0), tops());
        assertFalse(errorShowing());
    }

    @Test
    public void plotsOfUnevenSizesAreAllShownAtOnceWithoutPlotButtons() throws Exception {
        // The widths are 10 and 15, which differ, so both ground planes (tops 0, 0) appear at once
        // and no button "1" exists.
        load(viewer, npp(new int[][] {{0, 10}, {10, 25}}, new int[][] {{1, 1, 1}}), "NPPPlotManager");
        assertEquals(Arrays.asList(0.0, 0.0), tops());
        assertEquals(null, button(viewer, "1"));
        boolean told = false;
        // Any text area whose text is exactly the notice counts.
        for (JTextArea text : all(viewer, JTextArea.class)) {
            told |= text.getText().equals("Plots are not evenly sized. Interactive selection disabled.");
        }
        assertTrue(told);
    }
}
