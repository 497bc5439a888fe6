/*
 * Builds a vertical list of query atom rows for one datasource, where each row pairs an optional
 * max/min function and an attribute with a comparison operator and a typed right side value. Rows
 * are added empty, rebuilt from stored tuples, or dropped when their checkbox is ticked, and after
 * each change the list and its scroll pane are revalidated. getAtomData walks the rows in order
 * and turns each into a tuple, quoting text values for the query, and yields null as soon as one
 * row is incomplete. The datasource structure held here feeds each new row's attribute choices.
 */
package edu.telviro.scidb.CanopyView.queryDesigner;

import edu.telviro.scidb.CanopyView.queryDesigner.analyser.AttributeInfo;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.QueryAtomDataTuple;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.StructureInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A query atom panel in simplest terms is a panel that lets one specify a query atom
 * by selecting from the datasource attributes and combining them with an operator
 * such as >, <, etc, and an RHS operand that is matched against the query atom's attribute.
 */
class QueryAtomListPanel extends JPanel
{
	private static final int ATOM_BORDER_WIDTH 			= 5;
	   
	/**
	 * Structure whose attributes fill the attribute box of each row constructed from now on; rows
	 * already built keep the choices they were made with.
	 */
	private StructureInfo    dataSourceStructure;

	/**
	 * Scroll pane wrapping this list, set afterwards by the owner through hereIsYourScrollPane;
	 * while it is null, changes to the list only revalidate the list itself.
	 */
	private JScrollPane       myScrollPane = null;

   /**
    * Constructs an empty list of query atoms for the given datasource.
    */
   public QueryAtomListPanel(StructureInfo dataSourceStructure)
   {
      super();

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      this.dataSourceStructure = dataSourceStructure;
   }

