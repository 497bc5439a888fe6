/*
 * Presents whorled trees from a database file as a selectable list whose members can be shown in
 * or hidden from a shared vtkSuperPanel. setActiveDatabase builds a WhorlExtractor, and getPanel
 * then creates one WhorlStub per tree number, which loads its tree lazily on first getTree. Double
 * clicks and the show/hide buttons add or remove trees. A scene listener installed by
 * registerVisPanel flips each stub's inScene flag from add and remove events, so the list colours
 * follow the real scene state. The whorl-type list re-adds the selected tree with the chosen
 * style. setActiveDatabase must precede getPanel, and registerVisPanel must precede any scene
 * change the list is expected to track.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.WhorlTree;
import edu.telviro.scidb.CanopyViewPlugins.extractors.WhorlExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a Manager designed to display whorled trees
 */
public class WhorlManager implements Manager {

    /**
     * Stays null until setActiveDatabase succeeds; getMainPanel needs it to list tree numbers.
     */
    private WhorlExtractor extractor;
    
    /** Intermediary "Stub" for use in each tree-scene pair */
    private WhorlStub[] stubs;
    
    /** Lookup of stubs by tree number, used by the scene listener */
    private HashMap associativeStubLookup=new HashMap();
    
    /**
     * Set by registerVisPanel; all list and button handlers add and remove trees through it.
     */
    private vtkSuperPanel vizPanel;
    
    private AbstractButton managerButton;
    
    /**
     * Built from the stubs array, so a list index is also the index of its stub.
     */
    private JList treeList;
    /**
     * Stored even when creating the extractor fails.
     */
    private File database;
    /**
     * The row index chosen here is passed straight to WhorlTree.setWhorlType, so rows 0 to 3 map
     * to the four styles in listed order.
     */
    private JList whorlType;

    /**
     * Prepares the stubs for use by the Manager
     */
    private void buildStubs(int[] treeNumbers){
        // Each call replaces the array, but the lookup map is never cleared. Keys from an earlier
        // build remain unless the same tree number overwrites them.
        stubs=new WhorlStub[treeNumbers.length];
        
        for(int i=0;i<treeNumbers.length;i++){
            stubs[i]=new WhorlStub(treeNumbers[i]);
            // The key is the decimal tree number, for example tree 42 maps to "42", which must
            // equal the entity name the scene listener looks up. A duplicate tree number keeps
            // both stubs in the array, but only the later one is found through the map.
            associativeStubLookup.put(Integer.valueOf(treeNumbers[i]).toString(),stubs[i]);
        }
    }
    
    public JMenu getMenu(){
        return null;
    }

    /**
     *
     * @return A tabbed panel with the scene and whorl controls.
     */
    public JPanel getPanel(){
        JTabbedPane tabs = new JTabbedPane();
        
        // getMainPanel builds the stubs and treeList that the whorl-type listener reads when it
        // fires.
        tabs.addTab("Scene", getMainPanel()); //Main control panel including tree selection lst
        tabs.addTab("Whorls", getWhorlPanel()); //Whorl stuff here
        JPanel mainPanel=new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(tabs,"Center");
        
        return mainPanel;
    }
    
