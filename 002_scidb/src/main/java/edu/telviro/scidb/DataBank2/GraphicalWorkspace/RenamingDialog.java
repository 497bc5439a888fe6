package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.functional.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * <tt>RenamingDialog</tt> is a dialog allowing the user to manually change the
 * name and display name of an entity or observation template instance.
 * Attribute names are also modified using this dialog.
 */
@SuppressWarnings("serial")
public class RenamingDialog extends JDialog
{
  //
  // types
  //

  /**
   * A NameClashChecker is used to determine whether an entity name collision
   * would result if an entity were to be renamed ore created with a given
   * name.  Rather than expose the whole WorkspaceView, we just provide a view
   * for this dialog that enables it to check for name clashes.
   */
  public interface NameClashChecker
  {
    //
    // interface methods
    //

    /**
     * Check whether an entity or observation binder may have its name changed,
     * or be created with the given name, without it leading to a duplicate
     * entity in the workspace.
     */
    boolean entityNameClashes (String candidateEntityName);
    
  }
  
  /**
   * The TemplateView interface ostensibly describes the portions of a
   * template's TEOF objects that can be edited using this RenamingDialog.
   */
  private interface TemplateView
  {
    //
    // interface methods
    //

    /**
     * Obtain the name.
     */
    String getName ();
    
    /**
     * Set the name.
     */
    void setName (String newName);

    /**
     * Obtain the display name.
     */
    String getDisplayName ();
    
    /**
     * Set the display name.
     */
    void setDisplayName (String newDisplayName);

    /**
     * Obtain the list of attributes.
     */
    List<Attribute> getAttributes ();
    
  }
  
  /**
   * <tt>AttributeListTableModel</tt> is the model used for the table that
   * displays an instance's list of attributes.  Attributes names may be
   * changed through this model.
   */
  private static class AttributeListTableModel extends AbstractTableModel
  {
    //
    // fields
    //

    /**
     * Our store of attributes.
     */
    private List<Pair<Attribute,String>> data;
    
    //
    // constructor
    //

    AttributeListTableModel (List<Attribute> startData)
    {
      this.setContent(startData);
    }
    
    AttributeListTableModel ()
    {
      this (new ArrayList<Attribute>());
    }
    
    //
    // semantic methods
    //

    /**
     * Populate the model's data set with a new instance's attributes, and
     * update the ui.
     */
    void setContent (List<Attribute> newData)
    {
      // The names are copied as pending values, so table edits stay out of the Attribute objects
      // until OK writes them. Calling this again discards any pending edits.
      this.data = new ArrayList<Pair<Attribute,String>>(newData.size());
      for (Attribute a : newData) {
        this.data.add(Pair.pair(a,a.getName()));
      }
      this.fireTableDataChanged();
    }

    /**
     * Clear the model's data, and update the ui.
     */
    void clearContent ()
    {
      this.setContent (new ArrayList<Attribute>());
    }
    
    /**
     * Return an unmodifiable view of the AttributeListTableModel's current
     * data set.
     */
    List<Pair<Attribute,String>> getContent ()
    {
      // The view is read-only but live: updateInstance sees the edits made through setValueAt.
      return Collections.unmodifiableList(this.data);
    }
    
    //
    // AbstractTableModel methods
    //

    public int getColumnCount ()
    {
      return 1;
    }
    
    public Class<?> getColumnClass (int columnIndex)
    {
      return String.class;
    }
    
    public int getRowCount ()
    {
      return this.data.size();
    }
    
    public String getValueAt (int rowIndex, int columnIndex)
    {
      return this.data.get(rowIndex).snd();
    }
    
    public boolean isCellEditable (int rowIndex, int columnIndex)
    {
      return true;
    }
    
    /**
     * Record the new value <i>s</i> as the pending name of the attribute in
     * the given row.
     */
    public void setValueAt (Object s, int rowIndex, int columnIndex)
    {
      // The row gets a new pair holding the same Attribute; only the pending name changes. The
      // cast relies on the single String column.
      this.data.set(rowIndex,
                    Pair.pair(this.data.get(rowIndex).fst(), (String)s));
    }
    
  }
  
  /**
   * {@link EntityTemplateView} is a convenience adapter that presents the
   * view on the subset of an Entity's instance data that is relevant to
   * renaming the Entity.
   */
  private static class EntityTemplateView implements TemplateView
  {
    //
    // fields
    //

    private final Entity entity;

    //
    // constructor
    //

    EntityTemplateView (Entity entity)
    {
      this.entity = entity;
    }

    //
    // interface methods
    //

    public String getName ()
    {
      return this.entity.getName();
    }

    public void setName (String newName)
    {
      // The entity and its template are renamed together so the two names stay the same.
      this.entity.setName(newName);
      this.entity.getTemplate().setName(newName);
    }

    public String getDisplayName ()
    {
      return this.entity.getTemplate().getInfo().getDisplayName();
    }

    public void setDisplayName (String newDisplayName)
    {
      this.entity.getTemplate().getInfo().setDisplayName(newDisplayName);
    }

