/*
 * Drives the workspace graph's right-click menus as a user would and checks the graph after each
 * choice. The static menu helper presses the right button on a cell, or on a point of the empty
 * graph for null, and picks an item path from the popup that comes up, all in one event-thread
 * task; WorkspaceFileTest reuses it. Each test starts the application through DesignTest.start.
 * Answers to modal dialogs are queued with Gui before the menu action that opens them, and
 * Gui.assertDialogsAnswered is checked after it.
 */
package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.add;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.graph;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.names;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.GeneratorWizard.GeneratorWizardTest;
import edu.telviro.scidb.DataBank2.GraphNodes.GroupNode;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.DataBank2.GraphNodes.TemplateNode;

import edu.telviro.scidb.DataBank2.GraphNodes.UnresolvedDependencyNode;
import edu.telviro.scidb.DataBank2.TemplatePreviewer.TemplatePreviewGUI;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Test;

/** The menus of the workspace graph: on nodes and on the empty graph. */
public class NodeMenuTest {

	/**
	 * Disposing every window also clears Gui's expected and unexpected dialog lists, so a dialog
	 * left open by one test is neither answered nor counted in the next.
	 */
	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	/** Right-clicks the cell (or the empty graph for null) and chooses from the menu that comes up. */
	static void menu(DataBank2 app, Object cell, String... item) throws Exception {
		DatabankGraph graph = graph(app);
		Gui.onEdt(() -> {
			// For null a 1x1 rectangle 20 pixels in from the lower-right corner is taken as empty
			// graph; for an 800x600 graph press then hits x = 780 + min(5, 0) = 780 and y = 580 +
			// 0 = 580. For a cell, press hits at most 5 pixels in from the left edge of its
			// bounds, at half height.
			Rectangle at = cell == null ? new Rectangle(graph.getWidth() - 20, graph.getHeight() - 20, 1, 1)
					: graph.getCellBounds(cell).getBounds();
			Gui.press(graph, at, MouseEvent.BUTTON3, 1);
			// Choosing runs in the same event-thread task as the press, so the popup the press
			// opened is already showing; each further text is looked up under the item before it,
			// following submenus.
			Gui.choose(item);
		});
	}

	@Test
	public void renameHideShowGroupUngroupAndDeleteNodes() throws Exception {
		DataBank2 app = DesignTest.start();
		Gui.onEdt(() -> add(app, 0, "Whorl"));
		DatabankGraph graph = graph(app);

		// The answer has to be queued first: the rename dialog is modal and opens inside the
		// event-thread task, so menu does not return until the watcher thread has answered it.
		Gui.expectDialog("Rename Template Instance", dialog -> {
			Gui.type(dialog, 0, "stemAtSite");
			Gui.type(dialog, 1, "Stem at site");
			Gui.click(dialog, "OK");
		});
		menu(app, node(app, "Stem (4b Shaw)"), "Rename Template Instance...");
		Gui.assertDialogsAnswered();
		// The first field sets the entity name and the second the display name, by which the node
		// is then found.
		assertEquals("stemAtSite", node(app, "Stem at site").getTemplate().getFirstEntity().getName());

		menu(app, node(app, "Whorl"), "Show All Observations on Entity");
		// Index 0 is taken because Whorl shows a single observation, checked on the next line as
		// epiphytes.
		ObservationNode epiphytes = graph.getAllObservationNodes()[0];
		assertEquals("epiphytes", epiphytes.toString());
		assertTrue(graph.connectionExists(epiphytes, node(app, "Whorl")));
		menu(app, epiphytes, "Hide this Observation");
		assertEquals(0, graph.getAllObservationNodes().length);
		// Only the observation picked by name from the submenu comes back, not all of Whorl's
		// observations.
		menu(app, node(app, "Whorl"), "Show Specific Observation on Entity...", "epiphytes");
		assertEquals("[epiphytes]", names(graph.getAllObservationNodes()).toString());

		// The selection is set directly; grouping takes all selected cells, not just the one
		// right-clicked.
		Gui.onEdt(() -> graph.setSelectionCells(new Object[] { node(app, "Species"), node(app, "Stem at site") }));
		menu(app, node(app, "Species"), "Group Selected Instances");
		// The two selected instances are replaced by one Group node, and Whorl's edge now goes to
		// that group.
		assertEquals("[Group, Whorl]", names(graph.getAllTemplateNodes()).toString());
		GroupNode group = (GroupNode) node(app, "Group");
		assertEquals(2, group.getGroup().getMembers().size());
		assertTrue(graph.connectionExists(node(app, "Whorl"), group));
		menu(app, group, "Ungroup");
		assertEquals("[Species, Stem at site, Whorl]", names(graph.getAllTemplateNodes()).toString());

		// Deleting Whorl also removes the observation node shown on it.
		menu(app, node(app, "Whorl"), "Delete");
		assertEquals("[Species, Stem at site]", names(graph.getAllTemplateNodes()).toString());
		assertEquals(0, graph.getAllObservationNodes().length);
	}

