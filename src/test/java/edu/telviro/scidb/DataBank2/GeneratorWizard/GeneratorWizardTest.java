/*
 * Checks that asking to generate a data package shows an "Unresolved Dependency" message and no
 * wizard when the design holds the lichen sample template alone.
 */
package edu.telviro.scidb.DataBank2.GeneratorWizard;

import static org.junit.Assert.assertEquals;

import edu.telviro.scidb.DataBank2.DataBank2;
import edu.telviro.scidb.DataBank2.Gui;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/** The wizard is not started while the design has an unresolved dependency. */
public class GeneratorWizardTest {

	/**
	 * This path is relative to the working directory, so the test has to run from a folder next to
	 * the templates project.
	 */
	public static final String LIBRARY = "../databank.templates/src/schema/";

	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	@Test
	public void refusesToStartWhileADependencyIsUnresolved() throws Exception {
		DataBank2 app = Gui.onEdt(() -> {
			DataBank2 designer = new DataBank2();
			designer.setVisible(true);
			return designer;
		});
		// The template is put into the design directly from the library file, without going
		// through the catalog.
		Gui.onEdt(() -> app.addInfoToDesign(new TemplateBrowserImpl(LIBRARY).getInfo(new File(LIBRARY, "canopy/lichen/lichenSample.teof"))));

		Gui.expectOptionPane("Unresolved Dependency", JOptionPane.OK_OPTION);
		Gui.onEdt(() -> Gui.click(app, "Generate Datapackage"));
		Gui.assertDialogsAnswered();
		int wizards = 0;
		// Only displayable windows are counted, so a wizard that was opened and then disposed does
		// not count against the test.
		for (Window window : Window.getWindows()) {
			wizards += window instanceof GeneratorWizard && window.isDisplayable() ? 1 : 0;
		}
		assertEquals(0, wizards);
	}
}
