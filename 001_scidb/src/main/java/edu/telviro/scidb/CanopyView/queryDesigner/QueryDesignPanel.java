/*
 * Sets up a query designer for one entity of a database file: the entity's structure is read once
 * through an analyser, and its attributes feed a list of query atom rows below a toolbar. The
 * toolbar adds rows, removes ticked rows, and on execute collects the rows, composes SQL from them
 * and the cached structure, and hands the text to the callback. When reading the structure fails,
 * an error is shown, a red label replaces the list and the toolbar is disabled. Serialization
 * replaces the panel by a proxy carrying the file, entity, callback and rows, which rebuilds the
 * panel and re-reads the structure on load.
 */
package edu.telviro.scidb.CanopyView.queryDesigner;

import edu.telviro.scidb.CanopyView.queryDesigner.analyser.AccessDBAnalyser;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.DataSourceAnalyser;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.QueryAtomDataTuple;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.QueryComposer;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.SQLQueryComposer;
import edu.telviro.scidb.CanopyView.queryDesigner.analyser.StructureInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A query designer panel in simplist terms lets one formulate
 * SQL queries (potentially with aggregates) against a database.
 */
public class QueryDesignPanel extends JPanel
{
	/**
	 * Kept so that serialization can rebuild the panel from the same file and entity.
	 */
	private File 						database;
	private String 					entityInFocus;

   private DataSourceAnalyser analyser;

   private QueryComposer      composer;

   /**
    * Structure read in setup; null if reading failed, in which case no atom list exists.
    */
   private StructureInfo      cachedStructureInfo;

   /**
    * Null when the structure could not be read; the buttons are then disabled.
    */
   private QueryAtomListPanel atomListPanel;

   private SendQueryCallback  sendQueryCallback;

   public QueryDesignPanel(File database, String entityInFocus, SendQueryCallback sendQueryCallback)
   {
   	this.database = database;
   	this.entityInFocus = entityInFocus;   	
      this.analyser = new AccessDBAnalyser();
      this.composer = new SQLQueryComposer();
      
      setup(database, entityInFocus, sendQueryCallback);
   }

   public QueryDesignPanel(File database, String entityInFocus, SendQueryCallback sendQueryCallback, QueryAtomDataTuple[] atomData)
   {
   	this(database, entityInFocus, sendQueryCallback);
   	// the designer may have failed to initialize
   	if (atomListPanel != null && atomData != null)
   		atomListPanel.createAtomsFromData(atomData);
   }

   private void setup(File database, String entityInFocus, SendQueryCallback sendQueryCallback)
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));      

      this.sendQueryCallback = sendQueryCallback;

      JPanel toolbar = new JPanel();
      toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.Y_AXIS));
      
      JButton execute = new JButton("Execute Query");
      execute.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
            	// Completeness is demanded here, so null means a row lacked its right side and
            	// that row has already shown its message.
            	QueryAtomDataTuple[] atomDataTuples = atomListPanel.getAtomData();            	
            	if (atomDataTuples == null)
            	{
            		System.out.println("Incomplete query specification.");  // TODO: better message handling
            	}
            	else if (atomDataTuples.length == 0)
            	{
            		JOptionPane.showMessageDialog(QueryDesignPanel.this, "You must define at least one query atom before submitting your query.", "Query Atom Required", JOptionPane.INFORMATION_MESSAGE);
            	}
            	else
            	{            		
	            	// The query is built against the structure read when the panel was set up, not
	            	// a fresh reading of the file.
	            	String sqlQuery = composer.compose(cachedStructureInfo, atomDataTuples);
	            	System.out.println("Composed query: " + sqlQuery);
	            	QueryDesignPanel.this.sendQueryCallback.queryReady(sqlQuery);
   	      	}
            }
         }
         );
      execute.setAlignmentX(0.5f);

      JButton newQueryAtom = new JButton("New Atom");
      newQueryAtom.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            { atomListPanel.addNewAtom(); }
         }
         );
      newQueryAtom.setAlignmentX(0.5f);

      JButton removeSelectedQueryAtoms = new JButton("Remove Selected Atoms");
      removeSelectedQueryAtoms.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            { atomListPanel.removeSelectedAtoms(); }
         }
         );
      removeSelectedQueryAtoms.setAlignmentX(0.5f);

      toolbar.add(newQueryAtom);
      toolbar.add(removeSelectedQueryAtoms);
      toolbar.add(execute);

      // The structure must be read before the list is built because each row's attribute box is
      // filled from it; any exception, checked or not, lands here.
      try
      { cachedStructureInfo = analyser.getStructureInfo(database, entityInFocus); }
      catch (Exception e)
      {
         JOptionPane.showMessageDialog(this, e, "Error Initializing Query Designer", 
                                       JOptionPane.ERROR_MESSAGE);
         cachedStructureInfo = null;
      }

      // The scroll pane is handed to the list so the list can revalidate it whenever rows are
      // added or removed.
      JScrollPane myScrollPane = null;
      if (cachedStructureInfo != null)
      {
         atomListPanel = new QueryAtomListPanel(cachedStructureInfo);
         myScrollPane = new JScrollPane(atomListPanel);
         atomListPanel.hereIsYourScrollPane(myScrollPane);
      }

      add(toolbar);
      if (atomListPanel != null)
         add(myScrollPane);
      else
      {
         // With no structure the three buttons are disabled, so clicks do not reach listeners that
         // use the missing list.
         add(new JLabel("<html><font color='red'>Could not initialize Query Designer.</font></html>"));
         
         execute.setEnabled(false);
         newQueryAtom.setEnabled(false);
         removeSelectedQueryAtoms.setEnabled(false);
      }
   }
   
   /**
    * Later executions send their composed queries to this callback instead.
    */
   public void setCallback(SendQueryCallback sendQueryCallback)
   {
   	this.sendQueryCallback = sendQueryCallback;
   }
      
   /**
    * Only the inputs needed to rebuild are written; rows are read without demanding completeness,
    * so a blank right side is saved without a dialog. The callback is written too, so it must be
    * serializable or null.
    */
   private Object writeReplace() throws ObjectStreamException
   {
   	SerializationProxy replacementObject = new SerializationProxy();
   	
   	replacementObject.database = database;
   	replacementObject.entityInFocus = entityInFocus;
   	replacementObject.sendQueryCallback = sendQueryCallback;
   	replacementObject.atomData = atomListPanel == null ? null : atomListPanel.getAtomData(false);
      
   	return replacementObject;
   }
   
   private static class SerializationProxy implements Serializable
   {
   	private File database;
   	private String entityInFocus;
   	private SendQueryCallback sendQueryCallback;
   	private QueryAtomDataTuple[] atomData;
   	
   	/**
   	 * Deserialization yields a new panel through the four-argument constructor, which reads the
   	 * structure from the file again and shows the initialization error if that fails.
   	 */
   	private Object readResolve() throws ObjectStreamException
   	{
   		return new QueryDesignPanel(database, entityInFocus, sendQueryCallback, atomData);
   	}
   }
}
