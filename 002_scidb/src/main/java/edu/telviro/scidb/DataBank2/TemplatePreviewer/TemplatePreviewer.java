/*
 * Builds HTML previews of templates with Apache Velocity and lets the user add the previewed item
 * to a workspace design. render(Template) records the template's Info as the active one, puts its
 * names, image, first entity, visualization infos and parameter type into a VelocityContext,
 * merges that with velocityTemplates/template.vm, and passes the HTML to the owned
 * TemplatePreviewGUI. The GUI's button calls addTemplate, which sends the active Info to the
 * workspace according to its kind.
 */
package edu.telviro.scidb.DataBank2.TemplatePreviewer;

import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.DataBank2.TemplateLibrary;
import edu.telviro.scidb.DataBank2.WorkspaceViewer;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.VisualizationInfo;
import edu.telviro.scidb.databank.sms.teof.parameterized.Type;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.log.NullLogSystem;

public class TemplatePreviewer
{
	private Info activeInfo;
	private TemplateLibrary catalog;
	private WorkspaceViewer workspace;
	
	private TemplatePreviewGUI gui;
	
	public TemplatePreviewer(TemplateLibrary catalog, WorkspaceViewer workspace)
	{
		this.workspace = workspace;
		this.catalog = catalog;
		this.gui = new TemplatePreviewGUI(this);
		
		// Velocity log output is discarded; this is set here, before getDisplayText calls
		// Velocity.init, so it is in place when the engine initializes.
		Velocity.setProperty("runtime.log.logsystem", new NullLogSystem());	  
	}

	public JPanel getJPanel()
	{
		return gui;
	}
	
	
	/**
	 * Reached from the GUI button; it does nothing until render has stored an active Info.
	 */
	protected void addTemplate()
	{
		addTemplate(getCurrentInfo());
	}
	
	private void addTemplate(Info tempInfo)
	{
		if(tempInfo==null)
			return;
		
		//Add the observation to the design, but only the observation and not its associated entity or parameters
		if(DatabankUtilities.isObservation(tempInfo))
			workspace.addObservation(tempInfo);
		
		//Add the entity to the design (or the parameterized descriptive data, same difference)
		else if (DatabankUtilities.isEntity(tempInfo)||DatabankUtilities.isDescriptiveData(tempInfo))
			workspace.addInfoToDesign(tempInfo);
		else
		{
			// An Info that is neither an observation, an entity nor descriptive data is only
			// reported on stderr, and nothing is added.
			System.err.println("unknown Info type "+tempInfo);
		}
	}
	
	public void render(Template template)
	{
		Entity firstEntity = template.getFirstEntity();
		List<VisualizationInfo> visInfoList = template.getVisualizationInfos();
		Info tempInfo = template.getInfo();
		
		// The active Info is stored before the text is built, so addTemplate targets this template
		// even if rendering fails.
		this.activeInfo = tempInfo;
	 
		String displayText = getDisplayText(
				template.getFirstEntity() != null ? template.getFirstEntity().getName() : null,
				(String)tempInfo.getProperty("displayName"),
				(String)tempInfo.getProperty("displayDescription"),
				(String)tempInfo.getProperty("image"),
				firstEntity,
				visInfoList,
				template.isParameterized() ? template.getParameterType() : null);
	  
		gui.setText(displayText);
	}
	
	public void render(Info tempInfo) {
		// The catalog is queried with the Info's path prefixed by a slash, and the returned
		// template is rendered in full.
		Template template = catalog.getTemplate("/" + tempInfo.getPath(), 1,
                null, null);
		render(template);
	}
	
	private String getDisplayText(String entityName, String displayName, String displayDescription, String imagePath, Entity firstEntity, List<VisualizationInfo> visInfoList, Type paramType)
	{	    
		try
		{
			File imgFile;
			
			if(imagePath != null)
				imgFile = new File(imagePath);
			else
				imgFile = new File("");
			
			List<VelocityContext> visOptions = new ArrayList<VelocityContext>(visInfoList.size());
		    
			// Velocity.init runs on every preview; it has to come before Velocity.getTemplate in
			// getHTMLForContext.
			Velocity.init();
			VelocityContext context = new VelocityContext();
		    
			//context items at the template level
			context.put("entityName", entityName);
	    	context.put("displayName", displayName);
	    	context.put("displayDescription", displayDescription);
	    	// The template-level imagePath is set as a file URL only when the image file exists,
	    	// so otherwise the Velocity template sees it unset.
	    	if(imgFile.exists())
	    		context.put("imagePath", imgFile.toURL().toString());
	     
	    	//handle the visualization options
	    	for(VisualizationInfo visInfo : visInfoList)
			{
				
				VelocityContext visContext = new VelocityContext();
				visContext.put("name", visInfo.getName());
				visContext.put("imagePath", new File(visInfo.getImage()).toURL().toString());
				
				if(visInfo.isConditional())
					visContext.put("condition", visInfo.getActivationCondition());
				
				visOptions.add(visContext);
			}
	   
			//handle visualization options
			if(visOptions.size()>0)
			{
				// With no visualization infos, vizOptions is left unset rather than bound to an
				// empty list.
				context.put("vizOptions", visOptions);
			}

			//handle the entity
			context.put("entity", firstEntity);
			// isEntity is true only when a first entity exists and its template's type equals
			// "Entity".
			context.put("isEntity", firstEntity != null &&
			    firstEntity.getTemplate().getType().equals("Entity"));
	     
			//handle the parameter
			context.put("parameter", paramType);
	    
			return getHTMLForContext(context);
	     
		} 
		catch(Exception e1)
		{
			System.err.println("Velocity setup failed");
			e1.printStackTrace();
			// Any failure, such as a missing template file, is printed and gives null, which
			// render then passes to the GUI.
			return null;
		}
	 }
	
	/**
	 * The template is fetched by its resource name, and it is merged with the context into a
	 * StringWriter whose text is the preview HTML.
	 */
	private String getHTMLForContext(VelocityContext context) throws Exception
	{
		//get the template
		org.apache.velocity.Template template = Velocity.getTemplate("velocityTemplates/template.vm");
		
		//merge the template with the provided context
		StringWriter sw = new StringWriter();
		template.merge(context, sw);
		
		return sw.toString();
	}
	
	public Info getCurrentInfo()
	{
		// Returns the Info of the most recent render, or null before the first one.
		return activeInfo;
	}
}
