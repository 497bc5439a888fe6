/*
 * A caption control whose size is derived from its caption length and font size.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import org.apache.velocity.VelocityContext;

public class Label extends Control
{
	private String caption;
	
	public Label(String section, String caption)
	{
		super(LABEL, section);
		this.caption = caption;
		setToReasonableSize();
	}
	
	public Label(String caption)
	{
		super(LABEL);
		this.caption = caption;
		setToReasonableSize();
	}
	
	private void setToReasonableSize()
	{
		int height = (font != null ? font.getSize() : Font.DEFAULT_SIZE);
		// Example: "Stem" at the default size 8 is 4*15*8 = 480 wide and 240 high, and with a
		// 14-point font it becomes 840 by 420. setCaption does not resize the label.
		setSize(caption.length() * 15 * height, 30 * height);
	}
	
	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		setToReasonableSize();
	}
	
	public void setCaption(String caption)
	{
		this.caption = caption;
	}
	
	@Override
	protected VelocityContext completeContext(VelocityContext context)
	{
		context.put("caption", quoteString(caption));
		return context;
	}
}
