package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.NPPPlantEntity;
import edu.telviro.scidb.CanopyViewPlugins.entities.NPPPlotEntity;
import edu.telviro.scidb.CanopyViewPlugins.extractors.NPPExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import vtk.vtkCamera;

/***************************************************************************/
/****************  N P P P l o t   M a n a g e r N P P P l o t   ***********/
/****************                   M a n a g e r               ************/
/***************************************************************************/
public class NPPPlotManager implements Manager 
{
    protected File activeDatabase;    // the database we are currently visualizing.
	protected NPPExtractor nppExtractor;
	protected AbstractButton aButton;

	/**
	 * Species checkboxes. getSpeciesPanel replaces this Vector on every call, so the event handler
	 * only recognises the checkboxes from the latest panel.
	 */
	protected Vector speciesButtons;
	protected Vector plantsDisplayed;
	/**
	 * Integer plot IDs the user has turned on with the plot buttons, in the order they were
	 * chosen.
	 */
	protected Vector plotsDisplayed;
	/**
	 * Plot buttons. Each getPlotPanel call appends to this list and nothing clears it.
	 */
	protected Vector plotButtons;

    /**
     * One handler serves the species checkboxes, the plot buttons and both redraw buttons, and
     * tells them apart by event source.
     */
    protected NPPEventHandler dispatcher;
	protected JButton redrawButton;
	/**
	 * A Swing component can have only one parent, so there are two redraw buttons: redrawButton
	 * sits on the Plots tab and redrawButton2 on the Species tab.
	 */
	protected JButton redrawButton2;

	/**
	 * Null until registerVisPanel is called. getPlotPanel (when plots are uneven) and every event
	 * handler use it.
	 */
	protected vtkSuperPanel vtkVisPanel;
	/**
	 * Filled by getPlotPanel. getPlot searches this list, so getPanel must run before any plot
	 * lookup or species event.
	 */
	protected Vector allPlots;
	protected Vector allPlants;

    /************************************************************************/
    /******************  C o n s t r u c t o r **  N P P P l o t ************/
    /************************************************************************/
    public NPPPlotManager() 
	{
		plantsDisplayed = new Vector();
		plotsDisplayed = new Vector();
		plotButtons = new Vector();
		nppExtractor = new NPPExtractor();
		// The dispatcher must exist before the redraw buttons are wired to it.
		dispatcher = new NPPEventHandler();
		redrawButton = new JButton("Update Display");
		redrawButton.addActionListener(dispatcher);
		redrawButton2 = new JButton("Update Display");
		redrawButton2.addActionListener(dispatcher);
    }
    
    /************************************************************************/
    /***************  g e t M e n u   **  N P P P l o t  ********************/
    /************************************************************************/
    /** Returns the menu to add to the CanopyView main menubar.
	 */
    public JMenu getMenu() 
	{
		return null;
    }
    
    /************************************************************************/
    /***************  g e t P a n e l    **  N P P P l o t  *****************/
    /************************************************************************/
    /** Returns the JPanel that appears in the Control Panel.
	 */
    public JPanel getPanel() 
	{
		// Builds a new tabbed pane on every call. The species checkboxes are rebuilt each time and
		// more plot buttons are added. A tab is added only when its builder returns non-null.
		JTabbedPane tb = new JTabbedPane();
		JPanel allPanels = new JPanel(new BorderLayout());

		JPanel speciesPanel = getSpeciesPanel();
		if (speciesPanel!=null)
			tb.addTab("Species", speciesPanel);

		JPanel plotPanel = getPlotPanel();
		if (plotPanel!=null)
			tb.addTab("Plots", plotPanel);

		JPanel sqlPanel = getSQLPanel();
		if (sqlPanel!=null)
			tb.addTab("SQL Query", sqlPanel);

		allPanels.add(tb, BorderLayout.CENTER);
		return allPanels;
    }

