package edu.telviro.scidb.DataBank2.GraphicalWorkspace;

import edu.telviro.scidb.DataBank2.ArgumentInput.ComplexArgumentInputForm;
import edu.telviro.scidb.DataBank2.Catalog.Catalog;
import edu.telviro.scidb.DataBank2.DatabankGraph.DatabankGraph;
import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.DataBank2.GraphNodes.DatabankGraphNode;
import edu.telviro.scidb.DataBank2.GraphNodes.DescriptiveDataNode;
import edu.telviro.scidb.DataBank2.GraphNodes.EntityNode;
import edu.telviro.scidb.DataBank2.GraphNodes.GroupNode;
import edu.telviro.scidb.DataBank2.GraphNodes.ObservationNode;
import edu.telviro.scidb.DataBank2.GraphNodes.TemplateNode;
import edu.telviro.scidb.DataBank2.GraphNodes.UnresolvedDependencyNode;
import edu.telviro.scidb.DataBank2.VelocityTemplateViewer;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphModel;

/** Represents the user's current workspace.  
 *  User event handling is decoupled from the graphics.
 */
public class GraphicalWorkspace extends WorkspaceImpl  {

    /** Internal representation of the JGraph object.
      */
    private GraphModel model;
	protected DatabankGraph graph;

    /** The GUI representation of the workspace.
      */
    private GraphicalWorkspaceGUI panel;

    /** Renders templates for viewing.
      */
    private VelocityTemplateViewer render;

    /** Each element is a GroupNode.Group.
      */
    private List<GroupNode.Group> groups = new ArrayList<GroupNode.Group>();
    
    private boolean hasChangedSinceLastSave;

    /**
     * The overridden setCatalog runs here, so a catalog that is not a Catalog only prints a
     * warning. The casting methods below would then throw ClassCastException.
     */
    public GraphicalWorkspace(VelocityTemplateViewer render, Catalog catalog){
	super("DataBank2 Generated");
	this.render = render;
	this.setCatalog(catalog);
	this.model = new DefaultGraphModel();
	this.graph = new DatabankGraph (this.model);
	this.panel = new GraphicalWorkspaceGUI(this, this.graph);
	this.hasChangedSinceLastSave = false;
    }


    /** Adds the new template to the workspace and then redraws
     *  the graph if the add is successful.
     *
     *  @throws TemplateInstantiationFailedException if the template or any of its sub-templates
     *        cannot be instantiated.
     *  @see Workspace.addTemplate
     */
    public void addTemplateAndRedraw(Template template) throws Workspace.TemplateInstantiationFailedException
    {
		super.addTemplate(template);
		this.redrawGraph();
    }
    
    
    /**
     * Redraw the graph according to the state of the Workspace.
     * 
     * This rebuilds the graph based on what is in the Workspace.
     * Just seems easier to do that than to try to remember what's 
     * in the graph somehow.
     */
    public void refreshWorkspace() {
    	// The rebuild reads the current templates, so changes made outside the graph show up.
    	getTemplates();
    	redrawGraph();
    }

    /**
     * Redraws the graph in response to templates being added.
     */
    private void redrawGraph() {
    	// The collection is read once and walked twice. Every node must exist before any edge is
    	// drawn, because connectTemplatesInGraph finds endpoints through getCellForTemplate, which
    	// returns null for templates that are not yet drawn.
    	Collection templates = this.getTemplates();
        addTemplatesInGraph(templates.iterator());
    	connectTemplatesInGraph(templates.iterator());
    	graph.layoutGraph();   	
    } // end redrawGraph

    /**
     * Add representations of the given Templates to the 
     * graph.
     * @param i iterator over the templates
     */
    private void addTemplatesInGraph(Iterator i) {
		while (i.hasNext()) {
		    Template template = (Template) i.next();
		    // Templates already drawn are skipped, so repeated redraws only add what is new.
		    // Grouped templates get no node of their own because their group cell stands in for
		    // them.
		    if ( ! isInGraph(template) && ! template.hasBeenGrouped() && template.isVisibleInWorkspace()) {
				if (DatabankUtilities.isEntity(template)) {
				    addEntity(template);
				} else if (DatabankUtilities.isDescriptiveData(template)) {
				    addDescriptiveData(template);
				} else {
				    System.err.println("Unknown template type: " + template);
				}
				hasChangedSinceLastSave = true;
		    }
		    // This runs for every template, including grouped or hidden ones. For a grouped
		    // template, getCellForTemplate returns the group cell, so its observations attach
		    // there.
		    addObservationsOn(template);
		}
    } // end addTemplatesInGraph


