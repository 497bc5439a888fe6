package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCleanPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkConeSource;
import vtk.vtkFeatureEdges;
import vtk.vtkGeneralTransform;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkSphereSource;
import vtk.vtkStripper;
import vtk.vtkTransformPolyDataFilter;
import vtk.vtkTriangleFilter;

/**
 * A stem is a cone which extends from the ground up to the canopy.  A stem
 * is defined by an (x, y, z) coordinate for its base, its height, its DBH, the 
 * height at which its crown begins, and the radius of its crown.
 *
 */
public class Stem3 extends Stem2 {
	/**
	 * Both crown fields default to 0; getColoredCrownPolyData in StemWithARTS returns null while
	 * the radius is 0.
	 */
	private double crownBase = 0;
	private double crownRadius = 0;
	
	public double getCrownBase() {
		return crownBase;
	}
	
	public void setCrownBase(double crownBase) {
		this.crownBase = crownBase;
	}
	
	public double getCrownRadius() {
		return crownRadius;
	}
	
	public void setCrownRadius(double crownRadius) {
		this.crownRadius = crownRadius;
	}
	
	public String getEntityName() {
		return "Stem";
	}
	
	public String getDescriptiveData() {
		return "Stem: " + getStemID()
		     + "\nHeight: " + getHeight() 
		     + "\nSpecies: " + getSpecies();
	}
	
    public Stem3() {
    }

	/**
	 * Every value is stored as given, with no range checks.
	 */
	public Stem3(double x, double y, double z, double dbh, double height, 
			    double crownBase, double crownRadius) {
		setX(x);
		setY(y);
		setZ(z);
		setDBH(dbh);
		setHeight(height);
		setCrownBase(crownBase);
		setCrownRadius(crownRadius);
	}
	
	/**
	 * Returns a vtkProp object which can be used to represent this entity
	 * in the VTK pipeline.  Generally, this will be either a vtkVolume or
	 * a vtkActor.
	 */
	public vtkProp generateProp() {
		return getStemActor();
	}
	
	/**
	 * @return  The stem represented by this object as vtkPolyData.  
	 */
	public vtkPolyData getStemPolyData() {
		// DBH is a diameter, so it is halved to give the cone radius.
		vtkConeSource cone = new vtkConeSource();
		cone.SetRadius(this.getDBH()/2);
		cone.SetHeight(this.getHeight());
		cone.SetResolution(15);

		vtkPolyDataNormals normals = new vtkPolyDataNormals();
		normals.SetInput(cone.GetOutput());

		vtkGeneralTransform translation = new vtkGeneralTransform();
		// The cone is centred on its own origin, so lifting it by half its height puts its base at
		// z.
		translation.Translate(getX(), getY(), getZ() + this.getHeight()/2);

		vtkGeneralTransform transform = new vtkGeneralTransform();
		transform.Concatenate(translation);
		// Turns the cone's axis onto +Z. The translation is concatenated first, so it still moves
		// the already rotated cone.
		transform.RotateY(270);

		vtkTransformPolyDataFilter transformFilter = 
		    new vtkTransformPolyDataFilter();
		transformFilter.SetInput(normals.GetOutput());
		transformFilter.SetTransform(transform);
		
		return transformFilter.GetOutput();
	}
	
	
	/**
	 * @return  A vtkActor which represents this Stem
	 */
	public vtkActor getStemActor() {
		vtkConeSource cone = new vtkConeSource();
		cone.SetRadius(this.getDBH()/2);
		cone.SetHeight(this.getHeight());
		cone.SetResolution(15);

		vtkPolyDataNormals normals = new vtkPolyDataNormals();
		normals.SetInput(cone.GetOutput());
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(normals.GetOutput());
		mapper.ScalarVisibilityOff();

		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		actor.GetProperty().SetColor(0.8, 0.3, 0.1);
		// The rotation about the actor's origin is applied before the position, which lifts the
		// cone by half its height as in getStemPolyData.
		actor.RotateY(270);
		actor.SetPosition(getX(), getY(), getZ() + getHeight()/2);

		return actor;
	}

	/**
	 * @return  A vtkActor which represents this Stem's crown
	 */
	public vtkActor getCrownActor() {
		vtkPolyData crownPolyData = getCrownPolyData();

		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(crownPolyData);
		mapper.ScalarVisibilityOn();
		mapper.SetScalarRange(0, 255);
		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		actor.GetProperty().SetColor(0.2, 0.9, 0.2);
	
		// The unit crown spans z -0.25 to 0.5, i.e. 0.75. Scaling by 4/3 of the crown length L
		// makes it exactly L tall. Example: height 20, crownBase 8 gives L 12, scale 16 and centre
		// 12. The bottom is at 12 - 4 = 8 and the top at 12 + 8 = 20.
		actor.SetPosition(getX(), getY(), 
				    getZ() + crownBase + (getHeight() - crownBase) / 3);
		// The sphere has diameter 1, so scaling by twice the radius gives the requested crown
		// width.
		actor.SetScale(crownRadius * 2, crownRadius * 2, 
                  (getHeight() - crownBase) * 4/3);		

		return actor;
	}
	
	/**
	 * @return  The crown represented by this object as vtkPolyData.  
	 */
	public vtkPolyData getCrownPolyData() {
		vtkSphereSource sphere = new vtkSphereSource();
		sphere.SetRadius(0.5);
		sphere.SetThetaResolution(20);
		sphere.SetPhiResolution(20);
		
		vtkPlane plane = new vtkPlane();
		// Keeps the part above z = -0.25, leaving an open dome whose rim is capped below.
		plane.SetOrigin(0, 0, -0.25);
		plane.SetNormal(0, 0, 1);
		
		vtkClipPolyData clip = new vtkClipPolyData();
		clip.SetInput(sphere.GetOutput());
		clip.SetClipFunction(plane);
		
		// Only the boundary edges are kept, which is the rim left by the clip.
		vtkFeatureEdges edges = new vtkFeatureEdges();
		edges.SetInput(clip.GetOutput());
		edges.BoundaryEdgesOn();
		edges.FeatureEdgesOff();
		edges.NonManifoldEdgesOff();
		
		vtkCleanPolyData cleaner = new vtkCleanPolyData();
		cleaner.SetInput(edges.GetOutput());

		vtkStripper stripper = new vtkStripper();
		stripper.SetInput(cleaner.GetOutput());
		// Updated explicitly because its points and lines are read directly rather than passed
		// down the pipeline.
		stripper.Update();
		
		vtkPolyData polyData = new vtkPolyData();
		polyData.SetPoints(stripper.GetOutput().GetPoints());
		// The stripped rim polyline is reused as a polygon to close the dome, then triangulated.
		polyData.SetPolys(stripper.GetOutput().GetLines());
		
		vtkTriangleFilter triangleFilter = new vtkTriangleFilter();
		triangleFilter.SetInput(polyData);
		
		vtkPolyDataNormals normals = new vtkPolyDataNormals();
		normals.SetInput(triangleFilter.GetOutput());
		
		vtkAppendPolyData appender = new vtkAppendPolyData();
		appender.AddInput(clip.GetOutput());
		appender.AddInput(normals.GetOutput());

		return appender.GetOutput();
	}

	public boolean containsNestedEntities() {
		return false;
	}

	/**
	 * Returns null rather than an empty iterator; callers must check containsNestedEntities first.
	 */
	public Iterator getNestedEntities() {
		return null;
	}
}
