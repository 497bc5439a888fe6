/*
 * Builds two forms in one FormsCollection, fills their content panes with labels, text boxes, a
 * combo box and a subform, and then renders the collection through a Velocity template into
 * generated.vbs in the system temp directory. The widgets only hold values in fields set here.
 * Nothing is emitted until getVelocityContext walks the forms and each widget adds its own
 * context, so all setup must finish before the merge. Velocity.init must run before getTemplate.
 */
package edu.telviro.scidb.DataBank2.formGenerator;

import edu.telviro.scidb.DataBank2.formGenerator.widgets.AutoLabelPanel;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.ComboBox;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Font;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Form;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.FormsCollection;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Label;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Panel;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Subform;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.TextBox;

import java.awt.Color;
import java.io.FileWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class FormGeneratorTest
{
	public static void main(String[] args) throws Exception
	{
		FormsCollection allForms = new FormsCollection();
		// Font.BOLD gives weight 700, and the int 14 widens to the float size parameter, so titles
		// are 14-point Tahoma in a darkened green.
		Font titleFont = new Font("Tahoma", 14, Font.BOLD, Color.GREEN.darker());
		
		Form taperForm = allForms.createNewForm("Stem_Taper", "Taper");
		Panel taperContentPane = taperForm.getContentPane();
		
		TextBox taperHeight = new TextBox();
		taperHeight.setName("Height");
		taperHeight.setControlSource("height");
		taperContentPane.add(taperHeight);
		TextBox diameter = new TextBox();
		diameter.setName("Diameter");
		diameter.setControlSource("diameter");
		taperContentPane.add(diameter);
		
		Form stemForm = allForms.createNewForm("Stem", "Stem");
		Panel stemContentPane = stemForm.getContentPane();
		Label stemTitle = new Label("Stem");
		stemTitle.setFont(titleFont);
		stemContentPane.add(stemTitle);
			// The AutoLabelPanels here get no coordinator, so each one aligns its widgets only to
			// its own widest label. As a result, stemPanel and locPanel can end up with different
			// label columns.
			AutoLabelPanel stemPanel = new AutoLabelPanel();
			stemContentPane.add(stemPanel);
			TextBox id = new TextBox();
			id.setControlSource("id");
			stemPanel.add(id, "Stem ID: ");
			ComboBox plots = new ComboBox();
			plots.setRowSource("SELECT id, name FROM Plot");
			plots.setColumnCount(2);
			plots.setBoundColumn(1);
			// The zero first width hides the query's id column, so only names appear, in a column
			// 0.8 inch wide.
			plots.setColumnWidths("0.0\";0.8\"");
			plots.setControlSource("plotId");
			stemPanel.add(plots, "Plot: ");
			TextBox petname = new TextBox();
			petname.setControlSource("petname");
			stemPanel.add(petname, "Petname: ");
			TextBox comment = new TextBox();
			comment.setControlSource("comment");
			stemPanel.add(comment, "Comment: ");
			Label locTitle = new Label("Location XYZ");
			locTitle.setFont(titleFont);
			stemContentPane.add(locTitle);
			AutoLabelPanel locPanel = new AutoLabelPanel();
			stemContentPane.add(locPanel);
				TextBox locXYZx = new TextBox(), locXYZy = new TextBox(), locXYZz = new TextBox();
				locXYZx.setControlSource("LocationXYZ_x");
				locXYZy.setControlSource("LocationXYZ_y");
				locXYZz.setControlSource("LocationXYZ_z");
				locPanel.add(locXYZx, "X: ");
				locPanel.add(locXYZy, "Y: ");
				locPanel.add(locXYZz, "Z: ");
			Label taperTitle = new Label("Taper");
			taperTitle.setFont(titleFont);
			stemContentPane.add(taperTitle);
			// The subform refers to Stem_Taper, the form created above, and the link between them
			// is only that name string.
			Subform taperSubform = new Subform("Stem_Taper");
			// datasheet view
			taperSubform.setDefaultView(2);
			stemContentPane.add(taperSubform);
		
		Velocity.init();
		FileWriter out = new FileWriter(new java.io.File(System.getProperty("java.io.tmpdir"), "generated.vbs"));
		Template template = Velocity.getTemplate("velocityTemplates/FormGenTemplate.vm");
		// The database path becomes the quoted dbPath value. Forms are ordered by switchboard
		// position, and neither form here sets one.
		VelocityContext context = allForms.getVelocityContext("c:\\documents and settings\\sampleuser\\desktop\\form generator\\StemTest.mdb");
		template.merge(context, out);
		out.close();
	}
}
