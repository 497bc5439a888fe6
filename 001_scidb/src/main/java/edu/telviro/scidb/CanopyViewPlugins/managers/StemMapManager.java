/*
 * Supplies the Stem Map panel: a Settings tab whose fields configure the extractor and a query
 * designer tab. Both lead to one StemMap entity built by the extractor and added to the shared 3D
 * panel. setActiveDatabase must run first because it creates the extractor, and getPanel must run
 * before any extraction or serialization because it creates the settings panel. Saved state
 * returns through restoreSerializedDatum and is held until the next getPanel applies it. The
 * designer's callback is detached before the designer is handed out for saving and reattached when
 * it is restored.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyView.managers.SerializingManager;
import edu.telviro.scidb.CanopyView.queryDesigner.QueryDesignPanel;
import edu.telviro.scidb.CanopyView.queryDesigner.SendQueryCallback;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemMap;
import edu.telviro.scidb.CanopyViewPlugins.extractors.StemMapExtractor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class StemMapManager implements SerializingManager {
	
	private vtkSuperPanel vizPanel;
	private AbstractButton managerButton;
	private File database;
	private JTabbedPane tabbedPane;
	private ConfigPanel configPanel;
	/**
	 * Settings restored from a saved session, waiting for getPanel; they are applied once and then
	 * cleared, so later panels start from a fresh ConfigParameters.
	 */
	private StemMapExtractor.ConfigParameters stateToLoad;
	/**
	 * Kept across getPanel calls so that a restored designer, with its state, is reused instead of
	 * replaced.
	 */
	private QueryDesignPanel queryDesigner;
	private StemMapExtractor extractor;
	
	private static final String SETTINGS_TAB_NAME = "Settings",
		QUERY_TAB_NAME = "Query Designer";

	public JMenu getMenu() {
		return null;
	}

	public void registerVisPanel(vtkSuperPanel vsp) {
		this.vizPanel = vsp;
	}

	public void registerFrame(Frame f) {}

	public void registerDependency(Manager dep) {}

	public String[] getDependencies() {
		return null;
	}

	public void itemStateChanged(ItemEvent ie) { }

	public void registerButton(AbstractButton button) {
		this.managerButton = button;
	}

	public AbstractButton getButton() {
		return managerButton;
	}

	/**
	 * Builds a new settings panel on each call and replaces configPanel, while the query designer
	 * is created only once.
	 */
	public JPanel getPanel() {
		JPanel myPanel = new JPanel(new BorderLayout());
		tabbedPane = new JTabbedPane();
		myPanel.add(tabbedPane, BorderLayout.CENTER);
		
		JPanel settings = new JPanel();
		settings.setLayout(new BoxLayout(settings, BoxLayout.Y_AXIS));
		settings.add(configPanel = new ConfigPanel());
		settings.add(Box.createVerticalGlue());
		JButton showStemMapButton = new JButton("Show Stem Map (Ignore Query)");
		showStemMapButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				// Passes null in place of a designer condition.
				addEntityToScene(null);
			}
		});
		settings.add(showStemMapButton);
		settings.add(Box.createVerticalGlue());
		configPanel.setAlignmentX(0.5f);
		showStemMapButton.setAlignmentX(0.5f);
		// Restored state takes priority over defaults and is consumed, so only this panel receives
		// it.
		if (stateToLoad != null) {
			configPanel.setFieldValues(stateToLoad);
			stateToLoad = null;
		} else
			configPanel.setFieldValues(new StemMapExtractor.ConfigParameters());
		
		if (queryDesigner == null)
			queryDesigner = new QueryDesignPanel(database, "Stem", new MySendQueryCallback());
		
		tabbedPane.addTab(SETTINGS_TAB_NAME, settings);
		tabbedPane.addTab(QUERY_TAB_NAME, queryDesigner);
		
		return myPanel;
	}
	
	/**
	 * Loads the current field values into the extractor first, so each extraction uses what the
	 * panel shows; parsing throws if a numeric field holds non-numeric text. A failed query shows
	 * its message in a dialog and leaves the scene unchanged.
	 */
	private void addEntityToScene(String where) {
		extractor.setConfigParameters(configPanel.getFieldValues());
		StemMap stemMap = null;
		try {
			stemMap = extractor.getStemMap("Stem", where);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(configPanel, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		if (stemMap != null) {
			vizPanel.addEntity(stemMap);
			vizPanel.resetCamera();
		}
	}

	public String getName() {
		return "Stem Map";
	}

	public File getActiveDatabase() {
		return database;
	}

	/**
	 * Each database change creates a new extractor with these default values; addEntityToScene
	 * later passes the panel's field values instead.
	 */
	public void setActiveDatabase(File database) {
		this.database = database;
		extractor = new StemMapExtractor(database);
		StemMapExtractor.ConfigParameters params = new StemMapExtractor.ConfigParameters();
		extractor.setConfigParameters(params);
		
		// default extraction values
		params.stemLimit = 954;
		params.distributionScalingFactor = 8;
		
		params.diameterScalingFactor = 0.5;
		params.baseDiameter = 20;
		params.heightScalingFactor = 4.0;
		params.baseHeight = 30;
	}

	/**
	 * Accepts either a diameter or a dbh column, but needs all three location coordinates and
	 * stem_id.
	 */
	public boolean canVisualize(DatabaseTemplateTranslator trans) {
		return trans.hasTable("stem")
			&& (trans.hasColumn("stem", "diameter") || trans.hasColumn("stem", "dbh"))
			&& trans.hasColumn("stem", "locationxyz_x") && trans.hasColumn("stem", "locationxyz_y") && trans.hasColumn("stem", "locationxyz_z")
			&& trans.hasColumn("stem", "stem_id");
	}

	public boolean hasUnserializedData() {
		return true;
	}

	/**
	 * Needs getPanel to have run, because it reads the settings panel. The callback is set to null
	 * first because, as an inner class, it holds a reference to this manager, which would
	 * otherwise be saved along with the designer.
	 */
	public Datum[] getDataToSerialize() {
		queryDesigner.setCallback(null); // unhook callback
		return new Datum[] { new Datum("config values", configPanel.getFieldValues()),
				new Datum("query designer", queryDesigner) };
	}

	/**
	 * Tags must match those written by getDataToSerialize; other tags are ignored. Restored
	 * settings wait for getPanel, while a restored designer gets a new callback bound to this
	 * manager at once.
	 */
	public void restoreSerializedDatum(Datum datum) {
		if (datum.tag.equals("config values"))
			stateToLoad = (StemMapExtractor.ConfigParameters)datum.object;
		else if (datum.tag.equals("query designer")) {
			queryDesigner = (QueryDesignPanel)datum.object;
			queryDesigner.setCallback(new MySendQueryCallback());
		}
	}

	/**
	 * Two-column grid with one label and one input per row; it converts between these widgets and
	 * ConfigParameters.
	 */
	private static class ConfigPanel extends JPanel {
		private JComboBox stemLimitField;
		private JCheckBox useHeightsField, useDiametersField;
		private JTextField distributionScalingFactorField,
				heightScalingFactorField, diameterScalingFactorField,
				baseHeightField, baseDiameterField;
		
		private static final String NO_LIMIT = "No Limit";
		
		ConfigPanel() {
			// arrange the ui components
			setLayout(new GridLayout(0,2));
			// Each call adds the label box and then the widget, filling the two cells of one grid
			// row in that order.
			addLabeledWidget(stemLimitField = new JComboBox(), "Stem Limit");
			addLabeledWidget(useHeightsField = new JCheckBox(), "Use Heights");
			addLabeledWidget(useDiametersField = new JCheckBox(), "Use Diameters");
			addLabeledWidget(distributionScalingFactorField = new JTextField(),
					"Distribution Scaling");
			addLabeledWidget(heightScalingFactorField = new JTextField(), "Height Scaling");
			addLabeledWidget(diameterScalingFactorField = new JTextField(), "Diameter Scaling");
			addLabeledWidget(baseHeightField = new JTextField(), "Base Height");
			addLabeledWidget(baseDiameterField = new JTextField(), "Base Diameter");
			
			// populate the combobox items
			stemLimitField.addItem(NO_LIMIT);
			// Editable so a numeric limit can be typed beside the No Limit entry.
			stemLimitField.setEditable(true);
		}
		
		private void addLabeledWidget(JComponent comp, String label) {
			Box tmp = new Box(BoxLayout.X_AXIS);
			tmp.add(Box.createHorizontalGlue());
			JLabel labelWidget = new JLabel(label + ':');
			tmp.add(labelWidget);
			tmp.add(Box.createHorizontalStrut(4));
			add(tmp);
			add(comp);
		}
		
		/**
		 * Updates are queued on the event dispatch thread, so fields read right after this call
		 * may still hold old values; the limit box is always set to No Limit.
		 */
		void setFieldValues(final StemMapExtractor.ConfigParameters params) {
			// Swing isn't thread-safe, so the widgets are updated on the AWT event dispatching thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stemLimitField.setSelectedItem(NO_LIMIT);
					useHeightsField.setSelected(params.useHeights);
					useDiametersField.setSelected(params.useDiameters);
					distributionScalingFactorField.setText(String.valueOf(params.distributionScalingFactor));
					heightScalingFactorField.setText(String.valueOf(params.heightScalingFactor));
					diameterScalingFactorField.setText(String.valueOf(params.diameterScalingFactor));
					baseHeightField.setText(String.valueOf(params.baseHeight));
					baseDiameterField.setText(String.valueOf(params.baseDiameter));
				}
			});
		}

		StemMapExtractor.ConfigParameters getFieldValues() {
			StemMapExtractor.ConfigParameters params = new StemMapExtractor.ConfigParameters();
			// Reference comparison matches only the NO_LIMIT item itself and maps it to -1. Any
			// other entry is parsed as an integer, for example '500' gives 500, and non-numeric
			// text throws NumberFormatException.
			params.stemLimit = (stemLimitField.getSelectedItem() == NO_LIMIT) ? -1 : Integer.parseInt(stemLimitField.getSelectedItem().toString());
			params.useHeights = useHeightsField.isSelected();
			params.useDiameters = useDiametersField.isSelected();
			params.distributionScalingFactor = Double.parseDouble(distributionScalingFactorField.getText());
			params.heightScalingFactor = Double.parseDouble(heightScalingFactorField.getText());
			params.diameterScalingFactor = Double.parseDouble(diameterScalingFactorField.getText());
			params.baseHeight = Integer.parseInt(baseHeightField.getText());
			params.baseDiameter = Integer.parseInt(baseDiameterField.getText());
			return params;
		}
	}
	
	/**
	 * Drops everything up to and including the first WHERE and passes on the bare condition;
	 * SELECT * FROM Stem WHERE dbh > 10 becomes ' dbh > 10'.
	 */
	private class MySendQueryCallback implements SendQueryCallback {

		public void queryReady(String sql) {
			String whereCond = sql.substring(sql.indexOf("WHERE") + 5);
			addEntityToScene(whereCond);
		}
		
	}

}
