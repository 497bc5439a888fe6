package edu.telviro.scidb.DataBank2.GeneratorCore;

import edu.telviro.scidb.DataBank2.Forms.FormProducer;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.AutoLabelPanel;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.AutoLabelPanelCoordinator;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.ComboBox;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Font;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Form;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.FormWidget;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.FormsCollection;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Label;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Panel;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.Subform;
import edu.telviro.scidb.DataBank2.formGenerator.widgets.TextBox;
import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.functional.Function;
import edu.telviro.scidb.functional.Pair;
import edu.telviro.scidb.functional.SequenceUtils;
import edu.telviro.scidb.functional.Triple;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Generates input and subforms for an SMS.
 */
final class AccessFormGenerator {
	private static final Font	HEADING_FONT 				= new Font ("Tahoma", 14, 2, Color.GREEN.darker ());
	/**
	 * Relative paths resolve against the working directory when the class loads, not when forms
	 * are generated.
	 */
	private static final String	REFRESH_CODE_PATH 			= new File ("velocityTemplates/refresh-code.txt").getAbsolutePath ();
	private static final String	VELOCITY_TEMPLATE_PATH 		= "velocityTemplates/FormGenTemplate.vm";
	private static final String	SPARE_PARTS_PATH 			= new File ("spare-parts.mdb").getAbsolutePath ();

	/**
	 * Generate an Access input subform for each entity and observation in the
	 * workspace.
	 * <br/><br/>
	 * This method dynamically generates a VBScript file that directs Microsoft
	 * Access to create the proper forms and invokes that script.
	 * 
	 * @param targetFile
	 *            the Access database the forms are generated into
	 * @param workspace
	 *            the workspace
	 * @throws IOException
	 *            if the script could not be written or run
	 */
	static void generateAccessInputForms (final File targetFile, final Workspace workspace) throws IOException
	{
		final FormsCollection formsCollection = new FormsCollection ();
		final Map <String, Collection <String>> entRef = buildReferrersGraph (workspace);
		
		createSubforms (formsCollection, workspace);
		
		// An entity's index in this order becomes its switchboard position, so entities that
		// others point to come first.
		final List <String> dependencyPath = findSensibleInputWorkflow (entRef);
		for (Template template : workspace.getEntityTemplates ()){
			createForm (formsCollection, 
						template,
						SequenceUtils.map (	//resolve each referrer name to its Entity object
							new Function <String, Entity> ()
							{
								public Entity apply(String entityName)
								{
									return workspace.getEntity (entityName);
								}
							},
							findReferrers (entRef, template.getFirstEntity ().getName ())),
							dependencyPath.indexOf (template.getFirstEntity ().getName ()));
		}
		
		//Add all forms from custom form producers to the mix...
		formsCollection.addAllForms (generateCustomAccessInputForms (workspace));
		
		try{
			// Get VelocityContext filled up by subforms and include data path for Access.
			File temp = writeFormGenerationScript (formsCollection, targetFile);
			
			// Invoke the script
			try {
				// Waits 10 seconds before running the script. An interrupt ends the wait early and
				// is otherwise ignored.
				Thread.sleep (10000);
			} catch (InterruptedException e1) {
			}

			// The path is quoted so a temp directory containing spaces still works. waitFor blocks
			// until wscript exits, and its exit code is not examined.
			Runtime.getRuntime().exec("wscript \"" + temp.getAbsolutePath () + '"').waitFor ();
		}
		catch(Exception e){
			// Any failure in writing or running the script surfaces as this IOException, without
			// the original exception attached.
			throw new IOException ("could not perform the Velocity template merge");
		}
	}
	
