/*
 * Models one branch as a clipped cone that starts on its tree's trunk surface and points along the
 * branch azimuth and slope, with a per-branch scalar driving its colour. getBranchPolyData
 * requires setTree first. Its first run creates the EucalyptusFoliage from the current arcs,
 * azimuth, length, slope and direction, and later changes to those fields do not reach the
 * foliage.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkColorTransferFunction;
import vtk.vtkConeSource;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

public class EucalyptusBranch extends Entity
{

	private int id;
	private double height;
	private double ext;
	private double diameter;
	private double azimuth;
	private int slope;
	private double x_location;
	private double y_location;
	private double z_location;
	private Eucalyptus tree;
	private int trunkAzimuth;
	/**
	 * Passed to vtkUtil.applyScalarToPolyData and coloured through the 0 to 100 lookup range in
	 * generateProp.
	 */
	private int alive;
	private double xor;
	private double yor;
	private double zor;
	private boolean foliage;
	private int fType;
	private EucalyptusFoliage ef;
	private boolean showDead;
	private int upArc;
	private int downArc;
	private int rightArc;
	private int leftArc;

	public EucalyptusBranch()
	{
		slope = 0;
		x_location = 0;
		y_location = 0;
		z_location = 0;
		foliage = true;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public double getHeight()
	{
		return height;
	}


	public void setDead(boolean dead){
		showDead = dead;
	}
	public void setHeight(double height)
	{
		this.height = height;
	}

	public double getExt()
	{
		return ext;
	}

	public void setExt(double ext)
	{
		this.ext = ext;
	}

	public double getDiameter()
	{
		return diameter;
	}

	public void setDiameter(double diameter)
	{
		this.diameter = diameter;
	}

	public double getAzimuth()
	{
		return azimuth;
	}

	public void setAzimuth(double azimuth)
	{
		this.azimuth = azimuth;
	}

	public void setSlope(int slope)
	{
		this.slope = slope;
	}

	public int getSlope(int slope)
	{
		return this.slope;
	}

	public void setTree(Eucalyptus tree)
	{
		this.tree = tree;
	}

	public void setTrunkAzimuth(int trunkAzimuth)
	{
		this.trunkAzimuth = trunkAzimuth;
	}

	public void setAlive(int is_Alive_)
	{
		alive = is_Alive_;
	}
	/**
	 * Stored for the foliage, which reads them only when it is first created.
	 */
	public void setKite(int upArc, int downArc,	int rightArc, int leftArc)
	{
		this.upArc = upArc;
		this.downArc = downArc;
		this.leftArc = leftArc;
		this.rightArc = rightArc;
	}

	public vtkPolyData getBranchPolyData()
	{
		vtkAppendPolyData appendPB = new vtkAppendPolyData();
		vtkConeSource source = new vtkConeSource();
		// Halves the diameter and scales it by 1/100, matching the radius scaling in
		// Eucalyptus.getRadiusAt.
		source.SetRadius(getDiameter() / 200.0);
		source.SetHeight(getExt());
		source.SetResolution(20);

		// Places the origin on the trunk surface, using the trunk radius at the truncated integer
		// height, turned by trunkAzimuth degrees about the vertical axis.
		xor = tree.getRadiusAt((int) height) * Math.cos(trunkAzimuth * Math.PI / 180);
		yor = tree.getRadiusAt((int) height) * Math.sin(trunkAzimuth * Math.PI / 180);
		zor = height;

		// The direction is (cos azimuth, sin azimuth, tan slope), normalised. Example: slope 45
		// gives (cos az, sin az, 1)/sqrt(2), which rises at 45 degrees.
		double angle = Math.tan(slope * Math.PI / 180);
		System.out.println("slope is" + slope+ " angle is: " + angle);
		double x_dir = Math.cos(Math.toRadians(getAzimuth()));
		double y_dir = Math.sin(Math.toRadians(getAzimuth()));

		double z_dir = angle * Math.sqrt(Math.pow(x_dir, 2) + Math.pow(y_dir, 2));

		double dis = Math.sqrt(Math.pow(x_dir, 2) + Math.pow(y_dir, 2) + Math.pow(z_dir, 2));
		x_dir = x_dir / dis;
		y_dir = y_dir / dis;
		z_dir = z_dir / dis;
		// Centring the cone half its extent along the direction makes it span from the trunk
		// origin to the origin plus ext times the direction.
		source.SetCenter(x_dir * (getExt() / 2.0) + xor,
				y_dir * (getExt() / 2.0) + yor, z_dir * (getExt() / 2.0) + zor);
		source.SetDirection(x_dir, y_dir, z_dir);

		// The plane sits at the far end, facing back toward the trunk. The clip keeps the side
		// where the plane function is positive, which is the trunk side.
		vtkPlane plane = new vtkPlane();
		plane.SetOrigin(x_dir * getExt() + xor, y_dir * getExt() + yor, z_dir * getExt() + zor);
		plane.SetNormal(-x_dir, -y_dir, -z_dir);

		vtkClipPolyData clipPD = new vtkClipPolyData();
		clipPD.SetInput(source.GetOutput());
		clipPD.SetClipFunction(plane);
		clipPD.Update();

		appendPB.AddInput(vtkUtil.applyScalarToPolyData(clipPD.GetOutput(), alive));
		// Foliage is created only once and takes this first computed origin and direction.
		if(ef == null){
			ef = new EucalyptusFoliage();
			ef.setKites(upArc, downArc, rightArc, leftArc);
			ef.setOrigin(xor, yor, zor);
			ef.setAzimuth((int) azimuth);
			ef.setLength((int) ext);
			ef.setSlope(slope);
			ef.setDirection(x_dir, y_dir, z_dir);
	}
		return appendPB.GetOutput();
	}

	/**
	 * Builds the branch geometry first if needed, so that the foliage exists; this requires the
	 * tree to be set.
	 */
	public void setFoliageType(int fType){
		if(ef == null) getBranchPolyData(); // the foliage is made with the branch geometry
		ef.setType(fType);
	}
	@Override
	protected vtkProp generateProp()
	{

		vtkAppendPolyData append = new vtkAppendPolyData();

		vtkPolyData brPD = getBranchPolyData();

		append.AddInput(brPD);
		vtkColorTransferFunction colorF = new vtkColorTransferFunction();
		colorF.SetRange(0, 100);

		// With showDead, scalars 0 and 1 map to dark browns that rise to orange at 100. Otherwise
		// 0 and 100 are both orange, so every value renders orange.
		if(showDead){
			colorF.AddRGBPoint(0, .2 , .1, 0);
			colorF.AddRGBPoint(1, .3, .15, 0);
		}
		else
			colorF.AddRGBPoint(0, .85 , .4, 0);
		colorF.AddRGBPoint(100, .85, .4, 0);

		vtkPolyDataMapper mapper = new vtkPolyDataMapper();

		mapper.SetInput(append.GetOutput());
		mapper.SetScalarRange(0, 100);
		mapper.SetLookupTable(colorF);

		vtkActor BranchActor = new vtkActor();

		BranchActor.SetMapper(mapper);
		// The setPosition offset is applied on top of the origin taken from the trunk.
		BranchActor.SetPosition(x_location, y_location, z_location);

		return BranchActor;
	}


	public void setPosition(double x_location, double y_location, double z_location)
	{
		this.x_location = x_location;
		this.y_location = y_location;
		this.z_location = z_location;
	}

	@Override
	public String getEntityName()
	{
		return "Eucalyptus Branch";
	}

	@Override
	public String getDescriptiveData()
	{
		return new String("branch ID: " + getId());
	}

	@Override
	public boolean containsNestedEntities()
	{
		return foliage;
	}

	/**
	 * Returns a one-element iterator holding the foliage, which stays null until the branch
	 * geometry has been built once.
	 */
	@Override
	public Iterator getNestedEntities()
	{
		Vector nestedData = new Vector();
		nestedData.add(ef);
		return nestedData.iterator();
	}

	@Override
	public String getMaterialName()
	{
		return "Branch";
	}

}
