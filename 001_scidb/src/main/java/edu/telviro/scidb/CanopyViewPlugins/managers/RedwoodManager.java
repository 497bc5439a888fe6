package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.Redwood;
import edu.telviro.scidb.CanopyViewPlugins.extractors.RedwoodExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A CanopyView manager plug-in class that manages the visualization of
 * various Redwood tree models.
 */
public class RedwoodManager implements Manager {
    private RedwoodExtractor extractor;
    private RedwoodStub[] stubs; // all trees found in the database
    private HashMap associativeStubLookup = new HashMap();
    private vtkSuperPanel vizPanel; // the visualization panel
    private AbstractButton managerButton;
    private JList treeList; // the list of Redwood trees
    private ConfigurationPanel configPanel;
    private JTextArea volumeText; // displays the individual and total volumes of the trees


    /**
     * Given an array of tree names, constructs the RedwoodStub objects
     */
    private void buildStubs(String[] names) {
        stubs = new RedwoodStub[names.length];
        for (int i = 0; i < names.length; i++) {
            stubs[i] = new RedwoodStub(names[i]);
            // Keyed by tree name so scene events, which carry only the entity, can be mapped back
            // to their stub.
            associativeStubLookup.put(names[i], stubs[i]); // for easy lookup of trees by name
        }
    }

    public JMenu getMenu() { return null; }


    /**
     * Updates the volumes of displayed trees.
     */
    private void updateVolumes() {
        double totalVolume = 0;
        String volumeList = ""; // individual volumes
        double tempVolume;
        String tempTitle;
        // Three fixed decimals; for example, 12.34567 is shown as "12.346" and 0.5 as "0.500".
        DecimalFormat df = new DecimalFormat("0.000"); // formatter for volumes
        for (int i = 0; i < stubs.length; i++) {
            if (stubs[i].inScene) {
                Redwood currentTree = stubs[i].getTree();
                tempVolume = currentTree.getVolume();
                tempTitle = currentTree.getEntityName();
                totalVolume += tempVolume;
                volumeList += "\n" + tempTitle + ": " + df.format(tempVolume);
            }
        }
        // The message depends on the summed volume, not on how many trees are shown. If the shown
        // trees' volumes sum to zero or less, the text reads "No trees displayed".
        if (totalVolume > 0)
            volumeText.setText(volumeList + "\n\n\nTotal: " + df.format(totalVolume));
        else
            volumeText.setText("No trees displayed");
    }


