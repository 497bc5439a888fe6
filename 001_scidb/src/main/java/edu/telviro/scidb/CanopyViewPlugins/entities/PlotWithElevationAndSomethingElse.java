package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkDataSetSurfaceFilter;
import vtk.vtkFloatArray;
import vtk.vtkImageData;
import vtk.vtkLookupTable;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkSmoothPolyDataFilter;
import vtk.vtkTriangleFilter;
import vtk.vtkWarpScalar;

/**
 * Regular grid of elevation samples warped into a surface and colored by a second per-point
 * measurement.
 */
public class PlotWithElevationAndSomethingElse extends Entity
{
	
    private String plotName = null;
    private int spacingX, spacingY, extentX, extentY;
    private double elevationScaleFactor = 1.0;
    private vtkFloatArray elevation, otherMeasurement;
    private vtkLookupTable lut;
    
    /**
     * sets the name for this dataset
     * 
     * @param name the name for this dataset
     */
    public void setName(String name)
    {
    	plotName = name;
    }
    
    /**
     * sets the grid spacing information for this dataset
     * 
     * @param x the x-axis spacing
     * @param y the y-axis spacing
     */
    public void setSpacing(int x, int y)
    {
    	spacingX = x;
    	spacingY = y;
    }
    
    /**
     * Sets the grid extent for this dataset 
     * 
     * @param x the x extent
     * @param y the y extent
     */
    public void setExtent(int x, int y)
    {
    	extentX = x;
    	extentY = y;
    }
    
    /**
     * Sets the scale for the elevation data
     * @param factor
     */
    public void setElevationScaleFactor(double factor)
    {
    	elevationScaleFactor = factor;
    }
    
    /**
     * sets the elevation data for this plot
     * 
     * @param values the height measurement for this plot
     */
    public void setElevation(float[] values)
    {
    	elevation = new vtkFloatArray();
    	elevation.SetName("elevation");
    	// Fills a fresh array on each call, so earlier values are dropped rather than appended to.
    	copyToVtkArray(values, elevation);
    }
    
    /**
     * Sets some other data (single-scalar) to store on this dataset
     * 
     * @param values the scalar data for this plot
     */
    public void setOtherMeasurement(float[] values)
    {
    	otherMeasurement = new vtkFloatArray();
    	otherMeasurement.SetName("otherMeasurement");
    	copyToVtkArray(values, otherMeasurement);
    }
    
    /**
     * helper method to copy from java arrays to vtk arrays
     * 
     * @param source the java array to copy from
     * @param destination the vtk array to copy into
     */
    private void copyToVtkArray(float[] source, vtkFloatArray destination)
    {
    	for (int x = 0; x < source.length; x++)
    		destination.InsertNextValue(source[x]);
    }
    
    /**
     * builds a warped, colored surface from the elevation and other measurement
     */
    protected vtkProp generateProp()
    {
    	// create our input data object
    	vtkImageData image = new vtkImageData();
    	// Extent bounds are inclusive, so each array needs (extentX+1)*(extentY+1) values with x
    	// varying fastest; extents 2 and 1 need 6.
    	image.SetExtent(0, extentX, 0, extentY, 0, 0);
    	image.SetSpacing(spacingX, spacingY, 1);
    	
    	image.GetPointData().AddArray(elevation);
    	image.GetPointData().AddArray(otherMeasurement);
    	// Elevation is the active scalar array, which is what the warp displaces by, times
    	// elevationScaleFactor.
    	image.GetPointData().SetScalars(elevation);
    	
    	// filter to convert our image to polydata
        vtkDataSetSurfaceFilter surface = new vtkDataSetSurfaceFilter();
        surface.SetInput(image);
 
        vtkTriangleFilter triangle = new vtkTriangleFilter();
        triangle.SetInput(surface.GetOutput());
 
        vtkWarpScalar warp = new vtkWarpScalar();
        warp.SetInput(triangle.GetOutput());
        warp.SetScaleFactor(elevationScaleFactor);
        
        vtkSmoothPolyDataFilter smooth = new vtkSmoothPolyDataFilter();
        smooth.SetInput((vtkPolyData) warp.GetOutput());
        // Fifty smoothing passes move vertices and soften the warped surface.
        smooth.SetNumberOfIterations(50);
 
        // add some color based on the other data we've imported
        vtkPolyDataMapper mapper = new vtkPolyDataMapper();
        mapper.SetInput(smooth.GetOutput());
        // Colors come from the named otherMeasurement array, not the active elevation scalars.
        mapper.SetScalarModeToUsePointFieldData();
        mapper.SelectColorArray("otherMeasurement");
        mapper.UseLookupTableScalarRangeOn();

        // Both setElevation and setOtherMeasurement must have run before this.
        double[] range = otherMeasurement.GetRange();
        
        lut = new vtkLookupTable();
        lut.SetTableRange(range[0], range[1]);
        // Hue runs from blue at the lowest measurement to red at the highest.
        lut.SetHueRange(0.65, 0.0);
        lut.SetSaturationRange(1.0, 1.0);
        lut.SetValueRange(1.0, 1.0);
 
        mapper.SetLookupTable(lut);
        
        // create an actor for this thing, and return it
        vtkActor actor = new vtkActor();
        actor.SetMapper(mapper);
        
        return actor;
    }
    
    /**
     * @return lut if it exists
     */
    public vtkLookupTable getLookupTable()
    {
        // Only set once generateProp has run; each later build replaces it.
        if(lut == null )
        	throw new NullPointerException("lookup table uninitialized");
        	
        return lut;
    }
    
    @Override
    public String getEntityName()
    {
    	if (plotName != null)
    		return plotName;
    	
    	// fallback to returning the class name if no name is set
    	String name = getClass().getName();
    	// Simple class name, e.g. "PlotWithElevationAndSomethingElse".
    	return name.substring(name.lastIndexOf('.') + 1);
    }
    
	/** @return a description of this instance */
	@Override
	public String getDescriptiveData()
	{
		return "A nice description goes here.";
	}
	
	@Override
	public boolean containsNestedEntities() {
		return false;
	}

	@Override
	public Iterator getNestedEntities() {
		return null;
	}

	// the material type
	@Override
	public String getMaterialName() {
		return "Soil";
	}

}
