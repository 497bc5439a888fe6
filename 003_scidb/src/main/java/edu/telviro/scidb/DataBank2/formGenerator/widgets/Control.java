/*
 * Base class for form controls. It checks the control type and form section at construction,
 * stores position, size, name, data binding and font, and turns them into a Velocity context.
 * addToControlList fills the shared keys, lets the Font add its keys, and then passes the context
 * to the subclass's completeContext for type-specific keys before appending it to the caller's
 * list.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.Arrays;
import java.util.List;

import org.apache.velocity.VelocityContext;

public abstract class Control implements FormWidget
{
	private String type;
	private String section;
	private String name;
	private String controlSource;
	
	protected int left, top, width, height;
	protected Font font;
	
	protected final static String COMBO_BOX = "COMBO_BOX";
	protected final static String LABEL = "LABEL";
	protected final static String SUBFORM = "SUBFORM";
	protected final static String TEXT_BOX = "TEXT_BOX";
	
	// must stay sorted for Arrays.binarySearch
	private static final String[] validControlTypes = new String[]{
		COMBO_BOX, LABEL, SUBFORM, TEXT_BOX
	};
	
	protected final static String HEADER = "HEADER";
	protected final static String FOOTER = "FOOTER";
	protected final static String DETAIL = "DETAIL";
	
	// must stay sorted for Arrays.binarySearch
	private static final String[] validFormSections = new String[]{
		DETAIL, FOOTER, HEADER
	};
	
	/**
	 * Both arrays are searched with binarySearch, so a type or section outside them, such as
	 * "BODY", throws IllegalArgumentException before any field is set.
	 */
	protected Control(String type, String section)
	{
		if (Arrays.binarySearch(validControlTypes, type) < 0)
			throw new IllegalArgumentException(type + " is not a valid control type");
		if (Arrays.binarySearch(validFormSections, section) < 0)
			throw new IllegalArgumentException("form section must be one of {HEADER, FOOTER, DETAIL}");
		this.type = type;
		this.section = section;
	}
	
	/**
	 * Controls created without a section go into DETAIL.
	 */
	protected Control(String type)
	{
		this(type, DETAIL);
	}
	
	public void setPosition(int left, int top)
	{
		this.left = left;
		this.top = top;
	}
	
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setControlSource(String controlSource)
	{
		this.controlSource = controlSource;
	}
	
	public void setFont(Font font)
	{
		this.font = font;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Returns the same list it was given, so calls can be chained over one list that collects each
	 * control's context in order.
	 */
	public List<VelocityContext> addToControlList(List<VelocityContext> controls)
	{
		VelocityContext context, out;
		
		context = new VelocityContext();
		context.put("type", type);
		context.put("section", section);
		context.put("name", quoteString(name));
		context.put("controlSource", quoteString(controlSource));
		context.put("left", new Integer(left));
		context.put("top", new Integer(top));
		context.put("width", new Integer(width));
		context.put("height", new Integer(height));
		
		if (font != null)
			context = font.completeContext(context);
		
		out = completeContext(context);
		controls.add(out);
		
		return controls;
	}
	
	protected abstract VelocityContext completeContext(VelocityContext context);
	
	// wraps the string in VB quotes, escaping embedded quotes via Chr(34)
	static String quoteString(String s)
	{
		// Example: ab"c becomes "ab" & Chr(34) & "c", so an embedded quote survives inside a VB
		// string literal. A null input is returned as null.
		if (s != null)
			return '"' + s.replaceAll("\"", "\" & Chr(34) & \"") + '"';
		else
			return null;
	}
}
