package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import org.apache.velocity.VelocityContext;

public class TextBox extends Control {
	
	public TextBox(String name) {
		super("TEXT_BOX", name);
		setToReasonableSize();
	}
	
	
	public TextBox() {
		super("TEXT_BOX");
		setToReasonableSize();
	}
	
	
	/**
	 * Default size applied by both constructors.
	 */
	private void setToReasonableSize() {
		setSize(1200, 230);
	}

	/**
	 * This type adds no template variables beyond those Control provides.
	 */
	@Override
	protected VelocityContext completeContext(VelocityContext context) {
		
		// there aren't any other context variables for this control type
		
		return context;
	}
}
