/*
 * Stands for a collapsed set of templates on the graph. Each GroupNode owns one Group, which
 * records member templates and points each of them back to itself. Styling attributes are built
 * once, kept in a map keyed by this cell and reused; setAttributes can replace that map. Renaming
 * the cell through changeAttributes pushes the new name to every member template.
 */
package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * Represents a group simplification on the graph.  The actual nodes related to this simplification
 * are held in the Group object.
 */
public class GroupNode extends EntityNode {
	
	private Group group;
	private Map attributes = new Hashtable();
	private boolean attributesCached = false;
	
	public static class Group {
		private final List<Template> members = new ArrayList<Template>();
		private final GroupNode node;
		private final int id;
		/**
		 * Shared across all groups, so ids count up in creation order: the first Group gets 0, the
		 * next 1.
		 */
		private static int nextId = 0;
		
		public Group (GroupNode node) {
			this.node = node;
			this.id   = nextId++;
		}
		
		public GroupNode getGraphCell() {
			return node;
		}
		
		public int getId() {
			return this.id;
		}
		
		public String getName () {
			return this.node.getUserObject ().toString ();
		}
		
		/**
		 * Links both ways: the template joins the member list and its group is set to this one.
		 * Adding the same node twice lists its template twice.
		 */
		public void addToGroup (TemplateNode node) {
			this.members.add (node.getTemplate ());
			node.getTemplate ().setGroup (this);
		}
		
		public Collection<Template> getMembers() {
			return Collections.unmodifiableCollection (members);
		}
		
		public void propagateNameChange (String name) {
			for (Template template : this.members) {
				template.setGroupName (name);
			}
		}
		
		public String toString() {
			return "Group(id=" + id + ')';
		}
		
	}
	/**
	 * A group Node in the graph
	 */
	public GroupNode() {
		this.group = new Group (this);
	}
	
	public Group getGroup() {
		return group;
	}
	
	public Map getDefaultAttributes() {
		// Once cached, the entry stored under this cell is returned, whether it was built below or
		// supplied through setAttributes.
		if (this.attributesCached) {
			return (Map) attributes.get (this);
		}
		Map defaults = new AttributeMap ();
		attributes.put (this, defaults);
		GraphConstants.setBounds (defaults, new Rectangle(20, 20, 40, 20));
		GraphConstants.setBorderColor (defaults, DatabankConstants.SIMPLIFICATION_COLOR);
		GraphConstants.setForeground (defaults, DatabankConstants.SIMPLIFICATION_COLOR);
		GraphConstants.setLineWidth (defaults, DatabankConstants.LINE_WIDTH);
		GraphConstants.setFont (defaults, GraphConstants.getFont (defaults).deriveFont (DatabankConstants.FONT_SIZE));
		GraphConstants.setBackground (defaults, DatabankConstants.SIMPLIFICATION_BACKGROUND_COLOR);
		GraphConstants.setOpaque (defaults, true);
		GraphConstants.setSizeable (defaults, false);
		GraphConstants.setAutoSize (defaults, true);
		GraphConstants.setDisconnectable (defaults, false);
		this.attributesCached = true;
		return this.attributes;
	}
	
	public AttributeMap getAttributes() {
		return (AttributeMap) getDefaultAttributes ();
	}
	
	public void setAttributes (AttributeMap attributes) {
		this.attributes = attributes;
		this.attributesCached = true;
	}
	
	public Map changeAttributes (Map changes) {
		// A "value" change carries the cell's new label, which is cast to String and copied to
		// each member template as its group name.
		if (changes.containsKey ("value")) {
			this.group.propagateNameChange ((String) changes.get ("value"));
		}
		// Called first so that the entry under this cell exists before the changes are merged into
		// it.
		Map defaultAttributes = getDefaultAttributes ();
		((Map) this.attributes.get (this)).putAll (changes);
		return defaultAttributes;
	}
	
	public String toString() {
		return "Group";
	}
}