    private void connectTemplatesInGraph(Iterator i) {
    	while (i.hasNext()) {
    		Template template = (Template)i.next();
    		connectDependents(template);
    	}
    } // end connectTemplatesInGraph
    
    
    /** Asks the user for the entity to add the observation to.
     *  If the user selects an entity and enters an RQ, then the 
     *  observation is added to the graph.
     *
     *  @param observationInfo info of the observation to add
     */
    public void addObservationWithUserInput(Info observationInfo)
    {
		Info ei = panel.promptForEntities(getEntityInfos());
		
		if ( null != ei) {
		    addObservationWithUserRQ(observationInfo, ei);
		}
    }


    /** Adds the observation to the currently selected template
     *  if the user enters an RQ.
     *
     *  @param observationInfo info of the observation to add
     */
    protected void addObservationToSelectedTemplate(Info observationInfo){     
		// The selected cell must be a TemplateNode. Any other selection fails the cast.
		addObservationWithUserRQ(observationInfo,
					 ((TemplateNode) this.graph.getSelectedCell()).getTemplate().getInfo());
    }


    /**
     * Asks the user for an RQ and, if one is given, adds the
     * observation to the template with the given info.
     */
    protected void addObservationWithUserRQ(Info observationInfo,
    					    Info relatesToInfo)
    {		
		String rq = this.panel.getRQ();
		
		if ( rq != null){
		    addObservation(observationInfo, relatesToInfo, rq);
		}
    }


    /** Creates an observation object using the observationInfo and
     *  the rq String, and adds it to the entity that relates to the
     *  passed info object.
     */
    protected void addObservation (Info observationInfo,
		  		   Info relatesToInfo,
		  		   String rq)
    {
		Observation observation;
		Template template = this.getTemplate(relatesToInfo);

		String observationInfoPath = observationInfo.getPath();
        Template observationTemplate;
        
        // Parameterized observations need an Argument from the dialog. Other observations are
        // fetched with -1 and null arguments.
        if (observationInfo.isTemplateParameterized()) {
            ComplexArgumentInputForm form = new ComplexArgumentInputForm(observationInfo);
            Argument target = form.showDialogsAndProduceArgument(locateNearestJFrame(panel));
                
			if (null == target) {
				return; // user canceled
			}
            observationTemplate = getCatalog().getTemplate('/' + observationInfo.getPath(),
                                                               2,
                                                               observationInfo,
                                                               target); 
           
        } else {
        	observationTemplate = getCatalog().getTemplate('/' + observationInfo.getPath(), -1, null, null);
        }
        // Only the first observation of the first entity in the fetched template is used.
        observation = (Observation) observationTemplate.getFirstEntity().getObservations().iterator().next();

		// Observation names must be unique per entity. A clash shows an error dialog and leaves
		// the workspace unchanged.
		if ( template.getFirstEntity().getObservation(observation.getName()) != null ) {
				JOptionPane.showMessageDialog(this.panel,
											  template.getFirstEntity().getName() + 
											  		" already contains an observation called "+ 
											  		observation.getName()  + '.', 
											  		"Duplicate Observation", 
											  		JOptionPane.ERROR_MESSAGE);
				return;
		}
		
		observation.setRq(rq);
		// renderObs is the flag that the show and hide methods toggle. It is set before the redraw
		// so the new observation is drawn.
		observation.setProperty("renderObs", Boolean.TRUE );
		template.getFirstEntity().addObservation(observation);
	
		this.redrawGraph();
    }


