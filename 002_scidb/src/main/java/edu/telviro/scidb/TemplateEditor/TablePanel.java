/*
 * Builds one titled editor section for a template: an instruction text area on top, a
 * single-selection table in the middle and a column of Add, Edit, Delete, Move up and Move down
 * buttons on the right. The section name passed in picks the instruction text, which buttons are
 * enabled and which property names getUpdatedData passes to the model. Rows are loaded with
 * setCurrentData and read back with getUpdatedData. Every button sends its click through one
 * listener class, which either opens a modal InputForm sharing this panel's model or changes the
 * model directly.
 */
package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.TemplateEditor.InputForm.InputForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * This class is used to insert the table panels to the EditorView.
 */
public class TablePanel extends JPanel {

	/**
	 * The listener tells the buttons apart by comparing the event source with these fields by
	 * identity, so makeButtonPanel must assign them before any click arrives.
	 */
	private JButton cmdAdd, cmdEdit, cmdDelete,cmdMoveUp,cmdMoveDown;
	private JTable table;
	/**
	 * Used as the border title and compared with ATTRIBUTES, REFERENCES and OBSERVATIONS. Any
	 * other name gives an empty instruction text, all five buttons enabled and a null result from
	 * getUpdatedData.
	 */
	private String tableName;
	private String[] colNames; 
	/**
	 * The same model instance goes to every InputForm opened from this panel, so rows changed in a
	 * dialog show up in this table.
	 */
	private TemplateTableModel model;
	private TemplateEditorView parent;
	
	/**
	 * setGui runs at once and calls tableName.equals, so a null name throws NullPointerException
	 * here.
	 */
	public TablePanel(String name,String[] colNames){
		this.tableName=name;
		this.colNames = colNames;
		setGui();
	}
	
