/*
 * Builds the catalog's tabbed view: one CatalogPanel for the protected subtree and one for the
 * custom subtree of the given root. When the advanced flag is on, it adds a third panel over the
 * same protected subtree. Each CatalogPanel receives this panel, through which it reaches the
 * owning Catalog, the template viewer and one paste slot shared by all tabs. A tab change
 * listener, registered only together with the advanced tab, asks for confirmation before leaving
 * the user on that tab.
 */
package edu.telviro.scidb.DataBank2.Catalog;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.DataBank2.VelocityTemplateViewer;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class BaseCatalogPanel extends JPanel {

    private JTabbedPane jTabbedPane;
    private CatalogPanel protectedCatalogPanel;
    private CatalogPanel customCatalogPanel;
    private CatalogPanel advancedCatalogPanel;
    private Catalog parent;
    private VelocityTemplateViewer viewer;
    private JTree tree;

    /**
     * Node waiting to be pasted; null until a panel stores one. Every CatalogPanel gets this same
     * object, so a node stored from one tab is visible from any other.
     */
    private DefaultMutableTreeNode nodeToPaste;
    
    /**
     * Constructor for the base methods of the catalog panel
     * @param base root node whose children are the protected and custom catalogs
     */
    public BaseCatalogPanel(Catalog parent,
            VelocityTemplateViewer viewer, DefaultMutableTreeNode base) {
        this.parent = parent;
        this.viewer = viewer;
        this.nodeToPaste = null;
        
        jTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        // The catalog type constants serve both as child indices of base and as tab indices, so
        // base must have a child at each one and the tabs must be added in matching order.
        DefaultMutableTreeNode baseNode = (DefaultMutableTreeNode) (base.getChildAt(DatabankConstants.CATALOG_TYPE_PROTECTED));
        protectedCatalogPanel = new CatalogPanel(this, baseNode, DatabankConstants.CATALOG_TYPE_PROTECTED);
        jTabbedPane.addTab(DatabankConstants.CATALOG_PROTECTED, protectedCatalogPanel);

        baseNode = (DefaultMutableTreeNode) (base.getChildAt(DatabankConstants.CATALOG_TYPE_CUSTOM));
        customCatalogPanel = new CatalogPanel(this, baseNode, DatabankConstants.CATALOG_TYPE_CUSTOM);
        jTabbedPane.addTab(DatabankConstants.CATALOG_CUSTOM, customCatalogPanel);
        
        if (DatabankConstants.ENABLE_ADVANCED_CATALOG) {
            // The advanced tab works directly on the protected catalog tree
            advancedCatalogPanel = new CatalogPanel(this, (DefaultMutableTreeNode) (base.getChildAt(DatabankConstants.CATALOG_TYPE_PROTECTED)), DatabankConstants.CATALOG_TYPE_ADVANCED);
            jTabbedPane.addTab(DatabankConstants.CATALOG_ADVANCED, advancedCatalogPanel);
            // Colors the advanced tab by index, which points at that tab only if its position
            // equals its catalog type constant.
            jTabbedPane.setForegroundAt(DatabankConstants.CATALOG_TYPE_ADVANCED, DatabankConstants.ADVANCED_TAB_FOREGROUND_COLOR);
            // Registered only here, so without the advanced tab no confirmation runs on tab
            // changes.
            jTabbedPane.addChangeListener(new CatalogTabbedPaneListener());
        }

        // A 1x1 grid lets the tabbed pane fill the whole panel.
        setLayout(new GridLayout(1, 1));
        add(jTabbedPane);
    }
    

    protected DefaultMutableTreeNode getNodeToPaste() {
        return nodeToPaste;
    }
    
    protected void setNodeToPaste(DefaultMutableTreeNode nodeToPaste) {
        this.nodeToPaste = nodeToPaste;
    }

    protected Catalog getCatalog() {
        return this.parent;
    }

    protected VelocityTemplateViewer getViewer() {
        return this.viewer;
    }
    
    public Component getSelectedPanel () {
        return jTabbedPane.getSelectedComponent ();
    }

    /**
     * Looks up the i-th child component of the tabbed pane; Catalog passes the protected type
     * constant here to reach the protected tab.
     */
    public Component getPanel (int i) {
        return (JPanel) jTabbedPane.getComponent (i);
    }
   
    /**
     * Warns the user when the advanced tab is selected and switches back
     * to the protected tab unless the user confirms.
     */
    private class CatalogTabbedPaneListener implements ChangeListener {

        public CatalogTabbedPaneListener() {
            super();
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // Switching back to protected below fires this listener again, but with the protected
            // index, so no second dialog appears.
            if (((JTabbedPane)e.getSource()).getSelectedIndex() == DatabankConstants.CATALOG_TYPE_ADVANCED) {
                String selectionQuestion = "                           WARNING                 \n" +
                "Any operation on this Advanced Tab results in\n" +
                "modification to the Protected Templates collection.\n" +
                "You will not be able to use any additional features\n" +
                "such as Visualization tools from the Databank.\n" +
                "Do you want to proceed anyway?\n" +
                "If you are not sure, please press NO.";
                int answer = JOptionPane.showConfirmDialog(null, selectionQuestion, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // showConfirmDialog returns a negative value (CLOSED_OPTION) when the dialog is
                // closed without an answer, so that case is handled like NO; only YES keeps the
                // advanced tab selected.
                if ((answer == JOptionPane.NO_OPTION) || (answer < 0)) {
                    jTabbedPane.setSelectedIndex(DatabankConstants.CATALOG_TYPE_PROTECTED); //Treat as NO
                }
            }
        }
        
    }

}
