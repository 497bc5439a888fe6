/*
 * Builds a small Access database of plot extents, locations and yearly measurements, then checks
 * two things. First, that the manager loaded into a viewer turns one plot, year and property into
 * an elevation surface with a scalar bar. Second, that the extractor refuses an unknown or
 * non-numeric property, a plot whose locations don't fill its grid, and a file that is not a
 * database. Each test gets a fresh viewer, which is disposed afterwards.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotWithElevationAndSomethingElseExtractor;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotWithElevationAndSomethingElseExtractor.BadDataSourceException;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Table;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vtk.vtkObject;
import vtk.vtkProp3D;
import vtk.vtkScalarBarActor;

public class PlotWithElevationAndSomethingElseManagerTest {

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
     * Plot 1, "Meadow", a 10 x 10 m grid of 5 m cells whose elevation is 100 + row + col, measured in 2004 and
     * 2005; plot 2, "Short", lacks one of its locations.
     */
    private File measurements() throws IOException {
        File file = temp.newFile();
        // Only the unique path from the temporary folder is wanted, so the empty file it made is
        // removed before the database is created there.
        file.delete();
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table extent = table(db, "PlotExtent", "PlotExtent_id LONG", "spacingX LONG", "spacingY LONG", "extentX LONG",
                "extentY LONG", "plot_name TEXT");
        extent.addRow(1, 5, 5, 10, 10, "Meadow");
        extent.addRow(2, 5, 5, 10, 10, "Short");
        Table location = table(db, "LocationProperties", "LocationProperties_id LONG", "PlotExtent_id LONG",
                "elevation DOUBLE", "row_m LONG", "col_m LONG");
        Table measurement = table(db, "LocationMeasurement", "LocationMeasurement_id LONG",
                "LocationProperties_id LONG", "year LONG", "measurement DOUBLE", "note TEXT");
        // Ids run 1..9 over plot 1's grid, and each location gets two measurement ids: for
        // location 3 these are 5 (2004, value 3.0) and 6 (2005, value 6.0), so no id repeats.
        int id = 1;
        // Rows and columns step 0, 5, 10, so an extent of 10 with a spacing of 5 gives 3 x 3 = 9
        // locations.
        for (int row = 0; row <= 10; row += 5) {
            for (int col = 0; col <= 10; col += 5) {
                location.addRow(id, 1, 100.0 + row + col, row, col);
                measurement.addRow(2 * id - 1, id, 2004, 1.0 * id, "");
                measurement.addRow(2 * id, id, 2005, 2.0 * id, "");
                id++;
            }
        }
        // Plot 2 declares the same 10 x 10 extent but gets a single location, id 10, measured only
        // in 2004 (measurement id 19); the extractor expects 9 locations, hence the count in the
        // refusal message.
        location.addRow(id, 2, 50.0, 0, 0);
        measurement.addRow(2 * id - 1, id, 2004, 1.0, "");
        db.close();
        return file;
    }

    @Test
    public void aPlotYearAndPropertyBuildTheElevationSurfaceWithItsScalarBar() throws Exception {
        load(viewer, measurements(), "PlotWithElevationAndSomethingElseManager");
        // Loading is expected to leave the "Plot Measurements" mode already selected.
        assertTrue(button(viewer, "Plot Measurements").isSelected());

        JList plots = all(viewer, JList.class).get(0);
        // The first plot is preselected and is listed with its id in italics before its name.
        assertEquals("<html><i>(1)</i>: Meadow</html>", plots.getSelectedValue().toString());
        JComboBox years = all(viewer, JComboBox.class).get(0);
        // Only the two years that were measured, 2004 and 2005, are offered.
        assertEquals(2, years.getItemCount());
        years.setSelectedItem("2005");
        all(viewer, JSlider.class).get(0).setValue(20);
        click(all(viewer, JCheckBox.class).get(0));
        click(button(viewer, "Visualize"));

        List<vtkObject> props = props(viewer);
        // The scene must hold exactly the surface, at index 0, and the scalar bar, at index 1.
        assertEquals(2, props.size());
        assertTrue(props.get(1) instanceof vtkScalarBarActor);
        // the surface spans the grid, raised by twice the elevations
        assertArrayEquals(new double[] {0, 10, 0, 10, 200, 240}, ((vtkProp3D) props.get(0)).GetBounds(), 1e-9);
        assertFalse(errorShowing());
    }

    @Test
    public void aMissingOrNonNumericPropertyAnIncompleteGridOrAFileNotADatabaseIsRefused() throws Exception {
        PlotWithElevationAndSomethingElseExtractor extractor = new PlotWithElevationAndSomethingElseExtractor();
        // A single extractor is pointed at the generated database and reused for every case,
        // including the later one with a different file.
        extractor.setDatabase(measurements());
        // Each case is a plot id, a property column and a fragment the error message must contain:
        // "height" is not a column, "note" is a TEXT column, and plot 2 has 1 of its 9 locations.
        String[][] cases = {{"1", "height", "does not exist"}, {"1", "note", "not of a valid type"},
                {"2", "measurement", "Expected 9; found 1."}};
        for (String[] c : cases) {
            try {
                extractor.getPlot(Integer.parseInt(c[0]), 2004, c[1]);
                // Reaching this line means getPlot accepted bad input; the message is the property
                // that should have been refused.
                fail(c[1]);
            } catch (BadDataSourceException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
            }
        }
        File notADatabase = temp.newFile("notes.mdb");
        // A few text bytes under an .mdb name make a file that exists but can't be opened as a
        // database, so the extractor fails at its first read of the plot dimensions.
        Files.write(notADatabase.toPath(), "plot notes".getBytes());
        extractor.setDatabase(notADatabase);
        try {
            extractor.getPlot(1, 2004, "measurement");
            fail("the file is not a database");
        } catch (BadDataSourceException e) {
            assertEquals("Could not retrieve plot dimension information.", e.getMessage());
        }
    }
}
