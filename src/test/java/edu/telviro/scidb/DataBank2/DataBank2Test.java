/*
 * Checks what the DataBank2 main window shows after it starts: the two catalog tabs, the template
 * preview and the graph. It also checks that the Conductor help opens from the menu and from
 * Conductor.main and can move between pages. start builds and shows the window on the event
 * thread. conductor finds the help window that is showing, and waitForPage polls the help pane
 * until its page has loaded. After each test every window is disposed, so no test sees another
 * test's windows.
 */
package edu.telviro.scidb.DataBank2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.Catalog.CatalogPanel;
import edu.telviro.scidb.DataBank2.Conductor.Conductor;
import edu.telviro.scidb.DataBank2.Conductor.ConductorGUI;
import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.TemplatePreviewer.TemplatePreviewGUI;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/** DataBank2's start: the main window with catalog, preview and graph, and its help. */
public class DataBank2Test {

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

	@Test
	public void windowShowsTheLibraryInTheCatalogTabsWithPreviewAndGraph() throws Exception {
		DataBank2 app = start();
		JTabbedPane tabs = Gui.find(app, JTabbedPane.class, t -> true);
		assertEquals("Protected Templates", tabs.getTitleAt(0));
		assertEquals("Custom Templates", tabs.getTitleAt(1));
		List<CatalogPanel> catalogs = Gui.findAll(app, CatalogPanel.class);
		// Each catalog tree must be able to show a template by its display name: Whorl in the
		// protected tab, Lichen cover in the custom one.
		Gui.show(catalogs.get(0).getTree(), "Whorl");
		Gui.show(catalogs.get(1).getTree(), "Lichen cover");
		assertTrue(Gui.find(app, TemplatePreviewGUI.class, p -> true).isShowing());
		assertTrue(Gui.find(app, DatabankGraph.class, g -> true).isShowing());
	}

	@Test
	public void conductorOpensFromHelpAndFromItsMainAndGoesBackAndForth() throws Exception {
		DataBank2 app = start();
		Gui.onEdt(() -> Gui.click(app.getJMenuBar(), "Conductor"));
		ConductorGUI help = conductor();
		JEditorPane page = Gui.find(help, JEditorPane.class, p -> true);
		waitForPage(page, "index.html", "builds a field database");

		// Resolved against the page now showing, so design.html is taken from the same folder as
		// index.html.
		URL next = new URL(page.getPage(), "design.html");
		// Firing an ACTIVATED event on the pane does what clicking the link would do.
		Gui.onEdt(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, next)));
		waitForPage(page, "design.html", "Building a design");
		// The "<" and ">" buttons move back and forward through the pages visited.
		Gui.onEdt(() -> Gui.click(help, "<"));
		waitForPage(page, "index.html", "builds a field database");
		Gui.onEdt(() -> Gui.click(help, ">"));
		waitForPage(page, "design.html", "Building a design");
		// The help window is disposed first, so that conductor() below can only find the window
		// opened by Conductor.main.
		Gui.onEdt(help::dispose);

		Gui.onEdt(() -> Conductor.main(new String[0]));
		waitForPage(Gui.find(conductor(), JEditorPane.class, p -> true), "index.html", "builds a field database");
	}

	private static ConductorGUI conductor() {
		// Returns the first ConductorGUI that is showing; disposed windows are not showing, so
		// they are skipped.
		for (Window w : Window.getWindows()) {
			if (w instanceof ConductorGUI && w.isShowing()) {
				return (ConductorGUI) w;
			}
		}
		throw new AssertionError("no Conductor window showing");
	}

	private static void waitForPage(JEditorPane pane, String page, String text) throws Exception {
		String shown = "";
		// The page loads asynchronously, so this checks up to 50 times at 100 ms intervals, about
		// five seconds in all, and stops as soon as the text appears.
		for (int i = 0; i < 50 && !shown.contains(text); i++) {
			Thread.sleep(100);
			// The page URL and the document text are read on the event thread, and the URL is
			// joined to the text so that the check below can test both.
			shown = Gui.onEdt(() -> pane.getPage() + " " + pane.getDocument().getText(0, pane.getDocument().getLength()));
		}
		assertTrue(shown, shown.contains(page) && shown.contains(text));
	}

	@Test
	public void doubleClickingATemplatePreviewsIt() throws Exception {
		DataBank2 app = start();
		JTree tree = Gui.findAll(app, CatalogPanel.class).get(0).getTree();
		Gui.onEdt(() -> {
			TreePath whorl = Gui.show(tree, "Whorl");
			// Button 1 with a click count of 2 is a double click, which loads the template into
			// the preview.
			Gui.press(tree, tree.getPathBounds(whorl), MouseEvent.BUTTON1, 2);
		});
		JEditorPane preview = Gui.find(Gui.find(app, TemplatePreviewGUI.class, p -> true), JEditorPane.class, p -> true);
		String text = Gui.onEdt(() -> preview.getDocument().getText(0, preview.getDocument().getLength()));
		assertTrue(text, text.contains("Whorl") && text.contains("heightOnStem") && text.contains("epiphytes"));
	}
}