   /**
    * Instructs this panel to refit for the new datasource.
    */
   public void changeDataSource(final StructureInfo dataSourceStructure)
   {
      // Clearing the old rows is queued on the event thread and runs later, whereas the new
      // structure is stored at once and is what rows constructed after this assignment read.
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               QueryAtomListPanel.this.removeAll();
            }
         }
         );

      this.dataSourceStructure = dataSourceStructure;
   }

	public void hereIsYourScrollPane(JScrollPane scrollPane)
	{
		this.myScrollPane = scrollPane;
	}

   public void addNewAtom()
   {
      // A new row starts with the first attribute preselected and an empty right side; the scroll
      // pane is revalidated as well so its view grows with the list.
      add(new QueryAtomPanel());
      validate();
      repaint();

		if (myScrollPane != null)
			myScrollPane.validate();
   }

   public void removeSelectedAtoms()
   {
      // getComponents hands back an array copy, so removing children inside the loop does not
      // shift the entries still to be visited; every child is taken to be a row.
      Component[] queryAtomPanels = getComponents();

      for (int i=0; i < queryAtomPanels.length; i++)
      {
         if (((QueryAtomPanel)queryAtomPanels[i]).isSelected())
            remove(queryAtomPanels[i]);
      }
      
      validate();
      repaint();
      
      if (myScrollPane != null)
	      myScrollPane.validate();
   }
   
  	public QueryAtomDataTuple[] getAtomData()
   {
   	return getAtomData(true);
   }
   
   /** The atoms; when not complete, an atom lacking its right side value is kept as it is, without a message. */
  	public QueryAtomDataTuple[] getAtomData(boolean complete)
   {
   	Component[] queryAtomPanels = getComponents();
   	
   	Vector<QueryAtomDataTuple> data = new Vector<QueryAtomDataTuple>();   	
   	// Rows are read top to bottom, and the first row giving null ends the walk, so only one
   	// message appears and later rows are not checked; with no rows the result is an empty array,
   	// not null.
   	for (int i=0; i < queryAtomPanels.length; i++)
   	{
   		QueryAtomDataTuple quad = ((QueryAtomPanel)queryAtomPanels[i]).getData(complete);
   		
   		if (quad == null)
   			return null;
   		
   		data.add(quad);
   	}
   	
   	return (QueryAtomDataTuple[])data.toArray(new QueryAtomDataTuple[0]);
   }
   
   public void createAtomsFromData(QueryAtomDataTuple[] atomData)
   {
   	// Each tuple becomes one row in array order, appended after any rows already present; the
   	// array itself must not be null.
   	for (int i=0; i < atomData.length; i++)
   	{
   		QueryAtomPanel atomPanel = new QueryAtomPanel();
   		atomPanel.setData(atomData[i]);
   		add(atomPanel);
   	}
      validate();
      repaint();
      
      if (myScrollPane != null)
	      myScrollPane.validate();
   }

   /**
    * Represents a query atom.
    */
   private class QueryAtomPanel extends JPanel
   {
      private OperandPanel         leftOperand;

      private JComboBox            operator;

      private JTextField           rightOperand;

      /**
       * Mirrors the row's checkbox and is read by removeSelectedAtoms.
       */
      private boolean              selected = false;

      /**
       * Fixed row size returned as preferred, minimum and maximum size alike, so rows neither
       * stretch nor shrink in the vertical box layout.
       */
      private final Dimension      ATOM_SIZE = new Dimension(600, 70);

      /**
       * Makes a query atom panel
       */
      public QueryAtomPanel()
      {
         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

         JPanel q_atom = new JPanel();
         q_atom.setLayout(new BoxLayout(q_atom, BoxLayout.X_AXIS));

         leftOperand = new OperandPanel();

         rightOperand = new JTextField(20);

         operator = new JComboBox(new String[] {
                              "=", "<>", "<", ">", "<=", ">=",
                                                   });

         q_atom.add(leftOperand);
         q_atom.add(operator);
         q_atom.add(rightOperand);

         JCheckBox isSelected = new JCheckBox();
         isSelected.addItemListener(
            new ItemListener()
            {
               public void itemStateChanged(ItemEvent evt)
               { if (evt.getStateChange() == ItemEvent.SELECTED)
                     selected = true;
                  else
                     selected = false;
               }
            }
            );

         add(isSelected);
         add(q_atom);

         setBorder(
            BorderFactory.createCompoundBorder(
               BorderFactory.createEmptyBorder(
                  4, 4, 
                  4, 4
                  ),
               BorderFactory.createRaisedBevelBorder()
               )
            );

      }
      
      public QueryAtomDataTuple getData(boolean complete)
      {
      	// The function is null whenever the function box is disabled, so the tuple then carries no
      	// aggregate.
      	String function 				= leftOperand.getFunction();
      	AttributeInfo leftOperand 	= this.leftOperand.getOperand();
      	String operator 			 	= (String)QueryAtomPanel.this.operator.getSelectedItem();
      	String rightOperand 			= QueryAtomPanel.this.rightOperand.getText();
      	
      	// A blank right side is kept verbatim when completeness is not demanded; otherwise the
      	// user is told and null makes getAtomData give up.
      	if (rightOperand.trim().length() == 0)
      	{
      		if (!complete)
      			return new QueryAtomDataTuple(function, leftOperand, operator, rightOperand);
      		JOptionPane.showMessageDialog(this, "You must provide a value for the right side operand in each query atom.", "Incomplete Query Atom", JOptionPane.INFORMATION_MESSAGE);
      		return null;
      	}
      	else
      	{
      		// Numbers pass through with their original spacing, everything else is quoted: 42
      		// stays 42, abc becomes 'abc' and O'Brien becomes 'O''Brien'.
      		if (isString(rightOperand))
      			rightOperand = quote(rightOperand);
      	}
      	      
      	return new QueryAtomDataTuple(function, leftOperand, operator, rightOperand);
      }
      
      public void setData(QueryAtomDataTuple atomData)
      {
      	// The right side is restored as stored, quotes included; quote leaves such text unchanged
      	// on the next read, so 'O''Brien' stays 'O''Brien' across a save and reload.
      	leftOperand.setOperand(atomData.leftOperand);
      	leftOperand.setFunction(atomData.leftOperandFunctionApplied);
      	operator.setSelectedItem(atomData.operator);
      	rightOperand.setText(atomData.rightOperand);
      }
      
      /**
       * Text opening with a single or double quote counts as a string even if digits follow;
       * otherwise anything Double.parseDouble accepts, such as 3.5, -2 or 1e3, counts as a number
       * and the rest as text.
       */
      private boolean isString(String in)
      {
      	in = in.trim();
      	
      	if (in.length() == 0)
      		return true;
      	else if (in.charAt(0) == '\'' 
      				|| in.charAt(0) == '\"')
      			return true;
      	else
      	{
      		try
      		{
      			Double.parseDouble(in);
      			return false;
      		}
      		catch (NumberFormatException nfe) {}
      			
      		return true;    		
      	}
      }
      
      /**
       * Text already wrapped in single quotes keeps its wrap with its inner quotes normalised; any
       * other text, including text opened by a double quote, is wrapped whole with each single
       * quote doubled, so "x" becomes '"x"'.
       */
      private String quote(String in)
      {
      	in = in.trim();
      	
      	if (in.length() == 0)
      		return "''";
      	else if (in.length() > 1 && in.charAt(0) == '\'' && in.charAt(in.length()-1) == '\'')
      		// presume to be quoted already; doubled quotes inside are kept as they are
      		return "\'" + doubleLoneQuotes(in.substring(1, in.length()-1)) + "\'";
      	else // presume to be a text string
      		return "\'" + in.replace("'", "''") +"\'";      			
      }
      
      /**
       * Each single quote is written doubled, and a quote directly followed by another is treated
       * as one escaped pair and consumed with it: a'b gives a''b, a''b stays a''b, and a'''b gives
       * a''''b.
       */
      private String doubleLoneQuotes(String in)
      {
      	StringBuilder out = new StringBuilder(in.length());
      	for (int i=0; i < in.length(); i++)
      	{
      		char c = in.charAt(i);
      		if (c == '\'')
      		{
      			out.append("''");
      			if (i+1 < in.length() && in.charAt(i+1) == '\'')
      				i++;
      		}
      		else
      			out.append(c);
      	}
      	return out.toString();
      }
      
      public boolean isSelected()
      {
         return selected;
      }

      public Dimension getMaximumSize()
      {
         return getPreferredSize();
      }

      public Dimension getMinimumSize()
      {
         return getPreferredSize();
      }

      public Dimension getPreferredSize()
      {
         return ATOM_SIZE;
      }

      private class OperandPanel extends JPanel
      {
         private JComboBox functions;

         private JComboBox attributes;

         /**
          * The function box is usable only while the selected attribute has cardinality exactly 2;
          * with no selection or any other cardinality it is disabled, which makes getFunction
          * report null. The event argument is never read, so the listener can be called with null.
          */
         private final ActionListener functionEnabler
            = new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     final boolean enableFunctions;
                     if (attributes.getSelectedIndex() < 0)
                        enableFunctions = false;
                     else if (((AttributeInfo)
                        attributes.getSelectedItem()).getCardinality() != 2)
                        enableFunctions = false;
                     else
                        enableFunctions = true;
                  
                     // The enable state is applied later on the event thread, so right after this
                     // listener returns the box still shows its previous state.
                     SwingUtilities.invokeLater(
                        new Runnable()
                        {
                           public void run()
                           {
                              functions.setEnabled(enableFunctions);
                           }
                        }
                        );
                  }
               };
               
         public OperandPanel()
         {
            // Two grid rows: the function box above the attribute box.
            super(new GridLayout(2, 0));

            functions = new JComboBox(new String[] {"max", "min"});
            attributes = new JComboBox(dataSourceStructure.getAttributeInfos());
            attributes.addActionListener(functionEnabler);
            // Sets the initial function state for the preselected attribute, since registering the
            // listener does not fire it.
            functionEnabler.actionPerformed(null);

            add(functions);
            add(attributes);
         }

         public String getFunction()
         {
            if (!functions.isEnabled())
               return null;
            else
               return (String)functions.getSelectedItem();
         }
         
         public void setFunction(String function)
         {
         	// Null both clears and disables the box, so getFunction returns null for this row
         	// until another attribute choice re-enables it.
         	if (function == null)
         	{
         		functions.setSelectedIndex(-1);
         		functions.setEnabled(false);
         	}
         	else
         	{
         		functions.setSelectedItem(function);
         		functions.setEnabled(true);
         	}
         }

         public AttributeInfo getOperand()
         {
            return (AttributeInfo)attributes.getSelectedItem();
         }
         
         public void setOperand(AttributeInfo operand)
         {
         	// On a non-editable combo box, a stored attribute not equal to any listed one leaves
         	// the current selection as it was.
         	this.attributes.setSelectedItem(operand);
         }
      }
   }
}
