/*
 * Creates and then edits a custom template through the template editor and its attribute and
 * reference forms, against a temporary copy of the library, and reads the written .teof file to
 * check the result. Each dialog's actions are queued as a handler before the menu action that
 * opens it, and assertDialogsAnswered confirms every handler ran. A second test deletes
 * observations from a pasted copy of a protected template.
 */
package edu.telviro.scidb.TemplateEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.DataBank2.Catalog.TempLibrary;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New and changed custom templates written through the template editor and its input form. */
public class TemplateEditorTest {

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
		Gui.disposeAll();
	}

	private static String read(File file) throws Exception {
		// Reads with the platform's default charset; the checks only look for ASCII fragments.
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void newEntityTemplateWithAttributeAndReferenceThenEdited() throws Exception {
		// Handlers run in the order the dialogs open: the editor first, then the form opened by
		// each Add.
		Gui.expectDialog("Template Editor", editor -> {
			// Fields are filled by their index among the editor's text fields; the third, "Moss
			// mat", becomes the name of the .teof file.
			Gui.type(editor, 0, "mossMat");
			Gui.type(editor, 1, "mossMat");
			Gui.type(editor, 2, "Moss mat");
			Gui.find(editor, JTextArea.class, a -> a.isShowing()).setText("A mat of moss on a stem.");
			Gui.selectRow(editor, "Attributes");
			Gui.click(editor, "Add");
			Gui.selectRow(editor, "References");
			Gui.click(editor, "Add");
			Gui.click(editor, "Save");
		});
		Gui.expectDialog("Add Attributes", form -> {
			Gui.type(form, 0, "thickness");
			Gui.select(form, 0, "Decimal");
			Gui.type(form, 1, "cm");
			Gui.type(form, 2, "Thickness of the mat");
			Gui.click(form, "OK");
		});
		Gui.expectDialog("Add References", form -> {
			Gui.type(form, 0, "stem_id");
			// The reference is aimed at the stem template among the protected templates, which the
			// written file names by its library path.
			Gui.select(form, 0, "Protected Templates");
			Gui.select(form, 1, "specific");
			Gui.select(form, 2, "stem");
			Gui.click(form, "OK");
		});
		TempLibrary.menu(app, 1, "Places", "Add New Template");
		Gui.assertDialogsAnswered();
		File teof = new File(library, "custom/places/Moss mat.teof");
		String written = read(teof);
		assertTrue(written, written.contains("name=\"thickness\"") && written.contains("unit=\"cm\"")
				&& written.contains("dataType=\"Decimal\""));
		assertTrue(written, written.contains("referenceTarget=\"stem\"")
				&& written.contains("<Target pathname=\"canopy/stem2/stem4bShaw\"/>"));

		// The second editing pass changes the description, edits the first attribute's unit and
		// changes the primary key type to Integer.
		Gui.expectDialog("Template Editor", editor -> {
			Gui.find(editor, JTextArea.class, a -> a.isShowing()).setText("A thick mat of moss.");
			Gui.selectRow(editor, "Attributes");
			Gui.find(editor, JTable.class, t -> t.isShowing()).setRowSelectionInterval(0, 0);
			Gui.click(editor, "Edit");
			Gui.selectRow(editor, "Primary Key");
			Gui.select(editor, 0, "Integer");
			Gui.click(editor, "Save");
		});
		Gui.expectDialog("Edit Attributes", form -> {
			Gui.type(form, 1, "mm");
			Gui.click(form, "OK");
		});
		TempLibrary.menu(app, 1, "Moss mat", "Edit");
		Gui.assertDialogsAnswered();
		written = read(teof);
		assertTrue(written, written.contains("unit=\"mm\"") && written.contains("pkType=\"Integer\"")
				&& written.contains("A thick mat of moss."));

		// The handler runs inside a lambda, so the selected value is carried out through an
		// AtomicReference.
		AtomicReference<String> primaryKey = new AtomicReference<String>();
		Gui.expectDialog("Template Editor", editor -> {
			Gui.selectRow(editor, "Primary Key");
			primaryKey.set(String.valueOf(Gui.find(editor, JComboBox.class, b -> b.isShowing()).getSelectedItem()));
			// Cancel closes the editor without writing, so this pass only reads what the saved
			// template loaded back.
			Gui.click(editor, "Cancel");
		});
		TempLibrary.menu(app, 1, "Moss mat", "Edit");
		Gui.assertDialogsAnswered();
		// The primary key type read on reopening must be the Integer saved by the second pass.
		assertEquals("Integer", primaryKey.get());
	}

	@Test
	public void anObservationDeletedInTheEditorIsGoneFromTheSavedTemplate() throws Exception {
		TempLibrary.menu(app, 0, "Stem (4b Shaw)", "Copy");
		TempLibrary.menu(app, 1, "Places", "Paste Template");

		Gui.expectDialog("Template Editor", editor -> {
			Gui.selectRow(editor, "Observations");
			JTable observations = Gui.find(editor, JTable.class, t -> t.isShowing());
			// two observations that stand side by side in the entity
			for (String name : new String[] { "crown", "fieldCrew" }) {
				// Rows are looked up by name because their positions in the table are not fixed,
				// and the row is selected before each Delete.
				for (int row = 0; row < observations.getRowCount(); row++) {
					if (name.equals(observations.getValueAt(row, 0))) {
						observations.setRowSelectionInterval(row, row);
					}
				}
				Gui.click(editor, "Delete");
			}
			Gui.click(editor, "Save");
		});
		// Each Delete asks for confirmation, so one Yes is queued for each of the two
		// observations.
		Gui.expectOptionPane("Delete Record", JOptionPane.YES_OPTION);
		Gui.expectOptionPane("Delete Record", JOptionPane.YES_OPTION);
		TempLibrary.menu(app, 1, "Stem (4b Shaw)", "Edit");
		Gui.assertDialogsAnswered();
		String written = read(new File(library, "custom/places/Stem (4b Shaw).teof"));
		// Both deleted observations are gone from the saved file, while the unrelated Taper
		// observation is kept.
		assertTrue(written, !written.contains("dataBankName=\"Crown\"") && !written.contains("dataBankName=\"FieldCrew\"")
				&& written.contains("dataBankName=\"Taper\""));
	}
}