    public void hideObservation (ObservationNode onode) {
		// The flag is cleared as well as the node removed. showObservation and
		// showAllObservationsOnEntity set it back to TRUE before redrawing.
		onode.getObservation().setProperty("renderObs", Boolean.FALSE);
		DatabankGraphNode[] cells = new DatabankGraphNode[1];
		cells[0] = onode;
		this.graph.removeVerticesAndEdges(cells);
    }


    public void showObservation(String name, EntityNode node){
		// Only the first observation with a matching name is shown. If no name matches, nothing is
		// redrawn.
		for (  Iterator i =  this.getObservationsOnWrappedEntity(node); i.hasNext();){
			Observation observation = (Observation)i.next();
			if ( observation.getName().equals(name)){				
				observation.setProperty("renderObs", Boolean.TRUE);
				this.redrawGraph();

				return;
			}
		}	
    }


    public Iterator getObservationsOnWrappedEntity (EntityNode node){
		return ( node.getTemplate().getFirstEntity().getObservations()).iterator();
    }

    
    public void showAllObservationsOnEntity(EntityNode node){
		for (  Iterator i =  this.getObservationsOnWrappedEntity(node); i.hasNext();){
		    Observation obs = (Observation)i.next();
		    // Observations with an empty name are left as they are.
		    if  ( ! obs.getName().equals("") )
			obs.setProperty("renderObs", Boolean.TRUE );
		}			   

		this.redrawGraph();
    }


    public void hideAllObservationsOnEntity(EntityNode node){
		ObservationNode[] obsNodes = this.graph.getAdjacentObservationNodes(node); 
		for(int i = 0; i<obsNodes.length; ++i){
		    this.hideObservation(obsNodes[i]);
		}
    }


    /** Returns the template that has the passed in Info object as
     *  its info.  
     *
     *  @param info the info object of the requested template
     *  @return the Template with the passed info instance serving as its info.
     */
    public Template getTemplate(Info info)
    {
        for (Iterator i = getTemplates().iterator(); i.hasNext();) {
            Template currentTemplate = (Template) i.next();
            // This matches by identity, not equals, so a copy of the Info finds nothing.
            if ( currentTemplate.getInfo() == info ) {
                return currentTemplate;
            }
        }
        
        // A caller passing an Info that belongs to no template gets an exception rather than null.
        throw new IllegalArgumentException("No template found for " + info);
        
    }


    public Info[] getEntityInfos(){
	// This covers every template node in the graph, whether entity or descriptive data. Grouped
	// templates are not included because they have no node of their own.
	TemplateNode[] nodes = this.graph.getAllTemplateNodes();
	Info[] result = new Info[nodes.length];
	
	for(int i = 0; i< nodes.length; ++i){
	    result[i] = (Info)nodes[i].getTemplate().getInfo();
	}

	return result;
    }


    protected void layoutGraph()
    {
		this.graph.layoutGraph();
    }


    public boolean needsToBeSaved(){
		// An empty graph never asks to be saved, even if the flag is set.
		return (this.hasChangedSinceLastSave && ! this.isEmpty());
    }
    

    public void openWorkspace(File boardFile){
		// This clears groups, templates and cells first, so the loaded board does not merge with
		// the old one.
		this.removeAllTemplates();
	
		getCatalog().reBuildWorkspace(boardFile, this);
		// Cells must exist before grouping, because getCellForTemplate looks them up in the graph.
		this.redrawGraph();
	
		// Group any entities that belong together.
		Map groupIds = new HashMap();
		Template template;
		Collection nodes;
		Integer groupId;
		for ( Iterator i = getTemplates().iterator(); i.hasNext(); ){
			template = (Template)i.next();
			groupId = new Integer(template.getGroupId());
			// A negative group id means the template belongs to no group.
			if (groupId.intValue() < 0) {
				continue;
			} else if (! groupIds.containsKey(groupId)) {
				groupIds.put(groupId, new Vector());
			}
			nodes = (Collection) groupIds.get(groupId);
			nodes.add(this.getCellForTemplate(template));
		}
		
		// Now group the entity nodes.
		for (Iterator i = groupIds.values().iterator(); i.hasNext();) {
			nodes = (Collection) i.next();
			GroupNode gn = group(nodes.toArray());
			// The group label comes from the first member's group name. Members are assumed to
			// share it.
			Object val = ((TemplateNode) nodes.iterator().next()).getTemplate().getGroupName() ;
			if (val != null) {
			    Map m = new HashMap();
			    m.put("value", val.toString());	
			    gn.changeAttributes(m);
			}
		}
		this.redrawGraph();
		// The flag is reset last, since the removal and the redraws above set it to true.
		this.hasChangedSinceLastSave = false;
    }


