package edu.telviro.scidb.DataBank2.GraphNodes;

import java.util.Map;

import javax.swing.tree.MutableTreeNode;

import org.jgraph.graph.GraphCell;

/**
 * This interface is implemented by all graph nodes in the workspace.
 */
public interface DatabankGraphNode extends GraphCell {
	
	/**
	 * getDefaultAttributes
	 * Derives defult attributes for the Graph Node
	 * @return Map A Map containing all of the default attributes of this node.
	 */
	public Map getDefaultAttributes();	
	
	/**
	 * add
	 * Adds a child to this cell
	 * @param child The child TreeNode to be added
	 */
	public void add(MutableTreeNode child);
}
