/*
 * Stores five values given to its constructor and a tree, and turns its polydata into an actor
 * placed at the world origin. The polydata comes from an append filter with no inputs added, and
 * the mapper's scalar range is 0 to 100.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

public class WhorlScale extends Entity {

	private double height;
	private WhorlTree tree;
	private double lowBranch;
	private double lowWhorl;
	private double contBranch;
	private double contWhorl;
	
	/**
	 * The arguments are stored in the order lowb, loww, contb, contw and h, with the last becoming
	 * the height.
	 */
	public WhorlScale(double lowb, double loww, double contb, double contw, double h){
		lowBranch = lowb;
		lowWhorl = loww;
		height = h;
		contBranch = contb;
		contWhorl = contw;
	}

	public void setTree(WhorlTree t){
		tree = t;
	}


	public vtkPolyData getScalePolyData() {
		vtkAppendPolyData append = new vtkAppendPolyData();

		return append.GetOutput();
	}

	/**
	 * Generate the vtkProp object that represents this scale when rendered.
	 * 
	 * @return the vtkProp
	 */
	protected vtkProp generateProp() {

		vtkAppendPolyData append = new vtkAppendPolyData();

		append.AddInput(getScalePolyData());
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(append.GetOutput());
		mapper.SetScalarRange(0, 100);

		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		
		actor.SetPosition(0, 0, 0);
		
		return actor;

	}

	public String getEntityName() {
		return "Whorl Scale";
	}

	public String getDescriptiveData() {
		// Needs setTree first; with no tree this throws a NullPointerException.
		return new String("scale for "+tree.getDescriptiveData());
	}

	public boolean containsNestedEntities() {
		return false;
	}

	public Iterator getNestedEntities() {
		return null;
	}

	@Override
	public String getMaterialName() {
		
		return "Grid";
	}

	

}
