/*
 * Wraps a 3D scalar image for display either as a ray-cast volume or as contour-surface actors.
 * The image-data constructor builds the whole pipeline: ray-cast function, mapper, empty colour
 * and opacity functions, and a property, all tied to one vtkVolume. The setters then swap or tune
 * those shared objects in place. With the no-arg constructor every VTK field stays null, so any
 * method that touches the mapper, property or image needs the other constructor first. The contour
 * methods build separate surface actors from image data and remember the frame they were asked
 * for.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import edu.telviro.scidb.CanopyView.GUI.Viewer;
import edu.telviro.scidb.CanopyViewPlugins.managers.Node;

import java.awt.Component;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkColorTransferFunction;
import vtk.vtkContourFilter;
import vtk.vtkImageData;
import vtk.vtkPiecewiseFunction;
import vtk.vtkPolyDataConnectivityFilter;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkStructuredPointsReader;
import vtk.vtkVolume;
import vtk.vtkVolumeProperty;
import vtk.vtkVolumeRayCastCompositeFunction;
import vtk.vtkVolumeRayCastFunction;
import vtk.vtkVolumeRayCastIsosurfaceFunction;
import vtk.vtkVolumeRayCastMIPFunction;
import vtk.vtkVolumeRayCastMapper;

public class Volume extends Entity
{
	private vtkImageData myImageData;
	private vtkVolumeRayCastFunction myRayCastFunction;
	private vtkVolumeRayCastMapper myVolumeMapper;
	private vtkPiecewiseFunction myOpacityFunction;
	private vtkColorTransferFunction myColorFunction;
	private vtkVolumeProperty myVolumeProperty;
	private vtkVolume myVolume;
	private Component panel;
	private double framesPerSecond;
	private Frame masterFrame;
	private vtkStructuredPointsReader structuredPointsReader;
	private vtkContourFilter contourFilter;
	private transient Viewer viewer;	
	
	public Volume(){
		
	}
	
	public Volume(vtkImageData imgData)
	{
		// A null image leaves the whole pipeline unbuilt.
		myImageData = imgData;
		
		if( myImageData != null )
		{
			// Type 0 starts the volume with composite ray casting.
			myRayCastFunction = createVolumeRayCastFunction( 0 );
			
			myVolumeMapper = new vtkVolumeRayCastMapper();
			myVolumeMapper.SetInput( myImageData );
			myVolumeMapper.SetVolumeRayCastFunction( myRayCastFunction );
			myVolumeMapper.AutoAdjustSampleDistancesOn();
			
			myOpacityFunction = new vtkPiecewiseFunction();
			myColorFunction = new vtkColorTransferFunction();
			
			myVolumeProperty = new vtkVolumeProperty();
			myVolumeProperty.SetScalarOpacity( myOpacityFunction );
			myVolumeProperty.SetColor( myColorFunction );
			myVolumeProperty.SetInterpolationTypeToNearest();
			myVolumeProperty.ShadeOn();
			
			// Automatic sample distances were switched on above; this leaves the setting off once
			// construction ends.
			myVolumeMapper.AutoAdjustSampleDistancesOff();
			myVolume = new vtkVolume();
			myVolume.SetMapper( myVolumeMapper );
			myVolume.SetProperty( myVolumeProperty );
			myVolume.Update();
		}
	}
	
	public void setPanel(Component panel)
	{
		this.panel = panel;
	}
	
	public double getScalarMaximum()
	{
		// GetScalarRange returns {minimum, maximum}, so index 1 is the maximum.
		return myImageData.GetScalarRange()[1];
	}
	
	public double getScalarMinimum()
	{
		return myImageData.GetScalarRange()[0];
	}
	
	public double getIsoValue()
	{
		// Only the isosurface function has an iso value; the other types report 0.0, and
		// setIsoValue ignores them.
		if( myRayCastFunction instanceof vtkVolumeRayCastIsosurfaceFunction )
			return ((vtkVolumeRayCastIsosurfaceFunction)myRayCastFunction).GetIsoValue();
		else
			return 0.0;
	}
	
	public void setIsoValue( double val )
	{
		if( myRayCastFunction instanceof vtkVolumeRayCastIsosurfaceFunction )
			((vtkVolumeRayCastIsosurfaceFunction)myRayCastFunction).SetIsoValue( val );
	}
	
	/**
	 * 0 selects composite, 1 isosurface and 2 maximum-intensity projection. Any other value leaves
	 * vrcf null and returns null.
	 */
	vtkVolumeRayCastFunction createVolumeRayCastFunction( int t )
	{
		Object vrcf = null;
		
		switch( t )
		{
			case 0:
				vrcf = new vtkVolumeRayCastCompositeFunction();
				break;
			case 1:
				vrcf = new vtkVolumeRayCastIsosurfaceFunction();
				break;
			case 2:
				vrcf = new vtkVolumeRayCastMIPFunction();
		}
		
		return (vtkVolumeRayCastFunction) vrcf;
	}
	
	public void setRayCastFunction( int type )
	{
		// -1 stands for a function of none of the three known types.
		int currentType = -1;
		
		if( myRayCastFunction instanceof vtkVolumeRayCastCompositeFunction )
			currentType = 0;
		else if( myRayCastFunction instanceof vtkVolumeRayCastIsosurfaceFunction )
			currentType = 1;
		else if( myRayCastFunction instanceof vtkVolumeRayCastMIPFunction )
			currentType = 2;
		
		// The function is replaced only on a real change, so re-selecting the current type keeps
		// its settings, such as the iso value.
		if( currentType != type )
		{
			myRayCastFunction = createVolumeRayCastFunction( type );
			myVolumeMapper.SetVolumeRayCastFunction( myRayCastFunction );
		}
	}
	
	/**
	 * Both functions are rebuilt from scratch on each call, so earlier points never carry over.
	 * Node x is the scalar position, y is the opacity and color is an optional RGB colour.
	 */
	public void setColorTransferFunction( Vector nodes )
	{
		myColorFunction = new vtkColorTransferFunction();
		myOpacityFunction = new vtkPiecewiseFunction();
		
		for( int i=0; i<nodes.size(); i++ )
		{
			Node node = (Node) nodes.get(i);
			
			// A node without a colour still adds an opacity point.
			if( node.color != null )
			{
				// AWT colour channels 0–255 are scaled to VTK's 0–1 range, so 255 becomes 1.0.
				double r = node.color.getRed() / 255.0;
				double g = node.color.getGreen() / 255.0;
				double b = node.color.getBlue() / 255.0;
				myColorFunction.AddRGBPoint( node.x, r, g, b );
			}
			
			// Opacities under 0.003 become exactly 0, and the change is written back into the
			// caller's Node.
			if( node.y < 0.003 )
				node.y = 0;
			
			myOpacityFunction.AddPoint( node.x, node.y );
		}
		
		myVolumeProperty.SetColor( myColorFunction );
		myVolumeProperty.SetScalarOpacity( myOpacityFunction );
		
		myVolume.SetProperty( myVolumeProperty );
	}
	
	public void setSampleDistance( double sampleDistance )
	{
		myVolumeMapper.SetImageSampleDistance( sampleDistance );
	}
	
	public double getSampleDistance()
	{
		return myVolumeMapper.GetImageSampleDistance();
	}
	
	public void setAutoAdjustSampleDistance( boolean enabled )
	{
		// The mapper is toggled only when its current flag differs from the request.
		if( myVolumeMapper.GetAutoAdjustSampleDistances()==0 && enabled )
			myVolumeMapper.AutoAdjustSampleDistancesOn();
		else if( myVolumeMapper.GetAutoAdjustSampleDistances()==1 && !enabled )
			myVolumeMapper.AutoAdjustSampleDistancesOff();
	}
	
	public boolean getAutoAdjustSampleDistance()
	{
		return myVolumeMapper.GetAutoAdjustSampleDistances()==1;
	}
	
	public void setFramesPerSecond( double fps )
	{
		framesPerSecond = fps;
	}
	
	public double getFramesPerSecond()
	{
		return framesPerSecond;
	}
	
	public void setInterpolationType( int type )
	{
		// 0 selects nearest and 1 selects linear, matching VTK's interpolation constants; other
		// values change nothing.
		switch( type )
		{
			case 0:
				if( myVolumeProperty.GetInterpolationType() != type )
					myVolumeProperty.SetInterpolationTypeToNearest();
				break;
			case 1:
				if( myVolumeProperty.GetInterpolationType() != type )
					myVolumeProperty.SetInterpolationTypeToLinear();
		}
	}
	
	public double getMaximumSampleDistance()
	{
		return myVolumeMapper.GetMaximumImageSampleDistance();
	}
	
	public double getMinimumSampleDistance()
	{
		return myVolumeMapper.GetMinimumImageSampleDistance();
	}
	
	public void loadData2( vtkImageData data )
	{
	}
	
	public vtkVolume getVolume()
	{
		return myVolume;
	}
	
	public double getRenderTime()
	{
		return 0.0;
	}
	
	public vtkActor contour(int init, Frame frame){
		// Throws ClassCastException unless the frame is a Viewer. The frame is kept in viewer.
		viewer = (Viewer) frame;
		
		contourFilter = new vtkContourFilter();
		contourFilter.SetInput(myImageData);
		// The int threshold becomes contour 0; computed scalars are kept, but the mapper does not
		// colour by them.
		contourFilter.SetValue(0,init);
		contourFilter.SetComputeScalars(1);
		
		vtkPolyDataMapper dataMapper = new vtkPolyDataMapper();
		dataMapper.SetInput(contourFilter.GetOutput());
		dataMapper.ScalarVisibilityOff();
		
		vtkActor isoActor = new vtkActor();
		isoActor.SetMapper(dataMapper);
		
		return isoActor;
	}
	
	/**
	 * Unlike the other overload, this contours the given image rather than the stored one and
	 * keeps only the largest connected piece.
	 */
	public vtkActor contour(int init, vtkImageData imageData, Frame frame){
		viewer = (Viewer) frame;
		
		contourFilter = new vtkContourFilter();
		contourFilter.SetInput(imageData);
		contourFilter.SetValue(0,init);
		
		// keep only the largest connected piece of the contour surface
		vtkPolyDataConnectivityFilter isolate = new vtkPolyDataConnectivityFilter();
		isolate.SetInput(contourFilter.GetOutput());
		
				
		// Regions are joined by geometric connectivity alone, not by scalar value.
		isolate.ScalarConnectivityOff();
		isolate.SetExtractionModeToLargestRegion();
		
		vtkPolyDataMapper dataMapper = new vtkPolyDataMapper();
		dataMapper.SetScalarRange(0.0, 255);
		dataMapper.SetInput(isolate.GetOutput());
		dataMapper.ScalarVisibilityOff();
		
		vtkActor isoActor = new vtkActor();
		isoActor.SetMapper(dataMapper);

		return isoActor;
	}
	
	public void registerFrame(Frame masterFrame)
	{
		this.masterFrame = masterFrame;
	}

    protected vtkProp generateProp() 
	{ 
		// The prop is the volume built in the constructor, or null after the no-arg constructor.
		return getVolume(); 
	}
    
    public String getEntityName()
	{
		return "Volume";
	}
	
    /**
     * The density of the LAD (Foliage Density) as well as its 
     * dimensions are provided hardcoded in this string.
     */
    public String getDescriptiveData()
	{
    	return new String("Foliage Density (m^2/m^3)\n32m x 32m x 42m");
	}
	
	public boolean containsNestedEntities()
	{
		return false;
	}
	
	public Iterator getNestedEntities()
	{
		return null;
	}
	
	public String getMaterialName()
	{
		return "Cloud";
	}
}
