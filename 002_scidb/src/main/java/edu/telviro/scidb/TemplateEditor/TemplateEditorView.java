package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.TemplateEditor.InputForm.AttributeType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;

/**
 * View component for the template editor. A navigation tree selects which panel (information, primary key,
 * attributes, references) is shown.
 */
public class TemplateEditorView extends JDialog {
    private JPanel contentPanel;

    private JPanel buttonPanel;

    private JPanel infoPanel;

    private JPanel primaryKeyPanel;

    private GridBagConstraints gbConstraints;

    private GridBagLayout gbLayout;

    private JSplitPane jSplitPane;

    private JTree navigationTree;

    private JButton cmdSave;

    private JButton cmdCancel;

    private JButton cmdBrowseImage;

    private JButton cmdBrowseImageSmall;

    // Label definitions
    private JLabel lblTemplateType;

    private JLabel lblMessage;

    private JLabel lblTemplateName;

    private JLabel lblEntityName;

    private JLabel lblDisplayName;

    private JLabel lblDescription;

    private JLabel lblImage;

    private JLabel lblImageSmall;

    private JTextField txtTemplateName;

    private JTextField txtEntityName;

    private JTextField txtDisplayName;

    private JTextField txtImage;

    private JTextField txtImageSmall;

    private JTextArea txtDescription;

    private Font font;

    private String templateType; // entity or observation

    private String basePath;

    private int editType;

    private JComboBox primaryKeyType;

    private TemplateManager templateManager;

    private TablePanel attributePanel;

    private TablePanel observationPanel;

    private TablePanel referencePanel;

    private static final String TEMPLATE_NAME_TOOLTIP = "Put whatever you want here, it really doesn't matter.";

    private static final String ENTITY_NAME_TOOLTIP = "This should be the name of a general entity \"type\".  See the manual section on general dependencies for details.";

    private static final String DISPLAY_NAME_TOOLTIP = "The name displayed in the DataBank designer (e.g., \"Stem with ARTS\").";

    /**
     * @param frame
     * @param templateManager
     * @param templateType
     * @param editType
     */
    public TemplateEditorView(Frame frame, TemplateManager templateManager, String templateType, int editType) {
        super(frame, "Template Editor", true); // Modal class

        this.templateManager = templateManager;
        this.templateType = templateType;
        this.editType = editType;

        setGui();
    }

