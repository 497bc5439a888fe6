/*
 * Builds a vertical list of catalog cards from the .xml files in a catalog directory and lets the
 * user copy a card's starter database and get a matching state file. The constructor parses each
 * file with dom4j, chains the files' entry elements through ConcatenatingIterator, checks each
 * entry, and adds the surviving CatalogEntryPanel cards sorted by title. A card's Get Database
 * button calls createThisViz with that card's manager name and database file. Its more info button
 * opens a modal MoreInfoDialog that renders the card's title and additional images through a
 * Velocity template.
 */
package edu.telviro.scidb.CanopyView.catalog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.VelocityException;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Graphical interface for displaying the catalog.
 */
public class CatalogPanel extends JPanel {
    
    
    /**
     * Constructor.
     *
     * @param catalogDir The catalog directory from which the catalog
     * panel is to be populated.
     */
    public CatalogPanel(File catalogDir) {
        // Require that the `catalogDir' directory exists.
        if (! (catalogDir.exists() && catalogDir.isDirectory()) ) {
            // The directory must exist before anything is read, so a missing path or a plain file
            // fails here instead of producing an empty panel.
            throw new IllegalArgumentException('"' +
                                               catalogDir.getAbsolutePath() +
                                               "\" does not exist, or is " +
                                               "not a directory.");
        }
        
        // Prepare this panel.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // Get all the XML files in the catalog directory.
        File [] xmlFiles = catalogDir.listFiles(new FileFilter() {
                                                    // Only regular files whose name ends in .xml, in any
                                                    // letter case (for example Trees.XML), are read;
                                                    // subdirectories such as images are skipped.
                                                    public boolean accept(File file) {
                                                        return (file.isFile() && file.getName().toLowerCase().endsWith(".xml"));
                                                    }
                                                });
        
        // Create a DOM for each file, and record an iterator over its
        // entry elements in `entryIteratorAggregator`.
        Vector entryIteratorAggregator = new Vector();
        SAXReader reader = new SAXReader();
        Document doc;
        for (int i = 0; i < xmlFiles.length; i++) {
            doc = null;
            
            // Create a DOM from this file.
            try {
                // A file that cannot be parsed is reported on stderr and skipped, so one bad file
                // does not stop the others from loading.
                doc = reader.read(xmlFiles[i]);
            } catch (Exception e) {
                System.err.println("Could not build DOM from file \"" +
                                   xmlFiles[i].getAbsolutePath() +
                                   "\".");
                continue;
            }
            
            // Only direct children of each root that are named entry are collected; the per-file
            // iterators are later walked one after another in the order listFiles returned the
            // files.
            entryIteratorAggregator.add(doc.getRootElement().elementIterator("entry"));
        }
        
        // Aggregate the iterators we've accumulated in
        // `entryIteratorAggregator` into one iterator, and use it to
        // iterate over all catalog-entry elements.
        Iterator entryIterator = new ConcatenatingIterator((Iterator []) entryIteratorAggregator.toArray(new Iterator[0]));
        
        // Ensure this iterator is non-empty.
        if (!entryIterator.hasNext()) {
            // This check only asks whether any entry element exists; if every entry later fails
            // its checks, the panel is simply left empty and nothing is thrown.
            throw new IllegalArgumentException("No catalog entries " +
                                               "found after reading " +
                                               "from directory \"" +
                                               catalogDir.getAbsolutePath() +
                                               "\".");
        }
        
        // Construct a CatalogEntryPanel from the attributes of each
        // entry.
        Vector catalogEntries = new Vector();
        Element e;
        Attribute a;
        ImageIcon previewPicture;
        String managerName, title, description;
        Element additionalImagesElement;
        Iterator additionalImagesIterator;
        CatalogEntryPanel catalogEntryPanel;
        Vector additionalImagePaths, additionalImageCaptions;
        String temp, imagePath, imageCaption;
        File databasePath;
        String previewPicturePath;
        while (entryIterator.hasNext()) {
            e = (Element) entryIterator.next();
            
            // NB: We continue on errors from here on, not throw an
            // exception, because it's better to make a do-the-best
            // effort at displaying the catlog entries than to do
            // nothing for a common-case narrow circumstance.
            
            // Get the manager name, and continue on error.
            a = e.attribute("manager");
            // Each check below prints to stderr and drops only this entry; the loop then moves on
            // to the next entry.
            if (a == null) {
                System.err.println("Entry missing `manager' attribute.");
                continue;
            }
            managerName = a.getValue();
            
            // Get the database path, and continue on error.
            a = e.attribute("database");
            if (a == null) {
                System.err.println("Entry missing `database' attribute.");
                continue;
            }
            // The database path is relative to the process working directory, not to catalogDir:
            // database="oak.mdb" gives databases/oak.mdb, and that must be an existing regular
            // file.
            databasePath = new File("databases/" + a.getValue());
            if (!databasePath.isFile()) {
                System.err.println("Database \"" + a.getValue() +
                                   "\" doesn't exist.");
                continue;
            }
            
            // Get the path of the preview picture image, and continue on error.
            temp = e.elementTextTrim("previewPicture");
            // Preview images live under catalogDir/images, so with catalogDir catalog and
            // previewPicture text p.png the path is catalog/images/p.png.
            previewPicturePath = catalogDir + "/images/" + temp;
            if (!(new File(previewPicturePath).exists())) {
                System.err.println("The file \"" + (new File(previewPicturePath).getAbsolutePath()) + "\" does not exist.");
                continue;
            }
            // ImageIcon loads the image from the file whose existence was checked just above.
            previewPicture = new ImageIcon(previewPicturePath);
            if (previewPicture == null) {
                System.err.println("Could not load visualization-preview image.");
                continue;
            }
            
            // Get the title.
            title = e.elementTextTrim("title");
            
            // Get the description.
            description = e.elementTextTrim("description");
            
            // Populate `additional{ImagePaths,Captions}` from the
            // `additionalImages` section of the entry, if there is one.
            additionalImagePaths = new Vector();
            additionalImageCaptions = new Vector();
            // The additionalImages section is optional; without it both vectors stay empty and the
            // card has no extra images.
            additionalImagesElement = e.element("additionalImages");
            if (additionalImagesElement != null) {
                additionalImagesIterator = additionalImagesElement.elementIterator("image");
                while (additionalImagesIterator.hasNext()) {
                    Element imageElement = (Element) additionalImagesIterator.next();
                    a = imageElement.attribute("file");
                    // An image element without a file attribute is skipped, but the remaining
                    // image elements are still read.
                    if (a == null) {
                        System.err.println("No file specified for `image' element.");
                        continue;
                    }
                    imagePath = catalogDir + "/images/" + a.getValue();
                    imageCaption = imageElement.elementTextTrim("caption");
                    // Paths and captions are appended together, so the same index refers to the
                    // same image in both vectors. A missing caption element stores a null caption.
                    additionalImagePaths.add(imagePath);
                    additionalImageCaptions.add(imageCaption);
                }
            }
            
            // If construction throws IllegalArgumentException, the message is printed and this
            // entry is left out of the list.
            try {
                // Create the CatalogEntryPanel.
                catalogEntryPanel =
                    new CatalogEntryPanel(managerName, databasePath,
                                          previewPicture, title,
                                          description);
                // The card is added before its extra images are attached; the same object is
                // updated afterwards, so the list ends up holding the complete card.
                catalogEntries.add(catalogEntryPanel);                
                // Populate the additional-images section.
                for (int i = 0; i < additionalImagePaths.size(); i++) {
                    catalogEntryPanel.
                        addAddtionalImage((String) additionalImagePaths.elementAt(i),
                                          (String) additionalImageCaptions.elementAt(i));
                }
            } catch (IllegalArgumentException exc) {
                System.err.println(exc.getMessage());
            }
        }
        
        // Cards are ordered by title with String.compareTo, so the order is case-sensitive:
        // "Zebra" sorts before "apple".
        Collections.sort(catalogEntries);
        // Cards are added in sorted order, and this panel's Y_AXIS BoxLayout stacks them from top
        // to bottom.
        for (Iterator it = catalogEntries.iterator(); it.hasNext(); ) {
            this.add((CatalogEntryPanel) it.next());
        }
    }
    
    
    // Copy the given database to a location chosen by the user, and
    // create the corresponding state file that lets CanopyView allow
    // the user to work on the data in that viz with the given manager
    // class.
    private void createThisViz(String managerClassName, File databasePath) {
        // Decide where the user wants to plunk the database.
        JFileChooser jfc = new JFileChooser();
        // The chooser picks a single target file to save to.
        jfc.setMultiSelectionEnabled(false);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jfc.addChoosableFileFilter(new javax.swing.filechooser.FileFilter() {
                @Override
                public boolean accept(File f) {
                    // Directories must pass the filter, or the user could not browse into folders;
                    // among regular files only .mdb files are shown.
                    return (f.isDirectory()
                            || f.getName().toLowerCase().endsWith(".mdb"));
                }
                
                @Override
                public String getDescription() {
                    return "Microsoft Access Database (.mdb)";
                }
            });
        jfc.setDialogTitle("Select Location for Database");
        JPanel accessoryPanel = new JPanel();
        accessoryPanel.setLayout(new BoxLayout(accessoryPanel, BoxLayout.Y_AXIS));
        accessoryPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 4, 2, 4))));
        accessoryPanel.setBackground(new Color(255, 255, 155));
        accessoryPanel.add(new JLabel("Choose the location at"));
        accessoryPanel.add(new JLabel("which you'd like to save"));
        accessoryPanel.add(new JLabel("a copy of the \"starter DB\""));
        accessoryPanel.add(new JLabel("for the visualization you"));
        accessoryPanel.add(new JLabel("have chosen.  Fill out the"));
        accessoryPanel.add(new JLabel("starter DB with your data,"));
        accessoryPanel.add(new JLabel("then open it in CanopyView"));
        accessoryPanel.add(new JLabel("to visualize your data."));
        accessoryPanel.add(new JLabel("The .cvstate file you will"));
        accessoryPanel.add(new JLabel("receive with the DB is your"));
        accessoryPanel.add(new JLabel("ticket back into CanopyView"));
        accessoryPanel.add(new JLabel("with the DB."));
        // The yellow accessory panel shows the instructions beside the file list.
        jfc.setAccessory(accessoryPanel);
        File targetDbFile = null;
        // With no Frame ancestor the owner is null, and Swing then centres the dialog on the
        // screen.
        if (jfc.showSaveDialog(locateNearestFrame())
            == JFileChooser.APPROVE_OPTION) {
            // Copy the database file to the given path.
            targetDbFile = jfc.getSelectedFile();
            // The .mdb suffix is added when it is missing, checked case-insensitively, so a name
            // typed as oak becomes oak.mdb. The state-file name built later relies on the name
            // ending in a three-letter extension.
            if (!targetDbFile.getName().toLowerCase().endsWith(".mdb")) {
                targetDbFile = new File(targetDbFile.getAbsolutePath() +
                                        ".mdb");
            }
            try {
                FileInputStream fis = new FileInputStream(databasePath);
                FileOutputStream fos = new FileOutputStream(targetDbFile);
                // Copies in 1 KB chunks until read returns -1. Only bytesRead bytes are written
                // each time, so a 2500-byte file is written as 1024, 1024 and 452 bytes.
                byte [] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                fis.close();
                fos.close();
            } catch (IOException e) {
                // After a copy failure the method returns, so no state file is written.
                JOptionPane.showMessageDialog(locateNearestFrame(),
                                              "Could not copy database " +
                                              "file to \"" +
                                              targetDbFile.getAbsolutePath() +
                                              "\".",
                                              "Error Copying Database",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            // Cancelling the chooser leaves the filesystem untouched: there is no copy and no
            // state file.
            return;
        } 
        
        // Create the CanopyView state file, which will in turn tell
        // the CanopyView GUI what to do automatically.
        StringBuffer cvs = new StringBuffer();
        // The state file names the manager class and the copied database; both values are escaped
        // because they are placed into element text.
        cvs.append("<canopyView>\n");
        cvs.append("\t<managers>\n");
        cvs.append("\t\t<manager>\n");
        cvs.append("\t\t\t<class>").append(escapeXml(managerClassName)).append("</class>\n");
        // Only the database file name is stored, not its absolute path; the state file is written
        // into the same directory as the copy.
        cvs.append("\t\t\t<datasource>").append(escapeXml(targetDbFile.getName())).append("</datasource>\n");
        cvs.append("\t\t</manager>\n");
        cvs.append("\t</managers>\n");
        cvs.append("</canopyView>\n");
        String targetDbFileName = targetDbFile.getAbsolutePath();
        // Strips the last three characters and appends cvstate, so C:/data/oak.mdb gives
        // C:/data/oak.cvstate and oak.MDB gives oak.cvstate.
        String cvStateFileName = targetDbFileName.substring(0, targetDbFileName.length() - "mdb".length()) + "cvstate";
        try {
            // The state file is written as UTF-8 whatever the platform's default charset is.
            FileWriter fw = new FileWriter(cvStateFileName, java.nio.charset.StandardCharsets.UTF_8);
            fw.write(cvs.toString(), 0, cvs.length());
            fw.close();
        } catch (IOException e) {
            // If this write fails, the database copy stays in place and only the state file is
            // missing.
            JOptionPane.showMessageDialog(locateNearestFrame(),
                                          "Could not create CanopyView " +
                                          "state file on \"" + 
                                          cvStateFileName + "\".",
                                          "Error Creating CanopyView State File",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    // Escapes the XML special characters in the given text.
    private static String escapeXml(String text) {
        // Null passes through unchanged.
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first; replacing it later would turn the &lt; just produced
        // into &amp;lt;. For example, a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    
    /**
     * Returns the nearest parent frame.
     */
    private Frame locateNearestFrame() {
        // Walks up the container chain starting from the parent. It returns null when the panel is
        // not inside any Frame, and the dialogs here accept null as their owner.
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                return (Frame) c;
            }
        }
        return null;
    }
    
    
    // This class displays a single catalog entry.
    private class CatalogEntryPanel extends JPanel implements Comparable {
        
        
        /**
         * Constructor.
         */
        CatalogEntryPanel(String managerName,
                          File workspace,
                          Icon startingPoint,
                          String title,
                          String description) {
            // The values are stored for later use by the button handlers, by sorting and by
            // MoreInfoDialog; workspace is the database file that Get Database copies.
            this.workspace = workspace;
            this.managerName = managerName;
            this.title = title;
            additionalImagePaths = new Vector();
            additionalImageCaptions = new Vector();
            
            // Prepare this panel.
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            // Each card gets a two-pixel black line with a five-pixel inner margin.
            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 2), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            this.setBackground(Color.WHITE);
            
            // Create the varaibles needed to create the GUI.
            JLabel imageLabel;
            JPanel subpanel1, subpanel2;
            JLabel titleLabel;
            JTextArea descriptionArea;
            JButton createDbButton;
            JButton moreInfoButton;
            JPanel subpanel3;
            
            // Create the GUI.
            imageLabel = new JLabel(startingPoint);
            // The image and the text column both align at 0.5, so they are centred vertically
            // against each other in the X_AXIS row.
            imageLabel.setAlignmentY(0.5f);
            subpanel1 = new JPanel();
            subpanel1.setLayout(new BoxLayout(subpanel1, BoxLayout.Y_AXIS));
            subpanel1.setAlignmentY(0.5f);
            subpanel1.setBackground(Color.WHITE);
            subpanel2 = new JPanel();
            subpanel2.setLayout(new BoxLayout(subpanel2, BoxLayout.X_AXIS));
            subpanel2.setBackground(Color.WHITE);
            titleLabel = new JLabel(title);
            titleLabel.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            subpanel2.add(titleLabel);
            // Glue after the title keeps it at the left edge of its row.
            subpanel2.add(Box.createHorizontalGlue());
            // The area asks for four rows of fifty columns, but the card's fixed size limits the
            // space it actually gets. Word wrapping keeps long descriptions from widening it.
            descriptionArea = new JTextArea(4, 50);
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setEditable(false);
            descriptionArea.append(description);
            createDbButton = new JButton("Get Database");
            createDbButton.setBackground(new Color(210, 245, 170));
            createDbButton.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
            createDbButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // Passes this card's manager name and database file to the enclosing
                        // panel's createThisViz.
                        createThisViz(managerName, workspace);
                    }
                });
            moreInfoButton = new JButton("more info");
            moreInfoButton.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
            moreInfoButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            // A new dialog is built on every click, which sets up Velocity and
                            // loads the template again. A setup failure is logged and nothing is
                            // shown.
                            MoreInfoDialog mid = new MoreInfoDialog();
                            mid.show();
                        } catch (VelocityException ve) {
                            System.err.println("Unable to show more info dialog (" + ve.getMessage() + ").");
                        }
                    }
                });
            subpanel3 = new JPanel();
            subpanel3.setLayout(new BoxLayout(subpanel3, BoxLayout.X_AXIS));
            subpanel3.setBackground(Color.WHITE);
            subpanel3.add(createDbButton);
            // Glue pushes more info to the right end of the row, away from Get Database.
            subpanel3.add(Box.createHorizontalGlue());
            subpanel3.add(moreInfoButton);
            subpanel1.add(subpanel2);
            subpanel1.add(descriptionArea);
            subpanel1.add(subpanel3);
            
            // Assemble the GUI.
            this.add(imageLabel);
            this.add(Box.createRigidArea(new Dimension(20, 0)));
            this.add(subpanel1);
        }
        
        
        /**
         * Keeps the two vectors parallel: the image at index i in one has its caption at index i
         * in the other, and show relies on this.
         */
        void addAddtionalImage(String path, String label) {
            additionalImagePaths.add(path);
            additionalImageCaptions.add(label);
        }
        
        
        @Override
            public Dimension getMaximumSize() {
            // Maximum and preferred size are both 400x175, so the parent's BoxLayout does not
            // stretch a card beyond that size.
            return MAXIMUM_SIZE;
        }
        
        @Override
            public Dimension getPreferredSize() {
            return getMaximumSize();
        }
        
        
        /**
         * Orders cards by title. Any other type throws ClassCastException, which the Comparable
         * contract allows.
         */
        public int compareTo(Object o) {
            if (o instanceof CatalogEntryPanel) {
                CatalogEntryPanel cep = (CatalogEntryPanel) o;
                return this.title.compareTo(cep.title);
            } else {
                throw new ClassCastException();
            }
        }
        
        
        // Dialog showing detailed information about the visualization.
        private class MoreInfoDialog extends JDialog {
            // Constructor.
            MoreInfoDialog() throws VelocityException {
                // The dialog is modal and owned by the nearest Frame, or by none. Any failure to
                // initialise Velocity or load the template is rethrown as VelocityException, which
                // the more info handler logs.
                super(locateNearestFrame(), "More Information", true);
                
                // Initialize Velocity, and populate the Template
                // instance variables.
                try {
                    Velocity.init();
                    velocityTemplate = Velocity.getTemplate("velocityTemplates/catalog-moreInfo.vm");
                } catch (Exception e) {
                    throw new VelocityException("Unable to set up Velocity.");
                }
                // Create display widgets.
                display = new JEditorPane("text/html", "");
                // The editor pane renders the merged output as HTML and cannot be edited.
                display.setEditable(false);
                scrollPane = new JScrollPane(display);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                
                // Assemble this frame.
                this.getContentPane().add(scrollPane);
                // The size is fixed at 800x600. Closing disposes the dialog, since each click
                // builds a fresh one.
                this.setSize(800, 600);
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            }
            
            
            // (Instance nested class: can access enclosing this
            // instance variables, but static inner classes can't.)
            //
            // This function shows the dialog.
            @Override
                public void show() {
                // The template receives visualizationName and additionalImages; each image gets
                // its own small context holding path and caption.
                VelocityContext vc = new VelocityContext();
                
                // Collect the data elements.
                vc.put("visualizationName", title);
                
                // Collect the additional-image information.
                Vector additionalImagesVector = new Vector();
                VelocityContext imageVc;
                for (int i = 0; i < additionalImagePaths.size(); i++) {
                    imageVc = new VelocityContext();
                    try {
                        // The stored path is turned into a file: URL string. If that fails, path
                        // is left unset for that image while its caption is still added.
                        imageVc.put("path", new File((String) additionalImagePaths.elementAt(i)).toURL().toString());
                    } catch (MalformedURLException mue) {
                    }
                    imageVc.put("caption", additionalImageCaptions.elementAt(i));
                    additionalImagesVector.add(imageVc);
                }
                // With no images, the key is set to null instead of to an empty vector.
                if (additionalImagesVector.isEmpty()) {
                    vc.put("additionalImages", null);
                } else {
                    vc.put("additionalImages", additionalImagesVector);
                }
                
                // Perform the template merge.
                StringWriter sw = new StringWriter();
                // If the merge fails, any partly written output is discarded and a plain message
                // is shown instead.
                try {
                    velocityTemplate.merge(vc, sw);
                } catch (Exception ve) {
                    System.err.println("Unable to perform the Velocity template merge (" + ve.getMessage() + ").");
                    sw = new StringWriter();
                    sw.write("Unable to perform the Velocity template merge.");
                }
                // Show the results of the template merge.
                display.setText(sw.toString());
                // The scroll reset is queued before super.show because a modal show does not
                // return until the dialog closes. The queued task runs while the dialog is open
                // and moves the view back to the top.
                SwingUtilities.invokeLater(new Runnable() { 
                        public void run() { 
                            scrollPane.getViewport().setViewPosition(new Point(0, 0)); 
                        } 
                    }); 
                super.show();
            }
            
            
            // Instance variables.
            private Template velocityTemplate;
            private JEditorPane display;
            private JScrollPane scrollPane;
        }
        
        
        /**
         * Read by getMaximumSize, and through it by getPreferredSize.
         */
        private final Dimension MAXIMUM_SIZE = new Dimension(400, 175);
        
        private File workspace;
        private String managerName;
        
        private String title;
        /**
         * Parallel vectors filled by addAddtionalImage and read by MoreInfoDialog.show.
         */
        private Vector additionalImagePaths, additionalImageCaptions;
    }
}
