package edu.telviro.scidb.CanopyView;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyViewPlugins.managers.BetsyManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.PlotManager;

import java.io.File;

/**
 * CanopyView - Main Class
 * 
 */
public class CanopyView {

    /**
     * The argument "test" opens the viewer with two preset databases. Any other argument, or none,
     * opens an empty viewer.
     */
    public static void main(String[] args) {

        if (args.length > 0 && args[0].equals("test")) {
            test1();
        } else {
            Viewer viewer = new Viewer();

            viewer.pack();
            viewer.setVisible(true);
        }
    }

    /**
     * This method is used for testing with two databases opened at the same
     * time.
     */
    public static void test1() {

        Viewer viewer = new Viewer();

        // load up the polylinetrees file
        PlotManager plotManager = new PlotManager();
        // Both paths resolve against the process working directory, so the data folder must be a
        // sibling of it.
        plotManager.setActiveDatabase(new File("../data/PolyLineTree.mdb"));
        viewer.registerManager(plotManager);

        // load up another database
        BetsyManager betsyManager = new BetsyManager();
        betsyManager.setActiveDatabase(new File("../data/Betsy.mdb"));
        viewer.registerManager(betsyManager);

        viewer.pack();
        viewer.setVisible(true);
    }
}
