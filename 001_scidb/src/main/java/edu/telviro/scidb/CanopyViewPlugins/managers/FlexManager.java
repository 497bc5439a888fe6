/*
 * Builds a panel of buttons for the managers that report they can visualize the active database,
 * and on a click asks the viewer to load the chosen manager with that same database.
 * setActiveDatabase stores the file and builds the translator, and registerFrame stores the
 * viewer; both must run before getPanel and before any button is pressed. getPanel calls
 * getVisButtons, which walks the fixed class list, creates each concrete candidate by reflection
 * and keeps the short names of those whose canVisualize accepts the translator. A button's label
 * travels back through actionPerformed to loadManager, which rebuilds the full class name.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** Manager that lists the known managers able to visualize the
 *  active database and loads the one the user selects.
 */

public class FlexManager implements Manager, ActionListener{

    private JPanel selectPanel;
    /**
     * Short class names from the most recent getPanel call, in the order of getManagerList.
     */
    private Vector visualizableNames;
    private File database;
    private Viewer viewer;
    /**
     * Shared prefix: getManagerList adds it to build full names and loadManager adds it back to
     * short button names, so a name only round-trips for classes in this package.
     */
    private String managerPath = "edu.telviro.scidb.CanopyViewPlugins.managers.";
    /**
     * Rebuilt on every setActiveDatabase and handed to each candidate's canVisualize.
     */
    private DatabaseTemplateTranslator dtt;
    private AbstractButton getManagerButton;


    /** Returns a Vector of the short class names of the managers that
        will get buttons in the manager selection panel.  Each known,
        non-abstract manager class other than this one is instantiated
        and tested to determine whether it can visualize the active
        database.
     */
    private Vector getVisButtons(){
        Vector buttons = new Vector();
        Vector classes = getManagerList();
        String buttonName;
        // Compared against each loaded class so that the list's own entry for this manager gets no
        // button.
        Class FlexManagerClass = this.getClass();

        Class thisclass;
        int index = 0;
        Enumeration e = classes.elements();

        while (e.hasMoreElements()) {
            buttonName = (String) e.nextElement();
            try {
                // Names in the list that cannot be loaded are reported on standard error and
                // skipped, so the list may name classes that are absent.
                thisclass = Class.forName(buttonName);
                int modifiers = thisclass.getModifiers();
                if (thisclass != FlexManagerClass &&
                    !Modifier.isAbstract(modifiers)) {
                        try {
                            // Needs an accessible no-argument constructor; the instance is made
                            // only to run the canVisualize test and is then dropped.
                            Manager m = (Manager) thisclass.newInstance();
                            if (m.canVisualize(dtt)){
                                // strip off path
                                buttonName = buttonName.substring
                                    (buttonName.lastIndexOf('.')+1);
                                buttons.add(buttonName);
                                }
                            }
                        catch (IllegalAccessException ex) {
                            // A failed instantiation shows a dialog owned by the viewer and is
                            // printed, and the loop moves on to the next class.
                            new Dialog(viewer, ex.toString()).show();
                            System.out.println(ex);
                        }
                        catch (InstantiationException ex) {
                            new Dialog(viewer, ex.toString()).show();
                            System.out.println(ex);
                        }
                }
            }
            catch (ClassNotFoundException ex) {
                System.err.println(ex + " " + buttonName);
            }
        }
        return buttons;
    }

    public JMenu getMenu() {
        return null;
    }

