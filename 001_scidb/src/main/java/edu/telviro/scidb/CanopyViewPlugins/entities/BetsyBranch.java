/*
 * Models one branch as a cone that lies flat, pointing out from its stem at a given height, and
 * builds its VTK geometry. getPolyData makes the cone; when an epi index is active it also cuts
 * the cone into inner, middle and outer thirds, each tagged with the scalar at that index in the
 * matching Vector. getGlyphableData places one scalar-carrying point at the middle of each third.
 * generateProp merges both into one actor, coloured through a 0 to 100 transfer function and
 * placed at the position given to setPosition.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCellArray;
import vtk.vtkClipPolyData;
import vtk.vtkColorTransferFunction;
import vtk.vtkConeSource;
import vtk.vtkFloatArray;
import vtk.vtkGlyph3D;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkSphereSource;

public class BetsyBranch extends Entity
{
    private int id;
    private double height;
	private double ext;
	private double diameter;
	private double azimuth;
	/**
	 * Per-epi scalars for the three cone thirds. Elements are read at index activeEpi and cast to
	 * Double, so each element must be a Double and each Vector needs an entry at every index used.
	 */
	private Vector inner;
	private Vector middle;
	private Vector outer;
	/**
	 * Selects which entry of inner, middle and outer is used. A value of -1 gives a plain cone
	 * with no glyphs. It is 0 until it is set.
	 */
	private int activeEpi;
	
	/**
	 * Offset given to the actor in generateProp; a change affects only props built afterwards.
	 */
	private double x_location = 0;
	private double y_location = 0;
	private double z_location = 0;
	
	public BetsyBranch()
	{
		
	}
	
    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getMaterialName()
    {
        return "Branch";
    }
    public double getHeight() {
        return height;
    }
    public void setHeight(double height) {
        this.height = height;
    }
    public double getExt() {
        return ext;
    }
    public void setExt(double ext) {
        this.ext = ext;
    }
    public double getDiameter() {
        return diameter;
    }
    public void setDiameter(double diameter) {
        this.diameter = diameter;
    }
    public double getAzimuth() {
        return azimuth;
    }
    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }
    public Vector getInner() {
        return inner;
    }
    public void setInner(Vector inner) {
        this.inner = inner;
    }
    public Vector getMiddle() {
        return middle;
    }
    public void setMiddle(Vector middle) {
        this.middle = middle;
    }
    public Vector getOuter() {
        return outer;
    }
    public void setOuter(Vector outer) {
        this.outer = outer;
    }
    
    public vtkPolyData getPolyData()
	{
        vtkAppendPolyData append= new vtkAppendPolyData();
        
		//Create a cone
		vtkConeSource cone = new vtkConeSource();
		// The diameter is divided by 200, so a diameter of 10 gives a radius of 0.05.
		cone.SetRadius( (double) this.getDiameter()/200);
		cone.SetHeight((double)this.getExt());
		cone.SetResolution(20);
		
		// With ipLev at 0 the direction stays level: z is 0 and mag is 1, so the normalisation
		// leaves (cos, sin, 0). An azimuth of 90 gives (0, 1, 0).
		double ipLev = 0.0;
		double x = Math.cos( Math.toRadians( this.getAzimuth() ) );
		double y = Math.sin( Math.toRadians( this.getAzimuth() ) );
		double z = ( ipLev ) * Math.sqrt(Math.pow(x,2) + Math.pow(y, 2));
		double mag = Math.sqrt(Math.pow(x,2) + Math.pow(y, 2) + Math.pow(z, 2));
		
		x= x/mag;
		y= y/mag;
		z= z/mag;
		//now changed x,y,z to a normalized vector
		
		cone.SetCenter(x*this.getExt()/2, y*this.getExt()/2,
		        z*this.getExt()/2 + this.getHeight());
		// The centre is half the extension out along the direction, so the cone runs from distance
		// 0 to distance ext from the stem axis, at z = height.
		cone.SetDirection(x, y, z);
		
		// Without an active epi the uncut cone is returned and carries no branch scalars.
		if (getActiveEpi() == -1)
		    return cone.GetOutput();
		
		//inner
		//Define cliping plane
		vtkPlane plane = new vtkPlane();
		// vtkClipPolyData keeps the side that a plane's normal points to. This plane sits at ext/3
		// with a backward normal, so it keeps the inner third: with ext 3 and azimuth 90, y runs
		// from 0 to 1.
		plane.SetOrigin(x*this.getExt()/3, y*this.getExt()/3, 
		        z*this.getExt()/3 + this.getHeight());
		plane.SetNormal(-x,-y,-z);
		
		vtkClipPolyData cuttedCone = new vtkClipPolyData();
		cuttedCone.SetInput(cone.GetOutput());
		cuttedCone.SetClipFunction(plane);
		cuttedCone.Update();
		
		Double scalar = (Double)getInner().elementAt(getActiveEpi());
		append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone.GetOutput(), 
		        (double)(scalar).doubleValue()));
		
		    
		//outer
	    plane = new vtkPlane();
		// A forward normal at two thirds of ext keeps the outer third, y from 2 to 3 in the
		// example above.
		plane.SetOrigin(x*this.getExt()/1.5, y*this.getExt()/1.5, z*this.getExt()/1.5 + this.getHeight());
		plane.SetNormal(x,y,z);
		
		cuttedCone = new vtkClipPolyData();
		cuttedCone.SetInput(cone.GetOutput());
		cuttedCone.SetClipFunction(plane);
		cuttedCone.Update();
		
		Vector outer = getOuter();
        scalar = (Double)outer.elementAt(getActiveEpi());
        append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone.GetOutput(), 
	            (double)(scalar).doubleValue()));

		//middle
	    plane = new vtkPlane();
		plane.SetOrigin(x*this.getExt()/3, y*this.getExt()/3, z*this.getExt()/3 + this.getHeight());
		plane.SetNormal(x,y,z);
		
		vtkPlane plane2 = new vtkPlane();
		plane2.SetOrigin(x*this.getExt()/1.5, y*this.getExt()/1.5, z*this.getExt()/1.5 + this.getHeight());
		plane2.SetNormal(-x,-y,-z);
	    
		// The middle third takes two cuts: the first keeps everything beyond ext/3, and the second
		// trims that result back to below 2·ext/3, which is y from 1 to 2 in the example.
		vtkClipPolyData cuttedCone2 = new vtkClipPolyData();
		cuttedCone2.SetInput(cone.GetOutput());
		cuttedCone2.SetClipFunction(plane);
		cuttedCone2.Update();
		
		vtkClipPolyData cuttedCone3 = new vtkClipPolyData();
		cuttedCone3.SetInput(cuttedCone2.GetOutput());
		cuttedCone3.SetClipFunction(plane2);
		cuttedCone3.Update();
		
		Vector middle = getMiddle();
		scalar = (Double)middle.elementAt(getActiveEpi());
		append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone3.GetOutput(), 
		        (double)(scalar).doubleValue()));

		
		return append.GetOutput();
	}
	
	/**
	 * Builds three vertex cells, one at the midpoint of each third: ext/6, ext/2 and ext/1.2 (five
	 * sixths of ext) along the direction, at the branch height. Each point gets its scalar in the
	 * same order. activeEpi is used as an index without a check, so it must not be -1 here.
	 */
	public vtkPolyData getGlyphableData()
	{
		vtkPolyData glyphData = new vtkPolyData();
        vtkCellArray axisCellArray = new vtkCellArray();
        vtkPoints axisPoints = new vtkPoints();

        vtkFloatArray scalars = new vtkFloatArray();
        
        double ipLev = 0.0;
        
		double x = Math.cos( Math.toRadians( this.getAzimuth() ) );
		double y = Math.sin( Math.toRadians( this.getAzimuth() ) );
		double z = ( ipLev ) * Math.sqrt(Math.pow(x,2) + Math.pow(y, 2));
		double mag = Math.sqrt(Math.pow(x,2) + Math.pow(y, 2) + Math.pow(z, 2));
		
		x= x/mag;
		y= y/mag;
		z= z/mag;

		//create 'adjusted' azimuth and elongation points
        //first inner
        axisCellArray.InsertNextCell(1);
        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*this.getExt()/6, 
        		y*this.getExt()/6, z*this.getExt()/6 + this.getHeight()));
        scalars.InsertNextValue((Double)getInner().elementAt(getActiveEpi()));

      //then middle
        axisCellArray.InsertNextCell(1);
        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*this.getExt()/2, 
        		y*this.getExt()/2, z*this.getExt()/2 + this.getHeight()));
        scalars.InsertNextValue((Double)getMiddle().elementAt(getActiveEpi()));

        
      //then outer
        axisCellArray.InsertNextCell(1);
        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*this.getExt()/1.2, 
        		y*this.getExt()/1.2, z*this.getExt()/1.2 + this.getHeight()));
        scalars.InsertNextValue((Double)getOuter().elementAt(getActiveEpi()));

        glyphData.SetPoints(axisPoints);
        glyphData.SetVerts(axisCellArray);
        glyphData.Update();
        // There is one scalar per point, in the same order as the points inserted above.
        glyphData.GetPointData().SetScalars(scalars);
        glyphData.Update();
        
		return glyphData;
	}
	public int getActiveEpi() {
		return activeEpi;
	}
	public void setActiveEpi(int activeEpi) {
		this.activeEpi = activeEpi;
	}
	
	  /**
	   * Merges the branch geometry with small spheres glyphed onto the three midpoints, but only
	   * when an epi is active. Scalars are then mapped through the transfer function: 0 is grey, 1
	   * is yellow and 100 is red, interpolated in between. The green property colour shows where
	   * the data carries no scalars, as with the plain cone at activeEpi -1.
	   */
	  protected vtkProp generateProp()
	    {

		  vtkSphereSource sphere = new vtkSphereSource();
			sphere.SetRadius(0.01);
			sphere.SetPhiResolution(10);
			sphere.SetThetaResolution(10);
	          //Create a sphere around the points for the display of the attached scalar values
			
	        vtkAppendPolyData append= new vtkAppendPolyData();
	        append.AddInput(this.getPolyData());

	        
	        if(activeEpi != -1)
	        {
	        	//Glyph3D for the little spheres
	        	vtkGlyph3D sphereGlyph = new vtkGlyph3D();
	        	sphereGlyph.SetInput(this.getGlyphableData());
	        	sphereGlyph.SetSource(sphere.GetOutput());
				append.AddInput(sphereGlyph.GetOutput());
	        }
	        
			vtkColorTransferFunction colorFunc = new vtkColorTransferFunction();
			colorFunc.SetRange(0, 100);
			colorFunc.AddRGBPoint(0,0.5,0.5,0.5);
			colorFunc.AddRGBPoint(1,1,1,0);
			colorFunc.AddRGBPoint(100,1,0,0);
			// The mapper that maps the branch data onto polygons
			vtkPolyDataMapper mapper = new vtkPolyDataMapper();
			mapper.SetInput(append.GetOutput());
			mapper.SetScalarRange(0,100);
			mapper.SetLookupTable(colorFunc);

			vtkActor actor = new vtkActor();
			actor.SetMapper(mapper);
			actor.GetProperty().SetColor(0,1,0);
			actor.SetPosition(x_location, y_location, z_location);
	    	return actor;
	    }
	  
	  public void setPosition(double x, double y, double z)
	  {
		  this.x_location = x;
		  this.y_location = y;
		  this.z_location = z;
	  }
	  
	public String getEntityName() {
		return "Betsy Branch";
	}
	
	public String getDescriptiveData() {
		return new String("branch ID: "+getId());
	}
	
	public boolean containsNestedEntities() {
		return false;
	}

	/**
	 * Pairs with containsNestedEntities returning false; callers get null, not an empty iterator.
	 */
	public Iterator getNestedEntities() {
		return null;
	}
}
