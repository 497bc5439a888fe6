/*
 * Builds the Swing user interface for browsing and displaying stems in the 3D scene: a Basic tab
 * with a stub list and buttons, a free-text SQL predicate tab and a query designer tab. getPanel
 * also creates and shows a separate two-pane rotation window. Stems come from the StemExtractor
 * and go to the registered vtkSuperPanel or the rotation panes. setExtractor must be called before
 * setActiveDatabase, and both before getPanel. registerVisPanel must be called before any query
 * runs. A single SuperStemManagerEvents instance receives every button and list event and sends
 * each to the matching action.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyView.queryDesigner.QueryDesignPanel;
import edu.telviro.scidb.CanopyView.queryDesigner.SendQueryCallback;
import edu.telviro.scidb.CanopyViewPlugins.entities.CompassRose;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Stem;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;
import edu.telviro.scidb.CanopyViewPlugins.extractors.StemExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class SDStemManager implements Manager {

    protected JMenu menu;
    protected JMenu subMenu;
    protected JCheckBoxMenuItem cbMenuItem;
    protected JMenuItem menuItem;

    protected vtkSuperPanel vtkVisPanel;
    protected JPanel sqlPanel, queryDesignPanel, basicPanel;
    protected JTextArea jta1, jta2;
    /**
     * Starts at 1000000 and moves up by 1000000 after each query, going back to 1000000 once it
     * reaches 15000000.
     */
    protected int count = 1000000;
    protected Frame frame;
    /**
     * Holds the result of the most recent predicate query, replaced on each query.
     */
    protected Vector stems;
    protected StemExtractor stemExtractor;
    /**
     * One shared listener for all buttons and the stub list; actionPerformed tells them apart by
     * comparing the event source with each button field.
     */
    protected SuperStemManagerEvents eventHandler = new SuperStemManagerEvents();
    protected File activeDatabase;

    private JList list;
    private JButton add1Button, add2Button, submitButton, clearButton, stepLeftButton, stepRightButton, rotateButton;
    private AbstractButton getManagerButton;

    vtkSuperPanel rotateWindow1, rotateWindow2;
    JFrame rotationFrame;
    RotationThreadHelper rth1, rth2;

    public File getActiveDatabase() {
        return activeDatabase;
    }

    public void setActiveDatabase(File f) {
        activeDatabase = f;
        // Dereferences stemExtractor, so setExtractor must already have been called.
        stemExtractor.setDatabase(this.activeDatabase);
    }

    public void setExtractor(StemExtractor se) {
        stemExtractor = se;
    }

    public String getName() {
        return "Stems";
    }

    public JMenu getMenu() {
        return null;
    }

    /**
     * Each call builds new tabs and also a new rotation frame that is shown at once, replacing
     * rotateWindow1 and rotateWindow2.
     */
    public JPanel getPanel() {
         JTabbedPane tabbedPane = new JTabbedPane();
         JPanel output = new JPanel(new BorderLayout());
         javax.swing.JPanel temp = getBasicPanel();
         // A subclass may override getBasicPanel to return null, in which case no Basic tab is
         // added.
         if (temp != null) {
             tabbedPane.addTab("Basic",temp);
        }
        tabbedPane.addTab("SQL Query", getSQLPanel());
        // The query designer receives activeDatabase when it is constructed, so setActiveDatabase
        // should run before getPanel.
        tabbedPane.addTab("Query Designer", getQueryDesignPanel("Stem"));
        output.add(tabbedPane,BorderLayout.CENTER);

        rotationFrame = new JFrame("Stem Rotation");
        rotationFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        rotateWindow1 = new vtkSuperPanel();
        rotateWindow2 = new vtkSuperPanel();
        rotateWindow1.setBackGroundColor(1,1,1);
        rotateWindow2.setBackGroundColor(1,1,1);
        rotationFrame.getContentPane().add(rotateWindow1,BorderLayout.WEST);
        rotationFrame.getContentPane().add(rotateWindow2,BorderLayout.EAST);
        rotationFrame.pack();
        rotationFrame.setVisible(true);
        return output;
    }

    /**
     * Loads every stub from the extractor when the panel is built; a list entry is selected by the
     * user and its stem is fetched later by the add buttons.
     */
    public JPanel getBasicPanel() {
        basicPanel = new JPanel(new BorderLayout());

        JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        JPanel topPanel = new JPanel(new BorderLayout());

        Vector allStubs = stemExtractor.getAllStubs();

        list = new JList(allStubs);
        list.setCellRenderer(new StemStubCellRenderer());

        list.addListSelectionListener(eventHandler);
        JScrollPane sp1 = new JScrollPane(list);
        // The grid has six cells for five buttons, so one cell stays empty.
        JPanel controls = new JPanel(new GridLayout(3,2));
        add1Button = new JButton("Add to Left");
        add1Button.addActionListener(eventHandler);
        add2Button = new JButton("Add to Right");
        add2Button.addActionListener(eventHandler);

        stepLeftButton = new JButton("Step Left");
        stepLeftButton.addActionListener(eventHandler);

        stepRightButton = new JButton("Step Right");
        stepRightButton.addActionListener(eventHandler);

        rotateButton = new JButton("Rotate");
        rotateButton.addActionListener(eventHandler);
        controls.add(add1Button);
        controls.add(add2Button);
        controls.add(stepLeftButton);
        controls.add(stepRightButton);
        controls.add(rotateButton);
        topPanel.add(new JLabel("<html>Available Stems<br>ID: Petname</html>"),BorderLayout.NORTH);
        topPanel.add(sp1, BorderLayout.CENTER);
        topPanel.add(controls,BorderLayout.SOUTH);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        jta1 = new JTextArea();
        jta1.setEditable(false);
        JScrollPane bsp = new JScrollPane(jta1);
        bottomPanel.add(bsp,BorderLayout.CENTER);
        jsp.setTopComponent(topPanel);
        jsp.setBottomComponent(bottomPanel);
        basicPanel.add(jsp,BorderLayout.CENTER);
        System.out.println("Getting Basic Panel");
        // Sets the divider to half the split height.
        jsp.setDividerLocation(.5);
        return basicPanel;
    }

    public JPanel getQueryDesignPanel(String s) {
        SendQueryCallback callback =
		new SendQueryCallback() {
		// Keeps only the text after the last upper-case WHERE, so "SELECT * FROM Stem WHERE id=3"
		// becomes " id=3", which is then run as a predicate.
		public void queryReady(String sql) {
		    String predicate =
			sql.substring(sql.
				      lastIndexOf("WHERE") + 5);		
		    addEntitiesToSceneBasedOnQueryResult(predicate);
		}
	    };
	queryDesignPanel = new QueryDesignPanel(activeDatabase, s, callback);
	return queryDesignPanel;
    }

    public JPanel getSQLPanel() {
        // The label shows the fixed prefix, and the text typed in jta2 is sent as the predicate
        // that follows it.
        sqlPanel = new JPanel(new BorderLayout());
        JLabel l1 = new JLabel("Select * From Stem Where");
        jta2 = new JTextArea();
        JScrollPane sp = new JScrollPane(jta2);
        submitButton = new JButton("Submit");
        submitButton.addActionListener(eventHandler);
        clearButton = new JButton("Clear");
        clearButton.addActionListener(eventHandler);
        sqlPanel.add(l1,BorderLayout.NORTH);
        sqlPanel.add(sp,BorderLayout.CENTER);
        sqlPanel.add(submitButton,BorderLayout.SOUTH);
        return sqlPanel;
    }

    public void itemStateChanged(ItemEvent e) {
    }

    public void registerVisPanel(vtkSuperPanel vsp) {
        vtkVisPanel = vsp;
    }

    public void registerFrame(java.awt.Frame f) {
        frame = f;
    }

    public String[] getDependencies() {
        return null;
    }

    public void registerDependency(Manager m) {}

    /**
     *  This method will perform a query given the predicate param.
     */
    private void addEntitiesToSceneBasedOnQueryResult(String predicate) {

        // The predicate goes straight to the extractor; every returned Entity is added to the main
        // panel, which renders after each addition.
        stems = stemExtractor.queryStem(predicate);

        System.out.println("result set has "  + stems.size());
        Iterator i =stems.iterator();

        double r =count % 255;
        double g =(count/255 % 255);
        double b =(count/255/255);

        double r2 = r/255;
        double g2 = g/255;
        double b2 = b/255;

        while (i.hasNext()) {
            Entity stem = (Entity)i.next();
            vtkVisPanel.addEntity(stem);
            vtkVisPanel.render();
        }


        // The camera is reset once, after all stems are added, so that it frames the whole result.
        vtkVisPanel.resetCamera();
        if (count < 15000000) {
            count += 1000000;
        } else {
            count = 1000000;
        }
    }

    public void registerButton(AbstractButton ab) {
        getManagerButton = ab;
    }

    public AbstractButton getButton() {
        return getManagerButton;
    }

    public boolean canVisualize(DatabaseTemplateTranslator dtt) {
        // A database qualifies only if it has a stem table with both stem_id and stem_petname
        // columns.
        if (dtt.hasTable("stem") && dtt.hasColumn("stem","stem_id") && dtt.hasColumn("stem", "stem_petname")) {
            return true;
        } else {
            return false;
        }
    }

    protected class SuperStemManagerEvents implements ActionListener, ListSelectionListener, ItemListener {

        public void actionPerformed(ActionEvent ae) {
            Object o = ae.getSource();
            if (o == submitButton) {
                String predicate = jta2.getText();
                System.out.println("Submitting Query...");
                addEntitiesToSceneBasedOnQueryResult(predicate);
            } else if (o == clearButton) {
                // Clearing removes the entities from the main panel only and leaves the rotation
                // panes unchanged.
                vtkVisPanel.reset();
                vtkVisPanel.resetCamera();
            } else if (o == add1Button || o == add2Button) {
                    vtkSuperPanel temp;
                if (o == add1Button) {
                    temp = rotateWindow1;
                } else {
                    temp = rotateWindow2;
                }
                    // The target pane is emptied first, so it shows only the current selection
                    // plus a new compass rose.
                    temp.reset();
                    Object[] objs = list.getSelectedValues();
                    addStemsIteratively(new ArrayList(Arrays.asList(objs)),temp);
                    temp.addEntity(new CompassRose());
                    rotateWindow1.zResetCamera();
                    rotateWindow2.zResetCamera();
                    // Repaints the list so the renderer can restyle cells for stems now in a
                    // scene.
                    list.updateUI();
            } else if (o == rotateButton) {
                // Each pane gets its own helper thread; the third argument is 36 here and 1 for a
                // single step.
                rth1 = new RotationThreadHelper(10,300,36);
                rth2 = new RotationThreadHelper(10,300,36);
                rth2.registerPanel(rotateWindow2);
                rth1.registerPanel(rotateWindow1);
                rth1.start();
                rth2.start();
            } else if (o == stepLeftButton || o == stepRightButton) {
                // Reuses the rth1 field, so any earlier helper reference stored there is replaced.
                rth1 = new RotationThreadHelper(10,300,1);
                vtkSuperPanel temp;
                if (o == stepLeftButton) {
                    temp = rotateWindow1;

                } else {
                    temp = rotateWindow2;
                }
                rth1.registerPanel(temp);
                rth1.start();
            }
        }

        /**
         * Fetches a stub's stem only when none is stored yet and saves it back into the stub, so
         * later selections use the stored copy; stems already in the pane are skipped.
         */
        private void addStemsIteratively(Collection c, vtkSuperPanel temp) {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                StemStub ss = (StemStub)it.next();
                Entity e = ss.getStem();
                if (e == null) {
                    ss.setStem(stemExtractor.getStem(ss.getStemID()));
                }
                if (!temp.isInScene(e)) {
                    temp.addEntity(ss.getStem());
                }
            }
        }

        /**
         * Splits the stubs into those that already hold a stem and those that need one, fetches
         * the missing ones in a single getStems call, and adds to the main panel any stem not yet
         * in its scene.
         */
        private void addStemsChunked(Collection c) {
        Iterator i =c.iterator();
        double startTime = (new Date()).getTime();
        Vector cachedStems = new Vector();
        Vector toFetchStemsStubs = new Vector();
        while (i.hasNext()) {
            StemStub ss = (StemStub)i.next();
            Entity s = ss.getStem();
            if (s != null) {
                cachedStems.add(s);
            } else {
                toFetchStemsStubs.add(ss);
            }
        }

        Vector stems2 = new Vector();

            if (!toFetchStemsStubs.isEmpty()) {
                stems2 = stemExtractor.getStems(toFetchStemsStubs);
            }

               ArrayList all = new ArrayList();
               all.addAll(cachedStems);
               all.addAll(stems2);
               
            double afterQuery = (new Date()).getTime();

            Iterator j = all.iterator();

            while (j.hasNext()) {
                Stem s = (Stem)j.next();
                if (!vtkVisPanel.isInScene(s)) {
                    vtkVisPanel.addEntity(s);
                }
            }
            double afterVTK = (new Date()).getTime();
            // Prints a tab-separated line with the stub count, query time and scene time, each in
            // milliseconds from Date.getTime.
            System.out.println(c.size() + "\t" + (afterQuery - startTime) + "\t" + (afterVTK  - afterQuery));
            //'stems2' is only the list of stems we queried for in this function. 'c' is all stems
            for (StemStub ss : (Collection<StemStub>)c) {
                for (int k = 0; k < stems2.size(); k++) {
                    Stem toCompareTo = (Stem)stems2.elementAt(k);
                    if (ss.getStemID() == toCompareTo.getStemID()) {
                        ss.setStem(toCompareTo);
                    }
                }
            }
        }

        public void valueChanged(ListSelectionEvent lse) {
            JList j = (JList)lse.getSource();
            StemStub ss =(StemStub) j.getSelectedValue();
            // A null selection, such as after the selection is cleared, empties the description
            // area.
            jta1.setText(ss == null ? "" : ss.getDescription());
        }

        public void itemStateChanged(ItemEvent ie) {
        }
    }

    /**
     * One text field instance is restyled and returned for every cell, so every call must reset
     * font, text, colours and border.
     */
    protected class StemStubCellRenderer extends JTextField implements ListCellRenderer {

	public StemStubCellRenderer() {
	    setOpaque(true);
	}

	public Component 
	    getListCellRendererComponent(JList list,
					 Object value,
					 int index,
					 boolean isSelected,
					 boolean cellHasFocus) {

	    java.awt.Font f = new java.awt.Font("SansSerif",java.awt.Font.PLAIN,12);
        Entity item = ((StemStub)value).getStem();
        // stems already shown in the scene are drawn in bold
        if (vtkVisPanel.isInScene(item)) {
            f = new java.awt.Font("SansSerif",java.awt.Font.BOLD,12);
	    }
        setFont(f);
        setText(((StemStub)value).getShortName());
	    // Selected cells use the Metal look-and-feel highlight colour and other cells use white;
	    // the text is black in both cases.
	    setBackground(isSelected ? MetalLookAndFeel.getTextHighlightColor() : Color.white);
	    setForeground(isSelected ? Color.black : Color.black);
	    this.setBorder(new javax.swing.border.EmptyBorder(1,1,1,1));
	    return this;
	}

    }

}
