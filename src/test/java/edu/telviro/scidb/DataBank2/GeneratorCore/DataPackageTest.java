/*
 * Builds a design from the shipped library and runs it through the "Create a Data Package" wizard.
 * It then opens each file the wizard wrote to check its contents. The Access database is read with
 * Jackcess, and its name metadata is read through Access itself over COM. The workbook is read
 * with jxl, and the EML, workspace and CanopyView state files with dom4j. Last, rows are typed
 * into the database and the state file is opened in CanopyView, so the generated package is shown
 * to work with the viewer. The wizard runs on its own thread, and any failure there is passed back
 * through an AtomicReference.
 */
package edu.telviro.scidb.DataBank2.GeneratorCore;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.button;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jacob.com.ComThread;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithTaper;
import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.DataBank2.Catalog.CatalogPanel;
import edu.telviro.scidb.DataBank2.TemplatePreviewer.TemplatePreviewGUI;
import edu.telviro.scidb.jacob.microsoft.access.Application;
import edu.telviro.scidb.metadata.NameTranslator;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Relationship;
import io.github.spannm.jackcess.Row;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A design made from the shipped library, generated as a data package through the wizard's pages. */
public class DataPackageTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	/** Double-clicks the template in the first catalog tab and adds it to the design (on the event thread). */
	private static void add(DataBank2 app, String template) {
		JTree tree = Gui.findAll(app, CatalogPanel.class).get(0).getTree();
		TreePath path = Gui.show(tree, template);
		Gui.press(tree, tree.getPathBounds(path), MouseEvent.BUTTON1, 2);
		Gui.click(Gui.find(app, TemplatePreviewGUI.class, p -> true), "Add Template to Design");
	}

	/** A row typed into the table. */
	private static void type(Database mdb, String table, Map<String, Object> row) throws Exception {
		// The row is copied into a HashMap because Jackcess's addRowFromMap writes generated
		// values back into the map it is given, and a map from Map.of cannot be changed.
		mdb.getTable(table).addRowFromMap(new HashMap<String, Object>(row));
	}

	@Test
	public void designBecomesDatabaseWorkbookEmlWorkspaceDocumentationAndCanopyViewState() throws Exception {
		// All three templates are added in one task on the event thread, after the window is
		// shown.
		DataBank2 app = Gui.onEdt(() -> {
			DataBank2 designer = new DataBank2();
			designer.setVisible(true);
			add(designer, "Whorl");
			add(designer, "Branch");
			add(designer, "Species list");
			return designer;
		});
		File folder = new File(temp.getRoot(), "canopy");
		// An error on the wizard thread cannot fail the test by itself, so it is kept here and
		// checked after the dialog closes.
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// The wizard is driven from a new thread, with the clicks for each page in a separate
		// Gui.onEdt call, so the event thread can build each page before the next page is used.
		Gui.expectDialog("Create a Data Package", wizard -> new Thread(() -> {
			try {
				Gui.onEdt(() -> {
					Gui.click(wizard, "Create an Access database (.mdb file).");
					Gui.click(wizard, "Create data-intake forms in Access."); // ticked with the database: untick
					Gui.click(wizard, "Create an Excel workbook (.xls file).");
					Gui.click(wizard, "Generate documentation for the data package.");
					Gui.click(wizard, "Next");
				});
				Gui.onEdt(() -> {
					// The first text field on this page takes the output folder, which does not
					// exist yet.
					Gui.type(wizard, 0, folder.getPath());
					Gui.click(wizard, "Next");
				});
				Gui.onEdt(() -> Gui.click(wizard, "Next")); // the files listed: generate
				Gui.onEdt(() -> Gui.click(wizard, "Finish"));
			} catch (Throwable e) {
				failure.set(e);
				// Closing the wizard on failure releases the event thread, which is waiting on the
				// dialog, so the test ends instead of hanging.
				wizard.dispose();
			}
		}).start());
		Gui.onEdt(() -> Gui.click(app, "Generate Datapackage"));
		Gui.assertDialogsAnswered();
		// Null means every wizard step ran without throwing.
		assertNull(failure.get());

		// the database: tables, keys, the descriptive data's rows and the DataBank name metadata
		Database mdb = DatabaseBuilder.open(new File(folder, "canopy.mdb"));
		// Both sides are TreeSets, so the order in which Jackcess lists the tables does not
		// matter.
		assertEquals(new TreeSet<String>(List.of("whorl", "epiphytes", "stem", "stem_fieldCrew", "stem_taper", "branch",
				"species", "DataBankObject", "DataBankRelationship")),
				new TreeSet<String>(mdb.getTableNames()));
		assertEquals("whorl_id", mdb.getTable("whorl").getPrimaryKeyIndex().getColumns().get(0).getName());
		TreeSet<String> keys = new TreeSet<String>();
		for (Relationship key : mdb.getRelationships()) {
			// Each relationship is written as "from <- to.column", naming the first column on the
			// referencing side.
			keys.add(key.getFromTable().getName() + " <- " + key.getToTable().getName() + "." + key.getToColumns().get(0).getName());
		}
		assertTrue(keys.toString(), keys.containsAll(List.of("stem <- whorl.stem_id", "species <- epiphytes.species_id",
				"stem <- stem_taper.stem_id")));
		TreeSet<String> species = new TreeSet<String>();
		for (Row row : mdb.getTable("species")) {
			species.add(row.getString("code") + "=" + row.get("species_id"));
		}
		assertEquals("the list's ids are kept", "[LOOR=30, PSME=10, SASC=40, TSHE=20]", species.toString());
		assertEquals(10, mdb.getTable("DataBankObject").getRowCount());
		mdb.close();
		// NameTranslator reads its mapping from Access's own database object over COM. It is built
		// before quit, so translate still works afterwards, and ComThread.Release frees this
		// thread's COM state.
		Application access = new Application();
		access.openCurrentDatabase(new File(folder, "canopy.mdb").getAbsolutePath());
		NameTranslator names = new NameTranslator(access.currentDb());
		access.quit();
		ComThread.Release();
		assertEquals("stem", names.translate("Stem"));
		assertEquals("crown_width", names.translate("Stem", "Crown_width"));
		assertEquals("whorl_epiphytes_id", names.translate("epiphytes", "Whorl_Epiphytes_id"));
		assertTrue(names.allExist());

		// a sheet per visible table, the EML, the workspace, the documentation, the CanopyView state
		Workbook xls = Workbook.getWorkbook(new File(folder, "canopy.xls"));
		TreeSet<String> sheets = new TreeSet<String>();
		for (Sheet sheet : xls.getSheets()) {
			sheets.add(sheet.getName());
		}
		xls.close();
		// The TreeSet keeps the sheet names sorted, so List.copyOf gives them in alphabetical
		// order.
		assertEquals(List.of("branch", "epiphytes", "species", "stem", "stem_fieldCrew", "stem_taper", "whorl"),
				List.copyOf(sheets));
		Document eml = new SAXReader().read(new File(folder, "canopy_eml.xml"));
		// One dataTable for each of the seven sheets.
		assertEquals(7, eml.selectNodes("/*/dataset/dataTable").size());
		Document workspace = new SAXReader().read(new File(folder, "canopy_workspace.xml"));
		assertEquals(5, workspace.selectNodes("/Workspace/Template").size());
		assertEquals("canopy/species/speciesList", workspace.valueOf("/Workspace/Template[@type='DescriptiveData']/@path"));
		String html = new String(Files.readAllBytes(new File(folder, "canopy.html").toPath()));
		for (String named : List.of("<h3>Whorl</h3>", "<h3>Stem (4b Shaw)</h3>", "<h3>Species</h3>", "taper (oneToMany)",
				"canopy.mdb", "canopy.xls", "canopy_eml.xml", "canopy_workspace.xml", "canopy.cvstate")) {
			assertTrue(named + " in " + html, html.contains(named));
		}
		Document state = new SAXReader().read(new File(folder, "canopy.cvstate"));
		assertEquals("edu.telviro.scidb.CanopyViewPlugins.managers.FlexManager", state.valueOf("/canopyView/managers/manager/class"));
		assertEquals("canopy.mdb", state.valueOf("/canopyView/managers/manager/datasource"));

		// rows typed into the database show in CanopyView as a stem with its taper and branch
		mdb = DatabaseBuilder.open(new File(folder, "canopy.mdb"));
		type(mdb, "stem", Map.of("Stem_petname", "Big Fir", "LocationXYZ_X", 2.0, "LocationXYZ_Y", 3.0));
		type(mdb, "stem_taper", Map.of("stem_id", 1, "taper_id", 1, "height", 0.0, "diameter", 60.0));
		// The tapers run from 60 at height 0 to 10 at height 20, which gives the stem height of
		// 20.0 checked below.
		type(mdb, "stem_taper", Map.of("stem_id", 1, "taper_id", 2, "height", 20.0, "diameter", 10.0));
		type(mdb, "branch", Map.of("stem_id", 1, "height", 5.0, "azimuth", 90.0, "slope", 10.0, "length", 3.0,
				"diameter", 8.0, "percent_cover", 40.0));
		mdb.close();
		Viewer viewer = new Viewer();
		viewer.setVisible(true);
		// Opens the file chooser, which choose then answers with the generated state file.
		click(menuItem(viewer, "Open State..."));
		choose(new File(folder, "canopy.cvstate"));
		click(button(viewer, "StemWithTaperManager"));
		JList stems = all(viewer, JList.class).get(0);
		stems.setSelectedIndex(0);
		click(button(viewer, "Add"));
		StemStub stub = (StemStub) stems.getSelectedValue();
		// The short name joins the stem's id to its petname.
		assertEquals("1: Big Fir", stub.getShortName());
		assertEquals(20.0, ((StemWithTaper) stub.getStem()).getHeight(), 0);
		assertNotNull(((StemWithTaper) stub.getStem()).getBranchByID(1));
	}
}