    public void saveWorkspace(File boardFile){
		String xml = this.getAsXMLString();
		
		try {
		    FileWriter fw = new FileWriter(boardFile.getAbsolutePath());
		    fw.write(xml);
		    fw.flush();
		    fw.close();
		} catch (Exception e) {
		    // On failure the flag keeps its value, so the workspace still reports unsaved changes.
		    JOptionPane.showMessageDialog(this.panel,
		    			  "The workspace could not be saved to " + boardFile.getAbsolutePath() + ": " + e.getMessage(),
		    			  "Save Failed",
		    			  JOptionPane.ERROR_MESSAGE);
		    return;
		}
	
		this.hasChangedSinceLastSave = false;
    }


    private boolean isEmpty(){
		// Emptiness is judged by graph nodes, not by the templates held in the workspace.
		return this.graph.getAllNodes().length == 0;
    }


    /** Gets the JPanel that contains a GUI for this GraphicalWorkspace.
     */
    public JPanel getGraphPanel(){
		return this.panel;
    }


    private boolean isInGraph(Template template){
		TemplateNode[] nodes = this.graph.getAllTemplateNodes();
	
		for( int i = 0; i< nodes.length; ++i){
			if ( nodes[i].getTemplate() == template){
				return true;
			}
		}
		return false;
    }


    private boolean isInGraph(Observation observation){
		ObservationNode[] nodes = this.graph.getAllObservationNodes();
	
		for( int i = 0; i< nodes.length; ++i){
		    if ( nodes[i].getObservation() == observation){
				return true;
			}
		}
		return false;
    }


    private void addEntity(Template template){
        EntityNode node = new EntityNode(template);
        this.graph.addNode(node);
        hasChangedSinceLastSave = true;
    }


    private void addDescriptiveData(Template template){
        DescriptiveDataNode node = new DescriptiveDataNode(template);
        this.graph.addNode(node);
        hasChangedSinceLastSave = true;
    }


    private void addObservationsOn(Template template){
        Entity entity = template.getFirstEntity();
        
        if ( entity == null)
        	return;

        Collection observations = entity.getObservations();
        if ( observations != null && observations.size() >= 1){
            for(Iterator i = observations.iterator(); i.hasNext();){
                Observation obs = (Observation) i.next();
                if ( DatabankUtilities.shouldBeRendered(obs) 
                			&& ! isInGraph(obs)){
                    ObservationNode onode = new ObservationNode(obs);
                    this.graph.addNode(onode);
                    this.graph.connectGraphNodes(onode, this.getCellForTemplate(template), obs.getRq());
                    hasChangedSinceLastSave = true;
                }               
            } 			
        }
    }


    private TemplateNode getCellForTemplate(Template template) {
        if (template.hasBeenGrouped()) {
            // A grouped template is represented by its group cell. Edges and observations
            // therefore attach to the group.
            return ((GroupNode.Group)template.getGroup()).getGraphCell();
        } else {
            TemplateNode[] nodes = graph.getAllTemplateNodes();
            for ( int i = 0; i< nodes.length; ++i){
                if ( nodes[i].getTemplate() == template){
                    return nodes[i];
                }
            }
            // Null means the template has no cell yet. Callers such as connectTemplates skip it.
            return null;
        }
    }