	private static void createForm (final FormsCollection formsCollection, final Template template, final Collection <Entity> referencingEntities, final int switchboardPosition)
	{
		final Entity topLevelEntity = template.getFirstEntity ();
		final String formCaption = template.getInfo ().getDisplayName ();
		final Form form = formsCollection.createNewForm (topLevelEntity.getName (), formCaption, topLevelEntity.getName ());				
		final AutoLabelPanelCoordinator panelCoordinator = new AutoLabelPanelCoordinator ();
		final AutoLabelPanel templatePanel = new AutoLabelPanel ();
		panelCoordinator.addPanel (templatePanel);
					
		form.setSwitchboardPosition (switchboardPosition);
		form.setModuleCodeLocation (REFRESH_CODE_PATH);
		// fst is the observation with an empty name, or null when the entity has none. The
		// attribute loop below dereferences it, so each top-level entity needs one.
		final Triple <Observation, List <Observation>, List <Observation>> observations = organizeObservations (topLevelEntity.getObservations ());
		
		form.getContentPane ().add (createFormTitle (formCaption));
		form.getContentPane ().add (templatePanel);
		
		if (topLevelEntity.hasUserDeclaredPK ()){
			// Create Primary Key Field
			TextBox pk = new TextBox ();
			pk.setName("Primary Key");
			// "<entity>_id" is the key column name that subform link fields and FK row sources
			// also rely on.
			pk.setControlSource(topLevelEntity.getName () + "_id");
			templatePanel.add (pk, "Primary Key:");
		}
		
		// Create body of form
		for (Attribute attr : observations.fst ().getAttributes ())
			if (attr.getType ().equals ("Reference"))
				templatePanel.add (createFKField (attr), StringUtils.capitalize (attr.getName ()) + ':');
			else
				templatePanel.add (createGeneralField (attr), StringUtils.capitalize (attr.getName ()) + ':');
		
		// Create 1 to 1 Observations
		for (Observation observation : observations.snd ()){
			final Pair <FormWidget, AutoLabelPanel> section = create1To1ObservationSection (observation);
			panelCoordinator.addPanel (section.snd ());
			form.getContentPane ().add (section.fst ());
			form.getContentPane ().add (section.snd ());
		}
		
		// Create 1 to Many Observations
		for (Observation observation : observations.thd ()){
			form.getContentPane ().add (create1ToManyObservationSection (observation));
		}
		
		for (Entity entity : referencingEntities){
			form.getContentPane ().add (createReferencingEntitySection (entity, topLevelEntity));
		}
	}
	
	private static FormWidget createFormTitle (final String caption)
	{
		Label label = new Label(caption);
		// Copied so that resizing the title leaves the shared 14-point HEADING_FONT unchanged.
		Font font = new Font (HEADING_FONT);
		font.setSize (16);
		
		label.setFont(font);
		return label;
	}
	
	private static FormWidget createFKField (Attribute attr)
	{
		// The FK's parent is the first entity of the template resolving the attribute's first
		// dependency; later dependencies are ignored.
		String parentName = attr.getFirstDependency ()
								.getResolvingTemplate ()
								.getFirstEntity ()
								.getName ();
		
		ComboBox fkField = new ComboBox();
		fkField.setName(attr.getName ());

		// Drop Down will open on this subform
		fkField.setDetailViewFormName(parentName);

		// Set value of the Combo Box
		fkField.setControlSource(attr.getName ());

		// RowSource
		fkField.setRowSource("SELECT [" + parentName + "_id], * FROM ["
				+ parentName + ']');

		// BoundColumn
		fkField.setBoundColumn(1);

		// ColumnCount
		int columnCount = countTableColumns (attr.getFirstDependency ()
												 .getResolvingTemplate ()
												 .getFirstEntity ());
		// This value is fixed here. The loop below counts columnCount down only to build the width
		// list.
		fkField.setColumnCount(columnCount);
		
		// ColumnWidths
		StringBuilder colWidths = new StringBuilder();
		// The leading width of 0" hides the id column that BoundColumn 1 stores, and each further
		// column is 1" wide. A columnCount of 3 gives 0";1";1";1".
		colWidths.append("0\"");
		while(columnCount-- > 0){
			colWidths.append(";1\"");				
		}
		
		fkField.setColumnWidths(colWidths.toString());
		return fkField;
	}
	
