package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * This GraphNode represents descriptive data objects in the graph.
 * It is an extension of the template node.
 */
public class DescriptiveDataNode extends TemplateNode{
 
	/**
	 * Holds the same template passed to the superclass constructor. The name and getTemplate are
	 * read from it.
	 */
	protected Template descriptiveDataTemplate;
	
	public DescriptiveDataNode (Template descriptiveDataTemplate) {
		super (descriptiveDataTemplate);
		// A template that is not descriptive data is still accepted. The mismatch is only reported
		// on standard error.
		if ( ! DatabankUtilities.isDescriptiveData (descriptiveDataTemplate) ) {
			System.err.println ("error! instantiation of non-Descriptive Data template!");
		}
		this.descriptiveDataTemplate = descriptiveDataTemplate;
	}
	
	/**
	 * toString()
	 * Returns the name of this object as it appears in the workspace.
	 * @return String The name
	 */
	public String toString() {
		// Uses the template's own name, not the displayName property that TemplateNode.toString
		// reads.
		return descriptiveDataTemplate.getName();
	}
	
	/**
	 * getTemplate()
	 * Returns the template object represented by this graphnode
	 * @return Template The template object
	 */
	public Template getTemplate() {
		return descriptiveDataTemplate;
	}
	
	/**
	 * Returns a map keyed by this cell whose value holds its style. The node starts 40x20 at (20,
	 * 20), is sized to fit its label, and cannot be resized, edited or disconnected by the user.
	 */
	public Map getDefaultAttributes () {
		Map defaults = new Hashtable ();
		Map cellMap = new Hashtable ();
		defaults.put (this, cellMap);
		GraphConstants.setBounds (cellMap, new Rectangle (20, 20, 40, 20));
		GraphConstants.setBorderColor (cellMap, DatabankConstants.DESCRIPTIVE_DATA_COLOR);
		GraphConstants.setForeground (cellMap, DatabankConstants.DESCRIPTIVE_DATA_COLOR);
		GraphConstants.setLineWidth (cellMap, DatabankConstants.LINE_WIDTH);
		GraphConstants.setFont (cellMap, GraphConstants.getFont (cellMap).deriveFont (DatabankConstants.FONT_SIZE));
		GraphConstants.setBackground (cellMap, DatabankConstants.DESCRIPTIVE_DATA_BACKGROUND_COLOR);
		GraphConstants.setOpaque (cellMap, true);
		GraphConstants.setAutoSize (cellMap, true);
		GraphConstants.setDisconnectable (cellMap, false);
		GraphConstants.setSizeable (cellMap, false);
		GraphConstants.setEditable (cellMap, false);
		return defaults;
	}
	
}
