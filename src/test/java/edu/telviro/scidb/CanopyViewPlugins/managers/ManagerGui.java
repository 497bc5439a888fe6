package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;

import edu.telviro.scidb.CanopyView.GUI.Viewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vtk.vtkObject;
import vtk.vtkPanel;
import vtk.vtkPropCollection;

/** Works CanopyView's main window as a user would, for the tests of the plot managers. */
class ManagerGui {

    /** A CanopyView main window, showing. */
    static Viewer newViewer() {
        // Not disposed here: the caller must dispose it after the test.
        Viewer viewer = new Viewer();
        viewer.pack();
        viewer.setVisible(true);
        return viewer;
    }

    /** File > Open Database..., the database, then the manager's button in the Load panel. */
    static void load(Viewer viewer, File database, String manager) throws Exception {
        // The same steps a user takes: the menu item, the file chooser, then the manager's button
        // in the Load panel.
        click(menuItem(viewer, "Open Database..."));
        choose(database);
        click(button(viewer, manager));
    }

    /** The props the scene's renderer holds. */
    static List<vtkObject> props(Viewer viewer) {
        // Reads the renderer of the first vtkPanel found, in the order its prop collection holds.
        vtkPropCollection props = all(viewer, vtkPanel.class).get(0).GetRenderer().GetProps();
        List<vtkObject> list = new ArrayList<vtkObject>();
        for (int i = 0; i < props.GetNumberOfItems(); i++) {
            list.add(props.GetItemAsObject(i));
        }
        return list;
    }
}
