/*
 * Loads the protected and custom template collections from the schema directory into one Swing
 * tree, sorted with folders before templates. It serves that tree both as a TemplateLibrary of
 * Info lists and as the BaseCatalogPanel that shows it. Editing actions change files on disk first
 * and only then change the tree, through the model of the selected tab. Edits in the advanced tab
 * also refresh the protected tab, since both show the same nodes. Entity lists are cached and
 * rebuilt when root's leaf count differs from the count taken at construction, or when an insert
 * clears the cache.
 */
package edu.telviro.scidb.DataBank2.Catalog;

import edu.telviro.scidb.DataBank2.DatabankConstants;
import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.DataBank2.TemplateLibrary;
import edu.telviro.scidb.DataBank2.VelocityTemplateViewer;
import edu.telviro.scidb.TemplateEditor.AddNewTemplateManager;
import edu.telviro.scidb.TemplateEditor.ModifyTemplateManager;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;
import edu.telviro.scidb.functional.Pair;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class Catalog extends TemplateBrowserImpl implements TemplateLibrary {

    private BaseCatalogPanel gui;
    private DefaultMutableTreeNode root;
    /**
     * Array from the last getAllInfos call; replaced on every call.
     */
    private Info[] allInfos;
    private Info[] allObservationInfos;
    private Info[] allEntityInfos;
    /**
     * Leaf count of root recorded when the tree was built; the cached lists are rebuilt whenever
     * the current count differs from it.
     */
    private int lastKnownLeafCount;
    /**
     * Cached result of getAllInfosWithCatalogType; null means it must be rebuilt on the next call.
     */
    private Map infosByCatalogType;
    private Map dsrInfosByCatalogType;

    private VelocityTemplateViewer viewer;
    private Frame containingFrame = null;

    public Catalog(VelocityTemplateViewer viewer) {
        // File drops a trailing separator from its path, so "/" is appended to give the superclass
        // a directory prefix.
        super(getRootPath()+"/");

        root = new DefaultMutableTreeNode();
        // Build the main catalog tree.
        DefaultMutableTreeNode protectedTree = getTemplateTree("Protected Templates", "");
        DefaultMutableTreeNode customTree = getTemplateTree("Custom Templates", "custom");
        
        DefaultMutableTreeNode protectedResorted = resortTree(protectedTree);
        DefaultMutableTreeNode customResorted = resortTree(customTree);
        // Protected is added first and custom second, matching the catalog type constants that
        // BaseCatalogPanel and getAllInfosWithCatalogType use as child indices.
        root.add(protectedResorted);
        root.add(customResorted);
        
        // Taken after both subtrees are attached; a folder without children counts as one leaf
        // here.
        lastKnownLeafCount = root.getLeafCount();

        // Built only after root has both children, because the panel reads them by index.
        gui = new BaseCatalogPanel(this, viewer, root);
        this.viewer = viewer;
    }
    
    /**
     * Returns a new tree with the same user objects, in which each level lists folders first and
     * then templates, each group sorted by display name ignoring case. Folders are rebuilt
     * recursively, while template nodes are reused. For example, children "beta" (folder), "Gamma"
     * (template) and "Alpha" (folder) come out as Alpha, beta, Gamma.
     */
    private static DefaultMutableTreeNode resortTree(DefaultMutableTreeNode tree) {
        DefaultMutableTreeNode reTree = new DefaultMutableTreeNode(tree.getUserObject());
        Vector templateChildren = new Vector();
        Vector dirChildren = new Vector();
        
        Comparator dirNameSorter = new Comparator() {
            public int compare(Object o1, Object o2) {
                DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)o1;
                DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)o2;
                return CatalogPanel.CatalogTreeModel.getDisplayName(node1).toLowerCase().compareTo(CatalogPanel.CatalogTreeModel.getDisplayName(node2).toLowerCase());
            }
        };
        
        // Nodes are only collected in this loop. Adding them to reTree afterwards detaches them
        // from tree, which would shift the indices this loop walks if it happened inside it.
        for (int i=0; i<tree.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)tree.getChildAt(i);
            if (CatalogFileUtilities.isFolder(child)) {
                // Add to directories vector
                dirChildren.add(resortTree(child));
            } else {
                // Add to templates vector
                templateChildren.add(child);
            }
        }
        
        Collections.sort(dirChildren, dirNameSorter);
        Collections.sort(templateChildren, dirNameSorter);

        for (int i=0; i<dirChildren.size(); i++) {
            reTree.add((DefaultMutableTreeNode)dirChildren.get(i));
        }
        
        for(int i=0; i<templateChildren.size(); i++) {
            reTree.add((DefaultMutableTreeNode)templateChildren.get(i));
        }
        
        return reTree;
    }

    @Override
    public VelocityTemplateViewer getViewer() {
        return viewer;
    }

    /**
     * Tries a path one level above the working directory, then one inside it. If neither exists,
     * it reports on stderr and still returns the second path.
     */
    private static File getRootPath() {
        File rootFile = new File("../databank.templates/src/schema/");
        if (!rootFile.exists()) {
            rootFile = new File("databank.templates/src/schema/");            
        }
        if (!rootFile.exists()) {
            System.err.println("unable to find templates");
        }
        return rootFile;
    }

    @Override
    public Component getPanel() {
        return gui;
    }

    /* (non-Javadoc)
      * @see TemplateLibrary#getAllInfos()
      */
    public Info[] getAllInfos() {
        // getLeaves also returns childless folders, so only leaves holding a Template contribute
        // an Info.
        List leaves = getLeaves((DefaultMutableTreeNode) (root));
        List result = new ArrayList();
        for (int i = 0; i < leaves.size(); i++) {
            DefaultMutableTreeNode child =
                    (DefaultMutableTreeNode) leaves.get(i);
            if (child.getUserObject() instanceof Template) {
                result.add(((Template) child.getUserObject()).getInfo());
            }
        }
        allInfos = new Info[result.size()];
        for (int i = 0; i < result.size(); i++) {
            allInfos[i] = (Info) result.get(i);
        }
        return allInfos;
    }

    /**
     * Returns the Infos only for the observation templates.
     * @see edu.telviro.scidb.DataBank2.TemplateLibrary#getAllObservationInfos()
     */
    public Info[] getAllObservationInfos() {
        // Calls getAllInfos, so the whole tree is walked again on every call; the result keeps the
        // tree's order.
        Info[] infos = getAllInfos();
        Vector result = new Vector();
        for (int i = 0; i < infos.length; i++) {
            if (DatabankUtilities.isObservation(infos[i])) {
                result.add(infos[i]);
            }
        }
        this.allObservationInfos = new Info[result.size()];
        for (int i = 0; i < this.allObservationInfos.length; i++) {
            allObservationInfos[i] = (Info) result.get(i);
        }
        return allObservationInfos;
    }


    /**
     * Returns the all the TEOF Observations in the current Catalog.
     * FIXME: An Observation can be applied to more than one entity
     * <br>So currently returning the first only
     */
    public List<Observation> getAllObservations() {
        List<Observation> result = new ArrayList<Observation>();
        for (DefaultMutableTreeNode child: getLeaves((DefaultMutableTreeNode) root)) {
            if (child.getUserObject() instanceof Template) {
                Template temp = (Template) child.getUserObject();
                // Each observation template must have a first entity with at least one
                // observation, or iterator().next() throws NoSuchElementException.
                if (DatabankUtilities.isObservation(temp)) {
                    // FIXME: An observation can be applied to more than one entity
                    // Currently returning only the first one
                    result.add((Observation) temp.getFirstEntity().getObservations().iterator().next());
                }
            }
        }
        return result;
    }

    public List<Info> getApplicableObservations(String entityName) {
        List<Info> result = new ArrayList<Info>();
        for (Observation obs: getAllObservations()) {
            List applicableEntities = obs.getEntitiesApplicableTo();
            // for all TEOF Observations, if no applicable entities are specified, all entities can be used
            if ((applicableEntities == null) || (applicableEntities != null && applicableEntities.contains(entityName))) {
                // Adds the Info of the template that owns the observation, not the Info of
                // entityName's template.
                result.add(obs.getEntity().getTemplate().getInfo());
            }
        }
        return result;
    }

    public Info[] getAllEntityInfos() {
        // Rebuilt only when root's leaf count differs from lastKnownLeafCount or an insert has
        // cleared the array; otherwise the earlier array is returned as is.
        if ((lastKnownLeafCount != root.getLeafCount())
                || (allEntityInfos == null)) {
            Info[] infos = getAllInfos();
            Vector result = new Vector();
            for (int i = 0; i < infos.length; i++) {
                if (DatabankUtilities.isEntity(infos[i])) {
                    result.add(infos[i]);
                }
            }
            this.allEntityInfos = new Info[result.size()];
            for (int i = 0; i < this.allEntityInfos.length; i++) {
                allEntityInfos[i] = (Info) result.get(i);
            }
        }
        return allEntityInfos;
    }
    
    /**
     * Walks depth-first, left to right. A node without children, including an empty folder or the
     * node passed in, is itself returned as a leaf.
     */
    private List<DefaultMutableTreeNode> getLeaves(
            DefaultMutableTreeNode node) {
        List<DefaultMutableTreeNode> leaves = new ArrayList<DefaultMutableTreeNode>();
        int length = node.getChildCount();
        if (length == 0) {
            leaves.add(node);
        } else {
            for (int i = 0; i < length; i++) {
                leaves.addAll(getLeaves((DefaultMutableTreeNode) (node.getChildAt(i))));
            }
        }
        return leaves;
    }
    
    /**
     * Asks for a name and, unless the dialog yields null, creates the folder's .dsr file and node
     * under parentNode. The path is the name alone for an empty newFolderPath, and otherwise
     * newFolderPath, "/" and the name: "geo" and "Rocks" give "geo/Rocks".
     */
    public void setNewFolder(DefaultMutableTreeNode parentNode,
            String newFolderPath) {
        final String defaultName = "New Collection";
        String name = CatalogFileUtilities.getNewFolderName(getContainingFrame(), defaultName);
        
        if (name != null) {
            Map<String, String> properties = new TreeMap<String, String>();
            properties.put("name", name);
            properties.put("displayName", name);

            if(newFolderPath.equals("")) {
                properties.put("path", name);
            } else {
                properties.put("path", newFolderPath+"/"+name);
            }
            Info newInfo = new InfoImpl(properties);
            addNewInfoToTheCatalog(parentNode, newInfo);
        }
    }
    
    /**
     * Works like setNewFolder but takes the path from parentNode's Info, so parentNode must hold
     * an Info; a parent path "geo" and name "Rocks" give "geo/Rocks".
     */
    public void setNewSubFolder(DefaultMutableTreeNode parentNode) {
        Info parentFolderInfo = (Info) parentNode.getUserObject();
        String path = parentFolderInfo.getPath();

        final String defaultName = "New Subcollection";
        String name = CatalogFileUtilities.getNewFolderName(getContainingFrame(), defaultName);
        
        if (name != null) {
            Map<String, String> properties = new TreeMap<String, String>();
            properties.put("name", name);
            properties.put("displayName", name);
            properties.put("path", path+"/"+name);
            
            Info newInfo = new InfoImpl(properties);
            addNewInfoToTheCatalog(parentNode, newInfo);
        }
    }
    
    private void addNewInfoToTheCatalog(DefaultMutableTreeNode parentNode, Info newInfo) {
        // Create .dsr file
        String completePath = getBasePath() + newInfo.getPath();
        // The node is added only if the .dsr file was created, so a failed write leaves the tree
        // unchanged.
        if (CatalogFileUtilities.createDsrFile(newInfo, completePath)) {
            // Create a dsr node
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newInfo);
            addNodeToTheCatalog(newNode, parentNode);
        }
    }
    
    public void addNewTemplateToTheCatalog(Template newTemplate, DefaultMutableTreeNode parentNode) {
        // Create a node for the 'newTemplate'
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newTemplate);
        addNodeToTheCatalog(newNode, parentNode);
    }
    
    /**
     * Inserts through the model of the selected tab, so parentNode must belong to that tab's tree.
     */
    private void addNodeToTheCatalog(DefaultMutableTreeNode newNode, DefaultMutableTreeNode parentNode) {
        
        // Insert the child at the user selected location in the CatalogPanel
        CatalogPanel currentCatalogPanel = (CatalogPanel) gui.getSelectedPanel();
        ((CatalogPanel.CatalogTreeModel)(currentCatalogPanel.getTree().getModel())).insertNodeInto(newNode, parentNode);
        // the leaf count may not change, so drop the cached lists
        allEntityInfos = null;
        // For example, putting a first template into an empty folder replaces one leaf with
        // another, so the leaf count stays the same and the count check alone would keep the old
        // lists.
        infosByCatalogType = null;
        // expand the folder
        currentCatalogPanel.getTree().expandPath(currentCatalogPanel.getTree().getSelectionPath());

        // The advanced and protected tabs share the protected nodes, so the protected tree is
        // repainted too.
        if (currentCatalogPanel.getCatalogType() == DatabankConstants.CATALOG_TYPE_ADVANCED) {
            updateMirrorPanel();
        }
    }
    
    
    /**
     * Opens the editor with the folder path plus a trailing "/". The type is Entity, or
     * Observation when nodeToHang is an observation folder. nodeToHang must hold an Info.
     */
    protected void addNewTemplate(DefaultMutableTreeNode nodeToHang) {
        // Popup the Template Editor

        // find out the template type
        String type = "Entity";

        String path = ((Info)nodeToHang.getUserObject()).getPath();

        if (CatalogFileUtilities.isObservationFolder(nodeToHang)) {
            type = "Observation";
        } 

        new AddNewTemplateManager(getContainingFrame(), this, path + "/", nodeToHang, type);
    }
    
    protected void editTemplate(DefaultMutableTreeNode nodeToHang) {
        // Get the 'Template' from the node
        Template template = (Template) nodeToHang.getUserObject();

        // Popup the Template Editor with current properties
        new ModifyTemplateManager(getContainingFrame(), this, template, nodeToHang);

    }

    /**
     * Looked up once from the panel and then reused; if no frame is found, the lookup runs again
     * on the next call.
     */
    private Frame getContainingFrame() {
        if (this.containingFrame == null) {
            this.containingFrame = DatabankUtilities.getNearestFrame(this.getPanel());
        }
        return this.containingFrame;
    }
    
    /**
     * Pastes only an entity template into a non-observation folder, or an observation template
     * into an observation folder; any other pair returns with no change. The template in
     * nodeToPaste is changed in place and written to a file under the new path. That same node,
     * not a copy, is then inserted under pasteToNode.
     */
    protected void pasteTemplate(DefaultMutableTreeNode nodeToPaste, DefaultMutableTreeNode pasteToNode) {

        if (!isEntityFolderAndTemplate(nodeToPaste, pasteToNode) &&
                !isObservationFolderAndTemplate(nodeToPaste, pasteToNode)) {
            return;
        }

        // Paste operation
        Template copiedTemplate = (Template) nodeToPaste.getUserObject();
        Map<String, String> cleanedProperties = CatalogFileUtilities.getCleanedTemplateProperties(copiedTemplate);
        copiedTemplate.setProperties(cleanedProperties);

        // name check
        Info copiedInfo = copiedTemplate.getInfo();
        String currentCopiedDisplayName = (String) copiedInfo.getProperty("displayName");

        // Check if the folder has any conflicting names in it. 
        boolean conflict = CatalogFileUtilities.checkNameConflict(pasteToNode, currentCopiedDisplayName);
        
        // On a clash, the user is asked again until the name is free. A null answer ends the paste
        // without writing a file, though the cleaned properties stay set on the template.
        if (conflict) {
            String newValue = CatalogFileUtilities.getFileName(getContainingFrame(), currentCopiedDisplayName);
            
            while (CatalogFileUtilities.checkNameConflict(pasteToNode, newValue) && newValue != null) {
                newValue = CatalogFileUtilities.getFileName(getContainingFrame(), newValue);
            }

            if (newValue == null) {
                return;
            }
            
            copiedInfo.setProperty("displayName", newValue);
            currentCopiedDisplayName = newValue;
        }

        // set path
        Info parentInfo = (Info) pasteToNode.getUserObject();
        String path = parentInfo.getPath();
        // Example: a folder path "custom/geo" and display name "Rocks" give "custom/geo/Rocks",
        // which is passed to writeToTeofFile with getBasePath() in front.
        String currentCopiedPath = path + "/" + copiedInfo.getProperty("displayName");
        copiedTemplate.setProperty("path", currentCopiedPath);
        copiedInfo.setProperty("path", currentCopiedPath);
        
        // Observations have separate displayName and path properties
        if (copiedTemplate.getType().equals("Observation")) {
            Observation temp = (Observation) copiedTemplate.getFirstEntity().getObservations().iterator().next();
            temp.setProperty("displayName", currentCopiedDisplayName);
            temp.setProperty("path", currentCopiedPath);
        }

        // Create Teof file with new values
        if (CatalogFileUtilities.writeToTeofFile(copiedTemplate,
                getBasePath() + currentCopiedPath)) {
            addNodeToTheCatalog(nodeToPaste, pasteToNode);
        }
    }
    
    private boolean isEntityFolderAndTemplate(DefaultMutableTreeNode nodeToPaste, DefaultMutableTreeNode pasteToNode) {
        return (!CatalogFileUtilities.isObservationFolder(pasteToNode) && CatalogFileUtilities.isEntityFile(nodeToPaste));
    }
    
    private boolean isObservationFolderAndTemplate(DefaultMutableTreeNode nodeToPaste, DefaultMutableTreeNode pasteToNode) {
        return (CatalogFileUtilities.isObservationFolder(pasteToNode) && CatalogFileUtilities.isObservationFile(nodeToPaste));
    }

    /**
     * Removes the node only after the .teof file at getBasePath() plus the template path has been
     * deleted.
     */
    protected void deleteTemplate(DefaultMutableTreeNode nodeToHang) {

        Template template = (Template) nodeToHang.getUserObject();
        Info info = template.getInfo();
        String catalogPath = getBasePath() + info.getPath();

        // delete .teof file
        boolean deleted = CatalogFileUtilities.deleteFile(new File(catalogPath+".teof"), "Teof file");
        if (deleted) {
            removeNodeFromTheCatalog(nodeToHang);
        }
    }
    
    /**
     * The directory is deleted before its .dsr file, and the node is removed only when both
     * succeed. If the .dsr deletion fails, the node stays although its directory is gone.
     */
    protected void deleteFolder(DefaultMutableTreeNode nodeToHang) {
        Info info = (Info) nodeToHang.getUserObject();
        String catalogPath = getBasePath() + info.getPath();
        // delete folder
        File dirFile = new File(catalogPath);
        File dsrFile = new File(catalogPath+".dsr");
        boolean deleted = CatalogFileUtilities.deleteDir(dirFile);
        if (deleted) {
            deleted = CatalogFileUtilities.deleteFile(dsrFile, "Dsr file");
            if (deleted) {
                removeNodeFromTheCatalog(nodeToHang);
            }
        }
    }
    
    /**
     * Removal goes through the selected tab's model, so nodeToHang must be in that tab's tree.
     */
    private void removeNodeFromTheCatalog(DefaultMutableTreeNode nodeToHang) {
        CatalogPanel currentCatalogPanel = (CatalogPanel) gui.getSelectedPanel();
        ((DefaultTreeModel)(currentCatalogPanel.getTree().getModel())).removeNodeFromParent(nodeToHang);
        if (currentCatalogPanel.getCatalogType() == DatabankConstants.CATALOG_TYPE_ADVANCED) {
            updateMirrorPanel();
        }
    }

    /**
     * Refreshes the whole selected tree with updateUI rather than a single node. When the edit
     * comes from the advanced tab, the protected tab is refreshed as well.
     */
    public void updateTemplateNodeInTheCatalog(Template template) {
        // get the current CatalogPanel and refresh the tree
        CatalogPanel currentCatalogPanel = (CatalogPanel) gui.getSelectedPanel();
        currentCatalogPanel.getTree().updateUI();
        if (currentCatalogPanel.getCatalogType() == DatabankConstants.CATALOG_TYPE_ADVANCED) {
            updateMirrorPanel();
        }
    }
    
    /**
     * Reaches the protected tab by using its catalog type constant as the tab index.
     */
    private void updateMirrorPanel() {
        CatalogPanel currentCatalogPanel = (CatalogPanel) gui.getPanel(DatabankConstants.CATALOG_TYPE_PROTECTED);
        currentCatalogPanel.getTree().updateUI();
    }
    
    /**
     * Maps the toString of the protected and custom top nodes to lists of Pair(entity name, Info)
     * for their entity templates. It is cached under the same leaf-count rule as
     * getAllEntityInfos.
     */
    public Map getAllInfosWithCatalogType() {
        if ((lastKnownLeafCount != root.getLeafCount()) || (infosByCatalogType == null)) {
            infosByCatalogType = new HashMap();
            DefaultMutableTreeNode protectedNode = (DefaultMutableTreeNode) (root.getChildAt(DatabankConstants.CATALOG_TYPE_PROTECTED));
            DefaultMutableTreeNode customNode = (DefaultMutableTreeNode) (root.getChildAt(DatabankConstants.CATALOG_TYPE_CUSTOM));
            infosByCatalogType.put(protectedNode.toString(), getEntityAndInfos(protectedNode));
            infosByCatalogType.put(customNode.toString(), getEntityAndInfos(customNode));
        }
        return infosByCatalogType;
    }
    
    private List getEntityAndInfos(DefaultMutableTreeNode child) {
        List leaves = getLeaves(child);
        List result = new ArrayList();
        for (int i = 0; i < leaves.size(); i++) {
            DefaultMutableTreeNode child2 = (DefaultMutableTreeNode) leaves.get(i);
            if (child2.getUserObject() instanceof Template) {
                Info info = ((Template) child2.getUserObject()).getInfo();
                if (DatabankUtilities.isEntity(info)) {
                    // Uses only the first entity's name, even if the template holds more.
                    String eName = ((Template) child2.getUserObject()).getFirstEntity().getName();
                    result.add(new Pair(eName, info));
                }
            }
        }
        return result;
    }

}
