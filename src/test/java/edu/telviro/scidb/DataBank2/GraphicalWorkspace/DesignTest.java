/*
 * Checks how templates added from the preview are placed in the design graph. Adding an entity
 * also brings in the entities it depends on, linked only to it, and adding it a second time is
 * refused. Adding an observation asks which entity it belongs to and how often it is taken. A
 * parameterized template also runs its configuration pages. The helpers start the app and add
 * templates on the event thread, find nodes by display name, and sort names so results can be
 * compared regardless of graph order. Dialogs are registered with their answers before the add
 * that opens them.
 */
package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.DataBank2.Catalog.CatalogPanel;
import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.DataBank2.GraphNodes.TemplateNode;
import edu.telviro.scidb.DataBank2.TemplatePreviewer.TemplatePreviewGUI;
import edu.telviro.scidb.databank.sms.teof.Attribute;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/** Building a design: templates added from the preview come into the workspace graph. */
public class DesignTest {

	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	static DataBank2 start() throws Exception {
		return Gui.onEdt(() -> {
			DataBank2 app = new DataBank2();
			app.setVisible(true);
			return app;
		});
	}

	/** Double-clicks the template in the catalog tab and presses "Add Template to Design" (on the event thread). */
	static void add(DataBank2 app, int tab, String template) {
		JTree tree = Gui.findAll(app, CatalogPanel.class).get(tab).getTree();
		TreePath path = Gui.show(tree, template);
		Gui.press(tree, tree.getPathBounds(path), MouseEvent.BUTTON1, 2);
		Gui.click(Gui.find(app, TemplatePreviewGUI.class, p -> true), "Add Template to Design");
	}

	static DatabankGraph graph(DataBank2 app) {
		return Gui.find(app, DatabankGraph.class, g -> true);
	}

	/**
	 * Matches on the node's toString, which is its display name, and throws if no node matches.
	 */
	static TemplateNode node(DataBank2 app, String name) {
		for (TemplateNode node : graph(app).getAllTemplateNodes()) {
			if (name.equals(node.toString())) {
				return node;
			}
		}
		throw new AssertionError("no node " + name);
	}

	static List<String> names(Object[] nodes) {
		List<String> names = new ArrayList<String>();
		for (Object node : nodes) {
			names.add(node.toString());
		}
		// Sorted, so that the comparisons do not depend on the order in which the graph returns
		// its nodes.
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void addingAnEntityPullsInWhatItDependsOn() throws Exception {
		DataBank2 app = start();
		Gui.onEdt(() -> add(app, 0, "Whorl"));
		DatabankGraph graph = graph(app);
		assertEquals("[Species, Stem (4b Shaw), Whorl]", names(graph.getAllTemplateNodes()).toString());
		assertTrue(graph.connectionExists(node(app, "Whorl"), node(app, "Stem (4b Shaw)")));
		assertTrue(graph.connectionExists(node(app, "Whorl"), node(app, "Species")));
		// Whorl's two dependencies are each linked to Whorl, not to each other.
		assertEquals(false, graph.connectionExists(node(app, "Species"), node(app, "Stem (4b Shaw)")));
	}

	@Test
	public void anEntityAlreadyInTheDesignIsNotAddedAgain() throws Exception {
		DataBank2 app = start();
		Gui.onEdt(() -> add(app, 0, "Whorl"));
		// Stem (4b Shaw) is already in the design because Whorl brought it in, so adding it again
		// shows this message.
		Gui.expectOptionPane("Cannot Add Template", JOptionPane.OK_OPTION);
		Gui.onEdt(() -> add(app, 0, "Stem (4b Shaw)"));
		Gui.assertDialogsAnswered();
		// The refused add leaves the same three nodes.
		assertEquals("[Species, Stem (4b Shaw), Whorl]", names(graph(app).getAllTemplateNodes()).toString());
	}

	@Test
	public void addingAnObservationAsksForTheEntityAndHowOftenItIsTaken() throws Exception {
		DataBank2 app = start();
		Gui.onEdt(() -> add(app, 0, "Whorl"));
		Gui.expectChoice("Select Entity", "Stem (4b Shaw)");
		// The answer "more than once" is stored as the rq "oneToMany", as checked below.
		Gui.expectChoice("Select RQ", "more than once");
		Gui.onEdt(() -> add(app, 1, "Lichen cover"));
		Gui.assertDialogsAnswered();

		ObservationNode[] observations = graph(app).getAllObservationNodes();
		assertEquals(1, observations.length);
		assertEquals("lichenCover", observations[0].getObservation().getName());
		assertEquals("oneToMany", observations[0].getObservation().getRq());
		assertEquals("[Stem (4b Shaw)]", names(graph(app).getAdjacentNodes(observations[0])).toString());
	}

	@Test
	public void aParameterizedTemplateAsksForItsArguments() throws Exception {
		DataBank2 app = start();
		// Adds the stem first, so it can be chosen as the entity for Place.
		Gui.onEdt(() -> add(app, 0, "Stem (4b Shaw)"));
		Gui.expectChoice("Select Entity", "Stem (4b Shaw)");
		Gui.expectChoice("Select RQ", "once");
		// The first page adds the levels site and plot, one Add each; the following pages take one
		// value per level in that order, so site gets "North ridge" and plot gets "P1".
		Gui.expectDialog("Place Template: Configuration", dialog -> {
			for (String level : new String[] { "site", "plot" }) {
				Gui.type(dialog, 0, level);
				Gui.click(dialog, "Add");
			}
			Gui.click(dialog, "Next");
			Gui.type(dialog, 0, "North ridge");
			Gui.click(dialog, "Add");
			Gui.click(dialog, "Next");
			Gui.type(dialog, 0, "P1");
			Gui.click(dialog, "Add");
			Gui.click(dialog, "Finish");
		});
		Gui.expectDialog("Provide arguments to parameterized template...", dialog -> Gui.click(dialog, "OK"));
		Gui.onEdt(() -> add(app, 1, "Place"));
		Gui.assertDialogsAnswered();

		ObservationNode[] observations = graph(app).getAllObservationNodes();
		assertEquals(1, observations.length);
		List<String> attributes = new ArrayList<String>();
		for (Attribute attribute : observations[0].getObservation().getAttributes()) {
			attributes.add(attribute.getName() + ": " + attribute.getDescription());
		}
		// Each attribute's description names the level and lists the values allowed for it.
		assertEquals("[site: site: one of [North ridge], plot: plot: one of [P1]]", attributes.toString());
	}
}
