package edu.telviro.scidb.DataBank2.Conductor;

import edu.telviro.scidb.DataBank2.DataBank2;

import java.net.URL;
import java.util.Vector;

/**
 * Provides viewing and some traversal methods for the DataBank2 help pages.
 */
public class Conductor {
    private ConductorGUI gui;
    /**
     * Both vectors act as stacks whose last element is the most recent page; back and forward move
     * the top of one onto the other.
     */
    private Vector pagesBack = new Vector();
    private Vector pagesForward = new Vector();
    private String home = "file:docs/index.html";

    /**
     *
     * @param parent associated super datastructure
     */
    public Conductor(DataBank2 parent) {
        gui = new ConductorGUI(this);
    }

    public static void main(String args[]) {
        Conductor c = new Conductor(null);
    }

    /**
     *
     * @return true if there is a previous page in the history stack
     */
    public boolean back() {
        if(pagesBack.size() < 1) {
            System.err.println("error: attempted to move back when no pages in available");
            return false;
        }

        // The shown page is read before setPage replaces it, so it can be pushed onto the forward
        // stack.
        URL current = gui.getPage();
        URL url = (URL)pagesBack.lastElement();

        try {
            gui.setPage(url);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Both stacks move even when loading failed, since the exception is only printed.
        pagesForward.add(current);
        pagesBack.removeElementAt(pagesBack.size() - 1);

        // The result tells the GUI whether its back button stays enabled.
        return !pagesBack.isEmpty();
    }

    /**
     *
     * @return true if there is a next page in the forward stack
     */
    public boolean forward() {
        if(pagesForward.size() < 1) {
            System.err.println("error: attempted to move forward when no pages in available");
            return false;
        }

        URL current = gui.getPage();
        URL url = (URL)pagesForward.lastElement();

        try {
            gui.setPage(url);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        pagesBack.add(current);
        pagesForward.removeElementAt(pagesForward.size() - 1);

        return !pagesForward.isEmpty();
    }

    /**
     * Loads the given page and records the current one in the history.
     * @param url page to load
     */
    public void load(URL url) {
        pagesBack.add(gui.getPage());
        // Loading a new page drops the whole forward history.
        pagesForward.removeAllElements();

        try {
            gui.setPage(url);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param filename URL of the page to load
     */
    public void load(String filename) {
        try {
            // A malformed string makes the URL constructor throw, so the history is left
            // unchanged.
            load(new URL(filename));
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    public void goHome() {
        load(home);
    }
};