    /**
     * Finds all of the dependencies of a template 
     * and connects them in the graph.
     *
     */
    private void connectDependents(Template template){
	for (Iterator i = template.getDependancies().iterator(); i.hasNext();) {
	    Dependancy dependent = (Dependancy)i.next();

	    // For a general dependency, if it's been resolved, remove
	    // it from the graph, otherwise, add it if it is not there
	    // already.
	    if (DatabankUtilities.isGeneralDependency(dependent)) {
		if (dependent.isResolved()) {
		    removeUnresolvedGeneralDependency(template, dependent);
		} else {
		    if (! isUnresolvedDependencyAdded(template, dependent)) {
			addUnresolvedGeneralDependency(template, dependent);
		    }
		}
	    }
	    
	    // If the dependency has been resolved and is not
	    // template-level, draw the dependency in the graph.
	    if (dependent.isResolved() && ! dependent.isTemplateLevel()) {
		connectTemplates(template, dependent.getResolvingTemplate());
	    }
	}
    } // end connectDependents


    /**  Connects two templates in the graph with a directed edge.
     *  
     *   @param to the template originating the dependancy
     *   @param from the template that satisfies the dependency.
     */
    private void connectTemplates(Template to, Template from)
    {
        TemplateNode toNode   = this.getCellForTemplate(to);
        TemplateNode fromNode = this.getCellForTemplate(from);
   								
        // Either end may be undrawn, for example when it is hidden. No edge is drawn then.
        if (toNode == null || fromNode == null)
	    return;
        
        // This check prevents a second edge on repeated redraws.
        if (! graph.connectionExists(toNode, fromNode)) {
	    this.graph.connectGraphNodes(toNode, fromNode);
        }
    }


    private boolean isUnresolvedDependencyAdded(Template t, Dependancy d){
		UnresolvedDependencyNode[] nodes = this.graph.getAllUnresolvedDependencyNodes();
		for(int i = 0; i< nodes.length; ++i){
		    if ( nodes[i].originatesFrom(t, d))
				return true;
		}
		return false;
    }


    private void addUnresolvedGeneralDependency(Template template, Dependancy dependant){	
		UnresolvedDependencyNode node = new UnresolvedDependencyNode(template, dependant);
		this.graph.addNode(node); 
		
		TemplateNode templateNode = this.getCellForTemplate(template);
		this.graph.connectGraphNodes(templateNode, node);
    }


    private void removeUnresolvedGeneralDependencies(DatabankGraphNode[] graphNodes) {
		for (int i = 0; i <graphNodes.length; ++i)
		    if (graphNodes[i] instanceof TemplateNode)
				removeUnresolvedGeneralDependency( ((TemplateNode) graphNodes[i]).getTemplate());
    }


    private void removeUnresolvedGeneralDependency(Template fromTemplate) {
		// The nodes are copied into a Vector so that iterator removal can filter them. Only
		// placeholders connected to this template's node are removed.
		Vector dependencyNodes = new Vector();
		UnresolvedDependencyNode[] allDependencies = this.graph.getAllUnresolvedDependencyNodes(); 
	
		for (int i = 0; i < allDependencies.length; ++i)
		    dependencyNodes.add(allDependencies[i]);
	
		TemplateNode fromNode = this.getCellForTemplate(fromTemplate);
	
		for ( Iterator i = dependencyNodes.iterator(); i.hasNext(); ){
		    UnresolvedDependencyNode depNode = (UnresolvedDependencyNode)i.next();
		    if ( ! this.graph.connectionExists(fromNode, depNode))
				i.remove();
		}
	
		Object[] obs = dependencyNodes.toArray();
		DatabankGraphNode[] results = new DatabankGraphNode[obs.length];
	
		for(int i = 0; i< obs.length; ++i ){
		    results[i] =  (UnresolvedDependencyNode) obs[i];
		}	                               	
   		
		this.graph.removeVerticesAndEdges(results);
    }


