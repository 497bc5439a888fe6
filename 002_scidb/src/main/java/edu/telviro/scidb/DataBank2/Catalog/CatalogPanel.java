/*
 * Shows a catalog as a tree of Info folders and Template leaves inside a scroll pane, and turns
 * mouse presses into context menus or previews. The selection listener copies the tree's selection
 * into selectedNode. The mouse listener first moves the tree selection to the press point, then
 * picks one of the popups built in the constructor from the catalog type and the node's position.
 * Each menu listener passes selectedNode to the parent's catalog. Copy stores a cloned node on the
 * parent, and Paste clones that stored node again before handing it over.
 */
package edu.telviro.scidb.DataBank2.Catalog;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CatalogPanel extends JPanel
{
	private BaseCatalogPanel parent;
	private JTree tree;

	/**
	 * Popup chosen by the most recent right press: one of the five menus below, or null. showPopup
	 * resets it on every right press.
	 */
	private JPopupMenu templateTreePopup;
	private JPopupMenu rootPopup;
	private JPopupMenu collectionPopup;
	private JPopupMenu observationsCollectionPopup;
	private JPopupMenu templatePopup;
	private JPopupMenu protectedTemplatePopup;

	private DefaultMutableTreeNode rootNode;
	/**
	 * Written only by TreeListener (through setSelectedNode) and null until the first selection.
	 * Every menu listener acts on this node.
	 */
	private DefaultMutableTreeNode selectedNode;

	private int catalogType;

	public CatalogPanel(BaseCatalogPanel parent, DefaultMutableTreeNode rootNode, int catalogType)
	{
		this.setLayout(new GridLayout(1, 1));

		selectedNode = null;
		this.parent = parent;
		this.rootNode = rootNode;
		this.catalogType = catalogType;

		// The custom model supplies insertNodeInto(node, parent), which keeps folders ahead of
		// templates, each group in display-name order.
		this.tree = new JTree(new CatalogTreeModel(this.rootNode));
		this.tree.addTreeSelectionListener(new TreeListener());
		this.tree.setCellRenderer(new TemplateCellRenderer());
		this.tree.addMouseListener(new CatalogMouseListener());
		this.add(new JScrollPane(this.tree));

		this.setPreferredSize(new Dimension(250, 500));

		// Popup menus
		this.rootPopup = new JPopupMenu();
		this.collectionPopup = new JPopupMenu();
		this.observationsCollectionPopup = new JPopupMenu();
		this.templatePopup = new JPopupMenu();
		this.protectedTemplatePopup = new JPopupMenu();

		//protected templates can only be copied
		JMenuItem menuItem = new JMenuItem("Copy");
		menuItem.addActionListener(new CopyTemplateMenuListener());
		this.protectedTemplatePopup.add(menuItem);

		//catalog
		menuItem = new JMenuItem("Add New Collection");
		menuItem.addActionListener(new AddNewFolderMenuListener());
		this.rootPopup.add(menuItem);

		menuItem = new JMenuItem("Add New Subcollection");
		menuItem.addActionListener(new AddNewSubFolderMenuListener());
		this.collectionPopup.add(menuItem);

		menuItem = new JMenuItem("Add New Template");
		menuItem.addActionListener(new AddNewTemplateMenuListener());
		this.collectionPopup.add(menuItem);
		menuItem = new JMenuItem("Paste Template");
		menuItem.addActionListener(new PasteTemplateMenuListener());
		this.collectionPopup.add(menuItem);
		menuItem = new JMenuItem("Delete Collection");
		menuItem.addActionListener(new DeleteFolderMenuListener());
		this.collectionPopup.add(menuItem);

		//observation collection
		menuItem = new JMenuItem("Add New Template");
		menuItem.addActionListener(new AddNewTemplateMenuListener());
		this.observationsCollectionPopup.add(menuItem);
		menuItem = new JMenuItem("Paste Template");
		menuItem.addActionListener(new PasteTemplateMenuListener());
		this.observationsCollectionPopup.add(menuItem);
		menuItem = new JMenuItem("Delete Collection");
		menuItem.addActionListener(new DeleteFolderMenuListener());
		this.observationsCollectionPopup.add(menuItem);
		
		//template
		menuItem = new JMenuItem("Copy");
		menuItem.addActionListener(new CopyTemplateMenuListener());
		this.templatePopup.add(menuItem);
		menuItem = new JMenuItem("Edit");
		menuItem.addActionListener(new EditTemplateMenuListener());
		this.templatePopup.add(menuItem);
		menuItem = new JMenuItem("Delete");
		menuItem.addActionListener(new DeleteTemplateMenuListener());
		this.templatePopup.add(menuItem);

	}

	public JTree getTree()
	{
		return tree;
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return this.rootNode;
	}

	public int getCatalogType()
	{
		return this.catalogType;
	}

	public DefaultMutableTreeNode getSelectedNode()
	{
		return this.selectedNode;
	}

	public void setSelectedNode(DefaultMutableTreeNode selectedNode)
	{
		this.selectedNode = selectedNode;
	}

	private DefaultMutableTreeNode getSelectedNodeClone(DefaultMutableTreeNode selectedNode)
	{

		// The user object must be a Template, or the cast throws. The result is a new node with no
		// parent or children holding cloneInstance() of the template; the given node is left as it
		// was.
		Template rootTemplate = ((Template) selectedNode.getUserObject()).cloneInstance();
		DefaultMutableTreeNode selectedNodeClone = new DefaultMutableTreeNode();
		selectedNodeClone.setUserObject(rootTemplate);
		return selectedNodeClone;
	}

	// Popup menu code

	private void populatePopupForRoot()
	{
		// These four methods build nothing; they only point templateTreePopup at a menu the
		// constructor already filled.
		this.templateTreePopup = this.rootPopup;
	}

	private void populatePopupForObservationCollection()
	{
		this.templateTreePopup = this.observationsCollectionPopup;
	}

	private void populatePopupForCollection()
	{
		this.templateTreePopup = this.collectionPopup;
	}

	private void populatePopupForTemplate()
	{
		this.templateTreePopup = this.templatePopup;
	}

	private void showPreview()
	{
		if (this.selectedNode == null)
		{
			return;
		}

		// Only Template leaves are rendered; folder nodes and empty selections are ignored.
		if (this.selectedNode.isLeaf() && (this.selectedNode.getUserObject() instanceof Template))
		{
			Template template = (Template) this.selectedNode.getUserObject();
			this.parent.getViewer().render(template);
		}
	}

	// Private methods ------------------------------------------------------------------------

	private boolean isTopFolder(DefaultMutableTreeNode selectedNode)
	{
		// True only for direct children of rootNode. A node with no parent, such as the root
		// itself, gives false.
		return (selectedNode.getParent() != null && selectedNode.getParent() == this.rootNode);
	}

	private boolean isSubFolder(DefaultMutableTreeNode selectedNode)
	{
		// The parent must be a top folder, and the Info test is made on the panel's selectedNode,
		// not on the argument. In showPopup the two are the same node.
		return (selectedNode.getParent() != null && isTopFolder((DefaultMutableTreeNode) selectedNode
				.getParent()) && (this.selectedNode.getUserObject() instanceof Info));
	}

	private boolean isObservationFolder(DefaultMutableTreeNode selectedNode)
	{
		if (selectedNode.getUserObject() instanceof Info)
		{
			Info selectedInfo = (Info) selectedNode.getUserObject();
			// Only the last path segment is compared, ignoring case: "cat/Observations" gives
			// true, "Observations/birds" gives false. CatalogFileUtilities.isObservationFolder
			// instead matches "observations" in any segment.
			String fileName = CatalogFileUtilities.getFileNameFromPath(selectedInfo.getPath());
			return fileName.equalsIgnoreCase("observations");
		}
		else
		{
			return false;
		}
	}

	private boolean isTemplate(DefaultMutableTreeNode selectedNode)
	{
		return selectedNode.isLeaf() && (selectedNode.getUserObject() instanceof Template);
	}

	// Inner classes --------------------------------------------------------------------------

	static class CatalogTreeModel extends DefaultTreeModel
	{

		CatalogTreeModel(TreeNode root)
		{
			super(root);
		}

		/**
		 * Inserts a node into the tree with folders first and then templates alphabetically
		 * Insertion is based on display name.
		 * @param newNode
		 * @param parentNode
		 */
		void insertNodeInto(DefaultMutableTreeNode newNode, DefaultMutableTreeNode parentNode)
		{
			// Finds the first child that should follow newNode, or the end of the list. With
			// children Alpha, Delta (folders) and bar, zed (templates): folder "beta" passes Alpha
			// and stops at Delta (index 1); template "cat" skips both folders, passes bar and
			// stops at zed (index 3). isFolder counts any template whose type is neither Entity
			// nor Observation as a folder, so those sort among the folders. A null display name
			// throws on toLowerCase.
			String newDisplayName = getDisplayName(newNode).toLowerCase();
			int i = 0;
			for (i = 0; i < getChildCount(parentNode); i++)
			{
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) getChild(parentNode, i);
				if (CatalogFileUtilities.isFolder(newNode))
				{
					if (!CatalogFileUtilities.isFolder(childNode))
					{
						break; // found the first template node
					}
					if (getDisplayName(childNode).toLowerCase().compareTo(newDisplayName) > 0)
					{
						break; // found a folder that sorts after the new one
					}
				}
				else
				{
					if (!CatalogFileUtilities.isFolder(childNode)
							&& getDisplayName(childNode).toLowerCase().compareTo(newDisplayName) > 0)
					{
						break; // found a template that sorts after the new one
					}
				}

			}

			insertNodeInto(newNode, parentNode, i);
		}

		static String getDisplayName(DefaultMutableTreeNode node)
		{
			Object userObject = node.getUserObject();

			if (userObject instanceof Info)
			{
				// Info and Template nodes both read "displayName"; any other user object gives
				// null.
				return (String) ((Info) userObject).getProperty("displayName");

			}
			else if (userObject instanceof Template)
			{
				return (String) ((Template) userObject).getInfo().getProperty("displayName");
			}
			return null;
		}
	}

	private class TemplateCellRenderer extends JLabel implements TreeCellRenderer
	{
		public TemplateCellRenderer()
		{
			super();
			this.setOpaque(true);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			XMLObject nodeObject = (XMLObject) node.getUserObject();
			// The same JLabel is returned for every cell, so colours are set again on each call.
			// Without this, one row's selection or type colour would carry over to the next row.
			// Info folders keep black on white.
			this.setBackground(selected ? Color.gray : Color.white);
			this.setForeground(selected ? Color.white : Color.black);
			Info nodeInfo = null;
			// Precondition: the user object is a Template or an Info. Otherwise nodeInfo stays
			// null and the displayName lookup below throws.
			if (nodeObject instanceof Template)
			{
				nodeInfo = ((Template) nodeObject).getInfo();
			}
			else if (nodeObject instanceof Info)
			{
				nodeInfo = (Info) nodeObject;
			}
			String nodeLabel = nodeInfo.getProperty("displayName").toString();
			setText((String) nodeInfo.getProperty("displayName"));
			if (nodeObject instanceof Template)
			{
				// Checked in the order entity, observation, descriptive data. A template matching
				// none of them keeps the default colour and is logged.
				if (DatabankUtilities.isEntity(nodeInfo))
					this.setForeground(selected ? DatabankConstants.ENTITY_COLOR.brighter()
							: DatabankConstants.ENTITY_COLOR);
				else if (DatabankUtilities.isObservation(nodeInfo))
					this.setForeground(selected ? DatabankConstants.OBSERVATION_COLOR.brighter()
							: DatabankConstants.OBSERVATION_COLOR);
				else if (DatabankUtilities.isDescriptiveData(nodeInfo))
					this.setForeground(selected ? DatabankConstants.DESCRIPTIVE_DATA_COLOR.brighter()
							: DatabankConstants.DESCRIPTIVE_DATA_COLOR);
				else
					System.err.println("Unknown info type for " + nodeInfo + ": "
							+ nodeInfo.getProperty("type"));

			}

			return this;
		}
	}

	// Listener code -----------------------------------------------------------------------------

	private class TreeListener implements TreeSelectionListener
	{

		public void valueChanged(TreeSelectionEvent e)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			// The selection is empty after a press on blank space. selectedNode then keeps the
			// earlier node, so a right press there still acts on that node.
			if (node == null)
			{
				return;
			}

			setSelectedNode(node);
		}

	}

	private class CatalogMouseListener implements MouseListener
	{

		public void mouseClicked(MouseEvent e)
		{}

		public void mousePressed(MouseEvent e)
		{
			// A first press goes to showPopup, which moves the selection for any button but shows
			// a menu only for the right button. The second press of a double click opens the
			// preview; later presses in the same run are ignored.
			if (e.getClickCount() == 1)
			{
				showPopup(e.getX(), e.getY(), e);
			}
			else if (e.getClickCount() == 2)
			{
				showPreview();
			}
		}

		public void mouseReleased(MouseEvent e)
		{}

		public void mouseEntered(MouseEvent e)
		{}

		public void mouseExited(MouseEvent e)
		{}

		public void showPopup(int x, int y, MouseEvent event)
		{
			TreePath path = tree.getPathForLocation(x, y);
			// JTree fires selection events synchronously, so TreeListener has already updated
			// selectedNode when the checks below read it.
			tree.setSelectionPath(path);

			if (selectedNode == null)
			{
				return;
			}

			if (SwingUtilities.isRightMouseButton(event))
			{
				if (catalogType == DatabankConstants.CATALOG_TYPE_PROTECTED)
				{
					if (isTemplate(selectedNode))
					{
						templateTreePopup = protectedTemplatePopup;
					}
					else
					{
						templateTreePopup = null;
					}
				}
				else
				{

					// Reset first so that a node matching none of the cases shows no menu. The
					// observation test must come before the plain top-folder test, or observation
					// collections would get collectionPopup. The final Info branch covers folders
					// deeper than a subcollection.
					templateTreePopup = null;
					if (selectedNode == rootNode)
					{
						populatePopupForRoot();
					}
					else if (isTopFolder(selectedNode) && isObservationFolder(selectedNode))
					{
						populatePopupForObservationCollection();
					}
					else if (isTopFolder(selectedNode))
					{
						populatePopupForCollection();
					}
					else if (isSubFolder(selectedNode))
					{
						populatePopupForCollection();
					}
					else if (isTemplate(selectedNode))
					{
						populatePopupForTemplate();
					}
					else if (selectedNode.getUserObject() instanceof Info)
					{
						// a folder below a sub-collection
						populatePopupForCollection();
					}
				}

				// Show the popup menu
				if (templateTreePopup != null)
				{
					// Coordinates are relative to the component that received the press, which is
					// the tree.
					templateTreePopup.show(event.getComponent(), event.getX(), event.getY());
				}
			}
		}
	}

	private class AddNewFolderMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{

			// The second argument to setNewFolder depends only on the catalog type: empty for
			// protected catalogs and "custom" otherwise.
			if (catalogType == DatabankConstants.CATALOG_TYPE_PROTECTED)
			{
				parent.getCatalog().setNewFolder(rootNode, "");
			}
			else
			{
				parent.getCatalog().setNewFolder(rootNode, "custom");
			}

		}
	}

	private class AddNewSubFolderMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			parent.getCatalog().setNewSubFolder(selectedNode);
		}
	}

	private class DeleteFolderMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			String msg = "Are you sure you want to delete this collection and everything that it contains?";
			// Uses the any-segment check from CatalogFileUtilities, so the extra warning also
			// appears for folders nested under an observations folder.
			if (CatalogFileUtilities.isObservationFolder(selectedNode))
			{
				msg += "\nRecall that the \"Observations\" collection is treated specially by the system.";
			}
			int answer = JOptionPane.showConfirmDialog(null, msg, "Delete Collection",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (answer == JOptionPane.YES_OPTION)
			{
				parent.getCatalog().deleteFolder(selectedNode);
			}
		}
	}

	private class AddNewTemplateMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			parent.getCatalog().addNewTemplate(selectedNode);
		}
	}

	private class EditTemplateMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			parent.getCatalog().editTemplate(selectedNode);
		}
	}

	private class DeleteTemplateMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			int answer = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this template?",
					"Delete Template", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (answer == JOptionPane.YES_OPTION)
			{
				parent.getCatalog().deleteTemplate(selectedNode);
			}
		}
	}

	private class CopyTemplateMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// The stored node holds a clone made when Copy is chosen, not the tree node itself.
			parent.setNodeToPaste(getSelectedNodeClone(selectedNode));
		}
	}

	private class PasteTemplateMenuListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (parent.getNodeToPaste() != null)
			{
			
				// Cloned again on each paste, so every pasted node gets its own template instance
				// and the stored node can be pasted more than once.
				parent.getCatalog().pasteTemplate(getSelectedNodeClone(parent.getNodeToPaste()),
						selectedNode);

			}
		}
	}

}
