package edu.telviro.scidb.DataBank2.DatabankGraph;

import edu.telviro.scidb.DataBank2.GraphNodes.DatabankGraphNode;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.DataBank2.GraphNodes.TemplateNode;
import edu.telviro.scidb.DataBank2.GraphNodes.UnresolvedDependencyNode;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;
import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.jgraph.layout.SugiyamaLayoutAlgorithm;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * Responsible for displaying the DataBank graph structure.
 *
 * The DatabankGraph inherits from the JGraph class.  It supports common graphing method calls from
 * the JGraph, such as dropping vertices and adding edges between nodes in the graph.  Those method
 * calls can then propagate down to the associated methods in the DataBankGraphNode structure.
 */
public class DatabankGraph extends JGraph {

  /**
   * Constructor.
   *
   * @param model
   *          model to be used in this graph.
   */
  public DatabankGraph(GraphModel model) {
    super(model);

    // Assign the graph to our specialized right-click-ignoring view.
    this.setUI(new RightClickIgnoringGraphUI());
  }

  /**
   *
   * @param node
   *         added node
   */
  public void addNode(DatabankGraphNode node) {
    Object[] dropped = new Object[] { node };
    // The node is inserted alone, with no connection set, parent map or undoable edits, so it
    // starts unconnected.
    getModel().insert(dropped, node.getDefaultAttributes(), null, null, null);
  }

  /**
   * Add edge connecting src and tgt, color the target arrow as an inclusion link if src is a
   * TemplateNode.
   *
   * @param src
   *          source node
   * @param tgt
   *          target node
   */
  public void connectGraphNodes(DatabankGraphNode src, DatabankGraphNode tgt) {
    // Null nodes are dropped here; the three-argument overload repeats the check.
    if (src != null && tgt != null) {
      connectGraphNodes(src, tgt, null);
    }
  }

  /**
   * Add edge connecting src and tgt, label it lbl, color the target arrow as an inclusion link if
   * src is a TemplateNode.
   *
   * @param src
   *          source node
   * @param tgt
   *          target node
   */
  public void connectGraphNodes(DatabankGraphNode src, DatabankGraphNode tgt, String lbl) {
    // A node is never connected to itself; such calls are ignored.
    if (src == tgt)
      return;

    if (src == null || tgt == null)
      return;

    // The source and target JPorts are used by JEdges to set their endpoints.
    DefaultPort srcPort = new DefaultPort();
    // Every call adds a fresh port to both nodes, so a node has one child port per edge;
    // layoutGraph relies on a node with no children having no edges.
    src.add(srcPort);
    DefaultPort tgtPort = new DefaultPort();
    tgt.add(tgtPort);

    // A connection set sets the endpoints of edges.
    DefaultEdge edge = new DefaultEdge();
    // A non-null label becomes the edge's user object.
    if (lbl == null)
      edge = new DefaultEdge();
    else
      edge = new DefaultEdge(lbl);
    Map viewMap = new Hashtable();
    Map viewAttrib = new Hashtable();
    // GraphModel.insert takes a nested map from each cell to its own attribute map.
    viewMap.put(edge, viewAttrib);

    // Only edges leaving a TemplateNode get a filled classic arrow of size 8 at the target; other
    // edges keep the default end.
    if (src instanceof TemplateNode) {
      GraphConstants.setLineEnd(viewAttrib, GraphConstants.ARROW_CLASSIC);
      GraphConstants.setEndFill(viewAttrib, true);
      GraphConstants.setEndSize(viewAttrib, 8);
    }

    // The connection set attaches the edge to the two new ports; without it the edge would be
    // inserted unattached.
    ConnectionSet connSet = new ConnectionSet(edge, srcPort, tgtPort);

    Object[] dropped = new Object[] { edge };
    getModel().insert(dropped, viewMap, connSet, null, null);
  }

  /**
   * Lays out the graph with the Sugiyama algorithm.
   */
  public void layoutGraph() {
    // Skip the layout when every root cell is a node, i.e. there are no edges.
    if (getModel().getRootCount() == getAllNodes().length) {
      return;
    }

    // Example: 4 nodes joined by 2 edges give 6 roots against 4 nodes, so the layout runs; with no
    // edges the counts match and it is skipped.
    JGraphLayoutAlgorithm.applyLayout(this, getRoots(), new SugiyamaLayoutAlgorithm() {
      // a node is given ports only with its edges: one without is a root too, so that it is placed
      protected void searchRoots(JGraph graph, VertexView node, Vector roots) {
        if (graph.getModel().getChildCount(node.getCell()) == 0)
          roots.add(node);
        else
          super.searchRoots(graph, node, roots);
      }
    });
  }

