package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Manager that only shows a fixed help text in the control panel. It adds no menu, needs no other
 * managers and keeps no database.
 */
public class HelpManager implements Manager {

    /**
     * Built once in the constructor, so getPanel hands back this same panel on every call.
     */
    private JPanel helpPanel = new JPanel(new BorderLayout());
	private AbstractButton getManagerButton;

	/**
     * Constructor
     */
    public HelpManager() {
		// Titled etched border with a 10-pixel empty inset on every side, the same style the other
		// manager panels use.
		CompoundBorder cb = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Help"), BorderFactory.createEmptyBorder(10,10,10,10));
		helpPanel.setBorder(cb);

		// Read-only, word-wrapped text in the menu background colour, so it reads as a label
		// rather than an input field.
		JTextArea tf = new JTextArea();
		tf.setLineWrap(true);
		tf.setWrapStyleWord(true);
		tf.setEditable(false);
		tf.setAutoscrolls(true);
		tf.setBackground(MetalLookAndFeel.getMenuBackground());
		tf.setText("Welcome to CanopyView, the interactive canopy data visualization system. \n\n" +
				"How to use the 3D viewing panel.\n\n" + 
				"Left Button = Rotate\n" + 
				"Middle Button = Pan\n" + 
				"Right Button = Zoom\n" + 
				"'i' Key = Show Info\n" +
				"'o' Key = Hide Info\n" +
				"'x' Key = Remove Entity\n\n" + 
				"If you do not have a middle mouse button use shift + left button to pan.\n" +
				"For the 'i', 'o', and 'x' keys to work, your mouse cursor must be over an " +
				"entity in the scene.\n" + 
				"For a scale turn the 3D-axis on in the Annotate menu above.  All units are " +
				"in meters.\n\n" +
				"Please visit...\nhttp://project.example/docs\nfor more information.");
		
		helpPanel.add(tf, BorderLayout.CENTER);
	}
    
    /** Returns the menu to add to the CanopyView main menubar.
     */
    public JMenu getMenu() 
	{
		// null means this manager adds nothing to the main menubar.
		return null;
    }
    
    /** Returns the JPanel that appears in the Control Panel.
 	 */
    public JPanel getPanel() 
	{
		return helpPanel;
    }
    
    /** Gets the name of the Manager.
     * @return	The name of the manager as it should appear on the control panel buttons.
     */
    public String getName() 
	{
		return "Help";
    }
    
    /** Registers the 3D Scene panel.
     */
    public void registerVisPanel(vtkSuperPanel panel) 
	{
		
    }
    
    /** Registers a frame for window events.
     */
    public void registerFrame(Frame frame) 
	{
    	
    }
    
    /** Gets a list of other managers this manager needs to communicate with.
	 * @return An array containing the names of managers on which this manager
	 * depends.
	 */
	public String[] getDependencies() 
	{
		// null: no other managers are needed.
		return null;
    }
    
    /** Registers a Manager on which others can depend.
	 * @param m	A Manager
	 */
	public void registerDependency(Manager m) 
	{
    }

    /** Gets the file for the database currently being visualized.
     * @return	The file pointing to the database currently being visualized.  May be
     * null.
     */
    public File getActiveDatabase() 
	{
		// Always null, because setActiveDatabase does not keep the file.
		return null;
    }
    
    /** Notifies this manager of a new active database.  The help panel does
     * not depend on it, so it is ignored.
     */
    public void setActiveDatabase(File f) 
	{
    }
    
    public void itemStateChanged(ItemEvent e) 
	{
    }
    
    
    /** Registers a button associated directly with this manager.
     */
    public void registerButton(AbstractButton m)
	{
		// Kept only so that getButton can return it. It is null until a button is registered.
		getManagerButton = m;
    }
    
    /** Returns a button associated directly with this manager
     */
    public AbstractButton getButton() 
	{
		return getManagerButton;
    }

    /** Checks the database template for a visualizable structure.
     */
    public boolean canVisualize(DatabaseTemplateTranslator dtt) {
    	System.out.println("helpmanager info called");
		// Always true whatever the template holds, so help is offered for every database.
		return true;		
    }

}
