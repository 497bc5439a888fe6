/*
 * Represents a stem as a list of PolyLine objects. getPolyData joins each line's splined polydata
 * into one dataset and wraps it in tubes of a fixed radius. generateProp colors those tubes by the
 * per-point scalar that each PolyLine fills with its status, mapped through a three-entry lookup
 * table.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.ArrayList;
import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkLookupTable;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkTubeFilter;

public class PolyLineTree extends Stem2
{
	
	
	
	/**
	 * Each element must be a PolyLine, or the cast in getPolyData fails; setPolylines replaces
	 * this reference.
	 */
	protected ArrayList polyLines = new ArrayList();
	public PolyLineTree()
	{
		super();
	}

	public ArrayList getPolylines() {
		return polyLines;
	}

	public void setPolylines(ArrayList polylines) {
		this.polyLines = polylines;
	}
	
	@Override
	public String getDescriptiveData() 
	{
		// a simple descriptive string
		return "ID: " + this.getStemID();
	}
	
	@Override
	public String getEntityName() 
	{
		return "Poly Line Tree";
	}
	
	
	public void addPolyLine(PolyLine polyLineAdd)
	{
		this.polyLines.add(polyLineAdd);
	}
	
	

	
	/**
	 * Builds a new pipeline on each call, so later changes to the list show up the next time it is
	 * called.
	 */
	public vtkPolyData getPolyData()
	{
		Iterator iterator = this.polyLines.iterator();
		
		vtkAppendPolyData append = new vtkAppendPolyData();

		while (iterator.hasNext())
		{
			PolyLine polyLine = (PolyLine)iterator.next();
			append.AddInput(polyLine.getPolyData());
		}
		
		vtkTubeFilter tube = new vtkTubeFilter();
		tube.SetInput(append.GetOutput());
		tube.SetNumberOfSides(6);
		// Six-sided tubes with a radius of 0.05 in data units.
		tube.SetRadius(0.05);
		
		return tube.GetOutput();
	}


	@Override
	public vtkProp generateProp() 
	{
		// Entry 0 is white, entry 1 is the RGB color (0.7, 0.5, 0.3) and entry 2 is green; all are
		// opaque.
		vtkLookupTable lut = new vtkLookupTable();
	    lut.SetNumberOfTableValues(3);
	    lut.Build();
	    lut.SetTableValue(0, 1.0, 1.0, 1.0, 1.0);
	    lut.SetTableValue(1, 0.7, 0.5, 0.3, 1.0);
	    lut.SetTableValue(2, 0.0, 1.0, 0.0, 1.0);

	    vtkPolyDataMapper mapper = new vtkPolyDataMapper();
	    mapper.SetInput(getPolyData());
	    
	    mapper.SetLookupTable(lut);
	    mapper.ScalarVisibilityOn();
	    // Mapping scalars 0 to 2 onto the three entries sends status 0, 1 and 2 to entries 0, 1
	    // and 2 respectively.
	    mapper.SetScalarRange(0.0, 2.0);
	    
	    vtkActor actor = new vtkActor();
	    actor.SetMapper(mapper);

	    return actor;
	}



	@Override
	public boolean containsNestedEntities() {
		return false;
	}



	@Override
	public Iterator getNestedEntities() {
		// Returns null rather than an empty iterator.
		return null;
	}
	
	// the material type
	public String getMaterialName() {
		return "Bole";
	}

}
