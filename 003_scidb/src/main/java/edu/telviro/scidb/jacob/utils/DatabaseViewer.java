/*
 * Lets the user choose an Access .mdb file and shows its tables and columns as a tree, coloured by
 * how each object compares with what is expected. A menu action or the command line passes the
 * file to openDatabase. buildTree opens the file through Access COM automation, builds a
 * DatabaseOverview from the current database, and then quits Access and releases the COM thread.
 * Only after that does it copy the tables and columns into tree nodes. NodeRenderer turns each
 * node's status into a cached NodeIcon and formats its label text.
 */
package edu.telviro.scidb.jacob.utils;

import com.jacob.com.ComThread;

import edu.telviro.scidb.jacob.microsoft.access.Application;
import edu.telviro.scidb.jacob.microsoft.dao.Database;
import edu.telviro.scidb.metadata.DatabaseOverview;
import edu.telviro.scidb.metadata.IncompleteMetadataException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * A graphical user interface for browsing one or more Microsoft Access databases.
 */
public class DatabaseViewer extends JFrame {

    /**
     * The key and the node icons both use these three colours, so each key entry matches what the
     * tree shows for the same status.
     */
    private static final Color PRESENT_NODE_COLOR = new Color(160, 205, 110);
    private static final Color MISSING_NODE_COLOR = new Color(240, 235, 125);
    private static final Color UNEXPECTED_NODE_COLOR = new Color(190, 160, 205);

    /**
     * Its model is replaced by updateTree each time a database opens, so this field always points
     * at the one tree in the window.
     */
    private JTree tree;

    /**
     * This is where the file chooser starts. After each approved selection it is set to the
     * chooser's current directory, so the next prompt reopens there.
     */
    private File lastOpenLocation = new File(System.getProperty("user.home"));