    public JPanel getPanel() {
        JButton b = new JButton("Error");
        String s = new String();

        // A new panel is built on each call and replaces the one held before.
        selectPanel = new JPanel(new BorderLayout());

        CompoundBorder paneBorder =
            BorderFactory.createCompoundBorder(
                 new TitledBorder(BorderFactory.createEtchedBorder
                     (Color.white, new Color(165, 163, 151)), "Managers"),
                 BorderFactory.createEmptyBorder(10,10,10,10));
        selectPanel.setBorder(paneBorder);
        JTextArea label = new JTextArea();
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setEditable(false);
        label.setAutoscrolls(true);
        label.setBackground(MetalLookAndFeel.getMenuBackground());
        // Recomputed on each call, so the buttons follow whichever translator setActiveDatabase
        // built most recently.
        visualizableNames = getVisButtons();
        if (visualizableNames.isEmpty()) {
            label.setText("Your data is not compatible with any " +
                          "existing visualizations.");
        }
        else {
            label.setText("Your data supports these visualizations:");
            JPanel loadPanel = new JPanel();
            loadPanel.setLayout(new BoxLayout(loadPanel, BoxLayout.PAGE_AXIS));

            Enumeration e = visualizableNames.elements();
            while (e.hasMoreElements()) {
                String str = (String) e.nextElement();
                // The button text is the short class name, and with no action command set, the
                // text is what actionPerformed receives.
                b = new JButton(str);
                b.addActionListener(this);
                loadPanel.add(b);
            }

            JScrollPane js = new JScrollPane(loadPanel);
            selectPanel.add(js, BorderLayout.CENTER);
        }
        // Added in both branches; when no manager qualifies, the panel holds only this message.
        selectPanel.add(label, BorderLayout.NORTH);

        return selectPanel;
    }

    public String getName() {
        return "Load";
    }
    public void registerVisPanel(vtkSuperPanel visPanel) {
    }

    public void registerFrame(Frame frame) {
        // The frame must be a Viewer, or this cast throws ClassCastException.
        viewer = (Viewer) frame;
    }

    public String[] getDependencies() {
        return null;
    }

    /** This method returns a list of the fully qualified names of all
        manager classes that might support a visualization.
     */
    public Vector getManagerList(){
       Vector managerList = new Vector();
       // The order of these entries decides the order of the buttons.
       managerList.addElement
           (new String (managerPath + "BetsyManager"));
       managerList.addElement
           (new String (managerPath + "ContourManager"));
       managerList.addElement
           (new String (managerPath + "NPPPlotManager"));
       managerList.addElement
           (new String (managerPath + "PlotManager"));
       managerList.addElement
           (new String (managerPath +
                        "PlotWithElevationAndSomethingElseManager"));
       managerList.addElement
           (new String (managerPath + "PolyLineTreeManager"));
       managerList.addElement
           (new String (managerPath + "RedwoodManager"));
       managerList.addElement
           (new String (managerPath + "StemManager"));
       managerList.addElement
           (new String (managerPath + "StemMapManager"));
       managerList.addElement
           (new String (managerPath + "StemWithARTSManager"));
       managerList.addElement
           (new String (managerPath + "StemWithTaperAndReitManager"));
       managerList.addElement
           (new String (managerPath + "StemWithTaperManager"));
       managerList.addElement
           (new String (managerPath + "VolumeManager"));
       managerList.addElement
           (new String (managerPath + "YoavEucalyptusManager"));
       // Kept in the list but filtered out in getVisButtons, because it is this class.
       managerList.addElement
           (new String (managerPath + "FlexManager"));
       managerList.addElement
           (new String (managerPath + "WhorlManager"));
       return managerList;
    }

    public void registerDependency(Manager mgr) {
    }

    public void setActiveDatabase(File file) {
        // Must run before getPanel, since the translator built here is what the candidates are
        // tested against.
        database = file;
        // convenience instantiation
        dtt = new DatabaseTemplateTranslator (database);
    }

    public File getActiveDatabase() {
        return database;
    }

    public void itemStateChanged(ItemEvent ie) {
    }

    public void registerButton(AbstractButton b) {
        getManagerButton = b;
    }

    public AbstractButton getButton() {
        return getManagerButton;
    }

    private void loadManager(String mgrname){
        // Turns a short name such as "StemManager" back into the full class name and passes along
        // the current database file.
        viewer.loadManagerAndDatasource(managerPath + mgrname, database);
    }

    public void actionPerformed(ActionEvent ae) {
        // The action command is the clicked button's label, one of the short names from
        // getVisButtons.
        loadManager(ae.getActionCommand());
    }

    public boolean canVisualize(DatabaseTemplateTranslator template) {
        // Accepts any template, so this manager would pass the test whenever it is checked.
        return true;
    }
}