	private static FormWidget createGeneralField (final String name, final Attribute attribute)
	{
		TextBox box = new TextBox ();
		box.setName (name);
		box.setControlSource (name);
		return box;
	}
	
	private static FormWidget createGeneralField (final Attribute attribute)
	{
		return createGeneralField (attribute.getName (), attribute);
	}
	
	private static Pair <FormWidget, AutoLabelPanel> create1To1ObservationSection (Observation observation)
	{
		Label observationLabel = new Label (StringUtils.capitalize (observation.getName ()));
		observationLabel.setFont (HEADING_FONT);
		AutoLabelPanel observationPanel = new AutoLabelPanel ();
		
		for (Attribute attribute : observation.getAttributes ()){
			// This is the same prefix addFieldsForObservation gives named one-to-one observations,
			// so same-named attributes of different observations map to distinct controls.
			observationPanel.add (createGeneralField (observation.getName () + '_' + attribute.getName (), attribute), StringUtils.capitalize (attribute.getName ()) + ':');
		}
		
		return Pair.pair (observationLabel, observationPanel);
	}

	private static FormWidget create1ToManyObservationSection (Observation observation)
	{
		String topLevelEntityName = observation.getEntity ().getName ();
		Panel panel = new Panel (2);
		Label observationLabel = new Label(StringUtils.capitalize(observation.getName ()));
		observationLabel.setFont(HEADING_FONT);
		
		panel.add(observationLabel);
		// The name must match the form built by createObservationSubform,
		// "<entity>_<observation>_subform". Both link fields are "<entity>_id".
		Subform subform = new Subform(
						topLevelEntityName + '_' + observation.getName () + "_subform", 
						topLevelEntityName + "_id", 
						topLevelEntityName + "_id");
		subform.setDefaultView(2);
		panel.add(subform);
		return panel;
	}
	
	private static FormWidget createReferencingEntitySection (Entity referencingEntity, Entity topLevelEntity)
	{
		Panel panel = new Panel (2);
		Label observationLabel = new Label(StringUtils.capitalize(referencingEntity.getName ()));
		observationLabel.setFont(HEADING_FONT);
		
		panel.add(observationLabel);
		// The name must match the form built by createEntitySubform, "<entity>_subform".
		Subform subform = new Subform(
						referencingEntity.getName () + "_subform", 
						topLevelEntity.getName () + "_id", 
						topLevelEntity.getName () + "_id");
		subform.setDefaultView(2);
		subform.setDetailViewFormName (referencingEntity.getName ());
		panel.add(subform);
		return panel;
	}
	
	private static Triple <Observation, List <Observation>, List <Observation>>
					organizeObservations (final Collection <Observation> observations)
	{
		// If several observations have an empty name, the last one wins. Any rq other than
		// "oneToOne" goes into the one-to-many list.
		Observation unNamed = null;
		List <Observation> oneToOnes = new ArrayList <Observation> ();
		List <Observation> oneToManys = new ArrayList <Observation> ();
		
		for (Observation observation : observations)
		{
			if (observation.getName ().equals (""))
				unNamed = observation;
			else if (observation.getRq ().equals ("oneToOne"))
				oneToOnes.add (observation);
			else
				oneToManys.add (observation);
		}
		
		// String.compareTo is case-sensitive, so names starting in upper case sort before
		// lower-case ones.
		Comparator <Observation> cmp = new Comparator <Observation> ()
			{
				public int compare (Observation o1, Observation o2)
				{
					return o1.getName ().compareTo (o2.getName ());
				}
			};
		
		Collections.sort (oneToOnes, cmp);
		Collections.sort (oneToManys, cmp);
		
		return Triple.triple (unNamed, oneToOnes, oneToManys);
	}
	
