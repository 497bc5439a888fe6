package edu.telviro.scidb.DataBank2.GraphNodes;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.databank.sms.teof.Observation;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * This GraphNode represents observations in the graph.  It is a wrapper
 * for the SMS-defined observation object
 */
public class ObservationNode extends DefaultGraphCell implements DatabankGraphNode {
	
	protected Observation smsObservation;
	protected Map defaultAttributes;
	
	public ObservationNode (Observation smsObservation) {
		this.smsObservation = smsObservation;
	}
	
	/**
	 * toString()
	 * Returns the name of this object as it appears in the workspace.
	 * @return String The name
	 */
	public String toString() {
		// The label shown in the workspace is the wrapped observation's display name, so the
		// observation must not be null.
		return smsObservation.getDisplayName();
	}
	
	/**
	 * getObservation()
	 * @return Observation Returns the actual SMS observation object
	 * represented by this graphnode
	 */
	public Observation getObservation() {
		return smsObservation;
	}
	
	/**
	 * getDefaultAttributes()
	 * Returns the default graph attributes of an observation in the graph
	 * @return Map The attributes
	 */
	public Map getDefaultAttributes() {
		// Returns a fresh map on each call, keyed by this cell. Its inner map places the node
		// 40x20 at (20, 20), fits it to its label, and stops it being resized, edited or
		// disconnected.
		Map defaults = new Hashtable();
		Map cellMap = new Hashtable();
		defaults.put (this, cellMap);
		GraphConstants.setBounds (cellMap, new Rectangle(20, 20, 40, 20));
		GraphConstants.setBorderColor (cellMap, DatabankConstants.OBSERVATION_COLOR);
		GraphConstants.setForeground (cellMap, DatabankConstants.OBSERVATION_COLOR);
		GraphConstants.setLineWidth (cellMap, DatabankConstants.LINE_WIDTH);
		// The font is derived from the default font returned for a map with no font set.
		GraphConstants.setFont (cellMap, GraphConstants.getFont (cellMap).deriveFont (DatabankConstants.FONT_SIZE));
		GraphConstants.setBackground (cellMap, DatabankConstants.OBSERVATION_BACKGROUND_COLOR);
		GraphConstants.setOpaque (cellMap, true);
		GraphConstants.setAutoSize (cellMap, true);
		GraphConstants.setDisconnectable (cellMap, false);
		GraphConstants.setSizeable (cellMap, false);
		GraphConstants.setEditable (cellMap, false);
		return defaults;
	}
  
	/**
	 * castToTemplateGraphWrappers (Object[])
	 * Casts a list of unspecified objects to TemplateNode wrappers.
	 * @param objects[] The objects to be converted
	 */
	public static TemplateNode[] castToTemplateGraphWrappers (Object[] objects) { 
		// Every element must be a TemplateNode, or a ClassCastException is thrown. Null elements
		// stay null, and an empty array gives an empty array.
		TemplateNode[] nodes = new TemplateNode[objects.length];
		for (int i = 0; i < objects.length; i++) {
			nodes[i] = (TemplateNode)objects[i];
		}
		return nodes;
	}
  
  /**
   * castToObservationNodes (Object[])
   * Casts and converts a list of unspecified objects to their correct ObservationGraph wrappers.
   * @param objects[] The objects to be converted
   */
  public static ObservationNode[] castToObservationNodes (Object[] objects) { 
    // Same rules for ObservationNode: a mismatched element throws ClassCastException, and nulls
    // are copied as null.
    ObservationNode[] nodes = new ObservationNode[objects.length];
    for (int i = 0; i < objects.length; i++) {
            nodes[i] = (ObservationNode)objects[i];
    }
    return nodes;
  }
}
