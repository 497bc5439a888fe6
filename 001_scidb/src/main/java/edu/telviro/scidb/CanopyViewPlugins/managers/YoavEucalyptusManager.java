package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.Eucalyptus;
import edu.telviro.scidb.CanopyViewPlugins.extractors.YoavExtractor;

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
import javax.swing.JCheckBox;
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
 * Manager plugin that lists the trees from the active database and adds or removes them from the
 * shared VTK scene. Index i of treeList, stubs and the rendered rows always refers to the same
 * tree.
 */
public class YoavEucalyptusManager implements Manager {
	private YoavExtractor extractor;
	private EucalyptusStub[] stubs;
	private HashMap associativeStubLookup = new HashMap();
	private vtkSuperPanel vizPanel;
	private AbstractButton managerButton;
	private JList treeList;
	private File database;
	
	
	/**
	 * For each name in names, instantiates a EucalyptusStub instance and 
	 * adds it to the 'stubs' array. Also populates associativeStubLookup by mapping
	 * each name to its stub.  
	 */
	private void buildStubs(String[] names){
		// If names holds duplicates, the lookup ends up mapping that name to the last stub built
		// for it.
		stubs = new EucalyptusStub[names.length];
		for(int i=0; i < names.length; i++){
			stubs[i] = new EucalyptusStub(names[i]);
			associativeStubLookup.put(names[i], stubs[i]);
		}
	}
	
	/**
	 * Returns null
	 */
	public JMenu getMenu() {
		return null;
	}

