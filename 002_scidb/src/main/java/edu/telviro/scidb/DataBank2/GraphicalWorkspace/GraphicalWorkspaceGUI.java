package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.GeneratorWizard.GeneratorWizard;
import edu.telviro.scidb.DataBank2.GraphNodes.DatabankGraphNode;
import edu.telviro.scidb.DataBank2.GraphNodes.DescriptiveDataNode;
import edu.telviro.scidb.DataBank2.GraphNodes.EntityNode;
import edu.telviro.scidb.DataBank2.GraphNodes.GroupNode;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.DataBank2.GraphNodes.UnresolvedDependencyNode;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class is used to display the graph on the workspace screen. It also generates the popup menus for adding observations,
 * viewing observations, resolving dependencies, etc.
 * 
 */
public class GraphicalWorkspaceGUI extends JPanel {

  private GraphicalWorkspace parent;
  private JButton generateButton;
  
  // Popup menus for all the types of nodes
  private JPopupMenu templateGraphPopup;
  private JMenu addObservationMenu;
  private JMenu showObservationMenu;
  private JMenuItem deleteNodeItem;
  private JMenuItem showTemplateItem;
  private JMenuItem showAllMyObservationsItem;
  private JMenuItem hideAllMyObservationsItem;
  private JMenuItem hideThisObservationItem;
  private JMenuItem renameTemplateItem;
  private JMenuItem groupSelectedInstancesItem;
    
  private JPopupMenu unresolvedDependencyPopup;
  private JMenu resolveDependencyMenu;
  
  private JPopupMenu blankGraphPopup;
  private JMenuItem arrange;
  private JMenuItem clearWorkspaceItem;
  
  private JPopupMenu groupNodePopup;
  private JMenuItem ungroupItem;
  
  private GraphMenuListener menuListener;
  
  
  public GraphicalWorkspaceGUI(GraphicalWorkspace parent, DatabankGraph graph) {
    super(new BorderLayout());
    this.parent = parent;
    
    graph.addMouseListener(new GraphMouseListener());
    add(new JScrollPane(graph), BorderLayout.CENTER);
    createPopups();
    
    //add a generateButton
    generateButton = new JButton("Generate Datapackage");
    generateButton.addActionListener(new MyListener());
    add(generateButton, BorderLayout.SOUTH);
    
    // The key bindings go on parent.graph, not on the graph argument. They use the default focused
    // input map, so Delete and g only work while that component has keyboard focus.
    addKeyMap(parent.graph);
  }
  
  
  /**
   * Creates and configures the popup menus for all types of nodes
   */
  private void createPopups() {

    menuListener = new GraphMenuListener();

    //when a node is right-clicked
    templateGraphPopup = new JPopupMenu();

    deleteNodeItem = new JMenuItem("Delete");
    deleteNodeItem.addActionListener(menuListener);
    templateGraphPopup.add(deleteNodeItem);

    addObservationMenu = new JMenu("Add Observation...");
    templateGraphPopup.add(addObservationMenu);

    showTemplateItem = new JMenuItem("Show Template...");
    showTemplateItem.addActionListener(menuListener);
    templateGraphPopup.add(showTemplateItem);

    renameTemplateItem = new JMenuItem("Rename Template Instance...");
    renameTemplateItem.addActionListener(menuListener);
    templateGraphPopup.add(renameTemplateItem);

    hideThisObservationItem = new JMenuItem("Hide this Observation");
    hideThisObservationItem.addActionListener(menuListener);
    templateGraphPopup.add(hideThisObservationItem);

    showAllMyObservationsItem = new JMenuItem("Show All Observations on Entity");
    showAllMyObservationsItem.addActionListener(menuListener);
    templateGraphPopup.add(showAllMyObservationsItem);

    showObservationMenu = new JMenu("Show Specific Observation on Entity...");
    templateGraphPopup.add(showObservationMenu);

    hideAllMyObservationsItem = new JMenuItem("Hide All Observations on Entity");
    hideAllMyObservationsItem.addActionListener(menuListener);
    templateGraphPopup.add(hideAllMyObservationsItem);

    groupSelectedInstancesItem = new JMenuItem("Group Selected Instances");
    groupSelectedInstancesItem.addActionListener(menuListener);
    templateGraphPopup.add(groupSelectedInstancesItem);

    //when an unresolved dependency is selected
    unresolvedDependencyPopup = new JPopupMenu();
    resolveDependencyMenu = new JMenu("Resolve with...");
    unresolvedDependencyPopup.add(resolveDependencyMenu);

    //when blank space of the graph is right-clicked
    blankGraphPopup = new JPopupMenu();

    arrange = new JMenuItem("Arrange Templates");
    arrange.addActionListener(menuListener);
    blankGraphPopup.add(arrange);

    clearWorkspaceItem = new JMenuItem("Clear Workspace");
    clearWorkspaceItem.addActionListener(menuListener);
    blankGraphPopup.add(clearWorkspaceItem);

    groupNodePopup = new JPopupMenu();
    ungroupItem = new JMenuItem("Ungroup");
    ungroupItem.addActionListener(menuListener);
    groupNodePopup.add(ungroupItem);
    
  }
  
