/*
 * Builds the main window of a 3D viewer: a menu bar with fixed File, Annotate and View menus, and
 * a split pane with a control panel on the left and the scene on the right. Every manager enters
 * through registerManager, which hands it the scene and this frame, pairs it with related
 * managers, and gives it a toggle button, a CardLayout card and its menu. Opening a database, an
 * EML file or a state file all end in registerManager, and opening a state first removes every
 * manager, button, card and manager menu. actionPerformed dispatches menu commands by their text
 * or source item and shows any exception in a dialog.
 */
package edu.telviro.scidb.CanopyView.GUI;

import edu.telviro.scidb.CanopyView.StateFile;
import edu.telviro.scidb.CanopyView.catalog.CatalogPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.managers.FlexManager;
import edu.telviro.scidb.CanopyViewPlugins.managers.HelpManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * CanopyView's main window: the control panel, with one button per
 * registered manager showing that manager's panel, and the 3D scene.
 */
public class Viewer extends JFrame implements ActionListener {

    /**
     * openState replaces this panel when a state file carries its own scene, so code should read
     * the field each time rather than keep an older reference.
     */
    private vtkSuperPanel scene = new vtkSuperPanel();
    private JSplitPane splitPane;
    private JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
    /**
     * Holds one card per manager, named by the manager's index in managers at the moment it was
     * registered.
     */
    private JPanel managerPanels = new JPanel(new CardLayout());
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JMenuBar menuBar = new JMenuBar();
    /**
     * The number of menus built by the constructor; openState removes every menu at this index or
     * above, which are the ones added by managers.
     */
    private int fixedMenus;
    private JCheckBoxMenuItem axesItem, stereoItem, fullScreenItem;
    /**
     * Registered managers in registration order; it is also passed to each StateFile built here.
     */
    private Vector managers = new Vector();
    private StateFile stateFile;
    /**
     * Null until a state is opened or saved; while it is null, "Save State" falls through to the
     * file chooser of "Save State As...".
     */
    private File stateLocation;

