/*
 * Drives the catalog of a running DataBank2 through its right-click menus against a copy of the
 * template library in a temporary folder. Answers to option panes are queued before the menu
 * action that raises them. The tests then check the collection and template files written to or
 * removed from the copy's custom folder.
 */
package edu.telviro.scidb.DataBank2.Catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The custom catalog: collections and templates made, copied and deleted from the catalog's menus. */
public class CustomCatalogTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private DataBank2 app;
	private File library;

	@Before
	public void startOnACopyOfTheLibrary() throws Exception {
		library = temp.newFolder("schema");
		app = TempLibrary.startOn(library);
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every window opened by the test, including any dialog left open by a failed
		// step.
		Gui.disposeAll();
	}

	@Test
	public void addAndDeleteCollections() throws Exception {
		// Answers are queued before the menu that opens the dialog; the first names the new
		// collection and the second its subcollection.
		Gui.expectOptionPane("New Collection", "Mosses");
		TempLibrary.menu(app, 1, "Custom Templates", "Add New Collection");
		Gui.expectOptionPane("New Subcollection", "Liverworts");
		TempLibrary.menu(app, 1, "Mosses", "Add New Subcollection");
		// Fails if a queued answer was never used, which is the case when a dialog did not open.
		Gui.assertDialogsAnswered();
		assertTrue(new File(library, "custom/Mosses.dsr").isFile());
		assertTrue(new File(library, "custom/Mosses/Liverworts.dsr").isFile());
		assertTrue(new File(library, "custom/Mosses/Liverworts").isDirectory());
		String dsr = new String(Files.readAllBytes(new File(library, "custom/Mosses/Liverworts.dsr").toPath()));
		// The subcollection's descriptor records a path under its parent collection and the
		// display name that was typed.
		assertTrue(dsr, dsr.contains("path=\"custom/Mosses/Liverworts\"") && dsr.contains("displayName=\"Liverworts\""));

		Gui.expectOptionPane("Delete Collection", JOptionPane.YES_OPTION);
		TempLibrary.menu(app, 1, "Mosses", "Delete Collection");
		Gui.assertDialogsAnswered();
		// Deleting the collection removes its folder together with the subcollection inside and
		// its own descriptor.
		assertFalse(new File(library, "custom/Mosses").exists());
		assertFalse(new File(library, "custom/Mosses.dsr").exists());
		// After the deletion the custom tree's root is back to its two remaining children.
		assertEquals(2, Gui.findAll(app, CatalogPanel.class).get(1).getRootNode().getChildCount());
	}

	@Test
	public void copyAProtectedTemplateIntoACollectionAndDeleteIt() throws Exception {
		// Tab 0 holds the protected templates and tab 1 the custom ones; a protected template can
		// be copied but is pasted into a custom collection.
		TempLibrary.menu(app, 0, "Stem (4b Shaw)", "Copy");
		TempLibrary.menu(app, 1, "Places", "Paste Template");
		File pasted = new File(library, "custom/places/Stem (4b Shaw).teof");
		assertTrue(pasted.isFile());
		String teof = new String(Files.readAllBytes(pasted.toPath()));
		// The pasted copy records its new custom path and keeps the template's attributes, such as
		// dbh.
		assertTrue(teof, teof.contains("path=\"custom/places/Stem (4b Shaw)\"") && teof.contains("name=\"dbh\""));

		Gui.expectOptionPane("Delete Template", JOptionPane.YES_OPTION);
		TempLibrary.menu(app, 1, "Stem (4b Shaw)", "Delete");
		Gui.assertDialogsAnswered();
		assertFalse(pasted.exists());
		// Deleting the copy leaves the protected template it came from in place.
		assertTrue(new File(library, "canopy/stem2/stem4bShaw.teof").isFile());
	}
}
