/*
 * Models a stem as a cone standing on z=0 and holds the list of BetsyBranch objects attached to
 * it. zoomLevel, which starts at BRANCHZOOM, chooses how the stem renders. At BRANCHZOOM
 * generateProp draws only the grey stem and containsNestedEntities reports the branches as
 * separate entities. At NOZOOM it draws the stem plus a coloured sphere at each branch segment
 * midpoint for the active epi index. The actor is moved to x, y, z, while all geometry is built
 * relative to the stem base at the origin.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCellArray;
import vtk.vtkClipPolyData;
import vtk.vtkColorTransferFunction;
import vtk.vtkConeSource;
import vtk.vtkFloatArray;
import vtk.vtkGeneralTransform;
import vtk.vtkGlyph3D;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkSphereSource;
import vtk.vtkTransformPolyDataFilter;

/**
 * This class is a stem model for betsy data
 */
public class BetsyStem extends Stem
{
	//stem level parameters
	private int id;
	/**
	 * Location of the stem base; generateProp moves the actor here.
	 */
	private double x;
	private double y;
	private double z;
	
	private double height;
	/**
	 * Used as the cone's base diameter in getStemPolyData.
	 */
	private double DBH;
	private double ThiessenArea;
	private int heightClass;
	/**
	 * Holds BetsyBranch objects. The glyph code and the branch-geometry code cast each element, so
	 * any other type throws ClassCastException. The list must be set before NOZOOM rendering or a
	 * call to getNestedEntities, both of which iterate it.
	 */
	private ArrayList branches;
	
	/**
	 * Epi index used to pick every branch's inner, middle and outer scalars. The stem's value is
	 * used here, not each branch's own activeEpi.
	 */
	private int activeEpi;
	
	/**
	 * Only NOZOOM (0) and BRANCHZOOM (1) produce a prop; any other value makes generateProp return
	 * null.
	 */
	private int zoomLevel = 1; //defaults to branch level
	
	public static int NOZOOM = 0;
	public static int BRANCHZOOM = 1;
	
	public String getMaterialName()
	{
		return "Bole";
	}
	
	public int getStemId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getDBH() {
		return DBH;
	}

	public void setDBH(double dbh) {
		DBH = dbh;
	}

	public double getThiessenArea() {
		return ThiessenArea;
	}

	public void setThiessenArea(double thiessenArea) {
		ThiessenArea = thiessenArea;
	}

	public int getHeightClass() {
		return heightClass;
	}

	public void setHeightClass(int heightClass) {
		this.heightClass = heightClass;
	}

	public ArrayList getBranches() {
		return branches;
	}

	public void setBranches(ArrayList branches) {
		this.branches = branches;
	}

	
	public int getActiveEpi() {
		return activeEpi;
	}

	public void setActiveEpi(int activeEpi) {
		this.activeEpi = activeEpi;
	}

	public vtkProp generateProp()
    {
		// The stem is drawn alone with scalar colouring turned off, so its -1 scalar is ignored
		// and the flat grey shows.
		if(zoomLevel == BRANCHZOOM)
		{
	        vtkPolyDataMapper mapper = new vtkPolyDataMapper();
	    	mapper.SetInput(this.getStemPolyData());
	    	mapper.ScalarVisibilityOff();
	    	vtkActor actor = new vtkActor();
	    	actor.SetMapper(mapper);
	    	actor.GetProperty().SetColor(.6,.6,.6);
	    	actor.SetPosition(this.getX(), this.getY(), this.getZ());
	    	return actor;
		}
		else if(zoomLevel == NOZOOM)
		{
			vtkSphereSource sphere = new vtkSphereSource();
			sphere.SetRadius(0.01);
			sphere.SetPhiResolution(10);
			sphere.SetThetaResolution(10);
	          //Create a sphere around the points for the display of the attached scalar values
			
	        vtkAppendPolyData append= new vtkAppendPolyData();
	        append.AddInput(this.getStemPolyData());
	        
	        // Spheres are added only when an epi is active, because getGlyphableData indexes the
	        // scalar Vectors with activeEpi.
	        if(activeEpi != -1)
	        {
	        	//Glyph3D for the little spheres
	        	vtkGlyph3D sphereGlyph = new vtkGlyph3D();
	        	sphereGlyph.SetInput(this.getGlyphableData());
	        	sphereGlyph.SetSource(sphere.GetOutput());
				append.AddInput(sphereGlyph.GetOutput());
	        }
	        
			vtkColorTransferFunction colorFunc = new vtkColorTransferFunction();
			// The range starts at -1 so the stem, tagged -1 in getStemPolyData, has its own colour
			// point. The points at 0, 1 and 100 match the branch scale in BetsyBranch.
			colorFunc.SetRange(-1, 100);
			colorFunc.AddRGBPoint(-1, 0.8,0.5,0.2);
			colorFunc.AddRGBPoint(0,0.5,0.5,0.5);
			colorFunc.AddRGBPoint(1,1,1,0);
			colorFunc.AddRGBPoint(100,1,0,0);
			// The mapper that maps the stem and branch data onto polygons
			vtkPolyDataMapper mapper = new vtkPolyDataMapper();
			mapper.SetInput(append.GetOutput());
			mapper.SetScalarRange(0,100);
			mapper.SetLookupTable(colorFunc);

			vtkActor actor = new vtkActor();
			actor.SetMapper(mapper);
			actor.SetPosition(this.getX(), this.getY(), this.getZ());
	    	return actor;			
		}
		return null;
    }