    /**
     * Returns the manager panel.
     */
    public JPanel getPanel() {
        JTabbedPane subpanelHolder = new JTabbedPane();
        subpanelHolder.addTab("Scene", getMainPanel());
        // configPanel is assigned only here. updateConfigurationPanel uses it, so getPanel must
        // have run before any configuration refresh.
        subpanelHolder.addTab("Tree", configPanel = new ConfigurationPanel());
        subpanelHolder.addTab("Volumes", getVolumePanel());
        subpanelHolder.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // These indices follow the order of the addTab calls above: 0 is Scene, 1 is Tree,
                // 2 is Volumes. Reordering the tabs means changing these numbers as well.
                if (subpanelHolder.getSelectedIndex() == 1) // the Configuration tab was just selected
                    updateConfigurationPanel();
                else if (subpanelHolder.getSelectedIndex() == 2) // the Volumes tab was just selected
                    updateVolumes();
            }
        });
        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        result.add(subpanelHolder, BorderLayout.CENTER);
        return result;
    }


    /**
     * Returns the filler panel created for the Volumes tab.
     */
    private JPanel getVolumePanel() {
        JPanel vPanel = new JPanel(new BorderLayout());
        vPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white , new Color(165, 163, 151)), "Volumes"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        volumeText = new JTextArea();
        volumeText.setLineWrap(true);
        volumeText.setWrapStyleWord(true);
        volumeText.setEditable(false);
        volumeText.setAutoscrolls(true);
        volumeText.setBackground(MetalLookAndFeel.getMenuBackground());
        volumeText.setText("No trees displayed");
        vPanel.add(volumeText, BorderLayout.CENTER);
        return vPanel;
    }


    /**
     * Returns the main panel.
     */
    private JPanel getMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(new JLabel("Select trees for visualization:"), BorderLayout.NORTH);
        // Requires an extractor, so setActiveDatabase must have succeeded before the panel is
        // built. The list is backed by the stubs array itself, so a list index is also a stubs
        // index; the renderer and every button handler rely on that.
        buildStubs(extractor.getTreeNames());
        treeList = new JList(stubs);
        treeList.setVisibleRowCount(8);
        treeList.setCellRenderer(new StubRenderer());
        treeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) { // double-clicked
                    int index = treeList.getSelectedIndex();
                    if (index != -1) {
                        // Only the scene is changed here. The inScene flag is flipped afterwards
                        // by the scene listener installed in registerVisPanel, so this toggle
                        // depends on registerVisPanel having been called first.
                        if (stubs[index].inScene)
                            vizPanel.removeEntity(stubs[index].getTree());
                        else
                            vizPanel.addEntity(stubs[index].getTree());
                        // The camera is refitted to the scene after every add or remove so the
                        // changed set of trees stays in view.
                        vizPanel.resetCamera();
                        vizPanel.render();
                    }
                }
            }
        });
        mainPanel.add(new JScrollPane(treeList), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        JPanel subButtonPanel = new JPanel();
        subButtonPanel.setLayout(new GridLayout(2,1,0,2));
        JButton showTreeButton = new JButton("Show Selected Trees");
        showTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] indices = treeList.getSelectedIndices();
                boolean changed = false;
                for (int i = 0; i < indices.length; i++) {
                    // Trees already in the scene are skipped so they are not added twice. The
                    // changed flag avoids resetting the camera and rendering when the selection
                    // held nothing new.
                    if (!stubs[indices[i]].inScene) {
                        vizPanel.addEntity(stubs[indices[i]].getTree());
                        System.out.println("VOLUME: " + stubs[indices[i]].getTree().getDescriptiveData());
                        changed = true;
                    }
                }
                if (changed) {
                    vizPanel.resetCamera();
                    vizPanel.render();
                }
            }
        });
        subButtonPanel.add(showTreeButton);
        JButton hideTreeButton = new JButton("Hide Selected Trees");
        hideTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] indices = treeList.getSelectedIndices();
                boolean changed = false;
                for (int i = 0; i < indices.length; i++) {
                    // Only trees currently in the scene are removed. The camera is reset only if
                    // at least one tree was removed.
                    if (stubs[indices[i]].inScene) {
                        vizPanel.removeEntity(stubs[indices[i]].getTree());
                        changed = true;
                    }
                }
                if (changed) {
                    vizPanel.resetCamera();
                    vizPanel.render();
                }
            }
        });
        subButtonPanel.add(hideTreeButton);
        buttonPanel.add(subButtonPanel);
        buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        return mainPanel;
    }


    /**
     * Updates the ConfigurationPanel tied to the manager panel based on whether or not a single tree is selected.
     */
    private void updateConfigurationPanel() {
        // Configuration applies to exactly one tree. Zero or several selected trees collapse to
        // -1, which every widget treats as "nothing to configure".
        int[] indices = treeList.getSelectedIndices();
        if (indices.length == 1)
            configPanel.setTreeToConfigure(indices[0]);
        else
            configPanel.setTreeToConfigure(-1);
    }


    public String getName() {
        return "Redwoods";
    }


    /**
     * Sets the visualization panel that the manager will use for rendering.
     */
    public void registerVisPanel(vtkSuperPanel vizPanel) {
        this.vizPanel = vizPanel;
        // add a listener to the vtkSuperPanel that updates the tree visibility flags in the corresponding Redwood stubs whenever a new Redwood instance is added or removed from the scene
        vizPanel.addSceneListener(new vtkSuperPanel.SceneListener() {
            public void sceneModified(vtkSuperPanel.SceneEvent e) {
                if (e.getEntity() instanceof Redwood) {
                    // The stub is found by the entity's name, so a Redwood's entity name must
                    // equal the tree name it was loaded under. If two trees share a name, the
                    // later stub replaced the earlier one in the map, and events for either name
                    // reach that later stub.
                    RedwoodStub affectedStub = (RedwoodStub) associativeStubLookup.get(e.getEntity().getEntityName());
                    // Type 1 marks the tree as shown and type 2 as hidden. Any other type leaves
                    // the flag unchanged but still repaints the list.
                    if (e.getType() == 1) // entity added
                        affectedStub.inScene = true;
                    else if (e.getType() == 2) // entity removed
                        affectedStub.inScene = false;
                    // Repaints so the renderer recolours the name to match the new inScene flag.
                    treeList.repaint();
                }
            }
        });
    }


    /**
     * Displays an error message to the user.
     */
    private void displayErrorMessage(String title, String message) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }


    public void registerFrame(Frame frame) { }

    public String[] getDependencies() { return null; }

    public void registerDependency(Manager dependency) { }


    public File getActiveDatabase() {
        return extractor.getDataSource();
    }

    public void setActiveDatabase(File dataSource) {
        try {
            // If the source is rejected, the previous extractor stays in place and
            // getActiveDatabase still reports the previous source.
            extractor = RedwoodExtractor.makeExtractor(dataSource);
        } catch (IllegalArgumentException e) {
            displayErrorMessage("Invalid Data Source", "Data source could not be identified as either an Excel or an Access file.");
        }
    }


    public void registerButton(AbstractButton button) {
        managerButton = button;
    }

    public AbstractButton getButton() { return managerButton; }

    public void itemStateChanged(ItemEvent e) { }


    /**
     * Reports whether the active database contains entity definitions necessary for the manager to visualize it.
     * The manager needs to verify that the database contains tree, line, and point entities with certain columns within those entities.
     *
     * @param translator the DatabaseTemplateTranslator for the database to be visualized
     */
    public boolean canVisualize(DatabaseTemplateTranslator translator) {
        // All three tables must be present with every listed column. A single missing column makes
        // the whole database unusable for this manager.
        boolean treeEntity = translator.hasTable("tree") && translator.hasColumn("tree", "name") && translator.hasColumn("tree", "id") &&
            translator.hasColumn("tree", "LocationX") && translator.hasColumn("tree", "LocationY") && translator.hasColumn("tree", "LocationZ");
        boolean lineEntity = translator.hasTable("line") && translator.hasColumn("line", "id") && translator.hasColumn("line", "name") &&
            translator.hasColumn("line", "partOf");
        boolean pointEntity = translator.hasTable("point") && translator.hasColumn("point", "x") && translator.hasColumn("point", "y") &&
            translator.hasColumn("point", "z") && translator.hasColumn("point", "partOf") && translator.hasColumn("point", "radius") &&
            translator.hasColumn("point", "id") && translator.hasColumn("point", "sequenceId");
        return (treeEntity && lineEntity && pointEntity);
    }


    /**
     * Used for displaying tree names in the JList instance.  It displays the name of the tree in a green font if it has been added to the scene,
     * and in a black font if not.  Additionally, it gives selected tree names the look and feel's text highlight background.
     */
    private class StubRenderer extends JTextField implements ListCellRenderer {
        /**
         * A single component is reused for every cell. Each call must therefore set text,
         * foreground and background again, or values left over from the previous cell would show.
         */
        StubRenderer() {
            super();
            setOpaque(true);
            setEditable(false);
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            setFont(new Font("SansSerif", Font.PLAIN, 12));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The text and colour are read from stubs by index rather than from value, which holds
            // only as long as the list model is the stubs array.
            setText(stubs[index].treeName);
            if (stubs[index].inScene)
                setForeground(Color.GREEN.darker());
            else
                setForeground(Color.BLACK);
            if (isSelected)
                setBackground(UIManager.getLookAndFeelDefaults().getColor("textHighlight"));  //used for standard selection color
            else
                setBackground(Color.WHITE);
            return this;
        }
    }


    /**
     * Used as a 'stub' or small, lightweight object that represents a Redwood tree.  The purpose of this class is to store small, basic information
     * about a tree (its name and whether it is in the scene) while physical details such as its model data can be cached away into its corresponding Redwood object for later retrieval.
     */
    private class RedwoodStub {
        String treeName;
        Redwood tree;
        boolean inScene = false; // whether or not the tree is included in the active scene

        RedwoodStub(String name) {
            treeName = name;
        }

        /**
         * The model is loaded on the first call and cached afterwards. Every later call returns
         * the same Redwood object, which removeEntity and addEntity need in order to refer to the
         * tree already in the scene.
         */
        Redwood getTree() {
            if (tree == null) // defer loading the model data until it is needed
                tree = extractor.getTree(treeName);
            return tree;
        }

        public String toString() {
            return treeName;
        }
    }


    /**
     * A JPanel with a border, parent of all Configuration Widgets.  Provides a protected Document class that can update only with double values.
     */
    private abstract class ConfigurationWidget extends JPanel {

        ConfigurationWidget() {
            super();
            // getWidgetName is called from this superclass constructor, before any subclass field
            // is initialised. The overrides work only because they return literals; an override
            // that reads a subclass field would see null or zero here.
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), getWidgetName())));
        }

        /**
         * Sets the Redwood tree to be configured.
         *
         * @param treeIndex the index of the tree to be configured.
         */
        abstract void setTreeToConfigure(int treeIndex);

        /**
         * Applies a configured property to the Redwood tree currently being configured.
         */
        abstract void updateTreeBeingConfigured();

        /**
         * Applies a configured property to all trees currently being displayed.
         */
        abstract void updateAllTrees();

        /**
         * Builds a human-readable name describing the property being configured.
         */
        protected abstract String getWidgetName();

        /**
         * A PlainDocument class that will only edit properly if it contains a double value.
         */
        protected class DoubleDocument extends PlainDocument {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // Builds the text as it would read after the insertion and accepts it only if
                // Double.parseDouble parses the whole result. For example, typing "-" into an
                // empty field is rejected because "-" alone does not parse, while pasting "-2.5"
                // is accepted. Only insertions pass through this check; removals do not.
                StringBuffer tempString = new StringBuffer(getContent().getString(0, getContent().length()));
                tempString.insert(offs, str); // retrieve the string of text that this operation would generate
                try {
                    Double.parseDouble(tempString.toString());
                } catch (NumberFormatException e) {
                    return; // don't allow the insertion of non-double values
                }
                super.insertString(offs, str, a);
            }
        }
    }


    /**
     * Provides controls for viewing and configuring a tree's position in the scene.
     */
    private final class PositionConfigurationWidget extends ConfigurationWidget {
        /**
         * -1 means no tree is being configured. Every use of this field checks for a value of zero
         * or more before indexing stubs.
         */
        private int treeBeingConfigured = -1;
        private JTextField xField;
        private JTextField yField;
        private JTextField zField;
        private JButton updateButton;


        PositionConfigurationWidget() {
            super();
            setLayout(new GridLayout(3,2));
            xField = new JTextField(new DoubleDocument(), "", 4);
            yField = new JTextField(new DoubleDocument(), "", 4);
            zField = new JTextField(new DoubleDocument(), "", 4);
            add(new JLabel("X:"));
            add(xField);
            add(new JLabel("Y: "));
            add(yField);
            add(new JLabel("Z: "));
            add(zField);
            redoWidgetEnabledStatus();
        }

        void setTreeToConfigure(int treeIndex) {
            treeBeingConfigured = treeIndex;
            if (treeIndex >= 0) {
                Redwood tr = stubs[treeIndex].getTree();
                double[] baseLoc = tr.getLocation();
                xField.setText(String.valueOf(baseLoc[0]));
                yField.setText(String.valueOf(baseLoc[1]));
                zField.setText(String.valueOf(baseLoc[2]));
            }
            else {
                xField.setText("");
                yField.setText("");
                zField.setText("");
            }
            redoWidgetEnabledStatus();
        }

        /**
         * Enables the coordinate fields only if the tree being configured is included in the scene.
         */
        void redoWidgetEnabledStatus() {
            // Coordinates are editable only when a single tree is selected and in the scene. With
            // -1, the short-circuit avoids indexing stubs.
            final boolean enable = (treeBeingConfigured >= 0 && stubs[treeBeingConfigured].inScene);
            xField.setEnabled(enable);
            yField.setEnabled(enable);
            zField.setEnabled(enable);
        }

        void updateTreeBeingConfigured() {
            // Empty fields are rejected before parsing, because Double.parseDouble throws on an
            // empty string.
            if (xField.getText().length() == 0 || yField.getText().length() == 0 || zField.getText().length() == 0) { // the user hasn't entered all coordinates
                displayErrorMessage("Incomplete Information", "One or more position coordinate not specified.");
                return;
            }
            if (treeBeingConfigured >= 0) {
                stubs[treeBeingConfigured].getTree().setLocation(Double.parseDouble(xField.getText()), Double.parseDouble(yField.getText()), Double.parseDouble(zField.getText()));
                // Removing and re-adding the same Redwood makes the panel pick up the changed
                // location. It also fires a removed event and then an added event, so inScene
                // passes through false and ends true.
                if (stubs[treeBeingConfigured].inScene) {
                    // re-add the tree to reflect the changed location
                    vizPanel.removeEntity(stubs[treeBeingConfigured].getTree());
                    vizPanel.addEntity(stubs[treeBeingConfigured].getTree());
                    vizPanel.render();
                }
            }
        }

        /**
         * The position is only configured per tree, so this does nothing.
         */
        void updateAllTrees() { }

        protected String getWidgetName() {
            return "Tree Position";
        }
    }


    /**
     * Provides controls for viewing and configuring the clipping plane of a tree.
     */
    private final class ClipConfigurationWidget extends ConfigurationWidget {
        private int treeBeingConfigured = -1;
        /**
         * This snapshot is taken when the tree is chosen. It does not follow later scene changes
         * until setTreeToConfigure runs again.
         */
        private boolean treeInScene = false; // whether the tree being configured is included in the active scene
        private boolean clipEnabled = false;
        private JCheckBox clipBox;
        private JTextField topPlaneField;
        private JTextField bottomPlaneField;

        ClipConfigurationWidget() {
            super();
            setLayout(new GridLayout(3,2));
            clipBox = new JCheckBox();
            clipBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clipEnabled = clipBox.isSelected();
                    redoWidgetEnabledStatus();
                }
            });
            add(new JLabel("Enable Clipping: "));
            add(clipBox);
            topPlaneField = new JTextField(new DoubleDocument(), "", 8);
            bottomPlaneField = new JTextField(new DoubleDocument(), "", 8);
            add(new JLabel("Top Plane Height: "));
            add(topPlaneField);
            add(new JLabel("Bottom Plane Height: "));
            add(bottomPlaneField);
            redoWidgetEnabledStatus();
        }

        /**
         * If the tree to be configured is included in the scene, this method enables the controls according to the clipping status
         * and fills in the tree's plane heights.  Otherwise it clears and disables all controls.
         */
        void redoWidgetEnabledStatus() {
            if (treeInScene) {
                clipBox.setEnabled(true);
                topPlaneField.setEnabled(clipEnabled);
                bottomPlaneField.setEnabled(clipEnabled);
                // Whenever the tree is in the scene, this overwrites both fields with the tree's
                // stored plane heights. Toggling the checkbox therefore discards any heights typed
                // but not yet applied.
                double[] tempHeights = stubs[treeBeingConfigured].getTree().getPlaneHeights();
                topPlaneField.setText(String.valueOf(tempHeights[0]));
                bottomPlaneField.setText(String.valueOf(tempHeights[1]));
            }
            else { // no tree configurable, so fields can be cleared & disabled
                // Clearing also resets clipEnabled, so a later selection starts with clipping off
                // unless the tree itself has it on.
                clipBox.setSelected(false);
                clipEnabled = false;
                topPlaneField.setText("");
                bottomPlaneField.setText("");
                clipBox.setEnabled(false);
                topPlaneField.setEnabled(false);
                bottomPlaneField.setEnabled(false);
            }
        }

        void setTreeToConfigure(int treeIndex) {
            treeBeingConfigured = treeIndex;
            // Without a tree, or with a tree outside the scene, clipping is reported as off
            // regardless of the tree's own setting.
            if (treeIndex >= 0)
                treeInScene = stubs[treeIndex].inScene;
            else
                treeInScene = false;
            if (treeInScene)
                clipEnabled = stubs[treeIndex].getTree().getClippingEnabled();
            else
                clipEnabled = false;
            // update the controls to reflect the clipping status and plane heights of the tree to be configured
            clipBox.setSelected(clipEnabled);
            if (clipEnabled) {
                double[] tempHeights = stubs[treeIndex].getTree().getPlaneHeights();
                topPlaneField.setText(String.valueOf(tempHeights[0]));
                bottomPlaneField.setText(String.valueOf(tempHeights[1]));
            }
            redoWidgetEnabledStatus();
        }

        void updateTreeBeingConfigured() {
            // Heights are required only when clipping is enabled. Disabling clipping may be
            // applied with empty fields.
            if (clipEnabled && (topPlaneField.getText().length() == 0 || bottomPlaneField.getText().length() == 0)) { // the user hasn't entered plane height values
                displayErrorMessage("Incomplete Information", "One or both plane height input fields are empty.");
                return;
            }
            if (treeBeingConfigured >= 0) {
                stubs[treeBeingConfigured].getTree().setClippingEnabled(clipEnabled);
                if (clipEnabled)
                    stubs[treeBeingConfigured].getTree().setPlaneHeights(Double.parseDouble(topPlaneField.getText()), Double.parseDouble(bottomPlaneField.getText()));
                if (stubs[treeBeingConfigured].inScene) {
                    // re-add the tree clip to reflect the clipping change
                    vizPanel.removeEntity(stubs[treeBeingConfigured].getTree());
                    vizPanel.addEntity(stubs[treeBeingConfigured].getTree());
                    vizPanel.render();
                }
            }
        }

        void updateAllTrees() {
            if (clipEnabled && (topPlaneField.getText().length() == 0 || bottomPlaneField.getText().length() == 0)) { // the user hasn't entered plane height values
                displayErrorMessage("Incomplete Information", "One or both plane height input fields are empty.");
                return;
            }
            // Only trees in the scene are changed, and all of them get the same heights. The
            // render call comes once after the loop instead of once per tree.
            for (int i = 0; i < stubs.length; i++) {
                if (stubs[i].inScene) {
                    stubs[i].getTree().setClippingEnabled(clipEnabled);
                    if (clipEnabled)
                        stubs[i].getTree().setPlaneHeights(Double.parseDouble(topPlaneField.getText()), Double.parseDouble(bottomPlaneField.getText()));
                    // re-add the tree clip to reflect the clipping change
                    vizPanel.removeEntity(stubs[i].getTree());
                    vizPanel.addEntity(stubs[i].getTree());
                }
            }
            vizPanel.render();
        }

        protected String getWidgetName() {
            return "Clipping";
        }
    }


    /**
     * Provides controls for viewing and configuring the opacity of a tree within a range from 0% (transparent) to 100% (opaque).
     */
    private class OpacityConfigurationWidget extends ConfigurationWidget {
        private int treeBeingConfigured = -1; // the index of the tree being configured
        private JSlider slider;


        OpacityConfigurationWidget() {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
            slider.setValue(100);
            slider.setExtent(10);
            slider.setMajorTickSpacing(10);
            slider.setMinorTickSpacing(5);
            slider.setSnapToTicks(false);
            slider.setPaintTicks(true);
            slider.setPaintLabels(true);
            slider.setLabelTable(slider.createStandardLabels(10));
            slider.setAlignmentX(Component.CENTER_ALIGNMENT);
            JLabel sliderLabel = new JLabel("percent opacity");
            sliderLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            add(slider);
            add(sliderLabel);
        }

        void setTreeToConfigure(int treeIndex) {
            treeBeingConfigured = treeIndex;
            // update the slider to reflect the opacity setting and status of the tree to be configured
            if (treeIndex >= 0 && stubs[treeIndex].inScene) {
                // The stored opacity runs from 0 to 1 and the slider from 0 to 100. The cast
                // truncates, so 0.555 shows as 55.
                slider.setValue((int) (stubs[treeIndex].getTree().getOpacity() * 100));
                slider.setEnabled(true);
            }
            else {
                // With no configurable tree, the slider shows fully opaque and is disabled.
                slider.setValue(100);
                slider.setEnabled(false);
            }
        }

        void updateTreeBeingConfigured() {
            if (treeBeingConfigured >= 0) {
                // The slider value is converted back to the 0 to 1 range; for example, 55 becomes
                // 0.55.
                stubs[treeBeingConfigured].getTree().setOpacity(slider.getValue() / 100.0);
                if (stubs[treeBeingConfigured].inScene) {
                    vizPanel.removeEntity(stubs[treeBeingConfigured].getTree());
                    vizPanel.addEntity(stubs[treeBeingConfigured].getTree()); // re-add the tree to reflect the opacity change
                    vizPanel.render();
                }
            }
        }

        /**
         * Applies the slider value to every tree in the scene, then renders once.
         */
        void updateAllTrees() {
            for (int i = 0; i < stubs.length; i++) {
                if (stubs[i].inScene) {
                    stubs[i].getTree().setOpacity(slider.getValue() / 100.0);
                    // re-add the tree to reflect the opacity change
                    vizPanel.removeEntity(stubs[i].getTree());
                    vizPanel.addEntity(stubs[i].getTree());
                }
            }
            vizPanel.render();
        }

        protected String getWidgetName() {
            return "Opacity";
        }
    }


    /**
     * The panel displayed to the user when the configuration tab is selected.
     */
    private class ConfigurationPanel extends JPanel {
        private ConfigurationWidget[] configWidgets;
        private JLabel currentTree = new JLabel("(no tree or multiple trees selected)");
        private JLabel treeInclusion = new JLabel();
        private JButton updateButton;
        private JButton updateAllButton;

        ConfigurationPanel() {
            super();
            // Update and Update All Trees call the widgets in this array order: position, then
            // clipping, then opacity. A widget that returns early on empty fields does not stop
            // the widgets after it.
            configWidgets = new ConfigurationWidget[3];
            configWidgets[0] = new PositionConfigurationWidget();
            configWidgets[1] = new ClipConfigurationWidget();
            configWidgets[2] = new OpacityConfigurationWidget();
            Box widgetBox = new Box(BoxLayout.Y_AXIS);
            Dimension baseRigidArea = new Dimension(0, 8);
            for (int i = 0; i < configWidgets.length; i++) {
                widgetBox.add(configWidgets[i]);
                widgetBox.add(Box.createRigidArea(baseRigidArea));
            }
            updateButton = new JButton("Update");
            updateButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < configWidgets.length; i++)
                        configWidgets[i].updateTreeBeingConfigured();
                }
            });
            updateAllButton = new JButton("Update All Trees");
            updateAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < configWidgets.length; i++)
                        configWidgets[i].updateAllTrees();
                }
            });
            Box topBox = new Box(BoxLayout.Y_AXIS);
            topBox.add(currentTree);
            topBox.add(treeInclusion);
            Box buttonBox = new Box(BoxLayout.Y_AXIS);
            buttonBox.add(updateButton);
            buttonBox.add(updateAllButton);
            setLayout(new BorderLayout());
            add(topBox, BorderLayout.NORTH);
            add(widgetBox, BorderLayout.CENTER);
            add(buttonBox, BorderLayout.SOUTH);
        }

        void setTreeToConfigure(int treeIndex) {
            if (treeIndex >= 0) {
                currentTree.setText("configuring " + stubs[treeIndex].treeName);
                // This label reflects the tree's state at the moment the Tree tab was selected. It
                // is refreshed only by the next tab change.
                treeInclusion.setText(stubs[treeIndex].inScene ? "<html><i>in scene</i></html>" : "<html><i>not in scene</i></html>");
            }
            else {
                currentTree.setText("(no tree or multiple trees selected)");
                treeInclusion.setText("");
            }
            for (int i = 0; i < configWidgets.length; i++)
                configWidgets[i].setTreeToConfigure(treeIndex);
            // Update is enabled only for a single selected tree that is in the scene. Update All
            // Trees is never disabled and acts on every tree currently shown.
            updateButton.setEnabled(treeIndex >= 0 && stubs[treeIndex].inScene); // enable the 'update' button if a tree is selected for configuration and is included in the active scene
        }
    }

}
