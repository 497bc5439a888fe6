/*
 * Builds a red rod marker from two thin cylinders and exposes it as a leaf entity with no nested
 * entities. The prop is built on demand through the Entity caching in getProp.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCylinderSource;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

public class CompassRose extends Entity
{
	
	public CompassRose()
	{
		
	}

	@Override
	public String getMaterialName()
	{
		return "Grid";
	}
	
	public vtkPolyData getCompassPolyData()
	{
		// vtkCylinderSource runs along its local y axis, so radius 0.05, height 10 and centre
		// (0,5,0) give a rod from y=0 to y=10. Both cylinder outputs are merged into one polydata.
		vtkAppendPolyData append = new vtkAppendPolyData();
		
		vtkCylinderSource cylinder1 = new vtkCylinderSource();
		vtkCylinderSource cylinder2 = new vtkCylinderSource();
		
		cylinder1.SetRadius(0.05);
		cylinder2.SetRadius(0.05);
		
		cylinder1.SetHeight(10);
		cylinder2.SetHeight(10);
		
		cylinder1.SetCenter(0,5,0);
		cylinder2.SetCenter(0,5,0);
		
		append.AddInput(cylinder2.GetOutput());
		append.AddInput((cylinder1.GetOutput()));
		
		return append.GetOutput();
	}
	
	@Override
	protected vtkProp generateProp()
	{
		System.out.println("compass rose called");
		vtkPolyData compassPD = getCompassPolyData();
		vtkPolyDataMapper compassMapper = new vtkPolyDataMapper();
		compassMapper.SetInput(compassPD);
		
		vtkActor compassActor = new vtkActor();
		compassActor.GetProperty().SetColor(1,0,0);
		compassActor.SetMapper(compassMapper);
		
		return compassActor;
	}

	@Override
	public String getEntityName()
	{
		return "Whorl";
	}

	@Override
	public String getDescriptiveData()
	{
		return new String("Compass Rose");
	}

	@Override
	public boolean containsNestedEntities()
	{
		return false;
	}

	@Override
	public Iterator getNestedEntities()
	{
		// Returns null, which matches containsNestedEntities returning false.
		return null;
	}
	
	

	

}