	/**
	 * Set up GUI
	 */
	private void setGui(){
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),tableName));
	
		model = new TemplateTableModel(colNames);
		table = new JTable(model);
		
		//set column width
		for (int i=0; i<table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(110);
		}
		table.setSelectionBackground(Color.lightGray);
		// Single selection means getSelectedRow names the one row that Edit, Delete and the move
		// buttons act on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setPreferredScrollableViewportSize(new Dimension(300, 100));
		// Header dragging is off, so the on-screen column order stays the order of colNames.
		table.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
		add(makeInstructionPanel(),BorderLayout.NORTH);
		add(makeButtonPanel(),BorderLayout.EAST);
		add(scrollPane, BorderLayout.CENTER); 
	}
	
	/**
	 * Get the handler for the JTable
	 * @return the JTable object associated with the table
	 */
	public JTable getTable(){
		return table;
	}
	
	/**
	 * Fill in the current data for the table
	 * @param lst a List of rows in table
	 */
	public void setCurrentData(List lst){
		// Appends each element after any rows already present; every element must be a Vector or
		// the cast throws ClassCastException.
		for(int i=0; i<lst.size(); i++) {
			model.addRow((Vector)lst.get(i));		
		}	
	}
	
	/**
	 * Get the updated table data after adding/editing/deleting.
	 * @return a list of data (vector) 
	 */
	public List getUpdatedData(){
		// Stays null when tableName matches none of the three known section names.
		List lst = null;
		if(tableName.equals(TemplateEditorConstants.ATTRIBUTES)){	
			lst = model.getUpdatedTableData(TemplateEditorConstants.ATTRIBUTE_PROP_NAMES);		
		}	
		else if(tableName.equals(TemplateEditorConstants.REFERENCES)){
			lst = model.getUpdatedTableData(TemplateEditorConstants.REFERENCE_PROP_NAMES);
		}
		else if(tableName.equals(TemplateEditorConstants.OBSERVATIONS)){
			lst = model.getUpdatedTableData(TemplateEditorConstants.OBSERVATION_PROP_NAMES);
		}
		return lst;
	}
	
	/**
	 * Make an Instruction text Panel 
	 * @return panel Instruction Panel
	 */	
	private JPanel makeInstructionPanel(){
		JPanel panel = new JPanel(new GridLayout(0,1));
		JTextArea jta = new JTextArea(5, 30);
	 	jta.setLineWrap(true);
     	jta.setWrapStyleWord(true);
		jta.setText(getInstructionMsg());
     	// Giving the text area the panel's background makes the instructions look like a label
     	// rather than an input field.
     	jta.setBackground(getBackground());
     	panel.add(jta);
		return panel;
	}
	
	/**
	 * Get the instruction message depending on the tableName
	 * @return a string of the instruction message
	 */
	 private String getInstructionMsg(){
	 	// The empty default is what an unknown section name shows.
	 	String s ="";
	 	if(tableName.equals(TemplateEditorConstants.ATTRIBUTES)){
	 		s=getAttributeInstruction();
	 	}
	 	else if(tableName.equals(TemplateEditorConstants.REFERENCES)){
	 		s=getReferenceInstruction();
	 	}
	 	else if(tableName.equals(TemplateEditorConstants.OBSERVATIONS)){
	 		s=getObservationInstruction();	
	 	}
	 	return s;
	 }
	 
	 private String getAttributeInstruction(){
		StringBuffer sb = new StringBuffer();
		sb.append("If you would like to enter a new attribute, click the Add button.\n");
		sb.append("If you would like to make a change on an attribute, select a row and then click the Edit button.\n");
		sb.append("If you would like to delete an attribute, select a row and then click the Delete button.");
		return sb.toString();	 	
	 }
	 
	 private String getReferenceInstruction(){
		StringBuffer sb = new StringBuffer();
		sb.append("If you would like to enter a new reference, click the Add button.\n");
		sb.append("If you would like to make a change on a reference, select a row and then click the Edit button.\n");
		sb.append("If you would like to delete a reference, select a row and then click the Delete button.");
		return sb.toString();	 	
	 }
	 
	 private String getObservationInstruction(){
		StringBuffer sb = new StringBuffer();
		sb.append("If you would like to add an observation, save and close this editor and add it from the Database Designer by right-click on an Entity.\n");
		sb.append("You can't edit an observation.\n");
		sb.append("If you would like to delete an observation, select a row and then click the Delete button.");
		return sb.toString();
	 }
	 
	 /**
	  * Make a button panel which contains the Add, Edit, Delete, Move up and Move down Buttons
	  * @return JPanel a button panel
	  */
	 private JPanel makeButtonPanel(){
	 	JPanel panel = new JPanel(new BorderLayout());
		// Five rows, one per button. Placing the grid at NORTH of a BorderLayout keeps the buttons
		// at their natural height instead of stretching them to the table's height.
		JPanel jpButton = new JPanel(new GridLayout(5,1));
		cmdAdd = new JButton("Add");
		cmdEdit = new JButton("Edit");
		cmdDelete = new JButton("Delete");
		cmdMoveUp = new JButton("Move up");
		cmdMoveDown = new JButton("Move down");
		
		// Each button gets its own listener instance, but all of them dispatch on the event
		// source, so they behave the same way.
		cmdAdd.addActionListener(new TableButttonListener());
		cmdEdit.addActionListener(new TableButttonListener());
		cmdDelete.addActionListener(new TableButttonListener());
		cmdMoveUp.addActionListener(new TableButttonListener());
		cmdMoveDown.addActionListener(new TableButttonListener());
		
		jpButton.add(cmdAdd);
		jpButton.add(cmdEdit);
		jpButton.add(cmdDelete);
		jpButton.add(cmdMoveUp);
		jpButton.add(cmdMoveDown);
		
		/*Observations can't be added or edited here */
		if(tableName.equals(TemplateEditorConstants.OBSERVATIONS)){
			cmdAdd.setEnabled(false);
			cmdEdit.setEnabled(false);
		}
		panel.add(jpButton, BorderLayout.NORTH);
		return panel;
	 }
	 
	 /**
	  * Make a Add Input Form
	  */
	 private void makeInputFormForAddNew(){
	 	InputForm inputForm = new InputForm(tableName,model, TemplateEditorConstants.ADDNEW);
		// setModal must come before show, so that show blocks until the dialog closes.
		inputForm.setModal(true);		
		inputForm.show();
	 }
	 
	 /**
	  * Make an Edit Input Form
	  */
	 private void makeInputFormForEdit(){
	 	// getSelectedRow returns -1 when nothing is selected, which leads to the prompt below.
	 	if(table.getSelectedRow()>=0){
			InputForm inputForm = new InputForm(tableName,model,TemplateEditorConstants.EDIT);
			// No row sorter is set on this table, so the view row index passed here equals the
			// model row index.
			inputForm.setSelectedData(table.getSelectedRow()); //pass in the selected row number
			inputForm.setModal(true);
	    	inputForm.show();
		}
		else{
			JOptionPane.showMessageDialog(null,"Please select a row.","Edit Record",JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Delete a row of the data
	 */
	private void deleteRow(){
		if(table.getSelectedRow()>=0){
			// A null parent centres the dialog on the screen. Only Yes removes the row; No or
			// closing the dialog leaves the model unchanged.
			int n = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to delete this record?",
					"Delete Record",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if(n==JOptionPane.YES_OPTION){  
				model.removeRow(table.getSelectedRow());
			}
		}
		else{
			JOptionPane.showMessageDialog(null,"Please select a row.","Delete Record",JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Move a row up one
	 */
	private void moveUpOneRow(){
		if(table.getSelectedRow()>=0){
			int fromIndex = table.getSelectedRow();
			// If row 2 is selected, toIndex is 1 and moveRow(2,2,1) swaps it with the row above.
			// Re-selecting row 1 lets repeated clicks keep moving the same row. At row 0 toIndex
			// is -1, so nothing happens and no message appears.
			int toIndex =fromIndex-1;
			if(toIndex>=0){
				model.moveRow(fromIndex,fromIndex,toIndex);
				table.setRowSelectionAllowed(true);
				table.setRowSelectionInterval(toIndex,toIndex);
			}
		}
		else{
			JOptionPane.showMessageDialog(null,"Please select a row.","Move Up",JOptionPane.INFORMATION_MESSAGE);
		}		
	}
	
	/**
	 * Move a row down one
	 */	
	private void moveDownOneRow(){
		if(table.getSelectedRow()>=0){
			int fromIndex = table.getSelectedRow();
			// With 3 rows and row 2 selected, toIndex 3 is not less than 3, so the last row
			// silently stays in place.
			int toIndex = fromIndex+1;
			if(toIndex<model.getRowCount()){
				model.moveRow(fromIndex,fromIndex,toIndex);
				table.setRowSelectionAllowed(true);
				table.setRowSelectionInterval(toIndex,toIndex);
			}
		}
		else{
			JOptionPane.showMessageDialog(null,"Please select a row.","Move Down",JOptionPane.INFORMATION_MESSAGE);
		}		
	}
		
	private class TableButttonListener implements ActionListener  {
		public void actionPerformed(ActionEvent event)  {
			Object source = event.getSource();
			// Compared by reference, so only the five button fields of this panel match.
			if (source==cmdAdd){
				makeInputFormForAddNew();
			}
			else if (source==cmdEdit){
				makeInputFormForEdit();
			}
			else if (source==cmdDelete){
				deleteRow();
			}
			else if(source==cmdMoveUp){
				moveUpOneRow();
			}
			else if(source==cmdMoveDown){
				moveDownOneRow();
			}
		}
	}
}
