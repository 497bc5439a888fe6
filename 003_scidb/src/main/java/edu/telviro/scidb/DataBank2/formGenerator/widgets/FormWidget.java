/*
 * What a layout needs from any widget: placing it, reading its size for spacing, and exporting its
 * control contexts into a shared list.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.List;

import org.apache.velocity.VelocityContext;

public interface FormWidget
{
	public void setPosition(int left, int top);
	
	public int getWidth();
	
	public int getHeight();
	
	public List<VelocityContext> addToControlList(List<VelocityContext> controls);
}