    public Viewer() {
        super("CanopyView");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenu file = new JMenu("File");
        item(file, "Open Database...");
        item(file, "Open EML...");
        file.addSeparator();
        item(file, "Open State...");
        item(file, "Save State");
        item(file, "Save State As...");
        file.addSeparator();
        item(file, "Catalog...");
        file.addSeparator();
        item(file, "Export Image...");
        item(file, "Export VRML...");
        item(file, "Export OBJ...");
        file.addSeparator();
        item(file, "Exit");
        JMenu annotate = new JMenu("Annotate");
        axesItem = (JCheckBoxMenuItem) item(annotate, new JCheckBoxMenuItem("3D Axes"));
        JMenu view = new JMenu("View");
        item(view, "Reset Camera");
        stereoItem = (JCheckBoxMenuItem) item(view, new JCheckBoxMenuItem("Stereo (red/blue)"));
        fullScreenItem = (JCheckBoxMenuItem) item(view, new JCheckBoxMenuItem("Full Screen"));
        menuBar.add(file);
        menuBar.add(annotate);
        menuBar.add(view);
        // Counted after the three fixed menus are added, so manager menus start at index 3.
        fixedMenus = menuBar.getMenuCount();
        setJMenuBar(menuBar);

        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.add(buttonPanel, BorderLayout.NORTH);
        controlPanel.add(managerPanels, BorderLayout.CENTER);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, controlPanel, scene);
        splitPane.setPreferredSize(new Dimension(1000, 700));
        splitPane.setDividerLocation(300);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        // The state file must exist before the first registerManager, which calls
        // stateFile.addManager.
        stateFile = new StateFile(new File("untitled.cvstate"), scene, managers);
        // Registered first, so the help manager gets card "0".
        registerManager(new HelpManager());
    }

    private JMenuItem item(JMenu menu, String text) {
        return item(menu, new JMenuItem(text));
    }

    /**
     * Every item reports to this frame, so actionPerformed has to tell items apart by their text
     * or their source.
     */
    private JMenuItem item(JMenu menu, JMenuItem item) {
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Adds a manager: it gets the scene, this frame, the registered managers
     * it depends on (or that depend on it), a button in the control panel
     * that shows its panel, and its menu in the menu bar.
     */
    public void registerManager(Manager m) {
        m.registerVisPanel(scene);
        m.registerFrame(this);
        // Pairs are linked both ways whichever side names the other. Example: a manager whose
        // dependencies list "Volumes" is linked to the manager named "Volumes" whether it is
        // registered before or after it.
        for (Iterator i = managers.iterator(); i.hasNext();) {
            Manager other = (Manager) i.next();
            if (dependsOn(m, other) || dependsOn(other, m)) {
                m.registerDependency(other);
                other.registerDependency(m);
            }
        }

        // The card name is taken before m is added to managers, so the first manager gets "0", the
        // second "1"; after openState clears managers, numbering restarts to match the emptied
        // card panel.
        final String card = String.valueOf(managers.size());
        JPanel panel = m.getPanel();
        // A manager with no panel still gets an empty card, so card names stay in step with the
        // indexes.
        managerPanels.add(panel != null ? panel : new JPanel(), card);
        JToggleButton button = new JToggleButton(m.getName());
        // Only selection shows the card; the deselection the ButtonGroup causes on the previous
        // button does nothing here.
        button.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ((CardLayout) managerPanels.getLayout()).show(managerPanels, card);
                }
            }
        });
        // The manager itself also hears its button's selection and deselection.
        button.addItemListener(m);
        m.registerButton(button);
        buttonGroup.add(button);
        buttonPanel.add(button);
        JMenu menu = m.getMenu();
        if (menu != null) {
            menuBar.add(menu);
        }

        managers.add(m);
        stateFile.addManager(m);
        // Selecting the new button last fires both listeners, so the newly added manager's panel
        // is shown and the previously selected button is deselected.
        button.setSelected(true);
        // Needed because components are added while the frame may already be showing.
        validate();
        repaint();
    }

    /**
     * True when m names other among its dependencies; a null list counts as none.
     */
    private static boolean dependsOn(Manager m, Manager other) {
        String[] dependencies = m.getDependencies();
        return dependencies != null && Arrays.asList(dependencies).contains(other.getName());
    }

    /**
     * Loads the manager of the given class on the given database.
     */
    public void loadManagerAndDatasource(String className, File database) {
        try {
            // Needs a public no-argument constructor. A missing class, a class that is not a
            // Manager, or any exception during registration ends in the catch below.
            Manager m = (Manager) Class.forName(className).newInstance();
            m.setActiveDatabase(database);
            registerManager(m);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not load " + className + ": " + e, "CanopyView",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens a database with the Load manager, which lists the managers that
     * can show it.
     */
    void openDatabase(File database) {
        FlexManager load = new FlexManager();
        load.setActiveDatabase(database);
        registerManager(load);
    }

    /**
     * Opens the data package whose EML file DataBank2 wrote: its database is
     * the .mdb beside the EML file, named like it (name.xml or name_eml.xml).
     * Returns false, telling why on the error stream, if it can't be opened.
     */
    public boolean parseEML(File emlFile) {
        Element dataset;
        try {
            // Reads the whole XML file with dom4j and takes the "dataset" child of its root
            // element.
            Document eml = new SAXReader().read(emlFile);
            dataset = eml.getRootElement().element("dataset");
        } catch (DocumentException e) {
            System.err.println("Could not read the EML file \"" + emlFile + "\": " + e.getMessage());
            return false;
        }
        if (dataset == null) {
            System.err.println("\"" + emlFile + "\" does not describe a data package.");
            return false;
        }
        // Uses the absolute file so that a bare file name still has a parent directory. Example:
        // "plot_eml.xml" and "plot.xml" both become "plot.mdb" in the same directory.
        File database = new File(emlFile.getAbsoluteFile().getParentFile(),
                emlFile.getName().replaceFirst("(_eml)?\\.xml$", ".mdb"));
        if (!database.isFile()) {
            System.err.println("The database of the data package \"" + dataset.elementText("title")
                    + "\" is not at \"" + database + "\".");
            return false;
        }
        openDatabase(database);
        return true;
    }

    /**
     * Replaces the managers and the scene with those of the state file.
     */
    void openState(File file) throws Exception {
        // The file is read before anything is torn down, so a read failure throws out to
        // actionPerformed with the current managers still in place.
        StateFile.StateInformation state = new StateFile(file).read();

        managers.clear();
        buttonPanel.removeAll();
        managerPanels.removeAll();
        // A new group is needed because the old one still holds the removed buttons.
        buttonGroup = new ButtonGroup();
        while (menuBar.getMenuCount() > fixedMenus) {
            menuBar.remove(fixedMenus);
        }
        if (state.scenePanel != null) {
            // The divider location is saved and put back because replacing the right component can
            // move it.
            int divider = splitPane.getDividerLocation();
            scene = state.scenePanel;
            splitPane.setRightComponent(scene);
            splitPane.setDividerLocation(divider);
        } else {
            // When the file holds no scene, the current scene is kept and reset.
            scene.reset();
        }
        // The check boxes are cleared to match the reset or replaced scene.
        axesItem.setSelected(false);
        stereoItem.setSelected(false);
        fullScreenItem.setSelected(false);

        // Built before any registration, since registerManager calls addManager on it; it is bound
        // to the opened file, the current scene and the now empty managers.
        stateFile = new StateFile(file, scene, managers);
        stateLocation = file;
        // The help manager comes first, as at startup, then the managers read from the file in
        // their stored order.
        registerManager(new HelpManager());
        for (Iterator i = state.managers.iterator(); i.hasNext();) {
            registerManager((Manager) i.next());
        }
        scene.render();
    }

    /**
     * Writes the managers and the scene to the state file.
     */
    void saveState(File file) throws Exception {
        // The scene is set again because openState may have replaced it since the state file was
        // made.
        stateFile.setScene(scene);
        stateFile.setOutputFile(file);
        stateFile.write();
        stateLocation = file;
    }

    private File choose(String title, boolean save) {
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setDialogTitle(title);
        int choice = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        // Returns null when the user cancels or the dialog fails.
        return choice == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        try {
            File f;
            // Each condition both matches the command and runs the chooser. If the user cancels,
            // the condition is false and the later tests match nothing else for that command, so
            // nothing happens.
            if (command.equals("Open Database...") && (f = choose("Open Database", false)) != null) {
                openDatabase(f);
            } else if (command.equals("Open EML...") && (f = choose("Open EML", false)) != null) {
                if (!parseEML(f)) {
                    JOptionPane.showMessageDialog(this, "Could not open the data package of " + f.getName(),
                            "CanopyView", JOptionPane.ERROR_MESSAGE);
                }
            } else if (command.equals("Open State...") && (f = choose("Open State", false)) != null) {
                openState(f);
            } else if (command.equals("Save State") && stateLocation != null) {
                saveState(stateLocation);
            } else if ((command.equals("Save State As...") || command.equals("Save State"))
                    && (f = choose("Save State", true)) != null) {
                // Adds the extension when it is missing: "run1" is saved as "run1.cvstate".
                saveState(f.getName().endsWith(".cvstate") ? f : new File(f.getPath() + ".cvstate"));
            } else if (command.equals("Catalog...")) {
                JFrame catalog = new JFrame("CanopyView Catalog");
                catalog.getContentPane().add(new JScrollPane(new CatalogPanel(new File("catalog"))));
                catalog.setSize(450, 425);
                catalog.setVisible(true);
            } else if (command.equals("Export Image...") && (f = choose("Export Image", true)) != null) {
                scene.hardCopy(f.getPath(), 1);
            } else if (command.equals("Export VRML...") && (f = choose("Export VRML", true)) != null) {
                // A trailing ".vrml" is cut from the chosen path before it is passed on, so
                // "tree.vrml" is passed as "tree".
                scene.writeVRML(f.getPath().replaceFirst("\\.vrml$", ""));
            } else if (command.equals("Export OBJ...") && (f = choose("Export OBJ", true)) != null) {
                scene.writeObj(f.getPath());
            } else if (command.equals("Exit")) {
                System.exit(0);
            } else if (e.getSource() == axesItem) {
                scene.axesToggle();
                scene.render();
            } else if (command.equals("Reset Camera")) {
                scene.resetCamera();
            } else if (e.getSource() == stereoItem) {
                scene.toggleStereo();
            } else if (e.getSource() == fullScreenItem) {
                // The item has already changed state when the action fires, so its state tells
                // which way to switch.
                if (fullScreenItem.isSelected()) {
                    scene.fullScreenOn();
                } else {
                    scene.fullScreenOff();
                }
            }
        } catch (Exception ex) {
            // Any exception from a command ends here, including those from openState and
            // saveState.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, command + " failed: " + ex, "CanopyView", JOptionPane.ERROR_MESSAGE);
        }
    }
}