    private void removeUnresolvedGeneralDependency(Template fromTemplate, Dependancy dep) {
		UnresolvedDependencyNode[] allDependencies = this.graph.getAllUnresolvedDependencyNodes(); 
		TemplateNode fromNode = this.getCellForTemplate(fromTemplate);
	   
		for (int i = 0; i < allDependencies.length; ++i) {
	    	if (this.graph.connectionExists(fromNode, allDependencies[i]) &&
				allDependencies[i].getDependency().equals(dep)) {
				// Only the first matching placeholder is removed.
				this.graph.removeVerticesAndEdges(allDependencies[i]);
				return;	    
			}
		}	                              		
    }

    
    /**
     * @param catalog Should be a Catalog; a warning is printed if not,
     * 			and methods that cast it to Catalog will fail.
     * 
     * @see edu.telviro.scidb.databank.sms.teof.WorkspaceImpl#setCatalog(edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser)
     */
    @Override
    public void setCatalog (TemplateBrowser catalog) {
		// A non-Catalog is still stored; only a warning is printed.
		if (! (catalog instanceof Catalog)) {
		    System.err.println("warning: setting the TemplateBrowser in GraphicalWorkspace to a non-Catalog");
		}
		super.setCatalog(catalog);
    }
    
    
    /** Returns the infos of all of the observations that
     *  are known by the catalog.
     *
     *  @return an array of observation infos.
     */
    public Info[] getAllKnownObservationTemplates(){
    	return ((Catalog)getCatalog()).getAllObservationInfos();
    }


    /** Returns observations from the catalog that are
     *  applicable to the passed entity.
     */
    public List<Info> getApplicableObservationTemplates(String entityName) {
    	return ((Catalog) getCatalog()).getApplicableObservations(entityName);
    }
    
    protected void render(Template t){
		this.render.render(t);
    }
    
    protected DatabankGraphNode getSelectedCell(){
		return this.graph.getSelectedCell();
    }


    protected List<Template> getTemplatesToSatisfyDependency(Dependancy dep){
		return this.getCatalog().getTemplatesToSatisfyDependency(dep);
    }

    
    @Override
    public void removeAllTemplates() {
    	     
    	// Groups are dissolved first so that member templates are ungrouped. ungroup removes each
    	// group from the list, which is what ends this loop.
    	while (! groups.isEmpty()) {
    		Object oldGroup = ((GroupNode.Group)groups.get(0)).getGraphCell();
    		ungroup((GroupNode)oldGroup);
    	}
 		super.removeAllTemplates();
		// The remaining cells, such as placeholders and observations, are removed from the graph
		// as well.
		this.deleteTemplatesForNodes(graph.getAllNodes());
		hasChangedSinceLastSave = true;
    }

    protected void removeSelectedTemplates(){
    	deleteTemplatesForNodes(graph.getSelectedNodes());
        hasChangedSinceLastSave = true;
    } // end removeSelectedTemplates



    protected void showTemplate(){
		DatabankGraphNode node = this.graph.getSelectedCell();
		if ( node instanceof TemplateNode){	
		    this.render.render(((TemplateNode)node).getTemplate());
		}
    }


    protected void renameInstance(){
		DatabankGraphNode node = this.graph.getSelectedCell();
		
		RenamingDialog rename = new RenamingDialog(
					  (JFrame) DatabankUtilities.getNearestFrame(this.getGraphPanel()),
					  new RenamingDialog.NameClashChecker (){
					      public boolean entityNameClashes(String name){
					          return GraphicalWorkspace.this.getEntity(name) != null;
					      }
					  });
		
		if ( node instanceof TemplateNode){
		    // Any non-template selection is assumed to be an ObservationNode.
		    rename.setInstanceToRename((Entity)((TemplateNode)node).getTemplate().getFirstEntity());
		} else {
		    rename.setInstanceToRename(((ObservationNode)node).getObservation());
		}
		
		rename.setVisible(true);
		// The refresh runs once setVisible returns, so the graph picks up a changed name.
		this.refreshWorkspace();
    }

    /** Removes each graph node in graphNodes from the
     *  the user's personal workspace.  This method then redraws
     *  the graph.
     *
     *  @param graphNodes nodes to remove from the graph
     */
    private void deleteTemplatesForNodes(DatabankGraphNode[] graphNodes)
    {   
	    this.removeTemplatesAndCells(graphNodes);

	    this.redrawGraph();
	}


