package edu.telviro.scidb.DataBank2.Catalog;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Test helper: points the catalog of a started DataBank2 at a copy of the shipped template
 * library, so that what the catalog writes and deletes never touches the shipped library.
 */
public class TempLibrary {

	/** Copies the library the catalog was read from into the folder and makes the catalog work on the copy. */
	public static File use(DataBank2 app, File folder) throws Exception {
		Catalog catalog = Gui.find(app, BaseCatalogPanel.class, p -> true).getCatalog();
		CatalogFileUtilities.copyDirectory(new File(catalog.getBasePath()), folder);
		Field basePath = TemplateBrowserImpl.class.getDeclaredField("basepath");
		basePath.setAccessible(true);
		basePath.set(catalog, folder.getPath() + "/");
		return folder;
	}

	/** Starts DataBank2 with its catalog working on a copy of the library in the folder. */
	public static DataBank2 startOn(File folder) throws Exception {
		DataBank2 app = Gui.onEdt(() -> {
			DataBank2 d = new DataBank2();
			d.setVisible(true);
			return d;
		});
		use(app, folder);
		return app;
	}

	/** Selects the catalog tab, right-clicks the node with the display name and chooses from its menu. */
	public static void menu(DataBank2 app, int tab, String node, String... item) throws Exception {
		Gui.onEdt(() -> {
			Gui.find(app, JTabbedPane.class, t -> true).setSelectedIndex(tab);
			JTree tree = Gui.findAll(app, CatalogPanel.class).get(tab).getTree();
			TreePath path = Gui.show(tree, node);
			Gui.press(tree, tree.getPathBounds(path), MouseEvent.BUTTON3, 1);
			Gui.choose(item);
		});
	}
}