	// Create Subforms
	/*
	 * This routine will create subforms for the generated input form. We will
	 * create subforms for both entities and observations. One-to-many
	 * observations will have one subform per observation. entities having at
	 * least one dependancy will have one subform, this subform will be an
	 * aggregation of all 1To1 observations of that entity.
	 */
	private static void createSubforms(FormsCollection formsCollection,
			Workspace workspace) {
		// Only entities with a dependency get a subform. These are exactly the entities
		// findReferrers can return, so every referrer section has its subform.
		for (Entity entity : workspace.getEntities ())
			if (entity.getDependancies ().size () > 0) {
				createEntitySubform (formsCollection, entity);
			}

		for (Observation observation : workspace.getObservations ()) {
			if (observation.getRq ().equals ("oneToMany")) {
				createObservationSubform (formsCollection, observation);
			}
		}
	}
	
	/**
	 * Creates a subform for an entity in the given collection, holding the
	 * fields of all its one-to-one observations.
	 * 
	 * @param formsCollection
	 *            the collection the subform is added to
	 * @param entity
	 *            the entity of interest
	 */
	private static void createEntitySubform(FormsCollection formsCollection,
			Entity entity) {
		String formName = entity.getName() + "_subform";
		Form form = formsCollection.createNewForm (formName, entity.getName (), entity.getName ());

		if (entity.hasUserDeclaredPK ()){
			// Create Primary Key Field
			TextBox pk = new TextBox ();
			pk.setName("Primary Key");
			pk.setControlSource(entity.getName () + "_id");
			form.getContentPane ().add (pk);
		}
		for (Observation observation : entity.getObservations ()){
			// Create 1 to 1 Observations
			if (observation.getRq().equals("oneToOne"))
				addFieldsForObservation(form, observation, !observation.getName ()
						.equals(""));
		}
	}
	
	private static void createObservationSubform(FormsCollection formsCollection,
			Observation observation) {
		String props = observation.getEntity ().getName() + '_' + observation.getName();
		Form form = formsCollection.createNewForm (props + "_subform", props, props);
		if (observation.hasUserDeclaredPK ()){
			// Create Primary Key Field
			TextBox pk = new TextBox ();
			pk.setName("Primary Key");
			pk.setControlSource(props + "_id");
			form.getContentPane ().add (pk);
		}
		
		addFieldsForObservation(form, observation, false);
	}
	
	private static void addFieldsForObservation (final Form form, final Observation observation, final boolean renameForCollision)
	{
		for (Attribute attribute : observation.getAttributes ()){
			// ID and Reference attributes get no control on subforms.
			if (!attribute.getType ().equals ("ID") && !attribute.getType ().equals ("Reference"))
			{
				String controlName = attribute.getName ();
				if (renameForCollision)
					controlName = observation.getName () + '_' + controlName;
				
				form.getContentPane ().add (createGeneralField (controlName, attribute));				
			}
		}
	}
	
	/**
	 * Every entity gets a key, with an empty list when it has no dependencies. An entity
	 * referenced by two dependencies appears twice in the list.
	 */
	private static Map <String, Collection <String>> buildReferrersGraph (Workspace workspace)
	{
		Map <String, Collection <String>> graph = new HashMap <String, Collection <String>> ();
		for (Entity entity : workspace.getEntities ())
		{
			Collection <String> referencedEntities = new ArrayList <String> (); //used to hold collection of all entities that an entity references via a FK
			graph.put (entity.getName (), referencedEntities); //bind the source entity to this collection
			for (Dependancy dep : entity.getDependancies ())
				referencedEntities.add (dep.getResolvingTemplate ().getFirstEntity ().getName ()); //add reference to entity's collection
		}
		
		return graph;
	}
	
	private static <T> Collection <T> findReferrers (Map <T ,Collection <T>> invertedMap, T target)
	{
		Collection <T> referrers = new ArrayList <T> ();
		for (Map.Entry <T, Collection <T>> entry : invertedMap.entrySet ())
		{
			if (entry.getValue ().contains (target))
				referrers.add (entry.getKey ());
		}
		
		return referrers;
	}
	