	/**
	 * Uses the same three midpoints per branch as BetsyBranch.getGlyphableData: ext/6, ext/2 and
	 * ext/1.2 along the azimuth, at the branch height. Here the points for every branch are
	 * gathered into one set with one scalar per point. An empty branch list gives an empty data
	 * set, and a null list throws.
	 */
	public vtkPolyData getGlyphableData()
	{
		vtkPolyData glyphData = new vtkPolyData();
        vtkCellArray axisCellArray = new vtkCellArray();
        vtkPoints axisPoints = new vtkPoints();

        vtkFloatArray scalars = new vtkFloatArray();
		
		for(Iterator j = branches.iterator();j.hasNext();)
		{
			BetsyBranch branch = (BetsyBranch) j.next();
	        double ipLev = 0.0;
	        
			// With ipLev at 0, z stays 0 and mag stays 1, so the direction is (cos, sin, 0).
			double x = Math.cos( Math.toRadians( branch.getAzimuth() ) );
			double y = Math.sin( Math.toRadians( branch.getAzimuth() ) );
			double z = ( ipLev ) * Math.sqrt(Math.pow(x,2) + Math.pow(y, 2));
			double mag = Math.sqrt(Math.pow(x,2) + Math.pow(y, 2) + Math.pow(z, 2));
			
			x= x/mag;
			y= y/mag;
			z= z/mag;

			//create 'adjusted' azimuth and elongation points
	        //first inner
	        axisCellArray.InsertNextCell(1);
	        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*branch.getExt()/6, 
	        		y*branch.getExt()/6, z*branch.getExt()/6 + branch.getHeight()));
	        scalars.InsertNextValue((Double)branch.getInner().elementAt(getActiveEpi()));

