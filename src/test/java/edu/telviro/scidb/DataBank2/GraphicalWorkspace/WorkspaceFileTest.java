/*
 * Checks that a design saved through the File menu opens unchanged in a second application, and
 * that New asks before discarding an unsaved design. The design helper renders the graph as one
 * sorted string, so two graphs compare equal whatever their layout or node order. chooseFile
 * queues an answer for the modal file chooser that the next menu click opens, which must therefore
 * be registered before that click.
 */
package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.add;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.graph;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.names;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.DesignTest.node;
import static edu.telviro.scidb.DataBank2.GraphicalWorkspace.NodeMenuTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.GraphNodes.DatabankGraphNode;
import edu.telviro.scidb.DataBank2.GraphNodes.GroupNode;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving the workspace from the File menu and opening it again. */
public class WorkspaceFileTest {

	/**
	 * A fresh folder per test, removed afterwards, receives the saved workspace.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	/** The nodes of the graph with what each stands for and the nodes it is connected to. */
	static String design(DataBank2 app) {
		// Each entry is the node text, plus for a group " of " and its sorted member display
		// names, or for an observation its RQ, then " - " and the names of its adjacent nodes, as
		// in "crown oneToOne - [Stem (4b Shaw)]".
		DatabankGraph graph = graph(app);
		List<String> nodes = new ArrayList<String>();
		for (DatabankGraphNode node : graph.getAllNodes()) {
			String text = node.toString();
			if (node instanceof GroupNode) {
				List<String> members = new ArrayList<String>();
				for (Template member : ((GroupNode) node).getGroup().getMembers()) {
					members.add(member.getInfo().getDisplayName());
				}
				// Sorting makes the group text independent of the order the group holds its
				// members in.
				Collections.sort(members);
				text += " of " + members;
			} else if (node instanceof ObservationNode) {
				text += " " + ((ObservationNode) node).getObservation().getRq();
			}
			nodes.add(text + " - " + names(graph.getAdjacentNodes(node)));
		}
		// Sorting the entries makes the result independent of the order getAllNodes returns nodes
		// in.
		Collections.sort(nodes);
		return nodes.toString();
	}

	/**
	 * Setting the selected file and approving closes the chooser as if the user had pressed its
	 * approve button.
	 */
	static void chooseFile(String title, File file) {
		Gui.expectDialog(title, dialog -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void savedWorkspaceOpensAsTheSameDesign() throws Exception {
		DataBank2 designer = DesignTest.start();
		Gui.onEdt(() -> add(designer, 0, "Whorl"));
		// Adding Lichen cover asks first for the entity and then for the RQ; the answers are
		// queued in that order because they are consumed first in, first out.
		Gui.expectChoice("Select Entity", "Stem (4b Shaw)");
		Gui.expectChoice("Select RQ", "more than once");
		Gui.onEdt(() -> add(designer, 1, "Lichen cover"));
		menu(designer, node(designer, "Stem (4b Shaw)"), "Show All Observations on Entity");
		// Only the taper observation is hidden; the others stay and appear in the expected design.
		for (ObservationNode observation : graph(designer).getAllObservationNodes()) {
			if (observation.toString().equals("taper")) {
				menu(designer, observation, "Hide this Observation");
			}
		}
		Gui.onEdt(() -> graph(designer).setSelectionCells(new Object[] { node(designer, "Species"), node(designer, "Whorl") }));
		menu(designer, node(designer, "Whorl"), "Group Selected Instances");
		String designed = design(designer);
		assertEquals("[Group of [Species, Whorl] - [Stem (4b Shaw)], Lichen cover oneToMany - [Stem (4b Shaw)],"
				+ " LocationXYZ oneToOne - [Stem (4b Shaw)], Stem (4b Shaw) - [Group, Lichen cover, LocationXYZ, crown,"
				+ " fieldCrew], crown oneToOne - [Stem (4b Shaw)], fieldCrew none - [Stem (4b Shaw)]]", designed);

		// The name is given without extension; saving writes design.xml, as checked below.
		File saved = new File(temp.getRoot(), "design");
		chooseFile("Save", saved);
		Gui.onEdt(() -> Gui.click(designer.getJMenuBar(), "Save..."));
		Gui.assertDialogsAnswered();
		assertTrue(new File(temp.getRoot(), "design.xml").isFile());

		// A second, separate application reads the file, so nothing carries over from the first
		// one's graph.
		DataBank2 reader = DesignTest.start();
		chooseFile("Open", new File(temp.getRoot(), "design.xml"));
		Gui.onEdt(() -> Gui.click(reader.getJMenuBar(), "Open..."));
		Gui.assertDialogsAnswered();
		assertEquals(designed, design(reader));
	}

	@Test
	public void newAsksBeforeDiscardingAnUnsavedDesign() throws Exception {
		DataBank2 app = DesignTest.start();
		Gui.onEdt(() -> add(app, 0, "Whorl"));
		// NO keeps the design: all 3 nodes remain.
		Gui.expectOptionPane("Unsaved Design", JOptionPane.NO_OPTION);
		Gui.onEdt(() -> Gui.click(app.getJMenuBar(), "New"));
		Gui.assertDialogsAnswered();
		assertEquals(3, graph(app).getAllNodes().length);
		// YES discards it and leaves an empty graph.
		Gui.expectOptionPane("Unsaved Design", JOptionPane.YES_OPTION);
		Gui.onEdt(() -> Gui.click(app.getJMenuBar(), "New"));
		Gui.assertDialogsAnswered();
		assertEquals(0, graph(app).getAllNodes().length);
	}
}