	/**
	 * Returns a JPanel consisting of a JTabbedPane which contains a Scene panel and 
	 * a Foliage panel
	 */
	public JPanel getPanel() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Scene", getMainPanel());
		// The Scene tab must be built first. getMainPanel creates treeList, and the foliage list's
		// listeners read it as soon as setSelectedIndex fires.
		tabs.addTab("Foliage", getFoliagePanel());
		JPanel superPanel = new JPanel();
		superPanel.setLayout(new BorderLayout());
		superPanel.add(tabs, BorderLayout.CENTER);
		return superPanel;
	}
	
	/**
	 * Constructs and returns a JPanel consisting of a checkbox for showing and hiding
	 * dead branches on a tree, and a JList for selecting the type of foliage to show
	 */
	private JPanel getFoliagePanel(){
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.PAGE_AXIS));
		subPanel.add(new JLabel("Select display options:"));
		
		//Setup Dead Branch checkbox
		JCheckBox deadBranchVis = new JCheckBox("Show dead branches");
		deadBranchVis.addActionListener(new ActionListener(){
			/**
			 * If a tree in the appropriate JList is selected toggles the 
			 * display of dead branches 
			 */
			public void actionPerformed(ActionEvent e){
				int index = treeList.getSelectedIndex(); //get selected index
				if(index != -1){
					// This index is valid for stubs because treeList is built directly from the
					// stubs array.
					Eucalyptus tree = stubs[index].getTree();
					
					//Shows or hides dead branches according to the checkbox
					tree.showDead(((JCheckBox)e.getSource()).isSelected()); 
					
					//Replaces the tree in the scene by removing it and re-adding it
					vizPanel.removeEntity(tree);
					// addEntity runs whether or not the tree was in the scene beforehand.
					vizPanel.addEntity(tree);
					
					//Re-renders the panel
					vizPanel.render();
				}
			}
		});
		subPanel.add(deadBranchVis);
		
		//Setup Foliage Type JList 
		String[] listData = {"No Foliage", "Conifer Diamond", 
				"Eucalyptus Umbrella", "Kite Projection", "Bounding Pyramid"};
		JList foliageList = new JList(listData);
		foliageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		foliageList.setLayoutOrientation(JList.VERTICAL);
		foliageList.setVisibleRowCount(-1);
		foliageList.addListSelectionListener(new ListSelectionListener(){
			/**
			 * Sets the 'foliagetype' field of the currently selected Eucalyptus tree
			 */
			public void valueChanged(ListSelectionEvent e){
				int index = treeList.getSelectedIndex();
				if(index != -1){
					Eucalyptus tree = stubs[index].getTree();
					// The foliage type is the row index 0 to 4, so reordering listData changes
					// which type each entry sends.
					tree.setFoliageType(((JList)e.getSource()).getSelectedIndex());
					
					//Replaces the old tree in the scene graph with the newly altered foliage.
					vizPanel.removeEntity(tree);
					vizPanel.addEntity(tree);
					
					//Re-renders the panel
					vizPanel.render();
				}
			}
		});
		// This fires valueChanged. With no tree selected yet the index is -1, so only the default
		// highlight is set.
		foliageList.setSelectedIndex(1);
		subPanel.add(foliageList);
		
		return subPanel;
	}
	
	/**
	 * Constructs and returns the main panel. The main panel consists of a JList containing
	 * each tree to visualize from the dataset. Double-clicking adds/removes it
	 * from the scene. The buttons at the bottom of the panel allow you to show/hide the
	 * selected trees
	 */
	private JPanel getMainPanel(){
		JPanel superPanel = new JPanel();
		superPanel.setLayout(new BorderLayout());
		superPanel.add(new JLabel("Select trees for visualization:"), BorderLayout.NORTH);
		
		//Puts each tree name into an array of Eucalyptus stubs
		//and then puts the stubs into a JList
		buildStubs(extractor.getTreeNames());
		treeList = new JList(stubs);
		treeList.setVisibleRowCount(8);
		treeList.setCellRenderer(new StubRenderer());
		treeList.addMouseListener(new MouseAdapter(){
			/**
			 * On double-clicking, adds/removes the selected tree from the 
			 * scene graph. 
			 */
			@Override
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount() == 2){
					int index = treeList.getSelectedIndex();
					if(index != -1){
						// inScene is not flipped here. The scene listener set up in
						// registerVisPanel updates it once vizPanel reports the change.
						if(stubs[index].inScene){
							vizPanel.removeEntity(stubs[index].getTree());
						}
						else{
							vizPanel.addEntity(stubs[index].getTree());
						}
						vizPanel.resetCamera();
						vizPanel.render();
					}
				}
			}
		});
		
		
		JScrollPane treeData = new JScrollPane(treeList);
		superPanel.add(treeData, BorderLayout.CENTER);
		
		//Setup show and hide JButtons
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
		JPanel subSubPanel = new JPanel();
		// Two rows by one column with a 2 pixel vertical gap, one row per button.
		subSubPanel.setLayout(new GridLayout(2,1,0,2));
		JButton showButton = new JButton("Show Selected Trees");
		showButton.addActionListener(new ActionListener(){
			/**
			 * Adds all currently selected trees to the scene graph
			 */
			public void actionPerformed(ActionEvent e){
				int[] indices = treeList.getSelectedIndices();
				// Stays false when every selected tree was already shown, so the camera is not
				// reset for a no-op.
				boolean render = false;
				for(int i=0; i < indices.length; i++){
					if(!stubs[indices[i]].inScene){
						vizPanel.addEntity(stubs[indices[i]].getTree());
						render = true;
					}
				}
				if(render){
					vizPanel.resetCamera();
					vizPanel.render();
				}
			}
		});
		subSubPanel.add(showButton);
		JButton hideButton = new JButton("Hide Selected Trees");
		hideButton.addActionListener(new ActionListener(){
			/**
			 * Removes all currently selected trees from the scene graph
			 */
			public void actionPerformed(ActionEvent e){
				int[] indices = treeList.getSelectedIndices();
				boolean render = false;
				for(int i=0; i < indices.length; i++){
					if(stubs[indices[i]].inScene){
						vizPanel.removeEntity(stubs[indices[i]].getTree());
						render = true;
					}
				}
				if(render){
					vizPanel.resetCamera();
					vizPanel.render();
				}
			}
		});
		subSubPanel.add(hideButton);
		subPanel.add(subSubPanel);
		subPanel.add(Box.createRigidArea(new Dimension(0,5)));
		superPanel.add(subPanel, BorderLayout.SOUTH);
		return superPanel;
	}

	/**
	 * Returns "Eucalyptus"
	 */
	public String getName() {
		return "Eucalyptus";
	}

	/**
	 * Registers the visualization panel provided by the vtkSuperPanel class.
	 * In this method the scene listener is added to the vizPanel in order to
	 * update the treeList when the scene is changed
	 */
	public void registerVisPanel(vtkSuperPanel vizPanel) {
		this.vizPanel = vizPanel;
		this.vizPanel.addSceneListener(new vtkSuperPanel.SceneListener(){
			/**
			 * When an entity is added to or removed from the scene, this method
			 * checks the entity type to make sure it's a Eucalyptus tree. If it is,
			 * it marks that tree as in or out of the scene in treeList. 
			 */
			public void sceneModified(vtkSuperPanel.SceneEvent e){
				if(e.getEntity() instanceof Eucalyptus){
					// The entity name must be one of the names given to buildStubs, because only
					// those are keys in the lookup.
					EucalyptusStub stub = (EucalyptusStub)associativeStubLookup.get(e.getEntity().getEntityName());
					// Type 1 means added and type 2 means removed. Any other type leaves inScene
					// unchanged but still repaints.
					if(e.getType() == 1){ //entity added
						stub.inScene = true;
					}
					else if(e.getType() == 2){ //entity removed
						stub.inScene = false;
					}
					// Repainting makes StubRenderer recolour the rows from the updated inScene
					// flags.
					treeList.repaint();
				}
			}
		});
	}
	
	/**
	 * Displays a message to the user with String error for the String 
	 * title as the title of the dialog box,  
	 */
	private void displayErrorMessage(String title, String error){
		JOptionPane.showMessageDialog(null, error, title, JOptionPane.ERROR_MESSAGE);
	}
	

	/**
	 * Not used by this manager
	 */
	public void registerFrame(Frame f) {}

	/**
	 * Returns null because this manager does not depend on other managers.
	 */
	public String[] getDependencies() {
		return null;
	}

	/**
	 * Does nothing; this manager has no dependencies.
	 */
	public void registerDependency(Manager m) {}

	/**
	 * Creates an extractor for the file specified by database. If the file
	 * type cannot be identified, an error message is shown. 
	 */
	public void setActiveDatabase(File database) {
		this.database = database;
		try{
			// database is stored even when this throws. extractor then keeps whatever it held
			// before.
			extractor = YoavExtractor.makeExtractor(database);
		}
		catch(IllegalArgumentException e){
			displayErrorMessage("Invalid Data Source", "Data source could not be identified as either an Excel or an Access file.");
		}
	}

	public File getActiveDatabase() {
		return database;
	}

	/**
	 * Registers the AbstractButton for this manager
	 */
	public void registerButton(AbstractButton b) {
		managerButton = b;
	}

	/**
	 * Returns the AbstractButton managerButton
	 */
	public AbstractButton getButton() {
		return managerButton;
	}

	public void itemStateChanged(ItemEvent e){
		
	}
	/**
	 * Decides whether or not the Eucalyptus Manager can be used to visualize data
	 * from a database that conforms to the specified template. This is done by
	 * simply location the specific tables and columns it requires in the given template.
	 */
	public boolean canVisualize(DatabaseTemplateTranslator template) {
		// All three tables with every listed column must be present. A missing column in any one
		// table rejects the template.
		boolean trees = false;
		boolean trunks= false;
		boolean branches = false;				
		
		//Look for the tree table and other required fields
		trees = template.hasTable("tree") && template.hasColumn("tree", "tree_name") &&
			template.hasColumn("tree", "tree_id");
		
		//Look for the trunk table and other required fields
		trunks = template.hasTable("trunk") && template.hasColumn("trunk", "tree_KEY") &&
		template.hasColumn("trunk", "RingHeight") && template.hasColumn("trunk", "RingCirc");
		
		//Look for the branch_simple table and other required fields
		branches = template.hasTable("branch_simple") && template.hasColumn("branch_simple", "tree_key") &&
		template.hasColumn("branch_simple", "start_circ_cm") && template.hasColumn("branch_simple", "height")
		&& template.hasColumn("branch_simple", "trunkAnchorAzi") && template.hasColumn("branch_simple", "Azimuth") &&
		template.hasColumn("branch_simple", "slope") && template.hasColumn("branch_simple", "upArc") &&
		template.hasColumn("branch_simple", "downArc") && template.hasColumn("branch_simple", "rightArc") &&
		template.hasColumn("branch_simple", "leftArc") && template.hasColumn("branch_simple", "Distance") &&
		template.hasColumn("branch_simple", "branch_simple_id") && template.hasColumn("branch_simple", "living");
		
		//Return true if all three of the above sets of fields are true
		return  trees  && trunks  && branches;
	}
	
	/**
	 * Holds a tree name, its lazily loaded tree and whether it is in the scene
	 */
	private class EucalyptusStub{
		String treeName;
		Eucalyptus tree;
		boolean inScene = false;
		
		EucalyptusStub(String treeName){
			this.treeName = treeName;
		}
		
		/**
		 * Loaded on first use and cached, so every caller gets the same Eucalyptus instance that
		 * was added to the scene.
		 */
		Eucalyptus getTree(){
			if (tree == null){
				tree = extractor.getTree(treeName);
			}
			return tree;
		}
		
		@Override
		public String toString(){
			return treeName;
		}
	}
	
	/**
	 * Renders a stub's tree name, in green when the tree is in the scene
	 */
	private class StubRenderer extends JTextField implements ListCellRenderer{
		StubRenderer(){
			setOpaque(true);
			setEditable(false);
			setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			setFont(new Font("SansSerif", Font.PLAIN, 12));
		}
		public Component getListCellRendererComponent(JList list, Object value, int index,
							      boolean isSelected, boolean cellHasFocus)
		{
			// Reads stubs by row index rather than value, relying on the list model being the
			// stubs array.
			setText(stubs[index].treeName);
			setForeground(stubs[index].inScene ? Color.GREEN.darker() : Color.BLACK);
			// Selected rows use the look and feel's textHighlight colour. Unselected rows use
			// white.
			setBackground(isSelected ? UIManager.getLookAndFeelDefaults().getColor("textHighlight") : Color.WHITE);
			return this;
		}
		
	}
}