    /** Removes the templates who have representative graph cells
     *  in the passed array from the Workspace, and removes those
     *  cells and their edges from the graph.
     *
     *  @param graphNodes an array of graph cells with representatives
     *                    in the workspace.
     */
    private void removeTemplatesAndCells(DatabankGraphNode[] graphNodes)
    {
		// Placeholders are found through their edges to template nodes. They must therefore be
		// removed before the template cells and edges are removed below.
		removeUnresolvedGeneralDependencies(graphNodes);	
		graph.removeAttachedObservationNode(graphNodes);
	
	
		for ( int i = 0; i < graphNodes.length; ++i) {
		    // If entity node, remove template
		    if ( graphNodes[i] instanceof TemplateNode) {
				removeTemplate(((TemplateNode)graphNodes[i]).getTemplate());
		    } else if (graphNodes[i] instanceof ObservationNode){
				removeObservationFromWorkspace((ObservationNode) graphNodes[i]);
		    } else if ( ! (graphNodes[i] instanceof UnresolvedDependencyNode) ){
				throw new IllegalArgumentException( "cannot remove " + graphNodes[i] + " from SMSWorkspace");
		    } 
		}
		graph.removeVerticesAndEdges(graphNodes);
    }


    /** Removes the observation from the workspace, that is,
     *  removes the observation from the underline template.
     *  <!> warning, the only caller method for this class
     *  is removeTemplatesAndCells.  It does not update the graph
     */
    private void removeObservationFromWorkspace(ObservationNode node){
		// The observation is removed from the first adjacent node's entity. Any extra neighbours
		// are only reported.
		DatabankGraphNode[] connectedNodes = this.graph.getAdjacentNodes(node);
		
		// Observations not in the graph are left in their entity.
		if ( ! this.isInGraph(node.getObservation()))
			return;
	
		if ( connectedNodes == null || connectedNodes.length < 1){
			System.err.println("No entities connected to " + node);
		    return;
		}
		
		if (connectedNodes.length > 1) {
			System.err.println(connectedNodes.length + " entities connected to " + node + 
						   	   ", including "+ connectedNodes[0] + " and " + connectedNodes[1]);
		}
		
		if (connectedNodes[0] instanceof EntityNode == false){
		    System.err.println("Expected EntityNode, got " + connectedNodes[0].getClass());
		}
	
		for(  Iterator iter = ((EntityNode)connectedNodes[0]).getTemplate().getFirstEntity().getObservations().iterator(); iter.hasNext(); ) {
			Observation current =  (Observation) iter.next();
		    // This matches by identity, so an equal but distinct observation is kept.
		    if ( current == node.getObservation()){
				iter.remove();
		    }
		}
    }


    /**
     * Either group or ungroup the currently selected nodes.
     *
     * Ungrouping will be done if there is exactly one selected
     * node and it's a group node; otherwise the selected nodes
     * are grouped.
     */
    public void groupOrUngroupSelectedItems()
    {
		Object cellsToGroup[] = graph.getSelectionCells();
		
		if ( cellsToGroup.length == 0) {
		    return;
		}

		// A single selected group is ungrouped. Any other selection, including several groups,
		// goes to group, which rejects groups.
		if ( cellsToGroup.length == 1 && cellsToGroup[0] instanceof GroupNode) {
		    ungroup((GroupNode)cellsToGroup[0]);
		} else {
		    group(cellsToGroup);
		}
    }


    private void ungroup(GroupNode group)
    {
		// The group cell is removed before members are ungrouped. The redraw then draws each
		// member again as its own node, since hasBeenGrouped is now false for each.
		graph.removeVerticesAndEdges(group);

		GroupNode.Group g = group.getGroup();

		Iterator templates = g.getMembers().iterator();
		while (templates.hasNext()) {
		    ((Template) templates.next()).ungroup();
		}

		redrawGraph();

		// The group leaves the list only after the redraw.
		groups.remove(group.getGroup());	
    }