	/**
	 * Top edge of the cell's bounds; a smaller value is higher in the graph.
	 */
	private static double y(DataBank2 app, Object cell) {
		return graph(app).getCellBounds(cell).getY();
	}

	@Test
	public void arrangeLaysTheGraphOutAgainAndClearEmptiesIt() throws Exception {
		DataBank2 app = DesignTest.start();
		Gui.onEdt(() -> add(app, 0, "Lichen sample"));
		Gui.onEdt(() -> add(app, 0, "Stem (4b Shaw)")); // without edges, as the species
		// Added the way a catalog template is handed on, the species leaves an unresolved
		// dependency node, taken below as the first of them.
		Gui.onEdt(() -> app.addInfoToDesign(new TemplateBrowserImpl(GeneratorWizardTest.LIBRARY)
				.getInfo(new File(GeneratorWizardTest.LIBRARY, "canopy/species/species.teof"))));
		DatabankGraph graph = graph(app);
		TemplateNode lichen = node(app, "Lichen sample");
		UnresolvedDependencyNode unresolved = graph.getAllUnresolvedDependencyNodes()[0];
		Rectangle laidOut = graph.getCellBounds(lichen).getBounds();
		Gui.onEdt(() -> { // the user drags the lichen sample below what it depends on
			Map moved = new Hashtable();
			AttributeMap attributes = new AttributeMap();
			// The node moves 200 pixels right and 300 down at the same size; the edit goes through
			// the layout cache, as a drag does.
			GraphConstants.setBounds(attributes, new Rectangle(laidOut.x + 200, laidOut.y + 300, laidOut.width, laidOut.height));
			moved.put(lichen, attributes);
			graph.getGraphLayoutCache().edit(moved);
		});
		// Checking the moved position first shows that it is the arrangement that later puts the
		// node back above its dependency.
		assertTrue(y(app, lichen) > y(app, unresolved));
		menu(app, null, "Arrange Templates");
		assertTrue(y(app, lichen) < y(app, unresolved));
		// Arranging also keeps apart the two nodes that have no edge between them.
		assertFalse(graph.getCellBounds(node(app, "Species")).intersects(graph.getCellBounds(node(app, "Stem (4b Shaw)"))));

		Gui.expectOptionPane("Really clear your workspace?", JOptionPane.YES_OPTION);
		menu(app, null, "Clear Workspace");
		Gui.assertDialogsAnswered();
		assertEquals(0, graph.getAllNodes().length);
		// The model's roots are read on the event thread; none left means no cell, edge or node,
		// remains.
		assertFalse(Gui.onEdt(() -> graph.getModel().getRootCount() > 0));
	}

	@Test
	public void unresolvedDependencyIsResolvedWithACatalogTemplate() throws Exception {
		DataBank2 app = DesignTest.start();
		// handed to the design as the preview hands on a catalog template
		Gui.onEdt(() -> app.addInfoToDesign(new TemplateBrowserImpl(GeneratorWizardTest.LIBRARY)
				.getInfo(new File(GeneratorWizardTest.LIBRARY, "canopy/lichen/lichenSample.teof"))));
		DatabankGraph graph = graph(app);
		// The lichen sample's dependency is not in the design, so it shows as an unresolved node
		// connected to it.
		UnresolvedDependencyNode unresolved = graph.getAllUnresolvedDependencyNodes()[0];
		assertTrue(graph.connectionExists(node(app, "Lichen sample"), unresolved));

		// Grouping an instance with an unresolved dependency brings up this message instead of
		// grouping: afterwards the node is still named Lichen sample.
		Gui.expectOptionPane("Unresolved Dependencies among Group Members", JOptionPane.OK_OPTION);
		Gui.onEdt(() -> graph.setSelectionCells(new Object[] { node(app, "Lichen sample") }));
		menu(app, node(app, "Lichen sample"), "Group Selected Instances");
		Gui.assertDialogsAnswered();
		assertEquals("[Lichen sample]", names(graph.getAllTemplateNodes()).toString());

		// Picking Branch from the submenu opens a template preview; the next line clicks its add
		// button, on the first preview found under the application window.
		menu(app, unresolved, "Resolve with...", "Branch");
		Gui.onEdt(() -> Gui.click(Gui.find(app, TemplatePreviewGUI.class, p -> true), "Add Template to Design"));
		assertEquals("[Branch, Lichen sample]", names(graph.getAllTemplateNodes()).toString());
		assertEquals(0, graph.getAllUnresolvedDependencyNodes().length);
		// The added template takes the unresolved node's place in the lichen sample's connections.
		assertTrue(graph.connectionExists(node(app, "Lichen sample"), node(app, "Branch")));
	}
}