    /**
     * Creates a database viewer window.
     */
    public DatabaseViewer() {
        super("Database Viewer");
        // buildMenuBar reads the openDatabaseAction and exitAction fields. Instance field
        // initializers run before the constructor body, so both are already set at this point.
        setJMenuBar(buildMenuBar());
        JPanel contentPane = new JPanel(new BorderLayout(0, 8));
        setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The starting root has a null user object. The renderer skips nodes whose object is null,
        // and the root is hidden anyway, so an empty window shows no rows.
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode(null)));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // A 24-pixel row leaves room for the 21-pixel-tall NodeIcon.
        tree.setRowHeight(24);
        tree.setCellRenderer(new NodeRenderer());
        JScrollPane treeScroller = new JScrollPane(tree);
        treeScroller.setPreferredSize(new Dimension(400, 300));
        getContentPane().add(treeScroller, BorderLayout.CENTER);
        getContentPane().add(buildKey(), BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocation(200, 200);
        pack();
    }

    // Builds the menubar for the database viewer.
    private JMenuBar buildMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);
        fileMenu.add(openDatabaseAction);
        fileMenu.addSeparator();
        fileMenu.add(exitAction);
        return menuBar;
    }
    
    // Builds the key below the tree in the database viewer.
    private static Component buildKey() {
        Box keyPanel = new Box(BoxLayout.Y_AXIS);
        keyPanel.add(new JLabel("Key:"));
        keyPanel.add(Box.createVerticalStrut(3));
        keyPanel.add(buildKeyEntry(PRESENT_NODE_COLOR, "Expected Object, Present"));
        keyPanel.add(Box.createVerticalStrut(2));
        keyPanel.add(buildKeyEntry(MISSING_NODE_COLOR, "Expected Object, Missing"));
        keyPanel.add(Box.createVerticalStrut(2));
        keyPanel.add(buildKeyEntry(UNEXPECTED_NODE_COLOR, "Unexpected Object"));
        return keyPanel;
    }

    /**
     * The icon has no corner, no outline and a blank letter, so it shows only the status colour.
     * The 12-pixel strut indents each entry under the "Key:" label.
     */
    private static Component buildKeyEntry(Color color, String text) {
        Box entryPanel = new Box(BoxLayout.X_AXIS);
        JLabel entry = new JLabel(text, new NodeIcon(color, null, null, false, ' '), JLabel.LEFT);
        entryPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        entryPanel.add(Box.createHorizontalStrut(12));
        entryPanel.add(entry);
        entry.setIconTextGap(8);
        return entryPanel;
    }

    // Builds a tree of database objects for the given database.
    private static DefaultMutableTreeNode buildTree(File databaseFile) throws IncompleteMetadataException {
        // Starts Access through COM, opens the file as its current database and takes that
        // database's DAO object.
        Application access = new Application();
        access.openCurrentDatabase(databaseFile.getAbsolutePath());
        Database database = access.currentDb();
        DatabaseOverview databaseOverview;
        // The finally block quits Access and releases the COM thread even when DatabaseOverview
        // throws IncompleteMetadataException. The loop below reads only databaseOverview.
        try {
            databaseOverview = new DatabaseOverview(database);
        } finally {
            access.quit();
            ComThread.Release();
        }
        // Each table becomes a child of the root and each column a child of its table, in the
        // order the overview returns them.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (DatabaseOverview.Table table : databaseOverview.tables()) {
            DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);
            root.add(tableNode);
            for (DatabaseOverview.Column column : table.columns()) {
                tableNode.add(new DefaultMutableTreeNode(column));
            }
        }
        return root;
    }

    // Opens the given database in the window.
    private void openDatabase(File databaseFile) {
        // Only IncompleteMetadataException is turned into an error dialog. Any other exception
        // propagates out of this method, and the tree keeps its previous model.
        try {
            updateTree(buildTree(databaseFile));
        } catch (IncompleteMetadataException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Reading Database", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Returns the database file the user selects. Returns null if the user cancels.
    private File promptUserForDatabaseFile() {
        JFileChooser chooser = new JFileChooser(lastOpenLocation);
        // Turning off the accept-all filter leaves only the .mdb filter. Directories pass so the
        // user can navigate, and the extension test ignores case, so "DATA.MDB" is accepted.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    if (f.isDirectory()) return true;
                    if (!f.getName().toLowerCase().endsWith(".mdb")) return false;
                    return true;
                }
                public String getDescription() { return "Access Databases (*.mdb)"; }
            });
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle("Open Database");
        // Cancelling or closing the dialog returns null and leaves lastOpenLocation unchanged.
        // openDatabaseAction checks for that null.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            lastOpenLocation = chooser.getCurrentDirectory();
            return chooser.getSelectedFile();
        } else {
            return null;
        }
    }

    // Updates the viewer tree to display the tree rooted at the given root node.
    private void updateTree(DefaultMutableTreeNode root) {
        tree.setModel(new DefaultTreeModel(root));
    }

    // Closes the viewer window.
    private void exitApplication() {
        // This only disposes of the window; it does not call System.exit.
        dispose();
    }

    /**
     * Both actions are fields so that buildMenuBar can add them to the File menu.
     */
    private final Action openDatabaseAction = new AbstractAction("Open Database") {
        public void actionPerformed(ActionEvent e) {
            File databaseFile = promptUserForDatabaseFile();
            if (databaseFile != null) {
                openDatabase(databaseFile);
            }
        }
    };

    private final Action exitAction = new AbstractAction("Exit") {
        public void actionPerformed(ActionEvent e) {
            exitApplication();
        }
    };

    /**
     * Creates a new viewer window, and opens the given database if given one.
     */
    public static void main(String[] args) {
        // Zero arguments opens an empty viewer. One argument is a database to open at startup.
        // More than one prints the usage line and exits with status 1.
        if (args.length > 1) {
            System.err.println("usage: java " + DatabaseViewer.class.getName() + " <database file>");
            System.exit(1);
        }
        // The file is checked before any window is built, so a bad path fails with exit status 1
        // without showing the GUI.
        if (args.length == 1 && !new File(args[0]).isFile()) {
            System.err.println(args[0] + " does not exist or is not a file.");
            System.exit(1);
        }
        // Failing to set the system look and feel is only reported, and startup continues with the
        // default.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JFrame.setDefaultLookAndFeelDecorated(true);
        } catch (Exception e) {
            System.err.println("Error while setting look and feel.");
            e.printStackTrace(System.err);
        }
        DatabaseViewer databaseViewer = new DatabaseViewer();
        // A database given on the command line is opened on the main thread before the window is
        // shown. A database chosen from the menu is opened on the event thread.
        if (args.length == 1) {
            databaseViewer.openDatabase(new File(args[0]));
        }
        databaseViewer.setVisible(true);
    }

    /*
     * The following classes render the nodes of the viewer's tree. Each node stands for a table or a column and shows
     * an icon and text. The icon's background color tells whether the object is expected and present, expected and
     * missing, or unexpected. Tables are marked with a 'T' and columns with a 'C'. A table with a missing column gets
     * a corner in the missing color, with a half corner in the unexpected color if it also has an unexpected column;
     * a table with only an unexpected column gets a corner in the unexpected color. A table with a renamed column gets
     * a bold outline. The text shows the data bank name and the quoted superficial name; the superficial name turns
     * bold when it differs from the data bank name.
     */

    private static class NodeIcon implements Icon {

        /**
         * CORNER is a triangle in the top-right of the 20-pixel square, with vertices at (20,1),
         * (5,1) and (20,16). HALF_CORNER shares the right-edge vertices but has its apex at
         * (10,8). Painting it second covers the right part of the corner with a second colour.
         */
        private static final Font LETTER_FONT = new Font("SansSerif", Font.BOLD, 14);
        private static final Polygon CORNER = new Polygon(new int[] { 20, 5, 20 }, new int[] { 1, 1, 16 }, 3);
        private static final Polygon HALF_CORNER = new Polygon(new int[] { 20, 10, 20 }, new int[] { 1, 8, 16 }, 3);

        private final Color backgroundColor;
        private final Color cornerColor;
        private final Color halfCornerColor;
        private final boolean boldOutline;
        private final char letter;

        NodeIcon(Color backgroundColor, Color cornerColor, Color halfCornerColor, boolean boldOutline, char letter) {
            this.backgroundColor = backgroundColor;
            this.cornerColor = cornerColor;
            this.halfCornerColor = halfCornerColor;
            this.boldOutline = boldOutline;
            this.letter = letter;
        }

        /**
         * drawRect(x, y, 20, 20) touches rows y through y+20, which is 21 rows.
         */
        public int getIconHeight() {
            return 21;
        }

        public int getIconWidth() {
            return 20;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The colour and font are restored at the end so that later painting with the same
            // Graphics is not affected by this icon.
            Color savedColor = g.getColor();
            Font savedFont = g.getFont();

            g.setColor(backgroundColor);
            g.fillRect(x, y, 20, 20);

            // The half corner is drawn only on top of a corner. produceIcon sets halfCornerColor
            // only when it also sets cornerColor.
            if (cornerColor != null) {
                g.setColor(cornerColor);
                g.fillPolygon(translate(CORNER, x, y));
                if (halfCornerColor != null) {
                    g.setColor(halfCornerColor);
                    g.fillPolygon(translate(HALF_CORNER, x, y));
                }
            }

            g.setColor(Color.BLACK);
            g.drawRect(x, y, 20, 20);
            // Two more rectangles, each inset one pixel further, thicken the outline to three
            // pixels.
            if (boldOutline) {
                g.drawRect(x + 1, y + 1, 18, 18);
                g.drawRect(x + 2, y + 2, 16, 16);
            }

            g.setFont(LETTER_FONT);
            // The letter is drawn with its baseline at y+15 and starts 6 pixels in, which places a
            // bold 14-point letter inside the square.
            g.drawString(String.valueOf(letter), x + 6, y + 15);
            g.setColor(savedColor);
            g.setFont(savedFont);
        }

        /**
         * A new Polygon is built from p's points and translated, rather than p itself. CORNER and
         * HALF_CORNER are shared by every icon, and each paint needs them at a different position.
         */
        private static Polygon translate(Polygon p, int deltaX, int deltaY) {
            Polygon q = new Polygon(p.xpoints, p.ypoints, p.npoints);
            q.translate(deltaX, deltaY);
            return q;
        }

    }

    private static class NodeRenderer extends JLabel implements TreeCellRenderer {

        /**
         * There is one icon per DatabaseObject, looked up with that object's equals and hashCode,
         * so repaints reuse icons instead of rebuilding them.
         */
        private Map<Object, Icon> icons = new HashMap<Object, Icon>();

        NodeRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Every node's user object must be a DatabaseObject or null, or this cast throws. When
            // it is null, the label keeps whatever icon and text it was last given.
            DatabaseOverview.DatabaseObject object = (DatabaseOverview.DatabaseObject) ((DefaultMutableTreeNode) value)
                    .getUserObject();
            if (object != null) {
                Icon icon = icons.get(object);
                if (icon == null) {
                    icons.put(object, icon = produceIcon(object));
                }
                setIcon(icon);
                setText(formatText(object));
            }
            return this;
        }

        private static Icon produceIcon(DatabaseOverview.DatabaseObject object) {
            Color backgroundColor;
            Color cornerColor = null;
            Color halfCornerColor = null;
            boolean boldOutline = false;
            char letter;
            // The status alone sets the background. Any status other than the three listed fails
            // with AssertionError.
            switch (object.status()) {
            case PRESENT:
                backgroundColor = PRESENT_NODE_COLOR;
                break;
            case MISSING:
                backgroundColor = MISSING_NODE_COLOR;
                break;
            case UNEXPECTED:
                backgroundColor = UNEXPECTED_NODE_COLOR;
                break;
            default:
                throw new AssertionError();
            }
            if (object instanceof DatabaseOverview.Table) {
                DatabaseOverview.Table table = (DatabaseOverview.Table) object;
                letter = 'T';
                boldOutline = table.hasRenamedColumn();
                if (table.hasMissingColumn()) {
                    cornerColor = MISSING_NODE_COLOR;
                    if (table.hasUnexpectedColumn()) {
                        halfCornerColor = UNEXPECTED_NODE_COLOR;
                    }
                } else if (table.hasUnexpectedColumn()) {
                    cornerColor = UNEXPECTED_NODE_COLOR;
                }
            } else {
                // Columns get only the letter and the status colour: no corner and no bold
                // outline.
                letter = 'C';
            }
            return new NodeIcon(backgroundColor, cornerColor, halfCornerColor, boldOutline, letter);
        }

        /**
         * Wrapping the text in html lets the label render the bold tag. For example, data bank
         * name PATIENT with superficial name Patient gives <html>PATIENT, <b>"Patient"</html>. If
         * only one name is present, only that name is shown, and the superficial name is quoted.
         */
        private static String formatText(DatabaseOverview.DatabaseObject object) {
            if (object.dataBankName() == null) {
                return "<html>\"" + object.superficialName() + "\"</html>";
            } else if (object.superficialName() == null) {
                return "<html>" + object.dataBankName() + "</html>";
            } else {
                StringBuilder buffer = new StringBuilder();
                buffer.append("<html>").append(object.dataBankName()).append(", ");
                if (!object.superficialName().equals(object.dataBankName())) {
                    buffer.append("<b>");
                }
                buffer.append('"').append(object.superficialName()).append("\"</html>");
                return buffer.toString();
            }
        }
    }

}
