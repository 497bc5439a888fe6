/*
 * Places a marker cell on the graph for a template dependency that has not been resolved. It keeps
 * both the template and the dependency so the marker can later be matched to its source. The
 * cell's user object carries a right-click hint, while toString gives a shorter fixed name.
 * Styling follows the other node types except that this marker may be resized.
 */
package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class UnresolvedDependencyNode extends DefaultGraphCell implements DatabankGraphNode {
	
	Template template;
	Dependancy dependency;
	
	public UnresolvedDependencyNode (Template template, Dependancy dependancy) {
		// Stored as the cell's user object, which differs from the text toString returns.
		super ("Unresolved Dependency \n(Right Click to Resolve)");
		this.template = template;
		this.dependency = dependancy;
	}
	
	/**
	 * toString()
	 * Returns the name of dependency
	 * @return String The name
	 */
	public String toString() {
		return "Unresolved Dependency";
	}
	
	public Dependancy getDependency() {
		return this.dependency;
	}
	
	public boolean originatesFrom (Template template, Dependancy dependancy) {
		// Compares by identity, so only the very same template and dependency instances match, not
		// equal copies.
		return this.template == template && this.dependency == dependancy;
	}
	
	public Map getDefaultAttributes() {
		Map defaults = new Hashtable ();
		Map cellMap = new Hashtable ();
		defaults.put (this, cellMap);
		GraphConstants.setBounds(cellMap, new Rectangle (20, 20, 40, 20));
		GraphConstants.setDisconnectable (cellMap, false);
		GraphConstants.setBorderColor(cellMap, DatabankConstants.UNRESOLVED_COLOR);
		GraphConstants.setForeground (cellMap, DatabankConstants.UNRESOLVED_COLOR);
		GraphConstants.setLineWidth (cellMap, DatabankConstants.LINE_WIDTH);
		GraphConstants.setFont (cellMap, GraphConstants.getFont (cellMap).deriveFont (DatabankConstants.FONT_SIZE));
		GraphConstants.setBackground (cellMap, DatabankConstants.UNRESOLVED_BACKGROUND_COLOR);
		GraphConstants.setOpaque (cellMap, true);
		// Unlike the other node types, this marker is left resizable.
		GraphConstants.setSizeable (cellMap, true);
		GraphConstants.setAutoSize (cellMap, true);
	    GraphConstants.setDisconnectable (attributes, false);
		GraphConstants.setAutoSize (cellMap, true);
		GraphConstants.setDisconnectable (cellMap, false);
		return defaults;
	}
	
	/**
	 * Fails with ClassCastException on any element of another type; null elements are copied as
	 * null.
	 */
	public static UnresolvedDependencyNode[] castToUnresolvedDependencyNode(Object[] objects) {
		UnresolvedDependencyNode[] nodes = new UnresolvedDependencyNode[objects.length];
		for (int i=0; i<objects.length; i++) {
			nodes[i] = (UnresolvedDependencyNode) objects[i];
		}
		return nodes;		
	}
}
