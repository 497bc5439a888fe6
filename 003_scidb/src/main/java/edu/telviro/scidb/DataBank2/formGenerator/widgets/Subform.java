/*
 * Describes a subform control: constructors record the source object and the child and master link
 * fields and give it a starting size, setters adjust the view settings, and completeContext copies
 * all of these into the Velocity context, with the strings passed through quoteString.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import org.apache.velocity.VelocityContext;

public class Subform extends Control {
	
	/**
	 * These are the values setDefaultView accepts, from 0 through 2.
	 */
	public static final int SINGLE_FORM = 0;
	public static final int CONTINUOUS_FORMS = 1;
	public static final int DATASHEET = 2;
	
	private String sourceObject;
	private String linkChildFields;
	private String linkMasterFields;
	private int defaultView = SINGLE_FORM;
	private String detailViewFormName;
	
	
	public Subform(String sourceObject, String linkChildFields, 
		  String linkMasterFields, String name) {
		
		super("SUBFORM", name);
		this.sourceObject = sourceObject;
		this.linkChildFields = linkChildFields;
		this.linkMasterFields = linkMasterFields;
		setToReasonableSize();
	}
	
	public Subform(String sourceObject, String name) {
		this(sourceObject, null, null, name);
	}
	
	public Subform(String sourceObject, String linkChildFields, 
		  String linkMasterFields) {
		
		super("SUBFORM");
		this.sourceObject = sourceObject;
		this.linkChildFields = linkChildFields;
		this.linkMasterFields = linkMasterFields;
		setToReasonableSize();
	}

	public Subform(String sourceObject) {
		this(sourceObject, null, null);
	}
	
	
	/**
	 * Every constructor calls this, so each subform starts at 5000 by 2500 until setSize is called
	 * again.
	 */
	private void setToReasonableSize() {
		setSize(5000, 2500);
	}
	
	public void setDefaultView(int defaultView) {
		// A value such as 3 or -1 throws, and defaultView keeps its previous value.
		if (defaultView < SINGLE_FORM || defaultView > DATASHEET) {
			throw new IllegalArgumentException("invalid setting for DefaultView property");
		}
		this.defaultView = defaultView;
	}

	public void setDetailViewFormName(String detailViewFormName) {
		this.detailViewFormName = detailViewFormName;
	}

	@Override
	protected VelocityContext completeContext(VelocityContext context) {
		
		context.put("sourceObject", quoteString(sourceObject));
		context.put("linkChildFields", quoteString(linkChildFields));
		context.put("linkMasterFields", quoteString(linkMasterFields));
		context.put("defaultView", new Integer(defaultView));
		context.put("detailViewFormName", quoteString(detailViewFormName));
		
		return context;
	}
}
