/*
 * Holds a font's name, whole-number size, weight, italic and underline flags and colour, each
 * starting from the DEFAULT_ constants, and writes them as VB-style values into a control's
 * Velocity context. The constructors only call the setters, so they check their arguments the same
 * way. The copy constructor shares the Color instance, which is immutable.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.awt.Color;

import org.apache.velocity.VelocityContext;

public class Font
{
	private String name = DEFAULT_NAME;
	private int size = DEFAULT_SIZE;
	
	private int weight = DEFAULT_WEIGHT;
	private boolean italic = DEFAULT_ITALIC;
	private boolean underline = DEFAULT_UNDERLINED;
	
	private Color color = DEFAULT_COLOR;
	
	/**
	 * VB represents True as -1, so the italic and underline flags are emitted as -1 or 0.
	 */
	private static final int VB_TRUE = -1;
	private static final int VB_FALSE = 0;
	
	public static final int WT_THIN = 100;
	public static final int WT_EXTRA_LIGHT = 200;
	public static final int WT_LIGHT = 300;
	public static final int WT_NORMAL = 400;
	public static final int WT_MEDIUM = 500;
	public static final int WT_SEMIBOLD = 600;
	public static final int WT_BOLD = 700;
	public static final int WT_EXTRA_BOLD = 800;
	public static final int WT_HEAVY = 900;
	
	/**
	 * Style bits can be combined, for example BOLD | ITALIC = 3, and setStyle maps them onto
	 * weight, italic and underline.
	 */
	public static final int PLAIN = 0;
	public static final int ITALIC = 1;
	public static final int BOLD = 2;
	public static final int UNDERLINED = 4;
	
	public static final String DEFAULT_NAME = "Tahoma";
	public static final int DEFAULT_SIZE = 8;
	
	public static final int DEFAULT_WEIGHT = WT_NORMAL;
	public static final boolean DEFAULT_ITALIC = false;
	public static final boolean DEFAULT_UNDERLINED = false;
	
	public static final Color DEFAULT_COLOR = Color.BLACK;
	
	public Font()
	{
	}
	
	public Font(Font copyFrom)
	{
		this.name = copyFrom.name;
		this.size = copyFrom.size;
		this.weight = copyFrom.weight;
		this.italic = copyFrom.italic;
		this.underline = copyFrom.underline;
		this.color = copyFrom.color;
	}
	
	public Font(float size)
	{
		setSize(size);
	}
	
	public Font(String name, float size)
	{
		setName(name);
		setSize(size);
	}
	
	/**
	 * A whole-number literal as the second argument picks this constructor over Font(String,
	 * float). So new Font("Arial", 12) reads 12 as style bits and is rejected, because bit 8 is
	 * set.
	 */
	public Font(String name, int style)
	{
		setName(name);
		setStyle(style);
	}
	
	public Font(String name, Color color)
	{
		setName(name);
		setColor(color);
	}
	
	public Font(String name, float size, int style, Color color)
	{
		setName(name);
		setSize(size);
		setStyle(style);
		setColor(color);
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setSize(float size)
	{
		// Example: 14.0f is accepted as 14, while 10.5f throws.
		if ((int)size != size)
			throw new IllegalArgumentException("font size must be a whole number");
		this.size = (int)size;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public void setStyle(int style)
	{
		boolean italic = ((style & ITALIC) != 0);
		boolean underline = ((style & UNDERLINED) != 0);
		int weight = (((style & BOLD) != 0) ? WT_BOLD : WT_NORMAL);
		
		// The bits are read before the check, but no field is written until it passes, so a
		// rejected style such as 8 leaves the font unchanged. A style without BOLD resets the
		// weight to 400, which undoes an earlier setWeight.
		if ((style & ~0x07) != 0)
			throw new IllegalArgumentException("invalid style specification");
		
		this.italic = italic;
		this.underline = underline;
		this.weight = weight;
	}
	
	public void setWeight(int weight)
	{
		if (weight >= 100 && weight <= 900)
			this.weight = weight;
		else
			throw new IllegalArgumentException("weight must be an integer between 100 and 900, inclusive");
	}
	
	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}
	
	public void setItalic()
	{
		setItalic(true);
	}
	
	public void setUnderlined(boolean underlined)
	{
		this.underline = underlined;
	}
	
	public void setUnderlined()
	{
		setUnderlined(true);
	}
	
	public void setColor(Color color)
	{
		this.color = color;
	}
	
	VelocityContext completeContext(VelocityContext context)
	{
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		
		// BGR ordering as used by VB colour values
		int foreColor = red | (green << 8) | (blue << 16);
		
		context.put("foreColor", new Integer(foreColor));
		// The name is wrapped in plain quotes, without the escaping that quoteString applies.
		context.put("fontName", '"' + name + '"');
		context.put("fontSize", new Integer(size));
		context.put("fontWeight", new Integer(weight));
		context.put("fontItalic", new Integer(italic ? VB_TRUE : VB_FALSE));
		context.put("fontUnderline", new Integer(underline ? VB_TRUE : VB_FALSE));
		
		return context;
	}
}
