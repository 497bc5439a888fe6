/*
 * Models one branch of a whorl tree as a cone. The cone starts at the tree's x and y location, at
 * the branch's own height, and points along the branch's azimuth and slope. getBranchPolyData
 * builds and clips that cone and needs setTree to have been called first. generateProp wraps the
 * geometry in an actor whose lookup table depends on the branch color flag. The color flag and
 * whorlComplete also choose the material name, and the red, green and blue values are reported
 * only while the file color flag is on.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkColorTransferFunction;
import vtk.vtkConeSource;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

/**
 * Representation of a branch that is a part of a whorl tree. Given the different parameters of the
 * branch, this class can return the representation of whorl branches.
 *
 */
public class WhorlBranch extends Entity {

	private int id;

	/**
	 * Used directly as the z of the branch origin; it is not added to the tree's own z location.
	 */
	private double height;

	/**
	 * Branch length; it becomes the cone height and sets how far along the direction the center
	 * and clip plane sit.
	 */
	private double ext;

	private double diameter;

	/**
	 * Degrees counterclockwise from +x toward +y, since x takes the cosine and y the sine.
	 */
	private double azimuth;

	/**
	 * Degrees above horizontal; 0 gives a level branch.
	 */
	private int slope = 0;

	/**
	 * Actor offset applied in generateProp, separate from the tree location that fixes the
	 * geometry's origin.
	 */
	private double x_location = 0;

	private double y_location = 0;

	private double z_location = 0;
	
	private WhorlTree tree;
	
	/**
	 * Branch origin, overwritten on every getBranchPolyData call.
	 */
	private double xor;
	
	private double yor;
	
	private double zor;
	
	/**
	 * When true, generateProp uses the graded red-to-green table and getMaterialName appends a
	 * letter.
	 */
	private boolean color;
	
	/**
	 * Defaults to 4; it is handed to vtkUtil.applyScalarToPolyData with the clipped cone and picks
	 * the material suffix.
	 */
	private int whorlComplete = 4;
	
	private boolean fileColor = false;
	
	/**
	 * While false, generateProp leaves the actor's opacity alone and o is ignored.
	 */
	private boolean useOpacity = false;
	
	private double r;
	private double g;
	private double b;
	private double o;

	public WhorlBranch() {
		color = false;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getHeight() {
		return height;
	}
	
	public void setBranchColor(boolean b){
		color = b;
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
	
	public void setSlope(int slope){
		this.slope = slope;
	}
	
	public int getSlope(int slope){
		return this.slope;
	}
	
	public void setTree(WhorlTree t){
		tree = t;
	}
	
	public void setWhorlComplete(int b){
		whorlComplete = b;
	}

	/**
	 * Return a polydata object that contains a representation of the branch.
	 * 
	 * @return the polydata that rep's the branch
	 */
	public vtkPolyData getBranchPolyData() {
		//BUILD MODEL
		vtkAppendPolyData append = new vtkAppendPolyData();
		
		vtkConeSource branchGeometry = new vtkConeSource();
		// Halves the diameter and divides by 100, so a diameter of 30 gives a radius of 0.15.
		branchGeometry.SetRadius(getDiameter()/200);
		branchGeometry.SetHeight(getExt());
		branchGeometry.SetResolution(20);
		
		//calculate the origin (based on the location of the tree and the height of this branch
		xor = tree.getLocation()[0];
		yor = tree.getLocation()[1];
		zor = height;
		System.out.println("origin calculated for branch.");
		
		//calculate cone direction based on azimuth and slope
		double m = Math.tan(slope*Math.PI/180.0);
		System.out.println("slope is" + slope + " angle is: "+m);

		double x = Math.cos(Math.toRadians(getAzimuth()));
		double y = Math.sin(Math.toRadians(getAzimuth()));
		// x² + y² is always 1 here, so z1 equals m; with m = 1 and azimuth 0 the unit direction is
		// about (0.707, 0, 0.707).
		double z1 = m * Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		double mag = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z1, 2));
		double x2 = x/mag;
		double y2 = y/mag;
		double z2 = z1/mag;
		
		// vtkConeSource centers the cone on this point, so moving it half the length along the
		// direction puts one end at the origin; ext 2 with the direction above gives a center of
		// origin plus (0.707, 0, 0.707).
		branchGeometry.SetCenter(xor + x2 * (getExt()/2), yor + y2 * (getExt()/2), zor + z2 * (getExt()/2) );

		branchGeometry.SetDirection(x2, y2, z2);
		
		//fix the underside of the cone so it doesn't protrude from the side of the tree
		vtkPlane plane = new vtkPlane();
		// The plane passes through the point ext along the axis from the origin, and its normal
		// points back toward the trunk.
		plane.SetOrigin(xor + x2 * getExt(), yor + y2 * getExt(), z2 * getExt() + getHeight());
		plane.SetNormal(-x2, -y2, -z2);
		
		vtkClipPolyData planeClip = new vtkClipPolyData();
		planeClip.SetInput(branchGeometry.GetOutput());
		// With default settings vtkClipPolyData keeps the geometry on the side the plane normal
		// points to.
		planeClip.SetClipFunction(plane);
		planeClip.Update();
		
		append.AddInput(vtkUtil.applyScalarToPolyData(planeClip.GetOutput(),whorlComplete));
		
		return append.GetOutput();
	}


