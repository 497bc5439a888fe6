/*
 * Wraps an entity template as a JGraph cell and supplies the styling it is drawn with. The public
 * constructor hands the template to TemplateNode and checks that it is an entity. The protected
 * constructor leaves no template, for subclasses such as GroupNode. getDefaultAttributes builds a
 * new nested map on every call, keyed by this cell.
 */
package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * This GraphNode represents entity objects in the graph.  It is a concrete
 * subclass of TemplateNode
 */
public class EntityNode extends TemplateNode {
	
	public EntityNode (Template entityNodeTemplate) {
		super (entityNodeTemplate);
		// A template that fails the entity check is only reported on standard error; the node is
		// still built and usable.
		if ( ! DatabankUtilities.isEntity (entityNodeTemplate)) {
			System.err.println ("error! instantiation of non-entity!");
		} 
	}
	
	/**
	 * Passes a null template, so the inherited getTemplate returns null and toString has no
	 * template to read unless a subclass overrides it.
	 */
	protected EntityNode () {
		super (null);
	}
	
	/**
	 * getDefaultAttributes()
	 * Returns the default attributes of an entity in the graph
	 * @return Map The attributes
	 */
	public Map getDefaultAttributes() {
		Map defaults = new Hashtable();
		Map cellMap = new Hashtable();
		defaults.put (this, cellMap);
		GraphConstants.setBounds (cellMap, new Rectangle(20, 20, 40, 20));
		GraphConstants.setBorderColor (cellMap, DatabankConstants.ENTITY_COLOR);
		GraphConstants.setForeground (cellMap, DatabankConstants.ENTITY_COLOR);
		GraphConstants.setAutoSize (cellMap, true);
		GraphConstants.setDisconnectable (cellMap,false);
		GraphConstants.setLineWidth (cellMap, DatabankConstants.LINE_WIDTH);
		GraphConstants.setFont (cellMap, GraphConstants.getFont (cellMap).deriveFont (DatabankConstants.FONT_SIZE));
		GraphConstants.setBackground (cellMap, DatabankConstants.ENTITY_BACKGROUND_COLOR);
		GraphConstants.setOpaque (cellMap, true);
		GraphConstants.setSizeable (cellMap, false);
		GraphConstants.setEditable (cellMap, false);
		return defaults;
	}
}