    /**
     * Adds a group node that points to the entities in currentlySelectedCells.
     * Removes all the member entities from the JGraph and replaces 
     * them with a single group, this group is recorded in the list 
     * groups in order to survive layout/repaint operations.  
     *
     * Accommodates grouping of datasets.
     *
     * Only Entities and Datasets can be grouped; groups cannot themselves
     * be grouped.
     *
     * A group is created only in the event the all the nodes to
     * be grouped pass the group membership test.  A test is
     * then made for each entity on the event as such.  If the
     * dependencies pass the dependency test, i.e. there are
     * no unresolved dependencies, then the new Group is
     * created.
     */
    private GroupNode group(Object cellsToGroupArray[])
    {
		GroupNode groupNode = new GroupNode();
		GroupNode.Group group = groupNode.getGroup();
		
		// Iterate through testing for violations of group membership, 
		// if there is one fail the grouping.
		for (int i = 0; i < cellsToGroupArray.length; ++i) {
			if ( cellsToGroupArray[i] instanceof GroupNode) {
				JOptionPane.showMessageDialog(this.panel, 
						  "At this point, groups cannot themselves be grouped.  Sorry.",
						  "No Grouping of Groups is Allowed",
						  JOptionPane.INFORMATION_MESSAGE
						  );
				return null;
			// Make sure that no entities that are to be grouped have unresolved dependencies
			} else if (cellsToGroupArray[i] instanceof EntityNode) {
				EntityNode entityNode = (EntityNode) cellsToGroupArray[i];
				List dependencies = (List) entityNode.getTemplate().getDependancies();
				for (Iterator it = dependencies.iterator(); it.hasNext();) {
					if ( ! DatabankUtilities.isResolved((Dependancy) it.next())) {
						JOptionPane.showMessageDialog(this.panel, 
		"One or more of the entities to be grouped has an unresolved dependency.\nThe dependencies must all be resolved before grouping can proceed.",
		"Unresolved Dependencies among Group Members", 
		JOptionPane.INFORMATION_MESSAGE);
						return null;
					}
				} // end iterating over dependencies
			} // end if entities iterating over them for dependencies
		} // end group iterating check for group violation
		
		
		// If we've made it here, we know that all the nodes
		// will be added to the group.  Therefore, remove
		// the nodes to be grouped and their edges from the graph.	
		for (int i = 0; i < cellsToGroupArray.length; ++i) {
		    // Only entity and descriptive data cells join the group. Other selected cells, such as
		    // observations, are ignored.
		    if (cellsToGroupArray[i] instanceof EntityNode){
		    	EntityNode node = (EntityNode) cellsToGroupArray[i];
				group.addToGroup(node);
				// Observation nodes are removed and their flags cleared before the entity cell
				// goes. Otherwise their edges would point at a removed cell.
				hideAllObservationsOnEntity(node);
				graph.removeVerticesAndEdges(node);
		    } else if (cellsToGroupArray[i] instanceof DescriptiveDataNode) {
				DescriptiveDataNode node = (DescriptiveDataNode) cellsToGroupArray[i];
				group.addToGroup(node);
				graph.removeVerticesAndEdges(node);
		    }  
		}
	
		// The group is recorded before the redraw so that removeAllTemplates can find it later.
		groups.add(group);
		
		// According to the group membership test, all of the 
		// dependencies are resolved, so there are no dangling 
		// unresolved dependencies.

		graph.addNode(groupNode);
		// The redraw reattaches edges and observations of members to the group cell through
		// getCellForTemplate.
		this.redrawGraph();
	
		return groupNode;
    }
    
    public GroupNode group() {
    	return group(graph.getSelectionCells());
    }
    
    public void ungroup() {
		Object selectedCells[] = graph.getSelectionCells();
		for (int i = 0; i < selectedCells.length; ++i) {
		    // Each selected group is ungrouped in turn, and other selected cells are ignored.
		    if (selectedCells[i] instanceof GroupNode){
		    	ungroup((GroupNode)selectedCells[i]);
		    }
		}
    }
    


    /** Returns the nearest JFrame of a passed Component.
     *  Just walks up the parent hierarchy to find a JFrame.
     *
     *  @param c the component to serve as the base of the search
     *  @return the nearest JFrame to the passed component.  Null if
     *          there is no JFrame in the component's ancestry
     */
    private static JFrame locateNearestJFrame(Component c) {
		while ((c != null) && ! (c instanceof JFrame)) {
		    c = c.getParent();
		}
		// This returns null when no JFrame is among the ancestors, and also when c is null.
		return (JFrame) c;
    } // end locateNearestJFrame


}
