/*
 * Supplies the Stems panel: a Basic tab listing stem stubs from the extractor, a free-text SQL tab
 * and a query designer tab, and each of them ends by adding stem entities to the shared 3D panel.
 * Stubs are light list entries. A stub's full stem is fetched from the extractor on first use and
 * cached on the stub, so later adds and removes reuse it. One SuperStemManagerEvents instance
 * handles the buttons and the list selection, and also double-clicks, which it receives as
 * simulated button clicks. Subclasses choose the data source by calling setExtractor in their
 * constructor; that must happen before setActiveDatabase or any panel is built, and
 * registerVisPanel must precede any use of the panels.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyView.queryDesigner.QueryDesignPanel;
import edu.telviro.scidb.CanopyView.queryDesigner.SendQueryCallback;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Stem;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;
import edu.telviro.scidb.CanopyViewPlugins.extractors.StemExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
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
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class StemManager implements Manager {

	protected JMenu menu;
	protected JMenu subMenu;
	protected JCheckBoxMenuItem cbMenuItem;
	protected JMenuItem menuItem;
	protected vtkSuperPanel vtkVisPanel;
	protected JPanel sqlPanel;
	protected JPanel queryDesignPanel;
	protected JPanel basicPanel;
	protected JTextArea jta1, jta2;
	/**
	 * Cycling seed that rises by one million after each query, from 1,000,000 up to 15,000,000 and
	 * then back; addEntitiesToSceneBasedOnQueryResult splits it into base-255 colour parts.
	 */
	protected int count = 1000000;
	protected Frame frame;
	/**
	 * Raw Vector holding the entities from the latest text or designer query; each query replaces
	 * it.
	 */
	protected Vector stems;
	protected StemExtractor stemExtractor;
	/**
	 * Created in the constructor so it exists before any panel registers it as a listener on
	 * buttons and the list.
	 */
	protected SuperStemManagerEvents eventHandler;
	protected File activeDatabase;
	private JList list;
	private JButton removeButton, addButton, submitButton, clearButton;
	private AbstractButton getManagerButton;
	
	/**
	 * A double-click toggles the clicked stub. The first click of the pair has already selected
	 * it, so the selected value is the clicked one. Its stem is fetched and cached if needed, then
	 * the Remove or Add button is clicked programmatically so the usual handler acts on the
	 * current selection.
	 */
	MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {  
			if (mouseEvent.getClickCount() == 2) {  
				list.locationToIndex(mouseEvent.getPoint());
				StemStub val = (StemStub)list.getSelectedValue();
				if(val.getStem() == null){
					val.setStem(stemExtractor.getStem(val.getStemID()));
				}
				if(vtkVisPanel.isInScene(val.getStem())){
					removeButton.doClick();
				}else {
					addButton.doClick();
				}
			}
		}
	};
	
	public StemManager() {
		eventHandler = new SuperStemManagerEvents();
	}

	public File getActiveDatabase() {
		return activeDatabase;
	}

	/**
	 * Requires an extractor to be set already, because the database is passed on to it at once.
	 */
	public void setActiveDatabase(File activeDatabase) {
		this.activeDatabase = activeDatabase;
		stemExtractor.setDatabase(this.activeDatabase);
	}
	
	public void setExtractor(StemExtractor extractor){
		stemExtractor = extractor;
	}

	/*--------------------------------------------------------------------------
	   G U I   M A N A G E M E N T    M E T H O D S
	 --------------------------------------------------------------------------*/
	public String getName() {
		return "Stems";
	}

	/**
	 * Builds a fresh tabbed panel on each call: the Basic tab only when getBasicPanel returns a
	 * panel, then the SQL text tab and a query designer bound to the Stem table.
	 */
	public JPanel getPanel() {

		JTabbedPane jtp = new JTabbedPane();
		JPanel myPanel = new JPanel(new BorderLayout());
		JPanel basicPanel = getBasicPanel();
		if(basicPanel != null) jtp.addTab("Basic", basicPanel);
		jtp.addTab("SQL Query",getSQLPanel());
		jtp.addTab("Query Designer", getQueryDesignPanel("Stem"));
		myPanel.add(jtp, BorderLayout.CENTER);
		return myPanel;

	}
	
	/**
	 * Rebuilds the list from all stubs the extractor returns and replaces the list, button and
	 * description-area fields, so the handlers always compare against the most recently built
	 * widgets. The selection listener fills the lower text area.
	 */
	public JPanel getBasicPanel() {
		
		basicPanel = new JPanel(new BorderLayout());
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JPanel listPanel = new JPanel(new BorderLayout());
		Vector result = stemExtractor.getAllStubs();
		list = new JList(result);
		list.setCellRenderer(new StemStubCellRenderer());
		list.addMouseListener(mouseListener); 
		list.addListSelectionListener(eventHandler);
		
		JScrollPane listScrollPane = new JScrollPane(list);
		JPanel listButtonPanel = new JPanel(new GridLayout(1,2));
		addButton = new JButton("Add");
		addButton.addActionListener(eventHandler);
		removeButton = new JButton("Remove");
		removeButton.addActionListener(eventHandler);
		listButtonPanel.add(addButton);
		listButtonPanel.add(removeButton);
		listPanel.add(new JLabel("<html>Available Stems<br>ID: Petname</html>"), BorderLayout.NORTH);
		listPanel.add(listScrollPane, BorderLayout.CENTER);
		listPanel.add(listButtonPanel, BorderLayout.SOUTH);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		jta1 = new JTextArea();
		jta1.setEditable(false);
		topPanel.add(new JScrollPane(jta1), BorderLayout.CENTER);
		
		splitPane.setTopComponent(listPanel);
		splitPane.setBottomComponent(topPanel);
		
		basicPanel.add(splitPane, BorderLayout.CENTER);
		
		System.out.println("Getting Basic Panel");
		
	    // Proportional divider position, half of the pane, so the list and the description share
	    // the height evenly.
	    splitPane.setDividerLocation(.5);
	    
		return basicPanel;
	}
	
	public JPanel getQueryDesignPanel(String table){

		SendQueryCallback queryDesignerCallback = new SendQueryCallback() {

			@Override
			public void queryReady(String sql) {
				// Keeps only the text after the first WHERE, so the constraint has the same shape
				// as what a user types in the SQL tab; SELECT * FROM Stem WHERE stem_id = 4
				// becomes ' stem_id = 4'.
				String cleanConstraint = sql.substring(sql.indexOf("WHERE") + 5);
				
				addEntitiesToSceneBasedOnQueryResult(cleanConstraint);
			}
		};

		queryDesignPanel = new QueryDesignPanel(activeDatabase, table, queryDesignerCallback);

		return queryDesignPanel;
	}
	
	/**
	 * The label shows the fixed prefix; the user types only the condition, which the Submit
	 * handler passes unchanged to the extractor.
	 */
	public JPanel getSQLPanel() {
		sqlPanel = new JPanel(new BorderLayout());
		JLabel topLabel = new JLabel("Select * From Stem Where");
		jta2 = new JTextArea();
		JScrollPane sp = new JScrollPane(jta2);
		submitButton = new JButton("Submit");
		submitButton.addActionListener(eventHandler);
		
		clearButton = new JButton("Clear");
		clearButton.addActionListener(eventHandler);
		
		sqlPanel.add(topLabel, BorderLayout.NORTH);
		sqlPanel.add(sp, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		buttonPanel.add(submitButton);
		buttonPanel.add(clearButton);
		sqlPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		return sqlPanel;
	}

	
	public void itemStateChanged(ItemEvent ie) { }

	public JMenu getMenu() {
		return null;
	}

	public void registerVisPanel(vtkSuperPanel vsp) {
		this.vtkVisPanel = vsp;

	}

	public void registerFrame(Frame frame) {
		this.frame = frame;

	}

	public String[] getDependencies() {
		return null;
	}
	
	public void registerDependency(Manager dependency) { }

	/**
	 * Sends the condition to the extractor and adds every returned entity to the scene, rendering
	 * after each one. It then resets the camera once so all new entities are in view.
	 */
	private void addEntitiesToSceneBasedOnQueryResult(String result) {
		stems = stemExtractor.queryStem(result);
		System.out.println("result set has " + stems.size());
		Iterator it = stems.iterator();

		// Splits count into base-255 digits scaled to 0..1; for count 1,000,000: r = 145, g = 3921
		// % 255 = 96, b = 3921 / 255 = 15, giving about 0.57, 0.38 and 0.06.
		double r = (count%255);
		double g = (count/255)%255;
		double b = (count/255)/255;

		r = r/255.0;
		g = g/255.0;
		b = b/255.0;
		
		while (it.hasNext()) {
			Entity e = (Entity)it.next();
			vtkVisPanel.addEntity(e);
			vtkVisPanel.render();
		}

		vtkVisPanel.resetCamera();
		// Steps the seed for the next query; after 15,000,000 it wraps to 1,000,000, so fifteen
		// seed values repeat in turn.
		if(count < 15000000){
			count += 1000000;
		}else{
			count = 1000000;
		}
	}

	public void registerButton(AbstractButton button) {
		this.getManagerButton = button;

	}

	public AbstractButton getButton() {
		return getManagerButton;
	}
	
	public boolean canVisualize(DatabaseTemplateTranslator trans){
		// Offered only when the stem table has both the ID and the petname columns that the list
		// labels show.
		return trans.hasTable("stem") && trans.hasColumn("stem", "stem_id") && trans.hasColumn("stem", "stem_petname");
	}
	
	/*--------------------------------------------------------------------------
	   Event Handler Class
   	 --------------------------------------------------------------------------*/
	protected class SuperStemManagerEvents implements ActionListener, ListSelectionListener, ItemListener {

		public void actionPerformed (ActionEvent ae) {
			Object source = ae.getSource();

			// Buttons are told apart by identity against the fields set by the latest
			// getBasicPanel and getSQLPanel calls.
			if ( source == StemManager.this.submitButton ) {
				String query = StemManager.this.jta2.getText();
				System.out.println("Submitting Query...");
				addEntitiesToSceneBasedOnQueryResult(query);
			} else if ( source == StemManager.this.clearButton ) {
				StemManager.this.vtkVisPanel.reset();
				StemManager.this.vtkVisPanel.resetCamera();
			} else if ( source == StemManager.this.addButton ) {
				Object[] items = StemManager.this.list.getSelectedValues();

				// Copies the selection into a list and adds each stub's stem, fetching any stem
				// not yet cached. The camera reset and list repaint that follow frame the new
				// entities and turn their entries bold.
				addStemsIteratively(new ArrayList(Arrays.asList(items)));
				
				StemManager.this.vtkVisPanel.resetCamera();
				StemManager.this.list.updateUI();
			} else if ( source == StemManager.this.removeButton ) {
				// Only stubs whose stem was already fetched can be in the scene, so stubs without
				// a cached stem are skipped rather than fetched.
				Object[] items = StemManager.this.list.getSelectedValues();
				for(int i = 0; i < items.length; i++){
					StemStub s = (StemStub) items[i];
					Entity stem = s.getStem();
					if(stem != null){
						if(StemManager.this.vtkVisPanel.isInScene(stem)){
							StemManager.this.vtkVisPanel.removeEntity(stem);
						}
					}
				}
				
				// Repaints the list so the renderer drops the bold font for removed stems.
				StemManager.this.list.updateUI();
				StemManager.this.vtkVisPanel.resetCamera();
			} 
		}
		
		/**
		 * This function takes in a collection of stem stubs, and it iterates over them 
		 * asking for full stem details one at a time, adding each stem to the scene
		 * if it is not already there.
		 *  
		 * @param col A collection of StemStubs to download and render.
		 */
		private void addStemsIteratively(Collection col){
			Iterator it = col.iterator();
			
			while(it.hasNext()){
				StemStub s = (StemStub) it.next();
				Entity stem = s.getStem();
				// The fetched stem is cached on the stub, so later clicks and removals reuse it
				// without asking the extractor again.
				if(stem == null){
					s.setStem(stemExtractor.getStem(s.getStemID()));
				}
				
				if(!vtkVisPanel.isInScene(stem)){
					vtkVisPanel.addEntity(s.getStem());
				}
			}
		}
		
		/**
		 * This function takes in a collection of stems and determines which stems have already 
		 * been downloaded. Three times are taken:
		 * 
		 * startTime: before looping over the stubs and fetching the missing stems
		 * fetchedTime: once the stems which were not downloaded have been fetched
		 * endTime: once the stems have been added to the scene
		 */
		private void addStemsChunked(Collection col){

			Iterator it = col.iterator();
			double startTime = new java.util.Date().getTime();
			Vector alreadyDownloaded = new Vector();
			Vector missingStubs = new Vector();
			// Splits the stubs into those with a cached stem and those that still need a fetch, so
			// the extractor is asked once for all missing stems.
			while(it.hasNext()){
				StemStub s = (StemStub) it.next();
				Entity stem = s.getStem();
				
				if(stem != null){
					alreadyDownloaded.add(stem);
				}else{
					missingStubs.add(s);
				}
			}
			
			Vector newStems = new Vector();
			
			// Skips the extractor call when nothing is missing; newStems then stays empty.
			if(!missingStubs.isEmpty()){
				newStems = stemExtractor.getStems(missingStubs);
			}
			
			ArrayList aryStems = new ArrayList();
			aryStems.addAll(alreadyDownloaded);
			aryStems.addAll(newStems);
			
			double fetchedTime = new java.util.Date().getTime();
			it = aryStems.iterator();
			
			while(it.hasNext()){
				Stem stem = (Stem)it.next();
				if(!vtkVisPanel.isInScene(stem)){
					vtkVisPanel.addEntity(stem);
				}
			}
			
			double endTime = new java.util.Date().getTime();
			
			// Logs the stub count, the fetch time and the scene-add time in milliseconds,
			// separated by tabs.
			System.out.println(col.size() + "\t" + (fetchedTime - startTime) + "\t" + (endTime - fetchedTime));	

			
			// Caches each fetched stem on the stub with the same ID so a later call finds it
			// already downloaded; every stub is compared with every new stem.
			Iterator it2 = col.iterator();
			while(it2.hasNext()){
				StemStub s = (StemStub)it2.next();
				for(int j=0;j<newStems.size();j++){
					Stem stem = (Stem)newStems.elementAt(j);
					if(s.getStemID() == stem.getStemID()){
						s.setStem(stem);
					}
				}
			}
		}
		
		/**
		 * Shows the description of the first selected stub in the lower text area, or empties it
		 * when the selection is cleared.
		 */
		public void valueChanged(ListSelectionEvent lse) {
			JList source = (JList)lse.getSource();
			StemStub s = (StemStub)source.getSelectedValue();
			jta1.setText(s == null ? "" : s.getDescription());
		}

		public void itemStateChanged(ItemEvent ie) { }
	}
	
	/*--------------------------------------------------------------------------
	   Method for viewing list items
	 --------------------------------------------------------------------------*/
	protected class StemStubCellRenderer extends JTextField implements ListCellRenderer {

		public StemStubCellRenderer() {
			setOpaque(true);

		}

		/**
		 * Bold marks stubs whose stem is in the scene; stubs never fetched hold no stem. One text
		 * field is reused for every cell, so font, text, colours and border are set again on each
		 * call.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			Font fnt = new Font("SansSerif", Font.PLAIN, 12);
			StemStub stubValue = (StemStub)value;
			
			Entity e = stubValue.getStem();
			
			if(vtkVisPanel.isInScene(e)){
				fnt = new Font("SansSerif", Font.BOLD, 12);
			}
			
			setFont(fnt);
			setText(stubValue.getShortName());
			
			
			// Selected rows take the Metal theme highlight and other rows are white; the text
			// stays black either way.
			setBackground(isSelected ? MetalLookAndFeel.getTextHighlightColor() : Color.white);
			setForeground(isSelected ? Color.black : Color.black);
			setBorder(new EmptyBorder(1, 1, 1, 1));

			return this;
		}
	}


}
