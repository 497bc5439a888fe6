package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * This GraphNode object is a Graph wrapper for the SMS Template objects.  All of the classes
 * extending this object are just special case generalizations.  The class is absract.  
 */
public abstract class TemplateNode extends DefaultGraphCell implements DatabankGraphNode {
	
	/**
	 * Null when a subclass uses EntityNode's no-argument constructor.
	 */
	protected Template smsTemplate;
	protected Map defaultAttributes;
	
	public TemplateNode (Template smsTemplate) {
		this.smsTemplate = smsTemplate;
	}
	
	/**
	 * toString()
	 * Returns the name of this object as it appears in the workspace.
	 * @return String The name
	 */
	public String toString() {
		// Reads the displayName property of the template info. A value there that is not a String
		// throws ClassCastException.
		return (String)this.smsTemplate.getInfo().getProperty("displayName");
	}
	
	/**
	 * getTemplate()
	 * returns the SMS template object embedded in this node.
	 * @return Template The template object
	 */
	public Template getTemplate() {
		return smsTemplate;
	}
	
	public Map getDefaultAttributes () {
		// Each call replaces the stored map with a new one, so maps returned earlier are not
		// updated.
		defaultAttributes = new Hashtable ();
		Map cellMap = new Hashtable ();
		defaultAttributes.put (this, cellMap);
		// Base style only: a black border, sized to the label and not disconnectable. Subclasses
		// override this with their own colours.
		GraphConstants.setBounds (cellMap, new Rectangle (20, 20, 40, 20));
		GraphConstants.setBorderColor (cellMap, Color.black);
		GraphConstants.setAutoSize (cellMap, true);
		GraphConstants.setDisconnectable (cellMap, false);
		return this.defaultAttributes;
	}
	
	/**
	 * castToTemplateGraphWrappers (Object[])
	 * Casts and converts a list of unspecified objects to their correct TemplateGraphWrapper wrappers.
	 * @param objects[] The objects to be converted
	 */
	public static TemplateNode[] castToTemplateGraphWrappers (Object[] objects) { 
		// Each element must be a TemplateNode, else a ClassCastException is thrown. An empty input
		// gives an empty array.
		TemplateNode[] nodes = new TemplateNode[objects.length];
		for ( int i=0; i<objects.length; i++) {
			nodes[i] = (TemplateNode)objects[i];
		}
		return nodes;
	}
}