    public List<Attribute> getAttributes ()
    {
      // The model copies the names, so the read-only wrapper only stops this view from changing
      // the list.
      return Collections.unmodifiableList(
        this.entity.getDefaultObservation().getAttributes());
    }

  }
  
  /**
   * {@link ObservationTemplateView} is a convenience adapter that presents
   * the view on the subset of an Observation's instance data that is relevant
   * to renaming the Observation.
   */
  private static class ObservationTemplateView implements TemplateView
  {
    //
    // fields
    //

    private final Observation observation;

    //
    // constructor
    //

    ObservationTemplateView (Observation observation)
    {
      this.observation = observation;
    }

    //
    // interface methods
    //

    public String getName ()
    {
      return this.observation.getName();
    }

    public void setName (String newName)
    {
      this.observation.setName(newName);
    }

    public String getDisplayName ()
    {
      return this.observation.getDisplayName();
    }

    public void setDisplayName (String newDisplayName)
    {
      this.observation.setDisplayName(newDisplayName);
    }

    public List<Attribute> getAttributes ()
    {
      return Collections.unmodifiableList(this.observation.getAttributes());
    }

    //
    // semantic methods
    //

    /**
     * Get the {@link Entity} to which the renamed observation is bound.
     */
    public Entity getEntity ()
    {
      return this.observation.getEntity();
    }

  }
  
  //
  // static utilities
  //
  
  /**
   * A utility used during construction to set the size of a component.
   */
  private static <T extends JComponent> T setSize (T component, Dimension size)
  {
    // Setting the maximum as well stops BoxLayout from stretching the field past this size.
    component.setPreferredSize(size);
    component.setMaximumSize(size);
    return component;
  }

  /**
   * A utility method for aligning the local left edge of a component with the
   * content elsewhere on the dialog.
   */
  private static <T extends JComponent> T alignLeft (T component)
  {
    component.setAlignmentX(Component.LEFT_ALIGNMENT);
    return component;
  }

  //
  // fields
  //

  // models
  private TemplateView renaming;

  // view
  private JLabel templateTypeLabel;
  private JTextField xNameField;
  private JTextField displayNameField;
  private AttributeListTableModel attributeNames;

  // other
  private NameClashChecker nameClashChecker;

  // invariant state
  private String xOriginalName;
  /**
   * True when renaming holds an EntityTemplateView; it picks which clash check applies.
   */
  private boolean renamingEntity;

  //
  // constructors
  //

  /**
   * Create a modal dialog with the provided frame as owner.
   */
  public RenamingDialog (JFrame owner, NameClashChecker nameClashChecker)
  {
    super(owner, "Rename Template Instance", true);
    // The check follows super because the constructor call must come first; setLocation below
    // reads the owner's position.
    if (owner == null) {
      throw new NullPointerException ("a dialog owner must be provided");
    }
    this.nameClashChecker = nameClashChecker;

    JPanel mainPanel = new JPanel(new BorderLayout(0,8));
    this.setContentPane(mainPanel);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    // This fixes the dialog at 350x400, since it cannot be resized.
    mainPanel.setPreferredSize(new Dimension(350,400));


    {
      Box northContents = new Box(BoxLayout.Y_AXIS);
      mainPanel.add(northContents, BorderLayout.NORTH);
      Box namePane = new Box(BoxLayout.X_AXIS);
      northContents.add(namePane);
      // Glue pushes the label and field to the right, so both 240-wide fields line up whatever the
      // label widths.
      namePane.add(Box.createHorizontalGlue());
      this.templateTypeLabel = new JLabel();
      namePane.add(this.templateTypeLabel);
      namePane.add(new JLabel(" Name:"));
      namePane.add(Box.createHorizontalStrut(4));
      namePane.add(this.xNameField =
                   setSize(new JTextField(), new Dimension(240,20)));

      Box displayPane = new Box(BoxLayout.X_AXIS);
      northContents.add(Box.createVerticalStrut(2));
      northContents.add(displayPane);
      displayPane.add(Box.createHorizontalGlue());
      displayPane.add(new JLabel("Display Name:"));
      displayPane.add(Box.createHorizontalStrut(4));
      displayPane.add(this.displayNameField =
                      setSize(new JTextField (), new Dimension(240,20)));
    }


    Box contentPane = new Box(BoxLayout.Y_AXIS);
    mainPanel.add(contentPane, BorderLayout.CENTER);

    contentPane.add(alignLeft(new JLabel("Attribute Names:")));

    {
      JTable attributeTable = new JTable(this.attributeNames =
                                         new AttributeListTableModel ());

      contentPane.add(Box.createVerticalStrut(2));
      contentPane.add(alignLeft(new JScrollPane(attributeTable)));

      // Ends an open cell edit when focus leaves the table, for example on pressing OK, so the
      // typed name reaches the model before updateInstance reads it.
      attributeTable.putClientProperty("terminateEditOnFocusLost", true);
      attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // There is only one column, so no header is shown.
      attributeTable.setTableHeader(null);
      attributeTable.setShowGrid(false);
    }


    {
      // One row with any number of columns: the buttons get equal widths and a 30 pixel gap.
      JPanel buttonPane = new JPanel(new GridLayout(1,0,30,0));
      mainPanel.add(buttonPane, BorderLayout.SOUTH);
      buttonPane.setBorder(BorderFactory.createEmptyBorder(8,20,0,20));

      JButton button;

      button = new JButton ("OK");
      buttonPane.add(button);
      button.addActionListener(new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          // On a name clash the dialog stays open so the user can pick another name.
          if (RenamingDialog.this.updateInstance()) {
            RenamingDialog.this.dispose();
          }
        }});

