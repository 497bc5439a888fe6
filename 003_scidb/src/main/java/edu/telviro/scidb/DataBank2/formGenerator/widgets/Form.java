/*
 * Describes one generated form: its names, record source, default view, optional module code
 * location, imports from other databases, optional switchboard position and a content pane holding
 * its controls. getVelocityContext turns these into template values, quoting strings through
 * Control.quoteString and flattening the content pane's controls into one list. Import objects are
 * passed to the template as they are, and their getters return strings that are already quoted.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;

public class Form
{
	public static final int FORM_VIEW_SINGLE_FORM = 0;
	public static final int FORM_VIEW_CONTINUOUS_FORMS = 1;
	/**
	 * These three values are the only ones setDefaultView accepts.
	 */
	public static final int FORM_VIEW_DATASHEET = 2;
	
	private String name;
	private String displayName;
	private String recordSource;
	private int defaultView = FORM_VIEW_SINGLE_FORM;
	private String moduleCodeLocation;
	private List<Import> imports = new ArrayList<Import>();
	
	/**
	 * Stays false until setSwitchboardPosition runs, and nothing sets it back to false.
	 */
	private boolean appearsOnSwitchboard = false;
	private int switchboardPosition;
	
	private Panel contentPane;
	
	public Form(String name, String displayName, String recordSource)
	{
		this.name = name;
		this.displayName = displayName;
		this.recordSource = recordSource;
		this.contentPane = new Panel(2);
	}
	
	/**
	 * A null record source stays null after quoteString.
	 */
	public Form(String name, String displayName)
	{
		this(name, displayName, null);
	}
	
	public void setDefaultView(int defaultView)
	{
		if (defaultView < 0 || defaultView > 2)
			throw new IllegalArgumentException("invalid value for form's 'DefaultView' property");
		this.defaultView = defaultView;
	}
	
	public void setModuleCodeLocation(String moduleCodeLocation)
	{
		this.moduleCodeLocation = moduleCodeLocation;
	}
	
	public void addImport(Import importObject)
	{
		imports.add(importObject);
	}
	
	public void setSwitchboardPosition(int position)
	{
		appearsOnSwitchboard = true;
		this.switchboardPosition = position;
	}
	 
	public int getSwitchboardPosition()
	{
		// Forms not on the switchboard report -1, which sorts them ahead of forms with a
		// non-negative position in FormsCollection.
		return (appearsOnSwitchboard ? switchboardPosition : -1);
	}
	
	public Panel getContentPane()
	{
		return contentPane;
	}
	
	public void setContentPane(Panel contentPane)
	{
		if (contentPane != null)
			this.contentPane = contentPane;
		else
			throw new IllegalArgumentException("must specify a non-null content pane");
	}
	
	public VelocityContext getVelocityContext()
	{
		VelocityContext context = new VelocityContext();
		context.put("name", Control.quoteString(name));
		context.put("displayName", Control.quoteString(displayName));
		context.put("recordSource", Control.quoteString(recordSource));
		context.put("defaultView", new Integer(defaultView));
		
		// Optional keys are put only when they are set, so the template can test whether they are
		// present.
		if (moduleCodeLocation != null)
			context.put("moduleCodeLocation", Control.quoteString(moduleCodeLocation));
		
		context.put("imports", imports);
		
		// A fresh list is passed each time, so every call rebuilds the controls from the widgets'
		// current positions and properties.
		context.put("controls", contentPane.addToControlList(new ArrayList<VelocityContext>()));
		
		if (appearsOnSwitchboard)
			context.put("appearsOnSwitchboard", Boolean.TRUE);
		
		return context;
	}
	
	public static class Import
	{
		public static final int OBJECT_TYPE_TABLE = 0;
		public static final int OBJECT_TYPE_QUERY = 1;
		public static final int OBJECT_TYPE_FORM = 2;
		public static final int OBJECT_TYPE_REPORT = 3;
		public static final int OBJECT_TYPE_MACRO = 4;
		public static final int OBJECT_TYPE_MODULE = 5;
		
		private String sourceDbPath;
		private String objectName;
		private int objectType;
		private String targetName;
		
		public Import(String sourceDbPath, String objectName, int objectType, String targetName)
		{
			// Accepted types run from 0 to 5, matching the OBJECT_TYPE_ constants. Anything else
			// throws before any field is set.
			if (objectType < 0 || objectType > 5)
				throw new IllegalArgumentException("invalid object type");
			this.sourceDbPath = sourceDbPath;
			this.objectName = objectName;
			this.objectType = objectType;
			this.targetName = targetName;
		}
		
		public String getSourceDbPath() {
			return Control.quoteString(sourceDbPath);
		}

		public String getObjectName() {
			return Control.quoteString(objectName);
		}

		public int getObjectType() {
			return objectType;
		}

		public String getTargetName() {
			return Control.quoteString(targetName);
		}
	}
}