	private static int countTableColumns (Entity entity)
	{
		// Starts at 1 for the id column, then adds the attributes of every one-to-one observation.
		// Two such observations with 3 and 2 attributes give 6.
		int columnCount = 1;
		for (Observation o : entity.getObservations ())
		{
			if (o.getRq ().equals ("oneToOne"))
				columnCount += o.getAttributes ().size ();
		}
		
		return columnCount;
	}
	
	@SuppressWarnings ("deprecation")
	private static File writeFormGenerationScript (FormsCollection formsCollection, File targetMdb) throws Exception
	{
		// init the velocity machinery.
		Velocity.init ();
		
		// Create temporary VBS file to run inside access to build the
		// interface.
		File tempFile = File.createTempFile ("formgen", ".vbs");
		Writer fileWriter = new FileWriter (tempFile);

		// Get a "merger" class by loading a Velocity template.
		org.apache.velocity.Template template = Velocity.getTemplate (VELOCITY_TEMPLATE_PATH);
		
		//Get the data the script will need from the FormsCollection
		//Assume the spare-parts.mdb file stays in a constant location
		VelocityContext context = formsCollection.getVelocityContext (targetMdb.getAbsolutePath ());
		// Wrapped in double quotes so the template receives a ready string literal.
		context.put ("sparePartsLocation", '"' + SPARE_PARTS_PATH + '"');
		
		// Merge the template and the data
		template.merge (context, fileWriter);
		fileWriter.close ();

		// delete the temp file on exit
		tempFile.deleteOnExit ();
		return tempFile;
	}
	
	private static FormsCollection generateCustomAccessInputForms (Workspace workspace)
	{
		//take the producer class files
		//for each one, call instantiate an instance
		//when an instance is made, use its produce-method to generate a FormsCollection
		//accumulate a list of the FormsCollection objects created
		//call addAllForms on the new FormsCollection with each FormsCollection on the list
		List<FormsCollection> list = new ArrayList <FormsCollection> ();
		for (Template template : workspace.getTemplates ())
		{
			for (edu.telviro.scidb.databank.sms.teof.Form customForm : template.getCustomForms ())
			{
				try
				{
					// The class must implement FormProducer and have a public no-argument
					// constructor, since Class.newInstance creates it.
					list.add (((FormProducer) Class.forName (customForm.getProducerClassName ()).newInstance ()).produce (customForm.getArgumentToProducer ()));
				}
				catch (Exception e)
				{
					System.err.println ("an error occurred while attempting to instantiate an instance of class '" + customForm.getProducerClassName () + '\'');
					e.printStackTrace ();
					// The first failure discards every custom form, including those already
					// produced, and skips the remaining producers.
					return new FormsCollection ();
				}
			}
		}
		
		FormsCollection collection = new FormsCollection ();
		for (FormsCollection formsCollection : list)
			collection.addAllForms (formsCollection);
		
		return collection;
	}
	
	/**
	 * Every graph key ends up in the list exactly once, with referenced entities ahead of their
	 * referrers. The order among unrelated entities follows HashMap key order and is not fixed.
	 */
	private static List <String> findSensibleInputWorkflow (Map <String, Collection <String>> entRef)
	{
		List <String> list = new ArrayList <String> ();
		for (String entityName : entRef.keySet ())
			addToWorkflow (list, entRef, entityName);
		
		return list;
				
	}
	
	/**
	 * Depth-first post-order. A name is added before its references are visited, so a cycle stops
	 * at it, and it moves to the end once they are placed. With A referencing B and B referencing
	 * C, starting from A gives [C, B, A].
	 */
	private static void addToWorkflow (List <String> list, Map <String, Collection <String>> graph, String name)
	{
		if (!list.contains (name))
		{
			list.add (name); //mark as visited
			// Every referenced name must also be a key in the graph, since graph.get returns null
			// for any other name.
			for (String entity : graph.get (name))
				addToWorkflow (list, graph, entity);
			
			//move after the entities it references
			list.remove (name);
			list.add (name);
		}
	}
	
	// Prevent Instantiation
	private AccessFormGenerator ()
	{
	}
}