      button = new JButton ("Cancel");
      buttonPane.add(button);
      button.addActionListener(new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          RenamingDialog.this.dispose();
        }});
    }


    // pack runs before setLocation, which puts the dialog 50,40 pixels from the owner's corner.
    this.pack();

    // Closing the window acts like Cancel: nothing is written, and dispose clears the instance.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    this.setResizable(false);
    this.setLocation(owner.getX() + 50, owner.getY() + 40);
  }

  //
  // semantic methods
  //

  /**
   * Use this function to provide an {@link Entity} template instance to be
   * renamed through this dialog.
   */
  public void setInstanceToRename (Entity renaming)
  {
    this.renaming = new EntityTemplateView(renaming);
    // The name at set time, so keeping it unchanged is never taken as a clash with itself.
    this.xOriginalName = renaming.getName();
    this.renamingEntity = true;
    this.templateTypeLabel.setText("Entity");
    this.finishSettingInstance();
  }

  /**
   * Use this function to provide an {@link Observation} template instance to
   * be renamed through this dialog.
   */
  public void setInstanceToRename (Observation renaming)
  {
    this.renaming = new ObservationTemplateView(renaming);
    this.xOriginalName = renaming.getName();
    this.renamingEntity = false;
    this.templateTypeLabel.setText("Observation");
    this.finishSettingInstance();
  }

  /**
   * Must run after renaming is assigned, because it reads all three fields from it.
   */
  private void finishSettingInstance ()
  {
    this.xNameField.setText(this.renaming.getName());
    this.displayNameField.setText(this.renaming.getDisplayName());
    this.attributeNames.setContent(this.renaming.getAttributes());
  }

  //
  // JDialog methods
  //

  public void setVisible (boolean visibilityState)
  {
    // After dispose clears renaming, an instance must be set again before the dialog is shown
    // again.
    if (visibilityState == true && this.renaming == null) {
      throw new IllegalStateException
        ("cannot display dialog until template instance is set");
    }
    super.setVisible(visibilityState);
  }

  public void dispose ()
  {
    this.renaming = null;
    super.dispose();
  }

  //
  // perform template info update
  //

  /**
   * Validate and write each value to the template instance.  Presently we
   * perform validation only for the instance name.
   *
   * @return <i>true</i> iff. the renaming is successful.
   */
  private boolean updateInstance ()
  {
    // validate name
    if (this.renamingEntity &&
        this.entityNameClashes(this.xNameField.getText().trim())) {
      // Nothing has been written yet, so a rejected rename leaves the instance as it was.
      JOptionPane.showMessageDialog
        (this,
         "The name of this entity cannot be changed to " +
         "\"" + this.xNameField.getText().trim() + "\" because " + 
         "the workspace already contains an entity with that name.",
         "Name Clash", JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    // The cast in observationNameClashes holds because renamingEntity is false only after an
    // Observation was set.
    if (!this.renamingEntity &&
        this.observationNameClashes(this.xNameField.getText().trim())) {
      JOptionPane.showMessageDialog
        (this,
         "The name of this observation cannot be changed to " +
         "\"" + this.xNameField.getText().trim() + "\" because " + 
         "the entity on which it is present already supports an " + 
         "observation with that name.",
         "Name Clash", JOptionPane.INFORMATION_MESSAGE);
      return false;
    }

    // Writes happen only after validation passes. Names and display names are saved trimmed.
    this.renaming.setName(this.xNameField.getText().trim());
    this.renaming.setDisplayName(this.displayNameField.getText().trim());

    for (Pair<Attribute,String> attributeName
           : this.attributeNames.getContent()) {
      // Every row is written, changed or not. Attribute names get no clash check, so two rows may
      // end with the same name.
      attributeName.fst().setName(attributeName.snd().trim());
    }

    return true;
  }

  /**
   * Whether a candidate new entity name clashes with an existing entity in
   * the workspace.
   */
  private boolean entityNameClashes (String candidateName)
  {
    // assume there is no clash if the name has not changed
    return candidateName.equals(this.xOriginalName) ? false :
      this.nameClashChecker.entityNameClashes(candidateName);
  }

  /**
   * Whether a candidate new observation name clashes with an existing
   * observation on the same entity.
   */
  private boolean observationNameClashes (String candidateName)
  {
    // assume there is no clash if the name has not changed
    return candidateName.equals(this.xOriginalName) ? false :
      null != ((ObservationTemplateView)this.renaming).getEntity()
      .getObservation(candidateName);
  }

}