    private JPanel getWhorlPanel() {
        JPanel whorlPanel=new JPanel();
        whorlPanel.setLayout(new BoxLayout(whorlPanel, BoxLayout.PAGE_AXIS));
        
        whorlPanel.add(new JLabel("Select whorl options:"));
        
        String[] whorlListString = { "Plain branches",
                                           "Color-code branches",
                                           "Green Whorls",
                                           "Color-code whorls"};

        whorlType = new JList(whorlListString);
        whorlType.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        whorlType.setLayoutOrientation(JList.VERTICAL);
        whorlType.setVisibleRowCount(-1);
        // The initial selection is made before the listener is attached, so it triggers no redraw.
        whorlType.setSelectedIndex(0);
        whorlType.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Uses the lead selected tree only. Removing and re-adding it is how the new style
                // reaches the scene, so the tree ends up shown even if it was hidden.
                int tree=treeList.getSelectedIndex();
                if(tree!=-1){
                    WhorlTree wTree = (WhorlTree)stubs[tree].getTree();
                    vizPanel.removeEntity(wTree);
                    wTree.setWhorlType(((JList)e.getSource()).getSelectedIndex());
                    vizPanel.addEntity(wTree);
                    vizPanel.render();
                }
            }
        });

        whorlType.setSelectedIndex(0);
        whorlPanel.add(whorlType);
        
        return whorlPanel;
    }
    
    private JPanel getMainPanel(){
        JPanel allControlsPanel = new JPanel();
        allControlsPanel.setLayout(new BorderLayout());
        allControlsPanel.add(new JLabel("Select trees for visualization:"),"North");
        
        // Needs a working extractor, so setActiveDatabase must have succeeded first.
        buildStubs(extractor.getTreeNumbers());
        treeList=new JList(stubs);
        treeList.setVisibleRowCount(8);
        treeList.setCellRenderer(new StubRenderer());
        
        treeList.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // Toggling reads inScene but does not set it; the flag changes only when the scene
                // listener receives the resulting add or remove event.
                if (e.getClickCount() == 2) { //double click toggles the tree in the scene
                    int index = treeList.getSelectedIndex(); 
                    if(index!=-1){
                        if(stubs[index].inScene){
                            vizPanel.removeEntity(stubs[index].getTree());
                        }else{
                            vizPanel.addEntity(stubs[index].getTree());
                        }
                        vizPanel.resetCamera();
                        vizPanel.render();
                    }
                }
            }
        });
        
        JScrollPane scrollPane = new JScrollPane(treeList); 
        allControlsPanel.add(scrollPane,"Center");
        
        
        JPanel buttonPanel=new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
        
        JPanel buttonBox = new JPanel();
        // Two rows with a 2-pixel vertical gap hold the show and hide buttons.
        buttonBox.setLayout(new GridLayout(2,1,0,2));

        JButton button = new JButton("Show Selected Trees");
        button.addActionListener(new ActionListener (){
            public void actionPerformed(ActionEvent e){
                // Only selected trees not yet in the scene are added. The change flag limits
                // camera reset and render to once per click, and skips them if nothing was added;
                // for example, three selected trees with two already shown add one tree and render
                // once.
                int[] indices=treeList.getSelectedIndices();
                boolean change=false;
                for(int i=0;i<indices.length;i++){
                    if(!stubs[indices[i]].inScene){
                        System.out.println("i = " + i +" stub = " + stubs[indices[i]]);
                        vizPanel.addEntity((stubs[indices[i]]).getTree());
                        change=true;
                    }
                }
                if(change){
                    vizPanel.resetCamera();
                    vizPanel.render();
                }
            }
        });
        buttonBox.add(button);

        button = new JButton("Hide Selected Trees");
        button.addActionListener(new ActionListener (){
            public void actionPerformed(ActionEvent e){
                // Mirrors the show handler, removing only selected trees currently in the scene
                // and rendering at most once.
                int[] indices=treeList.getSelectedIndices();
                boolean change=false;
                for(int i=0;i<indices.length;i++){
                    if((stubs[indices[i]]).inScene){
                        vizPanel.removeEntity((stubs[indices[i]]).getTree());
                        change=true;
                    }
                }
                if(change){
                    vizPanel.resetCamera();
                    vizPanel.render();
                }
            }
        });
        buttonBox.add(button);
        buttonPanel.add(buttonBox); 
        
        // A 5-pixel spacer below the buttons.
        buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));

        allControlsPanel.add(buttonPanel,"South");
        return allControlsPanel;
    }
    
    public String getName(){
        return("Whorls");
    }
    
    public void registerVisPanel(vtkSuperPanel vtkPanel){
        vizPanel=vtkPanel;
        
        // The listener keeps each stub's inScene flag in step with additions and removals made
        // from any source, not just this panel.
        vizPanel.addSceneListener(new vtkSuperPanel.SceneListener(){
            public void sceneModified(vtkSuperPanel.SceneEvent e){
                if((e.getEntity()) instanceof WhorlTree){
                    // The entity name is used as the map key, so it must be the tree number in
                    // decimal form as stored by buildStubs.
                    WhorlStub stub=(WhorlStub)associativeStubLookup.get((e.getEntity()).getEntityName());
                    System.out.println((e.getEntity()).getEntityName());
                    //event type 1 is an add, 2 is a remove
                    if(e.getType()==1){
                        stub.inScene=true;
                    }else if(e.getType()==2){
                        stub.inScene=false;
                    }
                    // Repainting makes the renderer recolour rows from the updated flags.
                    treeList.repaint();
                }
            }
        });
    }
    
    private void displayErrorMessage(String title, String message){
        JOptionPane.showMessageDialog(null,message,title,JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The frame is not kept; this manager uses no parent window.
     */
    public void registerFrame(Frame f) {

    }

    public String[] getDependencies() {
        return null;
    }

    public void registerDependency(Manager m) {

    }

    public void setActiveDatabase(File database) {
        this.database=database;
        // If the file is neither an Excel nor an Access source, makeExtractor throws
        // IllegalArgumentException and the previous extractor, null at first, is kept.
        try{extractor = WhorlExtractor.makeExtractor(database);}
        catch(IllegalArgumentException e){
            displayErrorMessage("Invalid Data Source","Data source could not be identified as either an Excel or an Access file.");
        }
    }

    public File getActiveDatabase() {
        return database;
    }

    public void registerButton(AbstractButton button) {
        managerButton=button;
    }

    public AbstractButton getButton() {
        return managerButton;
    }

    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * A single non-editable text field is reused to draw every row.
     */
    private class StubRenderer extends JTextField implements ListCellRenderer{
        StubRenderer(){
            setOpaque(true);
            setEditable(false);
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            setFont(new Font("SansSerif", Font.PLAIN, 12));
        }
                
        public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus){
            
            // Text and colour come from the stub at the row index; the text is the tree number.
            setText(String.valueOf(stubs[index].treeNumber));
            // Dark green marks trees currently in the scene and black marks the rest.
            setForeground((stubs[index].inScene) ? Color.GREEN.darker() : Color.BLACK);
            // Selected rows use the look-and-feel text highlight colour, and other rows use white.
            setBackground(isSelected ? UIManager.getLookAndFeelDefaults().getColor("textHighlight") : Color.WHITE);
            return this;
        }
    }
    
    /**
     * Pairs a tree number with its lazily loaded tree and a flag kept by the scene listener.
     */
    private class WhorlStub{
        int treeNumber;
        WhorlTree tree;
        boolean inScene=false;
        
        WhorlStub(int treeNumber){
            this.treeNumber=treeNumber;
        }
        
        /**
         * The loaded tree is cached, so later calls return the same instance and removeEntity
         * receives the object that addEntity was given.
         */
        WhorlTree getTree(){
            if(tree==null){
                tree=(WhorlTree)extractor.getStem(treeNumber);
                
            }
            return tree;
        }
        
        public String toString(){
            return String.valueOf(treeNumber);
        }
    }

    /**
     * Requires the same stem, stem_taper and branch columns as the tapered-stem check, with either
     * extent or length accepted on branch.
     */
    public boolean canVisualize(DatabaseTemplateTranslator dtt){
        boolean stem = dtt.hasTable("stem") && dtt.hasColumn("stem", "stem_id") &&
        dtt.hasColumn("stem", "LocationXYZ_X") && dtt.hasColumn("stem", "LocationXYZ_Y") &&
        dtt.hasColumn("stem", "LocationXYZ_Z");
        boolean taper = dtt.hasTable("stem_taper") && dtt.hasColumn("stem_taper", "taper_id") &&
        dtt.hasColumn("stem_taper", "stem_id") && dtt.hasColumn("stem_taper", "height") && dtt.hasColumn("stem_taper", "diameter");
        boolean branch = dtt.hasTable("branch") && dtt.hasColumn("branch", "stem_id") &&
        dtt.hasColumn("branch", "branch_id") && dtt.hasColumn("branch", "height") &&
        dtt.hasColumn("branch", "diameter") && dtt.hasColumn("branch", "azimuth") &&
        dtt.hasColumn("branch", "percent_cover") && dtt.hasColumn("branch", "slope") && 
        (dtt.hasColumn("branch", "extent") || dtt.hasColumn("branch", "length"));
        return stem && taper && branch;
    }

}