	      //then middle
	        axisCellArray.InsertNextCell(1);
	        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*branch.getExt()/2, 
	        		y*branch.getExt()/2, z*branch.getExt()/2 + branch.getHeight()));
	        scalars.InsertNextValue((Double)branch.getMiddle().elementAt(getActiveEpi()));

	        
	      //then outer
	        axisCellArray.InsertNextCell(1);
	        axisCellArray.InsertCellPoint(axisPoints.InsertNextPoint(x*branch.getExt()/1.2, 
	        		y*branch.getExt()/1.2, z*branch.getExt()/1.2 + branch.getHeight()));
	        scalars.InsertNextValue((Double)branch.getOuter().elementAt(getActiveEpi()));
		}
        
        glyphData.SetPoints(axisPoints);
        glyphData.SetVerts(axisCellArray);
        glyphData.Update();
        glyphData.GetPointData().SetScalars(scalars);
        glyphData.Update();

		return glyphData;
		
	}
	
	/**
	 * Builds the stem cone, computes its normals, stands it upright on z=0 and tags it with scalar
	 * -1. At both known zoom levels only this stem is returned; the branch part runs only for
	 * other zoomLevel values.
	 */
	public vtkPolyData getStemPolyData()
	{
		
		//Create a vtkPolyData of the stem
		vtkConeSource cone = new vtkConeSource();
		// DBH is halved to get a radius, with no further scaling, unlike the /200 applied to
		// branch diameters.
		cone.SetRadius( (double) getDBH()/2);
		cone.SetHeight((double)getHeight());
		cone.SetResolution(15);
		
		vtkPolyDataNormals normals = new vtkPolyDataNormals();
		normals.SetInput(cone.GetOutput());
		
		//now correct the cone, which is centered at the origin but should start at z=0
		vtkGeneralTransform transForm = new vtkGeneralTransform();
		transForm.Translate(0, 0, getHeight()/2);
		
		// vtkConeSource is centred on the origin with its axis along x. In the default
		// pre-multiply mode the rotation added here acts on points before the translation. Turning
		// 270 degrees about y moves the axis onto +z, and the translation then lifts the cone by
		// half its height, so a height of 20 spans z from 0 to 20.
		vtkGeneralTransform transForm2 = new vtkGeneralTransform();
		transForm2.Concatenate(transForm);
		transForm2.RotateY(270);

		vtkTransformPolyDataFilter transFilter = new vtkTransformPolyDataFilter();
		transFilter.SetInput(normals.GetOutput());
		transFilter.SetTransform(transForm2);
		
		//set the stem color
		vtkPolyData stemTop = vtkUtil.applyScalarToPolyData(transFilter.GetOutput(), (double)-1); 
        
		if(this.zoomLevel == BRANCHZOOM)
		{
			return stemTop;
		}
		else if(this.zoomLevel == NOZOOM)
		{
			return stemTop;
		}
		
		// Reached only when zoomLevel is neither NOZOOM nor BRANCHZOOM. After the stem, it appends
		// pieces of each branch's cone cut at one third and two thirds of its extension, each
		// tagged with a scalar taken from that branch at activeEpi.
		vtkAppendPolyData  append= new vtkAppendPolyData ();
        append.AddInput(stemTop);
        
        for(Iterator k = branches.iterator();k.hasNext();)
		{
        	
	        BetsyBranch branch = (BetsyBranch) k.next();
		
	        //Create a cone
			vtkConeSource cone1 = new vtkConeSource();
			// The branch cone is sized and oriented as in BetsyBranch.getPolyData: radius
			// diameter/200, length ext, pointing out from the stem axis at the branch height.
			cone1.SetRadius( (double)branch.getDiameter()/200);
			cone1.SetHeight((double)branch.getExt());
			cone1.SetResolution(20);
			
			double ipLev = 0.0;
			double x = Math.cos( Math.toRadians( branch.getAzimuth() ) );
			double y = Math.sin( Math.toRadians( branch.getAzimuth() ) );
			double z = ipLev * Math.sqrt(Math.pow(x,2) + Math.pow(y, 2));
			
			double mag = Math.sqrt(Math.pow(x,2) + Math.pow(y, 2) + Math.pow(z, 2));
			
			x= x/mag;
			y= y/mag;
			z= z/mag;
			//now changed x,y,z to a normalized vector

			cone1.SetCenter(x*branch.getExt()/2, y*branch.getExt()/2,
			        z*branch.getExt()/2 + branch.getHeight());
			cone1.SetDirection(x, y, z);
			
			//Define cliping plane
			vtkPlane plane = new vtkPlane();
			plane.SetOrigin(x*branch.getExt()/3, y*branch.getExt()/3, z*branch.getExt()/3 + branch.getHeight());
			plane.SetNormal(-x,-y,-z);
			
			vtkClipPolyData cuttedCone = new vtkClipPolyData();
			cuttedCone.SetInput(cone1.GetOutput());
			cuttedCone.SetClipFunction(plane);
			cuttedCone.Update();
			
			Double scalar = (Double)branch.getInner().elementAt(getActiveEpi());
			append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone.GetOutput(), 
			        (double)(scalar).doubleValue()));

			plane = new vtkPlane();
			plane.SetOrigin(x*branch.getExt()/1.5, y*branch.getExt()/1.5, z*branch.getExt()/1.5 + branch.getHeight());
			plane.SetNormal(x,y,z);
			
			cuttedCone = new vtkClipPolyData();
			cuttedCone.SetInput(cone1.GetOutput());
			cuttedCone.SetClipFunction(plane);
			cuttedCone.Update();
			
			Vector outer = branch.getOuter();
	        scalar = (Double)outer.elementAt(getActiveEpi());
	        append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone.GetOutput(), 
		            (double)(scalar).doubleValue()));
	
	        //Clip cone
		    plane = new vtkPlane();
			plane.SetOrigin(x*branch.getExt()/3, y*branch.getExt()/3, z*branch.getExt()/3 + branch.getHeight());
			plane.SetNormal(x,y,z);
			
			vtkPlane plane2 = new vtkPlane();
			plane2.SetOrigin(x*branch.getExt()/1.5, y*branch.getExt()/1.5, z*branch.getExt()/1.5 + branch.getHeight());
			plane2.SetNormal(-x,-y,-z);
		    
			vtkClipPolyData cuttedCone2 = new vtkClipPolyData();
			cuttedCone2.SetInput(cone1.GetOutput());
			cuttedCone2.SetClipFunction(plane);
			cuttedCone2.Update();
			
			vtkClipPolyData cuttedCone3 = new vtkClipPolyData();
			cuttedCone3.SetInput(cuttedCone2.GetOutput());
			cuttedCone3.SetClipFunction(plane2);
			cuttedCone3.Update();
			
			Vector middle = branch.getMiddle();
			scalar = (Double)outer.elementAt(getActiveEpi());
			append.AddInput(vtkUtil.applyScalarToPolyData(cuttedCone2.GetOutput(), 
			        (double)(scalar).doubleValue()));
		}
        
        vtkPolyDataNormals allBranchesandStem= new vtkPolyDataNormals();
        allBranchesandStem.SetInput(append.GetOutput());
		
			
		
		return allBranchesandStem.GetOutput();
	}
	
	
	public String getEntityName() {
		return "BetsyStem";
	}

	public String getDescriptiveData() {
		return "StemId:"+id+" Height:"+height;
	}

	public boolean containsNestedEntities() {
		// True only at BRANCHZOOM, the level at which generateProp leaves the branches out of the
		// stem prop.
		if(zoomLevel == NOZOOM)
			return false;
		else if(zoomLevel == BRANCHZOOM)
			return true;
		
		return false;
	}

	public Iterator getNestedEntities() {
		// Returns an iterator over the list itself, so removing an element through it changes this
		// stem's branches.
		return this.branches.iterator();
	}
	
	
}