	/**
	 * Generate the vtkProp object that represents this branch when rendered.
	 * 
	 * @return the vtkProp
	 */
	protected vtkProp generateProp() {

		vtkAppendPolyData append = new vtkAppendPolyData();

		append.AddInput(getBranchPolyData());
		
		vtkColorTransferFunction pieceColor = new vtkColorTransferFunction();
		// Colors are defined over scalars 0 to 5, matching the mapper's scalar range below.
		pieceColor.SetRange(0, 5);
		
		//ADD COLOR FROM PIECES
		if(color){
			pieceColor.AddRGBPoint(0, 1.0, 0.0, 0.0);
			pieceColor.AddRGBPoint(1, 1.0, 0.0, 0.0);
			pieceColor.AddRGBPoint(2, 1.0, 0.5, 0.0);
			pieceColor.AddRGBPoint(3, 1.0, 1.0, 0.0);
			// Values between points are interpolated, so a scalar of 4 lies about 91% of the way
			// from yellow to green, giving roughly (0.09, 1, 0).
			pieceColor.AddRGBPoint(4.1, 0.0, 1.0, 0.0);
		}
		else{
			// With the flag off, points 0 and 5 are the same orange, so every scalar maps to that
			// color.
			pieceColor.AddRGBPoint(0, .85, 0.4, 0.0);
		}

		pieceColor.AddRGBPoint(5, .85, 0.4, 0.0); //orange on default

		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(append.GetOutput());
		mapper.SetScalarRange(0, 5);
		mapper.SetLookupTable(pieceColor);

		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		
		//apply location
		actor.SetPosition(x_location, y_location, z_location);
		
		if(useOpacity){
			actor.GetProperty().SetOpacity(o);
		}
		
		return actor;

	}
	
	public void setPosition(double x, double y, double z){
		x_location = x;
		y_location = y;
		z_location = z;
	}

	public String getEntityName() {
		return "Whorl Branch";
	}

	public String getDescriptiveData() {
		return new String("branch ID: " + getId());
	}

	public boolean containsNestedEntities() {
		return false;
	}

	public Iterator getNestedEntities() {
		return null;
	}

	@Override
	public String getMaterialName() {
		String append = "";
		if(color){
			// Maps whorlComplete 1, 2 and 3 to a, b and c, and any other value to d, so the
			// default 4 gives "Branchd"; with color off the name is just "Branch".
			if(whorlComplete == 1)
				append = "a";
			else if (whorlComplete == 2)
				append = "b";
			else if (whorlComplete == 3)
				append = "c";
			else
				append = "d";
		}
		return "Branch"+append;
	}

	public void setfileColor(boolean b) {
		fileColor = b;
	}
	
	public void setRed(double R){
		r = R;
	}
	public void setGreen(double G){
		g = G;
	}
	public void setBlue(double B){
		b = B;
	}
	
	public double getRed(){
		// Each color getter returns 0 until setfileColor(true), whatever was set.
		return (fileColor) ? r:0;
	}
	
	public double getGreen(){
		return (fileColor) ? g:0;
	}
	
	public double getBlue(){
		return (fileColor) ? b:0;
	}
	
	public void useOpacity(boolean b){
		useOpacity = b;
	}
	
	public void setOpacity(double opa){
		o = opa;
	}
	
	public double getOpacity(){
		return o;
	}

}