  /**
   * Is there an edge between these two nodes?
   *
   * @param node1
   *          node
   * @param node2
   *          node
   *
   * @return true if connection between these two exists.
   */
  public boolean connectionExists(DatabankGraphNode node1, DatabankGraphNode node2) {
    // Direction is ignored: an edge in either direction appears in both edge sets. A node compared
    // with itself counts as connected whenever it has any edge.
    Object[] n1 = new Object[] { node1 };
    Object[] n2 = new Object[] { node2 };
    Set edg1 = DefaultGraphModel.getEdges(getModel(), n1);
    Set edg2 = DefaultGraphModel.getEdges(getModel(), n2);

    for (Object e : edg1) {
      if (edg2.contains(e))
        return true;
    }

    return false;
  }

  /**
   * Get adjacent nodes to param.
   *
   * @param node
   *         node
   *
   * @return DatabankGraphNode array
   */
  public DatabankGraphNode[] getAdjacentNodes(DatabankGraphNode node) {
    // Every node is tested against the given one, so one connectionExists call is made per node in
    // the graph; the node itself is skipped.
    DatabankGraphNode[] allNodes = getAllNodes();
    Vector rV = new Vector();

    for (int i = 0; i < allNodes.length; i++) {
      if (allNodes[i] == node)
        continue;

      if (connectionExists(allNodes[i], node)) {
        rV.add(allNodes[i]);
      }
    }

    return castToDatabankGraphNodes(rV.toArray());
  }

  /**
   * Get adjacent observation nodes to param.
   *
   * @param node
   *         node
   *
   * @return ObservationNode[]
   */
  public ObservationNode[] getAdjacentObservationNodes(DatabankGraphNode node) {
    DatabankGraphNode[] dNodes = getAdjacentNodes(node);
    Vector oNodes = new Vector();

    for (int i = 0; i < dNodes.length; i++) {
      if (dNodes[i] instanceof ObservationNode) {
        oNodes.add(dNodes[i]);
      }
    }

    return ObservationNode.castToObservationNodes(oNodes.toArray());
  }

  /**
   * Get a list of all template nodes in the graph.
   *
   * @return TemplateNode[]
   */
  public TemplateNode[] getAllTemplateNodes() {
    DatabankGraphNode[] allNodes = getAllNodes();
    Vector rV = new Vector();

    for (int i = 0; i < allNodes.length; i++) {
      if (allNodes[i] instanceof TemplateNode) {
        rV.add(allNodes[i]);
      }
    }

    return TemplateNode.castToTemplateGraphWrappers(rV.toArray());
  }

  /**
   * Get a list of all observation nodes in the graph.
   *
   * @return ObservationNode[]
   */
  public ObservationNode[] getAllObservationNodes() {
    DatabankGraphNode[] allNodes = getAllNodes();
    Vector rV = new Vector();

    for (int i = 0; i < allNodes.length; i++) {
      if (allNodes[i] instanceof ObservationNode)
        rV.add(allNodes[i]);
    }

    return ObservationNode.castToObservationNodes(rV.toArray());
  }

  /**
   * Get a list of all unresolved dependency nodes in the graph.
   *
   * @return UnresolvedDependencyNode[]
   */
  public UnresolvedDependencyNode[] getAllUnresolvedDependencyNodes() {
    DatabankGraphNode[] allNodes = getAllNodes();
    Vector rV = new Vector();

    for (int i = 0; i < allNodes.length; i++) {
      if (allNodes[i] instanceof UnresolvedDependencyNode) {
        rV.add(allNodes[i]);
      }
    }

    return UnresolvedDependencyNode.castToUnresolvedDependencyNode(rV.toArray());
  }

