package edu.telviro.scidb.TemplateEditor.InputForm;

import edu.telviro.scidb.DataBank2.Catalog.CatalogFileUtilities;
import edu.telviro.scidb.TemplateEditor.TemplateEditorConstants;
import edu.telviro.scidb.TemplateEditor.TemplateTableModel;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.functional.Pair;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for adding or editing one row of the Attributes or References table of the template editor.
 * An attribute row holds name, data type, unit and description; a reference row holds name, entity name,
 * dependency type and path, the entity being chosen from the entities of a catalog.
 */
public class InputForm extends JDialog {

	private TemplateTableModel model;
	private int editType;
	private int selectedRow = -1;

	// the input components, one per table column
	private List<JComponent> fields = new ArrayList<JComponent>();

	// references: the catalog whose entities are offered, and the entities of the chosen catalog
	private JComboBox catalogType;
	private JComboBox entityName;
	private JTextField path;
	private List entities = new ArrayList();

	public InputForm(String tableName, TemplateTableModel model, int editType) {
		super((Frame) null, (editType == TemplateEditorConstants.EDIT ? "Edit " : "Add ") + tableName, true);
		this.model = model;
		this.editType = editType;

		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		if (tableName.equals(TemplateEditorConstants.REFERENCES)) {
			makeReferenceFields(form);
		} else {
			String[] labels = TemplateEditorConstants.ATTRIBUTE_COL_NAMES;
			for (int i = 0; i < labels.length; i++) {
				JComponent field = (i == 1) ? new JComboBox(AttributeType.ALL_TYPES) : new JTextField(20);
				addField(form, labels[i], field);
				fields.add(field);
			}
		}

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveRow();
				dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	private void makeReferenceFields(JPanel form) {
		String[] labels = TemplateEditorConstants.REFERENCE_LABEL_NAMES;
		final Map infosByCatalogType = new TreeMap(CatalogFileUtilities.getInfosByCatalogType());
		JTextField name = new JTextField(20);
		catalogType = new JComboBox(infosByCatalogType.keySet().toArray());
		JComboBox dependencyType = new JComboBox(TemplateEditorConstants.DEP_TYPES);
		entityName = new JComboBox();
		path = new JTextField(20);

		addField(form, labels[0], name);
		addField(form, labels[1], catalogType);
		addField(form, labels[2], dependencyType);
		addField(form, labels[3], entityName);
		addField(form, labels[4], path);
		fields.add(name);
		fields.add(entityName);
		fields.add(dependencyType);
		fields.add(path);

		catalogType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				entities = (List) infosByCatalogType.get(catalogType.getSelectedItem());
				entityName.removeAllItems();
				for (Iterator i = entities.iterator(); i.hasNext();) {
					entityName.addItem(((Pair) i.next()).fst());
				}
			}
		});
		entityName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = entityName.getSelectedIndex();
				if (index >= 0) {
					path.setText(((Info) ((Pair) entities.get(index)).snd()).getPath());
				}
			}
		});
		catalogType.setSelectedIndex(0);
	}

	private static void addField(JPanel form, String label, JComponent field) {
		form.add(new JLabel(label + ":"));
		form.add(field);
	}

	/**
	 * Fills the form with a row of the table; the row is replaced when the form is saved.
	 * @param row index of the row in the table model
	 */
	public void setSelectedData(int row) {
		this.selectedRow = row;
		for (int i = 0; i < fields.size(); i++) {
			Object value = model.getValueAt(row, i);
			JComponent field = fields.get(i);
			if (field instanceof JTextField) {
				((JTextField) field).setText(value == null ? "" : value.toString());
			} else if (field == entityName) {
				selectEntity(value);
			} else {
				JComboBox box = (JComboBox) field;
				box.setSelectedItem(box.getItemAt(0) instanceof AttributeType ? new AttributeType((String) value) : value);
			}
		}
	}

	// selects the catalog holding an entity of the given name and then the entity
	private void selectEntity(Object name) {
		for (int c = 0; c < catalogType.getItemCount(); c++) {
			catalogType.setSelectedIndex(c);
			for (int i = 0; i < entities.size(); i++) {
				if (((Pair) entities.get(i)).fst().equals(name)) {
					entityName.setSelectedIndex(i);
					return;
				}
			}
		}
	}

	private void saveRow() {
		Vector row = new Vector();
		for (JComponent field : fields) {
			if (field instanceof JTextField) {
				row.add(((JTextField) field).getText());
			} else {
				Object item = ((JComboBox) field).getSelectedItem();
				row.add(item instanceof AttributeType ? ((AttributeType) item).getInwardValue() : item);
			}
		}
		if (editType == TemplateEditorConstants.EDIT) {
			for (int i = 0; i < row.size(); i++) {
				model.setValueAt(row.get(i), selectedRow, i);
			}
		} else {
			model.addRow(row);
		}
	}
}
