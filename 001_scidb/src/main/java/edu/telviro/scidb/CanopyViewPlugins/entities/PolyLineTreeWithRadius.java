/*
 * Variant of the polyline stem that merges coincident points and sizes its tubes from the point
 * scalars instead of using one fixed radius. getActor maps those scalars to colors through the
 * mapper's default lookup table.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCleanPolyData;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTubeFilter;

public class PolyLineTreeWithRadius extends PolyLineTree{

    public PolyLineTreeWithRadius()
    {
        super();
    }

	@Override
	public vtkPolyData getPolyData()
	{
		Iterator iterator = this.polyLines.iterator();
		
		vtkAppendPolyData append = new vtkAppendPolyData();

		while (iterator.hasNext())
		{
			PolyLine polyLine = (PolyLine)iterator.next();
			append.AddInput(polyLine.getPolyData());
		}
		
		vtkCleanPolyData clean = new vtkCleanPolyData();
		clean.SetInput(append.GetOutput());
		
		
		
		// vtkTubeFilter to produce polydata tubes for lines, with varying radii.
		
		vtkTubeFilter tube = new vtkTubeFilter();
		// In this mode the tube radius grows with the point scalar, from 0.05 up to 0.05 × 42 =
		// 2.1 at the top of the scalar range.
		tube.SetVaryRadiusToVaryRadiusByScalar();
		
		tube.SetRadiusFactor(42.0);
		tube.SetInput(clean.GetOutput());
		tube.SetNumberOfSides(6);
		tube.SetRadius(0.05);
		
		return tube.GetOutput();
	}

	public vtkProp3D getActor() 
	{

		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		
		mapper.SetInput(getPolyData());

		mapper.ScalarVisibilityOn();
		// No lookup table is set on this mapper, so it uses its default one over the range 0 to
		// 2.04.
		mapper.SetScalarRange(0.0, 2.04);

		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);

		
		return actor;
	}

	// the material type
	public String getMaterialName() {
		return "Bole";
	}
}