  /**
   * Get a list of all DatabankGraphNodes in the graph.
   *
   * @return DatabankGraphNode[]
   */
  public DatabankGraphNode[] getAllNodes() {
    // getDescendants also yields edges and ports, which are filtered out here.
    Object[] nodes = this.getDescendants(this.getRoots());
    Vector rV = new Vector();

    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof DatabankGraphNode) {
        rV.add(nodes[i]);
      }
    }

    return castToDatabankGraphNodes(rV.toArray());
  }

  /**
   * Get all currently selected nodes in the graph.
   *
   * @return DatabankGraphNode[]
   */
  public DatabankGraphNode[] getSelectedNodes() {
    // Selected edges and ports are dropped; only nodes are returned.
    Object[] selectedCells = getSelectionCells();
    Vector rV = new Vector();

    for (int i = 0; i < selectedCells.length; i++) {
      if (selectedCells[i] instanceof DatabankGraphNode) {
        rV.add(selectedCells[i]);
      }
    }

    return castToDatabankGraphNodes(rV.toArray());
  }

  /**
   *
   *
   * @return DatabankGraphNode, the first in a series of selected Nodes.
   */
  public DatabankGraphNode getSelectedCell() {
    DatabankGraphNode[] selNodes = getSelectedNodes();
    DatabankGraphNode op1 = null;
    // Returns null when no node is selected.
    if (selNodes == null || selNodes.length == 0) {
      op1 = null;
    }
    else {
      op1 = selNodes[0];
    }
    return op1;
  }

  /**
   * Remove all specified DatabankGraphNodes from the GraphModel, along with all associated edges.
   *
   * @param nodes
   *          DatabankGraphNode(s)
   */
  public void removeVerticesAndEdges(DatabankGraphNode... nodes) {
    Set edges = DefaultGraphModel.getEdges(getModel(), nodes);

    for (Object obj : edges) {
      Edge e = (Edge) obj;
      // Source and target are the ports that connectGraphNodes added, so each neighbour loses its
      // port while the neighbour node itself stays.
      Object[] toRemove = new Object[] { e, e.getSource(), e.getTarget() };
      getModel().remove(toRemove);
    }

    // The given nodes are removed last, after all their edges and ports.
    getModel().remove(nodes);
    invalidate();
  }

  /**
   * This is a static helper method for casting Object[] arrays into DatabankGraphNode[] arrays.
   * Using this prevents you from having to do the for-loop every single time.
   *
   * @param gwNodes
   *          arrays
   * @return static DatabankGraphNode[]
   */
  private static DatabankGraphNode[] castToDatabankGraphNodes(Object... gwNodes) {
    // Every element must be a DatabankGraphNode or the cast throws ClassCastException; the callers
    // filter with instanceof first.
    DatabankGraphNode[] rV = new DatabankGraphNode[gwNodes.length];

    for (int i = 0; i < gwNodes.length; i++) {
      rV[i] = (DatabankGraphNode) gwNodes[i];
    }

    return rV;
  }

  /**
   * Removes attached observation node if exists to one or multiple specified node(s) from
   * DatabankGraph only if the specified node(s) are not ObservationNodes.
   *
   * @param nodes
   *          (if type is ObservationNode, ignores)
   */
  public void removeAttachedObservationNode(DatabankGraphNode... nodes) {
    // Only observation nodes are removed, and only when connected to an argument that is not
    // itself an ObservationNode.
    ObservationNode[] oNodes = getAllObservationNodes();

    for (int i = 0; i < nodes.length; i++) {
      for (int j = 0; j < oNodes.length; j++) {
        if (connectionExists(nodes[i], oNodes[j])) {
          if (!(nodes[i] instanceof ObservationNode))
            removeVerticesAndEdges(oNodes[j]);
        }
      }
    }
  }

  /**
   * UI delegate for our graph. Instances of this class make sure that pressing the right mouse
   * button on an already selected cell does not change the selection.
   */
  private class RightClickIgnoringGraphUI extends BasicGraphUI {
    /**
     * Overridden to use our own RightClickIgnoringMouseHandler object instead of the
     * BasicGraphUI.MouseHandler that is used as default.
     *
     * @return MouseListener
     */
    public MouseListener createMouseListener() {
      return (new RightClickIgnoringMouseHandler());
    }

    /**
     * Ignores right clicks on cells that are already selected.
     */
    private class RightClickIgnoringMouseHandler extends BasicGraphUI.MouseHandler {
      /**
       * Forwards mouse events unless the right mouse button was pressed on a selected cell.
       *
       *
       * @param event
       */
      public void mousePressed(MouseEvent event) {
        // Presses of every button other than the right one always reach the default handler.
        if (!SwingUtilities.isRightMouseButton(event))
          super.mousePressed(event);
        else {
          Object cell = DatabankGraph.this.getFirstCellForLocation(event.getX(), event.getY());

          // A right press on a selected cell is ignored, which keeps a multi-selection intact; on
          // an unselected cell or empty space it selects as usual.
          if (!Arrays.asList(DatabankGraph.this.getSelectionCells()).contains(cell))
            super.mousePressed(event);
        }
      }
    }
  }
}