    /************************************************************************/
    /***************  g e t S p e c i e s P a n e l  **  N P P P l o t  ******/
    /************************************************************************/
	private JPanel getSpeciesPanel()
	{
		// Reset here so that only the checkboxes built below count as species buttons.
		speciesButtons = new Vector();


		JPanel speciesPanel = new JPanel(new BorderLayout());
		CompoundBorder cb = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Species"), BorderFactory.createEmptyBorder(10,10,10,10));

		speciesPanel.setBorder(cb);

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.PAGE_AXIS));
		buttons.add(new JLabel("Select Species to display"));

		// Create each of the available buttons
		Vector species = nppExtractor.getSpeciesList();
		Enumeration e = species.elements();

		// Species with an empty name get the labels "Unknown 1", "Unknown 2", ... in list order.
		// The event handler maps a checkbox back to a species number through this label text.
		int unknown_counter = 1;
		while (e.hasMoreElements())
		{
			Integer speciesNumberInteger = (Integer) e.nextElement();
			String speciesName = nppExtractor.getSpeciesName(speciesNumberInteger);
			if (speciesName.length() == 0)
				speciesName = "Unknown " + unknown_counter++;
	    	JCheckBox b = new JCheckBox(speciesName);
	    	b.setSelected(false);
	    	b.addItemListener(dispatcher);
	    	speciesButtons.add(b);
	    	buttons.add(b);
		}

		speciesPanel.add(buttons, BorderLayout.CENTER);

		// The notice goes NORTH so the empty button column keeps CENTER.
		if (speciesButtons.isEmpty())
		{
			JTextArea tf = new JTextArea();
			tf.setLineWrap(true);
			tf.setWrapStyleWord(true);
			tf.setEditable(false);
			tf.setAutoscrolls(true);
			tf.setBackground(MetalLookAndFeel.getMenuBackground());
			tf.setText("No species are defined in your database.");
			speciesPanel.add(tf, BorderLayout.NORTH);
		}
		// redrawButton2 is used here because redrawButton already sits on the Plots tab.
		speciesPanel.add(redrawButton2, BorderLayout.SOUTH);
		return speciesPanel;
	}

    /************************************************************************/
    /***************  g e t P l o t P a n e l **  N P P P l o t  **************/
    /************************************************************************/
	private JPanel getPlotPanel()
	{
		// The overall plot extent, shown only in the text below.
		int xmin=nppExtractor.getPlotMins("xmin");
		int ymin=nppExtractor.getPlotMins("ymin");
		int xmax=nppExtractor.getPlotMaxes("xmax");
		int ymax=nppExtractor.getPlotMaxes("ymax");

		// Grid cell size. If either value is zero the plots are treated as uneven and no button
		// grid is built.
		int max_plot_width=nppExtractor.getPlotWidth();
		int max_plot_height=nppExtractor.getPlotHeight();

		JPanel plotPanel = new JPanel(new BorderLayout());

		CompoundBorder cb= BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Plots"), BorderFactory.createEmptyBorder(10,10,10,10));
		plotPanel.setBorder(cb);

		JTextArea tf = new JTextArea();
		tf.setLineWrap(true);
		tf.setWrapStyleWord(true);
		tf.setEditable(false);
		tf.setAutoscrolls(true);
		tf.setBackground(MetalLookAndFeel.getMenuBackground());
		String s="This is the plot selection panel. ";
		// Example: xmin 0, xmax 300, ymin 0, ymax 300 and width 100 give "(x:0, 300) y:(0, 300)
		// width: 100".
		s=s+"(x:"+xmin+", "+xmax+") y:("+ymin+", "+ymax+") width: "+max_plot_width;
		tf.setText(s);

		plotPanel.add(tf, BorderLayout.CENTER);
		plotPanel.add(redrawButton, BorderLayout.SOUTH);
		
		// Each plot becomes a button placed by dividing its coordinates by the cell size. With
		// width 100, a plot spanning x 200..400 gets gridx 2 and gridwidth 2. Integer division
		// drops any remainder.
		if (max_plot_width!=0 && max_plot_height!=0) {
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill=c.BOTH;
			allPlots=nppExtractor.getPlots(1);
			Enumeration e=allPlots.elements();
			while(e.hasMoreElements()) {
				NPPPlotEntity plot=(NPPPlotEntity)e.nextElement();
				c.gridx = plot.getXmin()/max_plot_width;
				c.gridy = plot.getYmin()/max_plot_height;
				c.gridwidth =(plot.getXmax()-plot.getXmin())/max_plot_width;
				c.gridheight =(plot.getYmax()-plot.getYmin())/max_plot_height;

				// The button text is the plot ID. actionPerformed parses it back with new Integer,
				// so the label must stay the bare number.
				JButton button = new JButton(Integer.toString(plot.getID()));
				// Gray marks a plot that is not displayed; actionPerformed turns it green when the
				// plot is shown.
				button.setBackground(Color.GRAY);
				button.addActionListener(dispatcher);
				panel.add(button, c);
				plotButtons.add(button);
			}

			// BorderLayout keeps one component per region, so the grid takes CENTER in place of
			// the text area.
			plotPanel.add(panel, BorderLayout.CENTER);
		}
		else {
			// Without a grid every plot goes into the scene at once, so the vis panel must be
			// registered before getPanel runs.
			tf.setText("Plots are not evenly sized. Interactive selection disabled.");
			allPlots=nppExtractor.getPlots(1);
			Enumeration e=allPlots.elements();
			while(e.hasMoreElements()) {
				NPPPlotEntity plot=(NPPPlotEntity)e.nextElement();
				vtkVisPanel.addEntity(plot);
			}
		}
		return plotPanel;
    }
    /************************************************************************/
    /***************  g e t S Q L p a n e l  **  N P P P l o t  ***************/
    /************************************************************************/
	private JPanel getSQLPanel()
	{
		JPanel sqlpanel = new JPanel(new BorderLayout());

		CompoundBorder cb= BorderFactory.createCompoundBorder(new TitledBorder(                           BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"SQL queries"),
															  BorderFactory.createEmptyBorder(10,10,10,10));

		sqlpanel.setBorder(cb);

		JTextArea tf = new JTextArea();
		tf.setLineWrap(true);
		tf.setWrapStyleWord(true);
		tf.setEditable(false);
		tf.setAutoscrolls(true);
		tf.setBackground(MetalLookAndFeel.getMenuBackground());
		tf.setText("This is the sql selection panel. Do we really need it?");

		sqlpanel.add(tf, BorderLayout.CENTER);
		return sqlpanel;
    }

    /************************************************************************/
    /****  g e t P l o t **********************************  N P P P l o t  ****/
    /************************************************************************/
    private NPPPlotEntity getPlot(int plotNum) 
	{
		// Linear search by ID. It never returns null: when no ID matches it prints a warning and
		// returns a new zero-sized plot.
		Enumeration e=allPlots.elements();
		while(e.hasMoreElements()) {
			NPPPlotEntity plot=(NPPPlotEntity)e.nextElement();
			if (plot.getID()==plotNum)
				return plot;
		}
		System.err.println("WARNING! Plot not found: "+plotNum);
		return new NPPPlotEntity(0,0,0,0,0);
    }
    
    /************************************************************************/
    /************  u n d i s p l a y S p e c i e s ** N P P P l o t  *******/
    /************************************************************************/
    private void undisplaySpecies(int osn) 
	{
		// Drops each displayed plant of species osn from plantsDisplayed and from the scene.
		Enumeration e=plantsDisplayed.elements();
		while(e.hasMoreElements()) {
			NPPPlantEntity plant=(NPPPlantEntity)e.nextElement();
			if (plant.getSpecies()==osn) {
				plantsDisplayed.remove(plant);
				vtkVisPanel.removeEntity(plant);
			}
		}
    }
    
    /************************************************************************/
    /************************  g e t N a m e   *****  N P P P l o t  *******/
    /************************************************************************/
    /** Gets the name of the Manager.
	 * @return	The name of the manager as it should appear on the control panel buttons.
	 */
    public String getName() 
	{
		return "NPPPlot";
    }

    /************************************************************************/
    /**********  r e g i s t e r V i s P a n e l  **  N P P P l o t  ********/
    /************************************************************************/
    /** Registers the 3D Scene panel.
	 */
    public void registerVisPanel(vtkSuperPanel panel) 
	{
		vtkVisPanel = panel;
    }
    
    /************************************************************************/
    /****************  r e g i s t e r F r a m e   **  N P P P l o t  ******/
    /************************************************************************/
    /** Registers a frame for window events.
	 */
    public void registerFrame(Frame frame) 
	{
    }
    
    /************************************************************************/
    /*********** g e t D e p e n d e n c i e s **  N P P P l o t  **********/
    /************************************************************************/
    /** Gets a list of other managers this manager needs to communicate with.
	 * @return An array containing the names of managers on which this manager
	 * depends.
	 */
    public String[] getDependencies()
	{
		return null;
    }

    /************************************************************************/
    /**********  r e g i s t e r D e p e n d e n c y **  N P P P l o t ******/
    /************************************************************************/
    /** Registers a Manager on which others can depend.
	 * @param m	A Manager
	 */
	public void registerDependency(Manager m)
	{
    }
    
    /************************************************************************/
    /*************  s e t A c t i v e D a t a b a s e ** N P P P l o t  *******/
    /************************************************************************/
    /**Notifies this manager of a new active database.  The active database
     * is basically the file that is currently being visualized (the most recent
     * file loaded.)  This method saves the file internally and passes it on
     * to the extractor so that both work on the same database.
     */
    public void setActiveDatabase(File f) 
	{
		activeDatabase = f;
		nppExtractor.setDatabase(activeDatabase);
    }
    
    /************************************************************************/
    /**********  g e t A c t i v e D a t a b a s e ** N P P P l o t *********/
    /************************************************************************/
    /** Gets the file for the database currently being visualized.
     * @return	The file pointing to the database currently being visualized.  May be
     * null.
     */
    public File getActiveDatabase() 
	{
		return activeDatabase;
    }
    
    /************************************************************************/
    /****************  i t em S t a t e C h a n g e d  *** N P P P l o t  ****/
    /************************************************************************/
    public void itemStateChanged(ItemEvent e) 
	{
    }
    
    /************************************************************************/
    /**************  r e g i s t e r B u t t o n **N P P P l o t ***********/
    /************************************************************************/
    /** Registers a button associated directly with this manager.
	 */
    public void registerButton(AbstractButton m) 
	{
		aButton = m;
    }

    /************************************************************************/
    /**************  g e t B u t t o n **  N P P P l o t  *****************/
    /************************************************************************/
    /** Returns a button associated directly with this manager
	 */
    public AbstractButton getButton() 
	{
		return aButton;
    }

    /************************************************************************/
    /*******************  c a n V i s u a l i z e  ***  N P P P l o t  ******/
    /************************************************************************/
    /** Checks the database template for a visualizable structure.
	 * 
	 * Returns true if and only if the template satisfies the following:
	 * There is a table named "plot" which contains columns "plot_id", "xmin",
	 * "xmax", "ymin" and "ymax".
	 * There is a table named "species" which contains columns "red", "green", "blue",
	 * "species_ID", and "name".
	 * There is a table named "NPP_data" which contains columns
	 * "NPP_data_id", "loc", "species", "cover", and "height".
	 */
    public boolean canVisualize(DatabaseTemplateTranslator dtt) 
	{
		// All three tables are required. Each table's column checks run only after that table's
		// hasTable check passes, because && short-circuits.
		boolean hasPlots=dtt.hasTable("plot") && dtt.hasColumn("plot","plot_id") && dtt.hasColumn("plot","xmin") &&
		dtt.hasColumn("plot","xmax") &&
		dtt.hasColumn("plot","ymin") &&
		dtt.hasColumn("plot","ymax");

		boolean hasSpecies=dtt.hasTable("species") && dtt.hasColumn("species","red") &&
		dtt.hasColumn("species","blue") &&
		dtt.hasColumn("species","green") &&
		dtt.hasColumn("species","species_ID") &&
		dtt.hasColumn("species","name");

		boolean hasPlants=dtt.hasTable("NPP_data") && dtt.hasColumn("NPP_Data","NPP_data_id") &&
		dtt.hasColumn("NPP_Data","loc") &&
		dtt.hasColumn("NPP_Data","height")&&
		dtt.hasColumn("NPP_Data","cover")&&
		dtt.hasColumn("NPP_Data","species");

		return hasPlots && hasSpecies && hasPlants;
    }

    /**
     * Item events come from the species checkboxes; action events come from the plot and redraw
     * buttons.
     */
    protected class NPPEventHandler implements ActionListener, ItemListener
	{
		/* need to tell if we are selecting a species, or a plot... */
		public void itemStateChanged(ItemEvent e)
		{
			System.out.println ("Item received: "+e);
			// Assumes every source registered with this handler is an AbstractButton.
			AbstractButton a = (AbstractButton) e.getSource();

			// Check that we are using the button for this manager.
			if (speciesButtons.contains(a))       // Species selection
			{
				String name = a.getText();
				// The species is looked up by the checkbox label, which may be one of the "Unknown
				// n" labels.
				int speciesNumber = nppExtractor.getSpeciesNumber(name);
				// the plots shown leave the scene with the props and plants they show now
				Enumeration q0=plotsDisplayed.elements();
				while (q0.hasMoreElements())
					vtkVisPanel.removeEntity(getPlot((Integer)q0.nextElement()));

				// Selecting adds this species' plants to their plots; clearing removes the species
				// from every plot. Either way each changed plot calls releaseProp before the
				// displayed plots go back into the scene below.
				if (a.isSelected())
				{
					System.out.println("adding new plants.");
					//Add all plants of this species to each plot.
					Enumeration q=nppExtractor.getPlantsBySpecies(speciesNumber).elements();
					while (q.hasMoreElements())
					{
						NPPPlantEntity plant = (NPPPlantEntity)q.nextElement();
						// The plant's plot ID must be in allPlots. Otherwise the plant lands in
						// the zero-sized plot that getPlot returns for an unknown ID.
						NPPPlotEntity plotEntity = getPlot(plant.getPlot());
						plotEntity.addPlant(plant);
						plotEntity.releaseProp();
					}
				}
				else 
				{
					System.out.println("removing species");
					Enumeration e2=allPlots.elements();
					while (e2.hasMoreElements())
					{
						NPPPlotEntity plotEntity = (NPPPlotEntity)e2.nextElement();
						plotEntity.removeSpecies(speciesNumber);
						plotEntity.releaseProp();
					}
				}

				// Only the plots the user turned on return to the scene.
				Enumeration q2=plotsDisplayed.elements();
				while (q2.hasMoreElements())
				{
					Integer plotNum = (Integer)q2.nextElement();
					NPPPlotEntity plotEntity = getPlot(plotNum);
					vtkVisPanel.addEntity(plotEntity);
				}
				undisplaySpecies(speciesNumber);
				// Render and refresh once, after all entity changes.
				vtkVisPanel.render();
				vtkVisPanel.refresh();
			}
		}

		public void actionPerformed(ActionEvent e) 
		{
			AbstractButton a = (AbstractButton) e.getSource();
			System.out.println ("Action received: "+e);
			// The redraw buttons only log. The scene is already redrawn after every species or
			// plot change.
			if (a == redrawButton || a == redrawButton2)
				System.out.println ("Redraw display!");
			else 
			{
				if (plotButtons.contains(a))       // Plot selection
				{
					// Parses the plot ID from the button label. A label that is not an integer
					// throws NumberFormatException.
					Integer plotNum=new Integer(a.getText());
					// Toggles the plot. Integer.equals compares by value, so contains matches even
					// though a new Integer is made here.
					if (plotsDisplayed.contains(plotNum))
					{
						a.setBackground(Color.GRAY);
						plotsDisplayed.removeElement(plotNum);
						vtkVisPanel.removeEntity(getPlot(plotNum));
						vtkVisPanel.render();
						vtkVisPanel.refresh();
					}
					else 
					{
						a.setBackground(Color.GREEN);
						plotsDisplayed.addElement(plotNum);
						vtkVisPanel.addEntity(getPlot(plotNum));
						vtkCamera cam=vtkVisPanel.getActiveCamera();
						// The camera looks straight down from 600 units above (150, 150),
						// whichever plot was chosen.
						cam.SetFocalPoint(150,150,0);
						cam.SetPosition(150,150,600);
						vtkVisPanel.render();
						vtkVisPanel.refresh();
					}
				}
			}
		}
	}
}
