/*
 * Offers a "Plot Measurements" panel. The user picks a plot, a year, a measurement column name, an
 * elevation scaling factor and whether to show a scalar bar. Pressing Visualize then asks the
 * extractor for a PlotWithElevationAndSomethingElse and adds it to the registered scene panel.
 * getPanel queries the extractor right away, for the plot list and for the first plot's years, so
 * setActiveDatabase should come first. visualize reads the widget fields that getPanel creates and
 * uses vizPanel, so both getPanel and registerVisPanel must come before a Visualize click.
 * canVisualize checks separately that the plotExtent, locationProperties and locationMeasurement
 * tables have the columns this manager reads.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.PlotWithElevationAndSomethingElse;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotWithElevationAndSomethingElseExtractor;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotWithElevationAndSomethingElseExtractor.BadDataSourceException;
import edu.telviro.scidb.CanopyViewPlugins.extractors.PlotWithElevationAndSomethingElseExtractor.PlotInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PlotWithElevationAndSomethingElseManager implements Manager {
	/**
	 * An instance field, set by registerVisPanel; it is used for the scene, and as the parent of
	 * the error dialog in visualize.
	 */
	private vtkSuperPanel vizPanel;
	private AbstractButton managerButton;
	private File activeDatabase;    
	
	private PlotWithElevationAndSomethingElseExtractor extractor;
	/**
	 * The four configuration widgets below are created in getPanel and read in visualize; each
	 * call to getPanel replaces them.
	 */
	private JTextField propertyNameField;
	private JComboBox yearField;
	private JSlider elevationScalingField;
	private JCheckBox showScalarBarField;
	
	public PlotWithElevationAndSomethingElseManager()
	{
		extractor = new PlotWithElevationAndSomethingElseExtractor();
	}
	
	public JMenu getMenu() {
		return null;
	}
	
	/**
	 * Builds a vertical stack: the plot list, the Visualize button, then a titled Configuration
	 * box holding the property name, year, scaling slider and scalar bar checkbox.
	 */
	public JPanel getPanel() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// list of available plots
		final JList list = new JList(extractor.surveyAvailablePlots());
		JScrollPane listPane = new JScrollPane(list);
		// Making the preferred size equal to the maximum keeps BoxLayout from stretching the list
		// beyond 160x160.
		listPane.setMaximumSize(new Dimension(160,160));
		listPane.setPreferredSize(listPane.getMaximumSize());
		listPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// "visualize" button
		JButton visualizeButton = new JButton("Visualize");
		// The selection is cast to PlotInfo; with nothing selected it is null, and visualize
		// returns without doing anything.
		visualizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object selection = list.getSelectedValue();
				PlotInfo pe = (PlotInfo)selection;
				visualize(pe);
			}
			
		});
		visualizeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// "configuration" panel
		JPanel configPanel = new JPanel();
		configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));
		configPanel.setBorder(BorderFactory.createTitledBorder("Configuration"));
		configPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// property name field
		propertyNameField = new JTextField(36);
		propertyNameField.setMaximumSize(new Dimension(200,30));
		propertyNameField.setPreferredSize(propertyNameField.getMaximumSize());
		// The default column name, passed as the third argument to extractor.getPlot and used as
		// the scalar bar title.
		propertyNameField.setText("measurement");
		JLabel propertyNameLabel = new JLabel("Property Name:");
		propertyNameLabel.setLabelFor(propertyNameField);
		
		// The following panels exist to align the label with the left edge of the JTextField in each case.
		JPanel propertyNameLabelPanel = new JPanel();
		propertyNameLabelPanel.setLayout(new BoxLayout(propertyNameLabelPanel, BoxLayout.X_AXIS));
		propertyNameLabelPanel.add(propertyNameLabel);
		propertyNameLabelPanel.add(Box.createHorizontalGlue());
		final JPanel propertyNamePanel = new JPanel();
		propertyNamePanel.setLayout(new BoxLayout(propertyNamePanel, BoxLayout.Y_AXIS));
		propertyNamePanel.add(propertyNameLabelPanel);
		propertyNamePanel.add(propertyNameField);
		propertyNamePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		propertyNamePanel.setMaximumSize(new Dimension(200,50));
		// The preferred size is copied from the text field's maximum (200x30), not from this
		// panel's own 200x50 maximum.
		propertyNamePanel.setPreferredSize(propertyNameField.getMaximumSize());
		
		// year combo box
		yearField = new JComboBox();
		yearField.setEditable(false);
		yearField.setMaximumSize(new Dimension(200,30));
		yearField.setPreferredSize(yearField.getMaximumSize());
		JLabel yearLabel = new JLabel("Year:");
		yearLabel.setLabelFor(yearField);
		JPanel yearLabelPanel = new JPanel();
		yearLabelPanel.setLayout(new BoxLayout(yearLabelPanel, BoxLayout.X_AXIS));
		yearLabelPanel.add(yearLabel);
		yearLabelPanel.add(Box.createHorizontalGlue());
		final JPanel yearPanel = new JPanel();
		yearPanel.setLayout(new BoxLayout(yearPanel, BoxLayout.Y_AXIS));
		yearPanel.add(yearLabelPanel);
		yearPanel.add(yearField);
		yearPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		yearPanel.setMaximumSize(new Dimension(200,50));
		yearPanel.setPreferredSize(yearField.getMaximumSize());
		// On each selection change, the year combo is emptied and refilled with the years the
		// extractor reports for the selected plot's id. Years are stored as strings, and visualize
		// turns them back into ints with Integer.parseInt. If the selection is cleared, the combo
		// stays empty.
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				Object selection = list.getSelectedValue();
				// clear the year combo box
				yearField.removeAllItems();
				if (selection != null) {
					PlotInfo pe = (PlotInfo)selection;
					int[] years = extractor.getYearsAvailableForPlot(pe.id);
					for (int i = 0; i < years.length; i++) {
						yearField.addItem(String.valueOf(years[i]));
					}
				}
			}
		});
		// The listener is added first so that selecting the first row here fires it and fills the
		// year combo for that plot. With an empty list nothing is selected, the combo stays empty,
		// and visualize reports a missing year.
		if (list.getModel().getSize() > 0)
			list.setSelectedIndex(0);
		
		// elevation scaling slider
		elevationScalingField = new JSlider(JSlider.HORIZONTAL, 0, 50, 10);
		// The range is 0 to 50 and the start value is 10. Snapping to ticks with minor spacing 5
		// leaves only multiples of 5. visualize divides by 10, so the slider gives factors 0, 0.5,
		// up to 5.0.
		elevationScalingField.setMajorTickSpacing(10);
		elevationScalingField.setMinorTickSpacing(5);
		elevationScalingField.setPaintTicks(true);
		elevationScalingField.setSnapToTicks(true);
		// Keys are slider values and labels show them divided by 10; for example, key 30 shows
		// "3", which matches the factor 3.0 that visualize passes on.
		Hashtable elevationScalingLabels = new Hashtable();
		for (int i = 0; i <= 5; i++)
			elevationScalingLabels.put(new Integer(i * 10), new JLabel(String.valueOf(i)));
		elevationScalingField.setLabelTable(elevationScalingLabels);
		elevationScalingField.setPaintLabels(true);
		elevationScalingField.setMaximumSize(new Dimension(200,45));
		// The preferred size is taken from the year combo's 200x30 maximum, while this slider's
		// own maximum is 200x45.
		elevationScalingField.setPreferredSize(yearField.getMaximumSize());
		JLabel elevationScalingLabel = new JLabel("Elevation Scaling Factor:");
		elevationScalingLabel.setLabelFor(elevationScalingField);
		// The following panels exist to align the label with the left edge of the JTextField in each case.
		JPanel elevationScalingLabelPanel = new JPanel();
		elevationScalingLabelPanel.setLayout(new BoxLayout(elevationScalingLabelPanel, BoxLayout.X_AXIS));
		elevationScalingLabelPanel.add(elevationScalingLabel);
		elevationScalingLabelPanel.add(Box.createHorizontalGlue());
		final JPanel elevationScalingPanel = new JPanel();
		elevationScalingPanel.setLayout(new BoxLayout(elevationScalingPanel, BoxLayout.Y_AXIS));
		elevationScalingPanel.add(elevationScalingLabelPanel);
		elevationScalingPanel.add(elevationScalingField);
		elevationScalingPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		elevationScalingPanel.setMaximumSize(new Dimension(200,65));
		elevationScalingPanel.setPreferredSize(elevationScalingField.getMaximumSize());
		
		// show scalar bar checkbox
		showScalarBarField = new JCheckBox();
		JLabel showScalarBarLabel = new JLabel("Show Scalar Bar: ");
		showScalarBarLabel.setLabelFor(showScalarBarField);
		JPanel scalarBarPanel = new JPanel();
		scalarBarPanel.setLayout(new BoxLayout(scalarBarPanel, BoxLayout.X_AXIS));
		scalarBarPanel.add(showScalarBarLabel);
		scalarBarPanel.add(showScalarBarField);
		scalarBarPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// lay out components
		Dimension spacing = new Dimension(0, 10);
		// Rigid areas add 10 pixels of vertical space between the stacked components.
		panel.add(Box.createRigidArea(spacing));
		panel.add(listPane);
		panel.add(Box.createRigidArea(spacing));
		panel.add(visualizeButton);
		panel.add(Box.createRigidArea(spacing));
		configPanel.add(propertyNamePanel);
		configPanel.add(Box.createRigidArea(spacing));
		configPanel.add(yearPanel);
		configPanel.add(Box.createRigidArea(spacing));
		configPanel.add(elevationScalingPanel);
		configPanel.add(Box.createRigidArea(spacing));
		configPanel.add(scalarBarPanel);
		panel.add(configPanel);
		
		return panel;
	}
	
	// display the specified plot
	private void visualize(PlotInfo pe) {
		// Each of the three checks, for selection, column name and year, shows an information
		// dialog (except the first, which shows nothing) and returns before the extractor is
		// called.
		if (pe == null)
			return;
		if (propertyNameField.getText().length() == 0) {
			JOptionPane.showMessageDialog(propertyNameField,
					"You must provide the name of the column from which to take measurement data.",
					"Missing Column Name",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (yearField.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(yearField,
					"No year has been selected.",
					"Missing Year Information",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Now do visualization.
		PlotWithElevationAndSomethingElse plot = null;
		try {
			// The selected year string is parsed back to an int. The slider value is divided by
			// 10.0, so a value of 25 sets a scale factor of 2.5.
			plot = extractor.getPlot(pe.id, Integer.parseInt(yearField.getSelectedItem().toString()), propertyNameField.getText());
			plot.setElevationScaleFactor(elevationScalingField.getValue() / 10.0);
		} catch (BadDataSourceException e) {
			// The extractor's message is shown as an error dialog, and plot stays null, so nothing
			// is added to the scene.
			JOptionPane.showMessageDialog(vizPanel,
					e.getMessage(),
					"Could not Visualize Plot",
					JOptionPane.ERROR_MESSAGE);
			plot = null;
		}
		if (plot != null) {
			// Adds the newly extracted entity. The scalar bar is switched on with the plot's
			// lookup table and the column name as its title, or switched off, so it always follows
			// the checkbox at the moment of the click.
			vizPanel.addEntity(plot);
			if (showScalarBarField.isSelected())
				vizPanel.scalarBarOn(plot.getLookupTable(), propertyNameField.getText());
			else
				vizPanel.scalarBarOff();
			// The camera is reset after adding, so the view frames the scene that now includes the
			// new plot.
			vizPanel.resetCamera();
		}
	}
	
	public String getName() {
		return "Plot Measurements";
	}
	
	public void registerVisPanel(vtkSuperPanel vizPanel) {
		this.vizPanel = vizPanel;
	}
	
	public void registerFrame(Frame frame) {}
	
	/**
	 * No other managers are required, so there are no dependencies.
	 */
	public String[] getDependencies() {
		return null;
	}
	
	public void registerDependency(Manager dependency) {
		// We don't really care about this method. We need no other managers.
	}
	
	public File getActiveDatabase() {
		return activeDatabase;
	}
	
	/**
	 * The extractor is pointed at the same File; getPanel and visualize read data through it.
	 */
	public void setActiveDatabase(File newDatabase) {
		this.activeDatabase = newDatabase;
		extractor.setDatabase(activeDatabase);
	}
	
	public void registerButton(AbstractButton button) {
		this.managerButton = button;
	}
	
	public AbstractButton getButton() {
		return managerButton;
	}
	
	public void itemStateChanged(ItemEvent event) {
		// This manager has no menu, so there are no item events to handle.
	}

	/**
	 * The result stays true only if all three tables exist and each has every column listed in the
	 * block below. The column checks for a table run only when that table is present. A missing
	 * table or column clears the flag, and nothing sets it back. For example, a
	 * locationMeasurement table without "year" makes the result false.
	 */
	public boolean canVisualize(DatabaseTemplateTranslator translator) {

		boolean canVisualize = true;

/*
Required:
	table=plotExtent {
	  column=plotExtent_id
	  column=spacingX
	  column=spacingY
	  column=extentX
	  column=extentY
	  column=plot_name
    }

	table=locationProperties {
	  column=locationProperties_id
	  column=plotExtent_id
	  column=elevation
	  column=row_m
	  column=col_m
	 }

	table=locationMeasurement {
	  column=LocationProperties_id
	  column=LocationMeasurement_id
	  column=year
	}
 */
		boolean hasPlotExtentTable=translator.hasTable("plotExtent");
		// plotExtent must have an id, X/Y spacing, X/Y extent and a plot name.
		if (hasPlotExtentTable) {
			boolean hasPlotExtent_idColumn=translator.hasColumn("plotExtent", "plotExtent_id");
			boolean hasSpacingXColumn=translator.hasColumn("plotExtent", "spacingX");
			boolean hasSpacingYColumn=translator.hasColumn("plotExtent", "spacingY");
			boolean hasExtentXColumn=translator.hasColumn("plotExtent", "extentX");
			boolean hasExtentYColumn=translator.hasColumn("plotExtent", "extentY");
			boolean hasPlot_nameColumn=translator.hasColumn("plotExtent", "plot_name");

			if (hasPlotExtent_idColumn) {
			} else {
				canVisualize=false;
			}

			if (hasSpacingXColumn) {
			} else {
				canVisualize=false;
			}

			if (hasSpacingYColumn) {
			} else {
				canVisualize=false;
			}

			if (hasExtentXColumn) {
			} else {
				canVisualize=false;
			}

			if (hasExtentYColumn) {
			} else {
				canVisualize=false;
			}

			if (hasPlot_nameColumn) {
			} else {
				canVisualize=false;
			}

		} else {
			canVisualize=false;
		}

		boolean hasLocationPropertiesTable=translator.hasTable("locationProperties");
		// locationProperties must have its own id, a plotExtent_id, an elevation and the row_m and
		// col_m columns.
		if (hasLocationPropertiesTable) {
			boolean hasLocationProperties_idColumn=translator.hasColumn("locationProperties", "locationProperties_id");
			boolean hasPlotExtent_idColumn=translator.hasColumn("locationProperties", "plotExtent_id");
			boolean hasElevationColumn=translator.hasColumn("locationProperties", "elevation");
			boolean hasRow_mColumn=translator.hasColumn("locationProperties", "row_m");
			boolean hasCol_mColumn=translator.hasColumn("locationProperties", "col_m");

			if (hasLocationProperties_idColumn) {
			} else {
				canVisualize=false;
			}

			if (hasPlotExtent_idColumn) {
			} else {
				canVisualize=false;
			}

			if (hasElevationColumn) {
			} else {
				canVisualize=false;
			}

			if (hasRow_mColumn) {
			} else {
				canVisualize=false;
			}

			if (hasCol_mColumn) {
			} else {
				canVisualize=false;
			}
		} else {
			canVisualize=false;
		}

		boolean hasLocationMeasurementTable=translator.hasTable("locationMeasurement");
		if (hasLocationMeasurementTable) {
			// The column names here are passed with a capital L, as written in the requirements
			// block above.
			boolean hasLocationProperties_idColumn=translator.hasColumn("locationMeasurement", "LocationProperties_id");
			boolean hasLocationMeasurement_idColumn=translator.hasColumn("locationMeasurement", "LocationMeasurement_id");
			boolean hasYearColumn=translator.hasColumn("locationMeasurement", "year");

			if (hasLocationProperties_idColumn) {
			} else {
				canVisualize=false;
			}

			if (hasLocationMeasurement_idColumn) {
			} else {
				canVisualize=false;
			}

			if (hasYearColumn) {
			} else {
				canVisualize=false;
			}
		} else {
			canVisualize=false;
		}

		// All three table groups have passed only if the flag is still true here.
		if (canVisualize) {
			return true;
		} else {
			return false;
		}
	}


}
