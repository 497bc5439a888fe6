package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Color;

/**
 * A point drawn on a plot, holding its position, a shape code, a symbol size and colours.
 */
public class Node {

    public double x;              // plot coordinates in x, y (me)
    public double y;              // plot coordinates in x, y (me)
    public int shape;         // default to a little data shape 
    public Color color;        // color value being represented 
	public int size; 	// symbol size
	public Color interpolated; // interpolated color if there is one.
    /**
     * Shape codes for the shape field.
     */
    public static final int ROUND=0;
	public static final int SQUARE=1;
	public static final int TRIANGLE=2;
 
    /**
     * Default: a white, round node of size 10 at the origin.
     */
    Node() {x=0.0; y=0.0; shape=ROUND; color=Color.white;
    interpolated=null;size=10;}
    
	/**
	 * color starts as null here.
	 */
	Node(double tx, double ty) {x= tx; y=ty; shape=ROUND;
							color=null;size=10;}
	Node(double tx, double ty, Color tColor) {x= tx; y=ty; shape=ROUND;
							color=tColor;size=10;}
	
   public String toString()
   {
      String retStr = "";
	  String descSeparator = ", ";

      retStr += "x: "+x + descSeparator;
      retStr += "y: "+y + descSeparator;
      retStr += "shape: "+shape + descSeparator;
      retStr += "color: "+color.toString() + descSeparator;
      retStr += "size:  "+size + descSeparator;
	  
      return retStr;
   }
}
