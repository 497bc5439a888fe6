/*
 * Builds the "Plots" panel, which lists the plots read through PlotExtractor and lets the user add
 * or remove the selected plot in the shared 3-D scene, toggle its grid, and read its text
 * description. The static vtkVisPanel is set by registerVisPanel and used by the cell renderer,
 * the double-click handler and the buttons without a null check, so it must be registered before
 * the list is painted. setActiveDatabase points the extractor at a database, and getPanel then
 * reads the plots through it. canVisualize separately checks that a database schema has the plot
 * and plot_coords tables and columns this manager reads.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Plot;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotExtractor;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PlotManager implements Manager,ActionListener,ItemListener,ListSelectionListener {
	
	private JMenu menu,subMenu;
	private JCheckBoxMenuItem cbMenuItem;
	private JMenuItem menuItem;

	/**
	 * Static, so one scene panel is shared by every PlotManager instance; whichever instance calls
	 * registerVisPanel last decides which panel all of them draw into.
	 */
	public static vtkSuperPanel vtkVisPanel;

   	private JPanel topPanel;
   	/**
   	 * Filled once in getPanel and backs the JList directly, so the list shows what getAllPlots
   	 * returned when the panel was built.
   	 */
   	private Vector plots;
   	private JList list;
   	private JButton addButton,removeButton,gridButton;
   	private JTextArea jta;
   
   protected File accessDatabase;
   protected PlotExtractor plotExtractor;
   	
	public PlotManager(){
		plotExtractor = new PlotExtractor();
	}


	public String getName() {
		return "Plots";
	}
	
  	public File getActiveDatabase(){
    	return accessDatabase;
  	}

  	/**
  	 * The extractor gets the same File; getPanel reads plots through it.
  	 */
  	public void setActiveDatabase(File database){
    	accessDatabase=database;
    	plotExtractor.setDatabase(accessDatabase);
  	}

	/**
	 * Creates new components on every call and overwrites the list, button and text fields, so the
	 * handlers below work on the most recently built panel.
	 */
	public JPanel getPanel() {
		topPanel = new JPanel(new BorderLayout());

		JSplitPane splitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		JPanel listPanel=new JPanel( new BorderLayout() );
		
		plots=plotExtractor.getAllPlots();
		list=new JList(plots);
    	list.setCellRenderer(new PlotCellRenderer());
		list.addMouseListener(mouseListener);
		list.addListSelectionListener(this);
		JScrollPane listScroller=new JScrollPane(list);
		
		
		// One row, two equal cells: Add on the left, Remove on the right.
		JPanel buttonsPanel=new JPanel(new GridLayout(1,2));
		
		addButton=new JButton("Add");
		addButton.addActionListener(this);
		
		removeButton=new JButton("Remove");
		removeButton.addActionListener(this);
		
		buttonsPanel.add(addButton);
		buttonsPanel.add(removeButton);
		
		
		listPanel.add(new JLabel("Avaliable Plots"),BorderLayout.NORTH);
		listPanel.add(listScroller,BorderLayout.CENTER);
		listPanel.add(buttonsPanel,BorderLayout.SOUTH);
		
		gridButton=new JButton("Toggle Grid");
		gridButton.addActionListener(this);
		
		JPanel infoPanel=new JPanel(new BorderLayout());
		// Read-only area filled by valueChanged with the selected plot's toString text.
		jta=new JTextArea();
		jta.setEditable(false);
		infoPanel.add(new JScrollPane(jta),BorderLayout.CENTER);
		infoPanel.add(gridButton,BorderLayout.SOUTH);
		
		splitPane.setTopComponent(listPanel);
		splitPane.setBottomComponent(infoPanel);
		topPanel.add(splitPane,BorderLayout.CENTER);
		splitPane.setDividerLocation(.5);
		
		return topPanel;
	}
	
	// double-click toggles the selected plot in the scene
	MouseListener mouseListener = new MouseAdapter() {
        // A double click goes through doClick on Remove or Add, so it takes exactly the same path
        // through actionPerformed as pressing the button. It uses the selection that the first
        // click of the double click already set.
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                list.locationToIndex(e.getPoint());
                Plot p = (Plot) list.getSelectedValue();
                if ( vtkVisPanel.isInScene(p) ){
                	removeButton.doClick();
                }
                else {
                	addButton.doClick();
                }
            }
        }
    };
	
       //returns the menu associated with this manager
   	public JMenu getMenu() {
   		// No menu for this manager.
   		return null;
   	}

  	/**
  	 * Dispatches on the identity of the event source, one branch per button built in getPanel.
  	 */
  	public void actionPerformed(ActionEvent e) {
	
  		Object source = e.getSource();
  		
  		if ( source == addButton ){
  			Plot p = (Plot) list.getSelectedValue();
  			// Checking isInScene first means a plot already shown is never added a second time.
  			if ( vtkVisPanel.isInScene(p) ){
  				//already in the scene don't add another one
  			}else {
  				vtkVisPanel.addEntity(p);
  				
  				// Re-rendering the list makes the cell renderer call isInScene again, so the
  				// plot's name switches between bold and plain.
  				list.updateUI();
  				vtkVisPanel.resetCamera();
  			}
  			
  		}else if ( source == removeButton ){
  			Plot p = (Plot) list.getSelectedValue();
  			if ( vtkVisPanel.isInScene(p) ){
  				vtkVisPanel.removeEntity(p);
  				list.updateUI();
  				vtkVisPanel.resetCamera();
  			}else {
  				//nothing to do
  			}
  			
  		}else if ( source == gridButton ){
  			// Grid toggling is the only branch that guards against an empty selection.
  			Plot p = (Plot) list.getSelectedValue();
  			if ( p == null ){
  				return;
  			}
  			p.toggleGrid();
  			// The plot's grid flag changes first; then UpdateEntity, refresh and resetCamera are
  			// called in turn so the scene picks up the change.
  			vtkVisPanel.UpdateEntity(p);
  			vtkVisPanel.refresh();
  			vtkVisPanel.resetCamera();
  		}
  		
  	}
	public void itemStateChanged(ItemEvent e) {
		
	}
	
	public void registerVisPanel(vtkSuperPanel vis){
   		PlotManager.vtkVisPanel=vis;
   	}

	/**
	 * When the selection is cleared, the plot is null and the text area keeps showing the previous
	 * plot's description.
	 */
	public void valueChanged(ListSelectionEvent e) {

		JList source=(JList) e.getSource();
					
		Plot plot=(Plot) source.getSelectedValue();
		if ( plot == null ){
			return;
		}
			
		jta.setText(plot.toString());
		
	}
	
	//for managers that must communicate with the top-level window
   	public void registerFrame(java.awt.Frame f){
   		
   	}
   	
	//returns a list of Strings that are the names of other classes required
	//to run this manager 
	public String[] getDependencies() {
		return null;
	}
	
	//used for run-time injection of dependencies
	public void registerDependency(Manager dep) {

	}
	
	/**
	 * Set through registerButton and handed back unchanged by getButton.
	 */
	private AbstractButton button;
	//registers a button necessary for the operation of this manager
	public void registerButton(AbstractButton button) {
		this.button=button;
	}
	
	public AbstractButton getButton() {
	   	return button;
	}

	/**
	 * One component is reused for every cell. Each call resets the font, text, background and
	 * border, so no state carries over from one row to the next.
	 */
	protected class PlotCellRenderer extends JTextField implements ListCellRenderer {
  		public PlotCellRenderer(){
      		setOpaque(true);
  		}

  		public Component getListCellRendererComponent(JList list, Object value, 
                                                int index, boolean isSelected,
                                                boolean cellHasFocus)
  		{	
  			Font f=new Font("SansSerif", Font.PLAIN,12);
  			// Names of plots currently in the scene are drawn in bold, for example a plot after
  			// Add has been pressed.
  			if ( vtkVisPanel.isInScene( (Entity) value) ){
				f=new Font("SansSerif", Font.BOLD,12);	
  			}
			
			setFont(f);
			
			Plot plot=(Plot) value;
         	setText(plot.getName());
        	setBackground(isSelected ? MetalLookAndFeel.getTextHighlightColor() : Color.white);
        	// Selection changes only the background; the text is black either way.
        	setForeground(isSelected ? Color.black : Color.black);
			
			setBorder(new EmptyBorder(1,1,1,1) );
			
        return this;
  		}
	}
	
	/**
	 * Returns true only if every hasTable and hasColumn check below succeeds. All of them are
	 * called even after one has failed. The flag named hasPlotMeasurementsIdColumn checks the
	 * column "comment".
	 */
	public boolean canVisualize(DatabaseTemplateTranslator translator) {

		// 1 means visualizable; any failed group sets it to 0, and it is never set back to 1.
		int canVisualize=1;
		
		boolean hasPlotTable=translator.hasTable("plot");
		boolean hasPlotAxisOffsetColumn=translator.hasColumn("plot", "axisOffset");
		boolean hasPlotNameColumn=translator.hasColumn("plot", "plot_name");
		boolean hasPlotTypeColumn=translator.hasColumn("plot", "plot_type");
		boolean hasPlotSizeColumn=translator.hasColumn("plot", "plot_size");
		boolean hasPlotMeasurementsIdColumn=translator.hasColumn("plot", "comment");
		boolean hasPlotXColumn=translator.hasColumn("plot", "localOrigin_X");
		boolean hasPlotYColumn=translator.hasColumn("plot", "localOrigin_Y");
		boolean hasPlotElevationColumn=translator.hasColumn("plot", "localOrigin_Elevation");
		boolean hasPlotCommentColumn=translator.hasColumn("plot", "localOrigin_Comment");
		boolean hasPlotIdColumn=translator.hasColumn("plot", "plot_id");
		
		
		if ( hasPlotTable && hasPlotAxisOffsetColumn && hasPlotNameColumn && hasPlotTypeColumn 
				&& hasPlotSizeColumn && hasPlotMeasurementsIdColumn && hasPlotXColumn 
				&& hasPlotYColumn && hasPlotElevationColumn && hasPlotCommentColumn && hasPlotIdColumn ){	
		} else {
			canVisualize=0;
		}
		
		// Second requirement: a plot_coords table with plot_id, x, y, elevation and comment
		// columns.
		boolean hasPlotCoordsTable=translator.hasTable("plot_coords");
		boolean hasPlotId=translator.hasColumn("plot_coords","plot_id");
		boolean hasX=translator.hasColumn("plot_coords", "x");
		boolean hasY=translator.hasColumn("plot_coords", "y");
		boolean hasElevation=translator.hasColumn("plot_coords", "elevation");
		boolean hasComments=translator.hasColumn("plot_coords", "comment");
		
    	if ( hasPlotCoordsTable && hasPlotId && hasX && hasY && hasElevation && hasComments){
		} else {
			canVisualize=0;
		}
		
		// Turns the 1/0 flag into the boolean result.
		if ( canVisualize == 1 ){
			return true;
		}else {
			return false;
		}
		
    }   	
	
}