  private void addKeyMap(JComponent component) {
    // delete
    InputMap im = component.getInputMap();
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteNode");

    ActionMap am = component.getActionMap();
    am.put("deleteNode", new AbstractAction() {
      // This action is triggered when the above "Delete" is pressed.
      public void actionPerformed(ActionEvent e) {
        // The Delete key does the same thing as the "Delete" popup item.
        parent.removeSelectedTemplates();
      }
    });

    // group ungroup
    im = component.getInputMap();
    // This is a KEY_TYPED stroke for the character 'g', so only lower-case g matches. Shift+G
    // types 'G' and does nothing.
    im.put(KeyStroke.getKeyStroke('g'), "groupOrUngroup");

    am = component.getActionMap();
    am.put("groupOrUngroup", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        parent.groupOrUngroupSelectedItems();
      }
    });

  }

  //Generate the popup when a dependency is clicked on
  private void populateUnresolvedDependencyPopup(UnresolvedDependencyNode node) {
    // The same menu is reused on every right-click, so clear it first or entries from earlier
    // clicks will pile up.
    resolveDependencyMenu.removeAll();
    for (Template template : parent.getTemplatesToSatisfyDependency(node
        .getDependency())) {
      EntityMenuItem menuItem = new EntityMenuItem(template);
      menuItem.addActionListener(menuListener);
      resolveDependencyMenu.add(menuItem);
    }
  }

  //generate the menu of named observations on the wrapped entity when an entity node is right-clicked on
  private void populateShowObservationMenu(EntityNode node) {
    Iterator i = parent.getObservationsOnWrappedEntity(node);
    // Clear before refilling for the same reason as the resolve menu.
    this.showObservationMenu.removeAll();
    while (i.hasNext()) {
      Observation obs = (Observation) i.next();
      // Items are identified only by their text. Unnamed observations are skipped, and two
      // observations with the same name give two items that both look up that one name.
      if (!obs.getName().equals("")) {
        JMenuItem menuItem = new ShowObservationMenuItem(obs.getName());
        menuItem.addActionListener(menuListener);
        showObservationMenu.add(menuItem);
      }
    }
  }

  //generate the inner observation menu with the possible valid context/observations etc
  //this menu is populated when an entity node is right-clicked on
  private void populateAddObservationMenu(EntityNode node) {
    List applicable = parent.getApplicableObservationTemplates(node
        .getTemplate().getFirstEntity().getName());

    addObservationMenu.removeAll();
    // Sort case-insensitively by display text. For example "apple", "Banana", "cherry" stay in
    // that order, where a plain compare would put "Banana" first.
    Collections.sort(applicable, new Comparator<Info>() {

      public int compare(Info info1, Info info2) {
        return info1.toString().toLowerCase().compareTo(
            info2.toString().toLowerCase());
      }

    });

    for (Iterator i = applicable.iterator(); i.hasNext();) {
      // Every element of the list is cast to Info, so any other type throws ClassCastException.
      Info info = (Info) i.next();

      InfoMenuItem menuItem = new InfoMenuItem(info);
      menuItem.addActionListener(menuListener);
      addObservationMenu.add(menuItem);

    }

  }
  


  /**
   * calls component generate dataPackage and passes parent frame to it
   * 
   */
  private void createDatabase() {
    
    // get a frame to pass to wizard.
    Component relativeToMe = this;
    Frame parentFrame = null;
    // Walk up the component parents to the nearest Frame so dialogs are centred on it. If there is
    // none, parentFrame stays null and JOptionPane falls back to its shared default frame.
    do {
      relativeToMe = relativeToMe.getParent();
      if (relativeToMe instanceof Frame) {
        parentFrame = (Frame)relativeToMe;
        break;
      }
    } while (relativeToMe != null);
  
    // check for unresolved dependencies.
    if (parent.anyUnresolvedDependencies()) {

        JOptionPane.showMessageDialog(parentFrame,        
                        "Your workspace contains an unresolved dependency.  It must be resolved\n" +
                        "before a data package can be generated.",
                        "Unresolved Dependency",
                        JOptionPane.INFORMATION_MESSAGE);
    } else {
          
      // pass the parent frame to generate package.
      new GeneratorWizard(parentFrame, parent);


    }
  }

  public String getRQ() {
    String s[] = { "once", "more than once" };

    String selValue;
    // The result is either one of the entries in s or null when the dialog is cancelled or closed.
    selValue = (String) JOptionPane.showInputDialog(this,
        "Do you plan to take this measurement...", "Select RQ", JOptionPane.PLAIN_MESSAGE, null, s, null);

    // If a string was returned, say so.
    if (selValue != null) {
      // Map the displayed wording to the internal RQ value. A cancelled dialog falls through and
      // returns null.
      if (selValue.equals(s[0]))
        return "oneToOne";
      else if (selValue.equals(s[1]))
        return "oneToMany";
    }

    return null;
  }

  //TODO make it so if there is just one entity, auto-add observation
  //TODO and if there is more than one and it is being called from menuListener
  //then no need to popup asking for entity
  public Info promptForEntities(Info[] pf) {

    Info selection = null;
    // Returns one of the entries in pf, or null if the user cancels.
    selection = (Info) JOptionPane.showInputDialog(this,
        "Select an Entity on which to add observation", "Select Entity",
        JOptionPane.PLAIN_MESSAGE, null, pf, null);
    return selection;
  }

   
  
  /**
   * Listens for single clicks on the graph and pops up the right type of popup menu, depending what was clicked on
   */
  private class GraphMouseListener implements MouseListener {

    public GraphMouseListener() {
      super();
    }

    public void mouseClicked(MouseEvent e) {
      // Which popup appears depends on the cell currently selected in the workspace, not on the
      // point that was clicked.
      DatabankGraphNode cell = parent.getSelectedCell();

      // when a blank graph area is right-clicked
      if (cell == null && SwingUtilities.isRightMouseButton(e)) {
        blankGraphPopup.show(e.getComponent(), e.getX(), e.getY());
      }

      //when an entity is largely selected (has a focus borderline) and is right-clicked
      if (cell instanceof EntityNode
          && !(cell instanceof GroupNode)
          && SwingUtilities.isRightMouseButton(e)) {

        // populate the observations that could be added to this entity
        populateAddObservationMenu((EntityNode) cell);

        // All three node types share templateGraphPopup, and visibility settings stay from the
        // previous showing. Every branch must therefore set every optional item itself, or items
        // from the last node type will reappear.
        addObservationMenu.setEnabled(true);
        showTemplateItem.setVisible(true);
        renameTemplateItem.setVisible(true);
        //show the menu of observations already on the selected entity
        populateShowObservationMenu((EntityNode) cell);

        showAllMyObservationsItem.setVisible(true);
        showObservationMenu.setVisible(true);

        hideAllMyObservationsItem.setVisible(true);
        hideThisObservationItem.setVisible(false);

        groupSelectedInstancesItem.setVisible(true);
        // Repack after the visibility changes so the popup is resized to fit only the items now
        // shown.
        templateGraphPopup.pack();
        templateGraphPopup.show(e.getComponent(), e.getX(), e.getY());
      }

      //When an observation node is left-clicked or selected and is right-clicked
      if (cell instanceof ObservationNode
          && SwingUtilities.isRightMouseButton(e)) {
        // The add menu is disabled here rather than hidden, so it stays in the popup greyed out.
        // The Delete item is never hidden for any node type.
        addObservationMenu.setEnabled(false);
        showTemplateItem.setVisible(false);
        renameTemplateItem.setVisible(true);
        showAllMyObservationsItem.setVisible(false);
        showObservationMenu.setVisible(false);
        hideAllMyObservationsItem.setVisible(false);
        hideThisObservationItem.setVisible(true);
        groupSelectedInstancesItem.setVisible(false);
        templateGraphPopup.pack();
        templateGraphPopup.show(e.getComponent(), e.getX(), e.getY());
      }

      //when a descriptive data node is right-clicked
      if (cell instanceof DescriptiveDataNode
          && SwingUtilities.isRightMouseButton(e)) {
        addObservationMenu.setEnabled(false);
        showTemplateItem.setVisible(false);
        renameTemplateItem.setVisible(false);
        showAllMyObservationsItem.setVisible(false);
        showObservationMenu.setVisible(false);
        hideAllMyObservationsItem.setVisible(false);
        hideThisObservationItem.setVisible(false);
        groupSelectedInstancesItem.setVisible(true);
        templateGraphPopup.pack();
        templateGraphPopup.show(e.getComponent(), e.getX(), e.getY());
      }

      //when a group node is right-clicked
      if (SwingUtilities.isRightMouseButton(e)
          && cell instanceof GroupNode) {
        groupNodePopup.show(e.getComponent(), e.getX(), e.getY());
      }

      // when an UnresolvedDependencyNode is right-clicked
      if (cell instanceof UnresolvedDependencyNode) {
        UnresolvedDependencyNode node = (UnresolvedDependencyNode) cell;
        if (SwingUtilities.isRightMouseButton(e)) {
          populateUnresolvedDependencyPopup(node);
          unresolvedDependencyPopup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }

    public void mousePressed(MouseEvent arg0) {
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

  }

  
  /**
   * Listens for items in popup menus being clicked
   *
   */
  private class GraphMenuListener implements ActionListener {

    public GraphMenuListener() {
      super();
    }

    

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // Fixed items are matched by identity against the fields. Items built per right-click are
      // matched by their class instead.
      if (source == deleteNodeItem) {
        parent.removeSelectedTemplates();

        //TODO: cleanup with guicomponents
      } else if (source == arrange) {
        parent.layoutGraph();
      } else if (source == clearWorkspaceItem) {

        // Ask for confirmation only when there are unsaved changes. Choosing No or closing the
        // dialog leaves the workspace untouched.
        int selection = (!parent.needsToBeSaved() ? JOptionPane.YES_OPTION
            : JOptionPane.showConfirmDialog(GraphicalWorkspaceGUI.this,
                "Are you sure you want to clear your workspace?",
                "Really clear your workspace?", JOptionPane.YES_NO_OPTION));
        if (selection == JOptionPane.YES_OPTION) {
          parent.removeAllTemplates();
        }
      } else if (source == showTemplateItem) {
        parent.showTemplate();
      } else if (source == renameTemplateItem) {
        parent.renameInstance();
      } else if (source == showAllMyObservationsItem) {
        // This cast relies on the item being shown only when an EntityNode is selected. It fails
        // if the selection has changed since the popup opened.
        parent.showAllObservationsOnEntity((EntityNode) parent
            .getSelectedCell());
      } else if (source == hideAllMyObservationsItem) {
        parent.hideAllObservationsOnEntity((EntityNode) parent
            .getSelectedCell());
      } else if (source == hideThisObservationItem) {
        // This item is only visible when an ObservationNode is selected.
        parent.hideObservation((ObservationNode) parent.getSelectedCell());
      } else if (source instanceof EntityMenuItem) {
        EntityMenuItem menuItem = (EntityMenuItem) source;
        // Choosing a template from "Resolve with..." renders that template to satisfy the
        // dependency.
        parent.render(menuItem.getTemplate());
      } else if (source instanceof InfoMenuItem) {
        InfoMenuItem menuItem = (InfoMenuItem) source;
        parent.addObservationToSelectedTemplate(menuItem.getInfo());
      } else if (source instanceof ShowObservationMenuItem) {
        ShowObservationMenuItem menuItem = (ShowObservationMenuItem) source;
        // The observation is looked up by its menu text on the selected entity.
        parent.showObservation(menuItem.getObservationName(),
            (EntityNode) parent.getSelectedCell());
      } else if (source == groupSelectedInstancesItem) {
        parent.group();
      } else if (source == ungroupItem) {
        parent.ungroup();
      } else {
        //This should never happen, let's try to debug
        System.err.println("unknown menu selected" + source);
      }

    }
  }

  
  /**
   * Once an observation is made, this will be the text of the menu item
   */
  private class ShowObservationMenuItem extends JMenuItem {
    public ShowObservationMenuItem(String obv) {
      super(obv);
    }

    /**
     * The observation name is kept only as the item's label.
     */
    public String getObservationName() {
      return getText();
    }
  }

  
  /**
   * A menu item that stores the info object it represents
   * @see EntityMenuItem
   */
  private class InfoMenuItem extends JMenuItem {

    private Info info;

    public InfoMenuItem(Info info) {
      // toString() is both the label and the key used to sort the add menu.
      super(info.toString());
      this.info = info;
    }

    public Info getInfo() {
      return info;
    }
  }

  
  /**
   * A menu item that stores the template it represents
   * @see InfoMenuItem
   */
  private class EntityMenuItem extends JMenuItem {

    private Template template;

    public EntityMenuItem(Template template) {
      // The label comes from the template's Info, the same way InfoMenuItem labels itself.
      super(template.getInfo().toString());
      this.template = template;
    }

    public Template getTemplate() {
      return template;
    }
  }
  
  
  /**
   * Listens for a button to be pushed
   *
   */
  private class MyListener implements ActionListener {

    //when a button is clickd
    public void actionPerformed(ActionEvent e) {
      // Pressing "Generate Datapackage" runs the dependency check and then the wizard.
      createDatabase();
    }
  }


}