    private void setGui() {
        getContentPane().setLayout(new BorderLayout(10, 10));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(750, 400);

        // the navigation tree
        navigationTree = makeTree();

        // the main content panel
        contentPanel = makeContentPanel();

        // set up the scroll panes
        JScrollPane treeScrollPanel = new JScrollPane(navigationTree);
        JScrollPane contentScrollPanel = new JScrollPane(contentPanel);
        contentScrollPanel.setBorder(BorderFactory.createEmptyBorder());

        getContentPane().add(treeScrollPanel, BorderLayout.WEST);
        getContentPane().add(contentScrollPanel, BorderLayout.CENTER);
        getContentPane().add(makeButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Make all of the panels and put them on a content panel
     */
    private JPanel makeContentPanel() {
        // everything is stashed onto this panel
        JPanel contentPanel = new JPanel(new CardLayout());

        // First Panel - Info
        infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info"));
        infoPanel.add(makeInfoPanel(), BorderLayout.NORTH);

        // Second Panel - Attributes
        attributePanel = new TablePanel("Attributes", TemplateEditorConstants.ATTRIBUTE_COL_NAMES);

        // Third Panel - References
        referencePanel = new TablePanel("References", TemplateEditorConstants.REFERENCE_COL_NAMES);

        // Add the main panels to the content panel
        contentPanel.add(infoPanel, "Information");
        contentPanel.add(makePrimaryKeyPanel(), "Primary Key");
        contentPanel.add(attributePanel, "Attributes");
        contentPanel.add(referencePanel, "References");

        // Fifth Panel - Observations
        JPanel observationsPanel = new JPanel(new GridLayout(0, 1));
        observationsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Observations"));
        observationsPanel.add(new JLabel(
                "Currently you cannot attach built-in observations to an entity using this editor."));
        contentPanel.add(observationsPanel, "Observations");

        return contentPanel;
    }

    /**
     * Make the navigator tree
     */
    private JTree makeTree() {
        // set up the tree and its renderer
        JTree tree = new JTree(getTree());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");

        // set up renderer
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        renderer.setLeafIcon(null);
        renderer.setBackgroundSelectionColor(Color.lightGray);
        tree.setCellRenderer(renderer);

        tree.addTreeSelectionListener(new TreeListener());

        return tree;
    }

    /**
     * fill in the nodes of the navigation tree
     */
    private DefaultMutableTreeNode getTree() {
        // root branch is the template type
        DefaultMutableTreeNode base = new DefaultMutableTreeNode("Template Type: " + templateType);
        base.add(new DefaultMutableTreeNode("Information"));
        base.add(new DefaultMutableTreeNode("Primary Key"));
        base.add(new DefaultMutableTreeNode("Attributes"));
        if (templateType.equals("Entity")) {
            base.add(new DefaultMutableTreeNode("References"));
            base.add(new DefaultMutableTreeNode("Observations"));
        }

        return base;
    }

    /**
     * Gets the infoPanel with the required info
     */
    private JPanel makeInfoPanel() {
        gbConstraints = new GridBagConstraints();
        gbLayout = new GridBagLayout();

        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(gbLayout);

        initInfoPanel();

        gbConstraints.fill = GridBagConstraints.BOTH;
        addComponent(infoPanel, lblTemplateName, 0, 0, 1, 1);

        if (templateType.equals("Entity")) {
            addComponent(infoPanel, lblEntityName, 0, 1, 1, 1);
        }
        addComponent(infoPanel, lblDisplayName, 0, 2, 1, 1);
        addComponent(infoPanel, lblDescription, 0, 3, 1, 1);
        addComponent(infoPanel, lblImage, 0, 5, 1, 1);
        addComponent(infoPanel, lblImageSmall, 0, 6, 1, 1);

        addComponent(infoPanel, txtTemplateName, 1, 0, 2, 1);
        if (templateType.equals("Entity")) {
            addComponent(infoPanel, txtEntityName, 1, 1, 2, 1);
        }
        addComponent(infoPanel, txtDisplayName, 1, 2, 2, 1);
        addComponent(infoPanel, new JScrollPane(txtDescription), 1, 3, 2, 2);
        addComponent(infoPanel, txtImage, 1, 5, 1, 1);
        addComponent(infoPanel, txtImageSmall, 1, 6, 1, 1);
        addComponent(infoPanel, cmdBrowseImage, 2, 5, 1, 1);
        addComponent(infoPanel, cmdBrowseImageSmall, 2, 6, 1, 1);

        // notice about required fields
        addComponent(infoPanel, new JLabel("A red asterisk marks a required field."), 0, 9, 3, 1);
        addComponent(infoPanel, new JLabel("Additionally, at least one attribute must be defined."), 0, 10, 3, 1);

        cmdBrowseImage.addActionListener(new BrowseImageButtonListener());
        cmdBrowseImageSmall.addActionListener(new BrowseImageSmallButtonListener());

        return infoPanel;
    }

    private JPanel makePrimaryKeyPanel() {
        JPanel pkPanel = new JPanel();
        pkPanel.setLayout(new BoxLayout(pkPanel, BoxLayout.Y_AXIS));
        pkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Primary Key"));

        JLabel line1 = new JLabel("Choose a type for this " + getTemplateTypeName() + "'s ID attribute.");
        JLabel line2 = new JLabel(
            "This will be the type of the corresponding table's primary key column in the generated database.");

        // center justify all elements
        line1.setAlignmentX(Component.CENTER_ALIGNMENT);
        line2.setAlignmentX(Component.CENTER_ALIGNMENT);

        pkPanel.add(Box.createVerticalGlue());
        pkPanel.add(line1);
        pkPanel.add(line2);
        pkPanel.add(Box.createVerticalStrut(40));
        primaryKeyType = new JComboBox();
        pkPanel.add(primaryKeyType);
        pkPanel.add(Box.createVerticalGlue());

        primaryKeyType.addItem(new AttributeType("Autonumber"));
        
        for (AttributeType attributeType : AttributeType.ALL_TYPES) {
            primaryKeyType.addItem(attributeType);
        }

        primaryKeyType.setEditable(false);
        primaryKeyType.setSelectedItem("Autonumber");
        primaryKeyType.setMaximumSize(primaryKeyType.getPreferredSize()); // make it not so tall
        primaryKeyType.setAlignmentX(Component.CENTER_ALIGNMENT);

        return pkPanel;
    }

    /**
     * Add a component to the component panel
     * 
     * @param panel
     * @param component
     * @param gx
     * @param gy
     * @param width
     * @param height
     */
    private void addComponent(JPanel panel, Component component, int gx, int gy, int width, int height) {
        gbConstraints.gridx = gx;
        gbConstraints.gridy = gy;
        gbConstraints.gridwidth = width;
        gbConstraints.gridheight = height;
        gbConstraints.insets = new Insets(1, 1, 1, 1);
        gbLayout.setConstraints(component, gbConstraints);
        panel.add(component);
    }

    /**
     * Initiate InfoPanel
     */
    private void initInfoPanel() {
        // Labels
        lblTemplateName = new JLabel("<html><font color='red'>*</font> Template Name:&nbsp;&nbsp;&nbsp;</html>");
        lblEntityName = new JLabel("<html><font color='red'>*</font> Entity Name:&nbsp;&nbsp;&nbsp;</html>");
        lblDisplayName = new JLabel("<html><font color='red'>*</font> Display Name:&nbsp;&nbsp;&nbsp;</html>");
        lblDescription = new JLabel("<html><font color='red'>*</font> Description:&nbsp;&nbsp;&nbsp;</html>");
        lblImage = new JLabel("Image(Large): ");
        lblImageSmall = new JLabel("Image(Small): ");

        // Input fields

        txtTemplateName = new JTextField(38);
        txtEntityName = new JTextField(38);
        txtDisplayName = new JTextField(38);
        txtDescription = new JTextArea(3, 38);
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);

        txtImage = new JTextField(30);
        txtImageSmall = new JTextField(30);

        // Tooltips
        lblTemplateName.setToolTipText(TEMPLATE_NAME_TOOLTIP);
        lblEntityName.setToolTipText(ENTITY_NAME_TOOLTIP);
        lblDisplayName.setToolTipText(DISPLAY_NAME_TOOLTIP);

        // Buttons
        cmdBrowseImage = new JButton("Browse");
        cmdBrowseImageSmall = new JButton("Browse");

        font = new Font("dialog", Font.PLAIN, 12);
        lblTemplateName.setFont(font);
        lblEntityName.setFont(font);
        lblDisplayName.setFont(font);
        lblDescription.setFont(font);
        lblImage.setFont(font);
        lblImageSmall.setFont(font);
    }

    /**
     * Add a panel for references
     */
    public void addReferencePanel() {
        referencePanel = new TablePanel("References", TemplateEditorConstants.REFERENCE_COL_NAMES);
        contentPanel.add(referencePanel, "References");
    }

    /**
     * Add a panel for observation(s)
     */
    public void addObservationPanel() {
        observationPanel = new TablePanel("Observations", TemplateEditorConstants.OBSERVATION_COL_NAMES);
        contentPanel.add(observationPanel, "Observations");
    }

    // getters for the tables
    public TablePanel getAttributePanel() {
        return attributePanel;
    }

    public TablePanel getObservationPanel() {
        return observationPanel;
    }

    public TablePanel getReferencePanel() {
        return referencePanel;
    }

    /**
     * Is this view editing an entity?
     */
    public boolean editingEntity() {
        return templateType.equals("Entity");
    }

    /**
     * Is this view editing an observation?
     */
    public boolean editingObservation() {
        return templateType.equals("Observation");
    }

    /**
     * Get the template type name
     */
    public String getTemplateTypeName() {
        if (editingEntity()) {
            return "entity";
        }
        return "observation";
    }

    /**
     * @return the contentPanel
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * @param observationPanel the observationPanel to set
     */
    public void setObservationPanel(TablePanel observationPanel) {
        this.observationPanel = observationPanel;
    }

    private JPanel makeButtonPanel() {
        JPanel panel = new JPanel();
        JPanel buttonPanel = new JPanel();

        cmdSave = new JButton("Save");
        cmdCancel = new JButton("Cancel");

        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.add(cmdSave);
        buttonPanel.add(cmdCancel);

        cmdSave.addActionListener(new OKButtonListener());
        cmdCancel.addActionListener(new CloseButtonListener());

        panel.setLayout(new BorderLayout());
        panel.add(buttonPanel, BorderLayout.EAST);

        return panel;
    }

    /**
     * Displays the file chooser to get the image file
     * 
     * @return the chosen file's path, or an empty string if none was chosen
     */
    private String getImageFile() {
        String rValue = "";

        File selectedFile = DatabankUtilities.chooseOpenFile(this, null, null);
        if (selectedFile != null) {
            rValue = selectedFile.getPath();
        }

        return rValue;
    }

    /**
     * Checks if there is any empty required field or invalid value in the infoPanel
     * 
     * @return true if the input is valid
     */
    private boolean isValidInfoInput() {
        // Check the lblTemplateName
        if (txtTemplateName.getText().equals("")) {
            displayInvalidInputMsg(stripOutCrap(lblTemplateName.getText()));
            txtTemplateName.requestFocus();
            return false;
        }

        // Check the lblEntityName
        if (templateType.equals("Entity") && txtEntityName.getText().equals("")) {
            displayInvalidInputMsg(stripOutCrap(lblEntityName.getText()));
            txtEntityName.requestFocus();
            return false;
        }

        if (StringUtils.contains(txtEntityName.getText(), '?')) {
            JOptionPane.showMessageDialog(this,
                "The entity name must not contain the question mark character.",
                "Invalid Identifier", JOptionPane.INFORMATION_MESSAGE);
            infoPanel.requestFocus();
            txtEntityName.requestFocus();
            return false;
        }

        // Display Name Null Check
        if (txtDisplayName.getText().equals("")) {
            displayInvalidInputMsg(stripOutCrap(lblDisplayName.getText()));
            txtDisplayName.requestFocus();
            return false;
        }

        // Description Null Check
        if (txtDescription.getText().equals("")) {
            displayInvalidInputMsg(stripOutCrap(lblDescription.getText()));
            txtDescription.requestFocus();
            return false;
        }

        // Method to check the existence of the same display name
        if (templateManager.isDisplayNameExist(txtDisplayName.getText())) {
            JOptionPane.showMessageDialog(this, "Display Name already exists. Enter a different name.",
                "Name Conflict", JOptionPane.INFORMATION_MESSAGE);
            infoPanel.requestFocus();
            txtDisplayName.requestFocus();
            return false;
        }

        // Method to check the validity of the inputted display name
        if (!isValidFilename(txtDisplayName.getText())) {
            JOptionPane.showMessageDialog(
                this,
                "Invalid display name.\nA display name must not contain any of the characters, :\\/?*<>|\"",
                "Invalid Display Name", JOptionPane.INFORMATION_MESSAGE);
            infoPanel.requestFocus();
            txtDisplayName.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Gets rid of HTML tags and gives returns just the name of the field
     * 
     * @param str
     * @return
     */
    private static String stripOutCrap(String str) {
        StringBuffer strBuf = new StringBuffer(str.length());
        boolean seenLetter = false;
        boolean inTag = false;

        for (int i = 0; i < str.length(); i++) {
            char nextChar = str.charAt(i);

            if (nextChar == '<') {
                inTag = true;
            } else if (nextChar == '>') {
                inTag = false;
            } else if ((!inTag) && Character.isLetter(nextChar)) {
                strBuf.append(nextChar);
                seenLetter = true;
            } else if (seenLetter) {
                if (Character.isLetter(nextChar) || Character.isWhitespace(nextChar)) {
                    strBuf.append(nextChar);
                } else {
                    // Stop at the first character that is neither
                    // a letter nor whitespace
                    break;
                }
            }
        }

        return strBuf.toString();
    }

    /**
     * Checks whether the display name is valid or not. Valid name doesn't contain any of these characters
     * :\/?*<>|"
     * 
     * @param str file name string
     * @return true if the string is valid else false
     */
    private static boolean isValidFilename(String str) {
        for (int i = 0; i < ":\\/?*<>|\"".length(); i++) {
            if (str.indexOf(":\\/?*<>|\"".charAt(i)) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if there is at least one attribute in the attribute table
     * 
     * @return a boolean value
     */
    private boolean isAttributeEntered() {
        // check if there is at least one attribute
        if (attributePanel.getTable().getRowCount() > 0) {
            return true;
        }

        displayInvalidInputMsg("At least one attribute");
        return false;
    }

    /**
     * Display input error message
     * 
     * @param fieldName
     */
    private void displayInvalidInputMsg(String fieldName) {
        JOptionPane.showMessageDialog(this, fieldName + " must be filled in.", "Invalid Input",
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * disable components when we're loading an observation form on startup
     */
    protected void disableComponentsOnLoad() {

    }

    /**
     * get the template name
     */
    protected String getTemplateName() {
        return txtTemplateName.getText();
    }

    /**
     * get the entity name
     */
    protected String getEntityName() {
        return txtEntityName.getText();
    }

    /**
     * get the display name
     */
    protected String getDisplayName() {
        return txtDisplayName.getText();
    }

    /**
     * get the description
     */
    protected String getDescription() {
        return txtDescription.getText();
    }

    /**
     * retrieve the image
     */
    protected String getImage() {
        return txtImage.getText();
    }

    /**
     * retrieve the image small
     */
    protected String getImageSmall() {
        return txtImageSmall.getText();
    }

    /**
     * @return the primary key type the user indicated for this entity, whether auto-generate or a regular datatype like
     *         int
     */
    protected String getPrimaryKeyType() {
        return ((AttributeType) primaryKeyType.getSelectedItem()).getInwardValue();
    }

    /**
     * set the template name
     * 
     * @param value
     */
    protected void setTemplateName(String value) {
        txtTemplateName.setText(value);
    }

    /**
     * set the entity name
     * 
     * @param value
     */
    protected void setEntityName(String value) {
        txtEntityName.setText(value);
    }

    /**
     * set the display name
     * 
     * @param value
     */
    protected void setDisplayName(String value) {
        txtDisplayName.setText(value);
    }

    /**
     * set the description
     * 
     * @param value
     */
    protected void setDescription(String value) {
        txtDescription.setText(value);
    }

    /**
     * set the images
     * 
     * @param value
     */
    protected void setImage(String value) {
        txtImage.setText(value);
    }

    /**
     * set the images small
     * 
     * @param value
     */
    protected void setImageSmall(String value) {
        txtImageSmall.setText(value);
    }

    /**
     * set the primary key type
     * 
     * @param value
     */
    protected void setPrimaryKeyType(String value) {
        primaryKeyType.setSelectedItem(new AttributeType(value));
    }

    /**
     * image browser listener class
     */
    private class BrowseImageSmallButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            txtImageSmall.setText(getImageFile());
        }
    }

    /**
     * image browser listener class
     */
    private class BrowseImageButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            txtImage.setText(getImageFile());
        }
    }

    /**
     * Save button action listener
     */
    private class OKButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (isValidInfoInput() && isAttributeEntered()) {
                templateManager.saveTemplate();
                dispose();
            }
        }
    }

    /**
     * Cancel button action listener
     */
    private class CloseButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    /**
     * Changes the view based on the selection of the tree
     */
    private class TreeListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) navigationTree.getLastSelectedPathComponent();

            if (node == null) {
                return;
            }

            Object nodeInfo = node.getUserObject();
            CardLayout card = (CardLayout) contentPanel.getLayout();

            if (nodeInfo.equals("Attributes")) {
                card.show(contentPanel, "Attributes");
            } else if (nodeInfo.equals("Primary Key")) {
                card.show(contentPanel, "Primary Key");
            } else if (nodeInfo.equals("Observations")) {
                card.show(contentPanel, "Observations");
            } else if (nodeInfo.equals("References")) {
                card.show(contentPanel, "References");
            } else {
                card.show(contentPanel, "Information");
            }
        }
    }
}
