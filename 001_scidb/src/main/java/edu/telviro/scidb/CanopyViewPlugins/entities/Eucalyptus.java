/*
 * Builds a tree entity for VTK rendering out of a tapered trunk and a set of named polylines, and
 * exposes nested branch entities. Call setResolution before addRing, which fills the trunk's
 * height and diameter rows in order. The trunk polydata is built lazily and cached in polydata;
 * setLocation, setOpacity and showDead clear that cache. generateProp puts a trunk actor and a
 * line actor into one assembly, and both are translated to the stored location. Each Line collects
 * points with per-point radius, row and sequence arrays, and can produce a tubed, subdivided and
 * plane-cut surface model.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkCleanPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkDoubleArray;
import vtk.vtkIntArray;
import vtk.vtkLoopSubdivisionFilter;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkTransform;
import vtk.vtkTransformPolyDataFilter;
import vtk.vtkTriangleFilter;
import vtk.vtkTubeFilter;

public class Eucalyptus extends Entity
{

	private String id;
	private double locationX = 0;
	private double locationY = 0;
	private double locationZ = 0;
	private double opacity = 1.0;
	/**
	 * Holds the Line objects created by addLine; it is a raw Vector, so readers cast each element
	 * back to Line.
	 */
	private Vector lines = new Vector();
	private vtkPolyData polydata;
	/**
	 * Row i holds {height, diameter}; rows past current_ring keep their default zeros.
	 */
	private double[][] rings;
	private int trunk_resolution;
	/**
	 * Index of the next ring row addRing writes; setResolution resets it to 0.
	 */
	private int current_ring;
	/**
	 * Set on the first addBranch and never cleared, so containsNestedEntities reports whether any
	 * branch was ever added.
	 */
	private boolean hasBranches;
	private Vector branches;
	private boolean showDeadBranches = true;

	public Eucalyptus(String name)
	{
		id = name;
		hasBranches = false;
		branches = new Vector();
	}
	
	public void addBranch(EucalyptusBranch branch)
	{
		hasBranches = true;
		branches.add(branch);
	}
	
	/**
	 * Only reaches branches already added; branches added later keep their own foliage type.
	 */
	public void setFoliageType(int type)
	{
		Enumeration e = branches.elements();
		while(e.hasMoreElements())
		{
			((EucalyptusBranch)e.nextElement()).setFoliageType(type);
		}	
	}
	
	public void showDead(boolean show)
	{
		showDeadBranches = show;
		Enumeration e = branches.elements();
		while(e.hasMoreElements())
		{
			((EucalyptusBranch)e.nextElement()).setDead(show);
		}
		// Dropping the cached trunk makes the next generatePolydata rebuild it.
		polydata = null;
	}

	/**
	 * Scans for the first consecutive ring pair whose heights bracket height, interpolates the
	 * diameter linearly, halves it and divides by 100. Example: rings (0,40),(100,20) at height 50
	 * give 10 - (-10)(0.5) = 15, and the method returns 0.15. With no rings or no bracketing pair
	 * it returns 0.
	 */
	public double getRadiusAt(int height)
	{       
		double radius = 0;
		if(rings == null)
			return radius;
		double ringHeight = 0;
		for(int i = 0; i < rings.length; i++)
		{
			double lastValue = ringHeight;
			ringHeight = rings[i][0];
			// The i > 0 test skips the first row, which has no lower ring to interpolate from.
			if( i > 0 && height >= lastValue && height <= ringHeight)
			{
				double distance = rings[i][0] - rings[i-1][0];
				double offset = height - rings[i-1][0];
				double actualRadius = rings[i][1]/2 - (((rings[i][1] - rings[i-1][1]))/2)*((distance-offset)/distance);
				System.out.println("returning radius of " + actualRadius + "for height " + height);
				return actualRadius/100;
			}
		}
		System.out.println("returning irrelevant radius");
		return radius;
	}
	
	public void setResolution(int trunk_resolution)
	{
		this.trunk_resolution = trunk_resolution;
		// Replaces any earlier rings, so every ring has to be added again after this call.
		rings = new double[trunk_resolution][2];
		current_ring = 0;
		System.out.println("returning from trunk creation.");
	}
	
	public void addRing(double height, double dia)
	{
		// Until setResolution runs, trunk_resolution is 0, so this returns without storing; rings
		// beyond the resolution are also dropped.
		if(current_ring >= trunk_resolution)
			return;

		rings[current_ring][0] = height;
		rings[current_ring][1] = dia;
		current_ring++;
	}

	public Vector getLines()
	{
		// Returns the live Vector, so callers can add to or remove from this tree's lines.
		return lines;
	}

	public void setLocation(double x, double y, double z)
	{
		this.locationX = x;
		this.locationY = y;
		this.locationZ = z;
		polydata = null;
	}

	public double[] getLocation()
	{
		// Builds a new array on each call, so changing it does not move the tree.
		return new double[] {locationX, locationY, locationZ};
	}

	public void setOpacity(double opacity)
	{
		this.opacity = opacity;
		polydata = null;
	}

	public double getOpacity()
	{
		return opacity;
	}

	@Override
	public String getEntityName()
	{
		return id;
	}


	@Override
	public String getDescriptiveData()
	{
		return "Eucalyptus";
	}

	@Override
	public boolean containsNestedEntities()
	{
		return hasBranches;
	}

	@Override
	public Iterator getNestedEntities()
	{
		return branches.iterator();
	}

	public vtkPolyData getPolyData()
	{   
		// Goes through the cache, so repeated calls return the same object until a setter clears
		// it.
		return generatePolydata();
	}

	@Override
	protected vtkProp generateProp()
	{
		// Set up for tree
		vtkPolyDataMapper treemapper = new vtkPolyDataMapper();
		treemapper.SetInput(generatePolydata());
		// Turned off so the Radii scalars do not override the solid actor colors below.
		treemapper.SetScalarVisibility(0);

		vtkActor treeactor = new vtkActor();
		treeactor.SetMapper(treemapper);
		treeactor.GetProperty().SetColor(0.85, 0.4,0);
		treeactor.GetProperty().SetOpacity(opacity);
    
		// Set up for branches
		vtkPolyDataMapper branchmapper = new vtkPolyDataMapper();
		// The line geometry is rebuilt on every prop generation because it is not cached.
		branchmapper.SetInput(generateBarePolydata());
		branchmapper.SetScalarVisibility(0);

		vtkActor branchactor = new vtkActor();
		branchactor.SetMapper(branchmapper);
		branchactor.GetProperty().SetColor(1,1,1);
		branchactor.GetProperty().SetLineWidth(3);
		
		// Both parts render together as one prop; the line actor keeps full opacity while the
		// trunk uses the stored opacity.
		vtkAssembly lines = new vtkAssembly();
		lines.AddPart(branchactor);
		lines.AddPart(treeactor);
		 
		return lines;
	}
	
	private vtkPolyData generatePolydata()
	{
		// The cache is only cleared by setLocation, setOpacity and showDead.
		if(polydata == null)
		{   
			polydata = getTrunkPoly();
		}

		return polydata;
	}

	/**
	 * Hands the ring table to vtkUtil to build the taper, then shifts it from the origin to the
	 * tree's location.
	 */
	private vtkPolyData getTrunkPoly()
	{
		vtkTransform transform = new vtkTransform();
		transform.Translate(locationX,locationY,locationZ);
		vtkTransformPolyDataFilter filter = new vtkTransformPolyDataFilter();
		filter.SetInput(vtkUtil.getTaperPolyData(rings));
		filter.SetTransform(transform);
		return filter.GetOutput();
	}
	
	/**
	 * Joins every line's raw polyline, not its tubed model, and translates the result like the
	 * trunk.
	 */
	private vtkPolyData generateBarePolydata()
	{
		vtkAppendPolyData append = new vtkAppendPolyData();
		
		Enumeration en = lines.elements();
		while(en.hasMoreElements())
		{
			Line line = (Line)en.nextElement();
			append.AddInput(line.getPolydata());
		}
		vtkTransform transform = new vtkTransform();
		transform.Translate(locationX,locationY,locationZ);
		vtkTransformPolyDataFilter filter = new vtkTransformPolyDataFilter();
		filter.SetInput(append.GetOutput());
		filter.SetTransform(transform);
		return filter.GetOutput();
	}
	
	/**
	 * Tubes the input with 32 capped sides, using each point's active scalar as the absolute
	 * radius.
	 */
	private vtkPolyData tubePolydata(vtkPolyData data)
	{
		vtkTubeFilter tFilter = new vtkTubeFilter();
		tFilter.SetInput(data);
		tFilter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
		tFilter.SetNumberOfSides(32);
		tFilter.SetCapping(1);
		
		return tFilter.GetOutput();
	}
	/**
	 * Appends each line's cached model surface with no location translation, unlike
	 * generateBarePolydata.
	 */
	public vtkPolyData generatePolydata2()
	{
		vtkAppendPolyData append = new vtkAppendPolyData();
		
		Enumeration en = lines.elements();
		while(en.hasMoreElements())
		{
			Line line = (Line)en.nextElement();
			append.AddInput(line.getModelPolyData());
		}
		return append.GetOutput();
	}
	
	/**
	 * Creates and return a line within this tree.
	 * 
	 * @param name The name of the line
	 * @param points The number of points the line contains.
	 * @param scalars The number of extra data arrays to be applied to points.
	 */
	public Line addLine(String name, int points, int scalars)
	{
		lines.add(new Line(name,points,scalars));
		// add appends to the end, so lastElement is the Line just created.
		return (Line)lines.lastElement();
	}

	public static class Line
	{
		/**
		 * The name of the line
		 */
		private String id;
		
		/**
		 * The polydata associated with this line 
		 */
		private vtkPolyData polydata = new vtkPolyData();

		/**
		 * List of point cells to add to the polydata object.
		 */
		private vtkCellArray cellArray = new vtkCellArray();
		
		/**
		 * List of points to add to the polydata object.
		 */
		private vtkPoints points = new vtkPoints();
		
		/**
		 * Scalar information to be incorporated into the polydata object.
		 * By default, this will be treated as radius information when rendering.
		 */
		private vtkDoubleArray scalars = new vtkDoubleArray();
		
		/**
		 * The polydata after it as been tubed and subdivided to represent a 3-d model of the line.
		 */
		private vtkPolyData modelPolyData = null;
		
		/**
		 * Scalar information containing the number of the row the point originates in.
		 */
		private vtkIntArray rowNumbers = new vtkIntArray();
		
		/**
		 * Scalar information containing the sequence id of each point.
		 */
		private vtkDoubleArray sequenceIds = new vtkDoubleArray();
		
		/**
		 * Extra data that can be placed in this object for arbitrary reasons.
		 */
		private vtkDoubleArray[] extraData;
		
		private Line(String name, int pointCount, int scalarCount)
		{
			id = name;
			
			// Declares one polyline cell of pointCount points; addPoint fills its ids, so the
			// declared count is expected to match the points added.
			cellArray.InsertNextCell(pointCount);
			polydata.SetPoints(points);
			polydata.SetLines(cellArray);
			
			scalars.SetName("Radii");
			// Radii is made the active scalar array so the tube filter in generateModelPolyData
			// reads it as the radius.
			polydata.GetPointData().SetScalars(scalars);
			
			rowNumbers.SetName("RowNumber");
			polydata.GetPointData().AddArray(rowNumbers);
			
			sequenceIds.SetName("SequenceID");
			polydata.GetPointData().AddArray(sequenceIds);
			
			// The arrays are named ExtraData1 through ExtraDataN, and each one receives one value
			// per addPoint call.
			extraData = new vtkDoubleArray[scalarCount];
			for (int i = 0; i < scalarCount; i++)
			{
				extraData[i] = new vtkDoubleArray();
				extraData[i].SetName("ExtraData" + (i+1));
				polydata.GetPointData().AddArray(extraData[i]);
			}
		
		}
		
		//TODO use vtk datatypes
		public void addPoint(double x, double y, double z, double radius, int rowNumber, double sequenceId, double[] extraParameters)
		{
			// The id InsertNextPoint returns is added to the single cell, so points join in
			// insertion order.
			cellArray.InsertCellPoint(points.InsertNextPoint(x,y,z));
		
			scalars.InsertNextValue(radius);
			rowNumbers.InsertNextValue(rowNumber);
			sequenceIds.InsertNextValue(sequenceId);
		
			// extraParameters must not be null or longer than scalarCount; a shorter array leaves
			// the remaining extra arrays one value behind.
			for (int i = 0; i < extraParameters.length; i++)
			{
				extraData[i].InsertNextValue(extraParameters[i]);
			}
		}
		
		public vtkPolyData getPolydata()
		{
			return polydata;
		}
		
		public vtkPolyData getModelPolyData()
		{
			// Once set, here or through setModelPolyData, the cached model is returned without
			// regenerating.
			if(modelPolyData == null)
			{
				modelPolyData = generateModelPolyData();
			}
			return modelPolyData;
		}
		
		/**
		 * Tubes by absolute radius, launders the result through vtkUtil, then triangulates because
		 * Loop subdivision only accepts triangles, before three subdivision passes and the plane
		 * cuts.
		 */
		private vtkPolyData generateModelPolyData()
		{
			vtkTubeFilter tubeFilter = new vtkTubeFilter();
			tubeFilter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
			tubeFilter.SetInput(getPolydata());
			tubeFilter.SetNumberOfSides(32);
			tubeFilter.CappingOn();

			vtkPolyData tubed = vtkUtil.launderPolydata(tubeFilter.GetOutput());
			vtkTriangleFilter triFilter = new vtkTriangleFilter();
			triFilter.SetInput(tubed);
		
			vtkLoopSubdivisionFilter subFilter = new vtkLoopSubdivisionFilter();
			
			subFilter.SetNumberOfSubdivisions(3);
			subFilter.SetInput(triFilter.GetOutput());
			
			return customSubdivide(subFilter.GetOutput());
		}
		
		public void setModelPolyData(vtkPolyData data)
		{
			modelPolyData = data;
		}

		/**
		 * Regenerates the model on each call and makes its normals consistent; it fills the cache
		 * only when empty and returns its fresh output even if a cached model exists.
		 */
		public vtkPolyData getInvariantModelPolyData()
		{
			//Eliminate inside out normals.
			vtkPolyDataNormals prenormaled = new vtkPolyDataNormals();
			prenormaled.SetInput(generateModelPolyData());
			prenormaled.SetFeatureAngle(30);
			prenormaled.ConsistencyOn();

			if(modelPolyData == null)
				modelPolyData = prenormaled.GetOutput();

			return prenormaled.GetOutput();
		}
		
		public vtkPolyData customSubdivide(vtkPolyData inputData)
		{
			// Updating both pipelines first makes the input surface and the line's points and
			// radii available before they are read.
			inputData.Update();
			polydata.Update();
			double pitch = 1;

			vtkPoints points = polydata.GetPoints();
			vtkDoubleArray radii = (vtkDoubleArray)polydata.GetPointData().GetScalars();
			int pointCount = points.GetNumberOfPoints();
			
			// Each pair of consecutive line points defines a segment whose surface is cut by
			// planes normal to it.
			for(int i = 0; i < pointCount - 1; i++)
			{
				double[] p0 = points.GetPoint(i);
				double r0 = radii.GetValue(i);
				double[] p1 = points.GetPoint(i+1);
				double r1 = radii.GetValue(i+1);
				
				double direction[] = new double[3];
				
				direction[0] = p1[0] - p0[0];
				direction[1] = p1[1] - p0[1];
				direction[2] = p1[2] - p0[2];
				
				double length = Math.sqrt(direction[0]*direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
				// The truncation makes this the count of whole pitch lengths. Example: length 3.5
				// gives 3 planes, so scoot is about 1.167 and cuts fall at 1.167 and 2.333 from
				// p0. For a length under 1 the inner loop does not run.
				int numPlanes = (int) (length/pitch);
				double scoot = (double)length/(double)numPlanes;
				direction[0] = direction[0]/length;
				direction[1] = direction[1]/length;
				direction[2] = direction[2]/length;
				System.out.println("direction: " + direction[0] + " " + direction[1] + " "+ direction[2]  );
				System.out.println("length: " + length);
				System.out.println("scoot: " + scoot);
				System.out.println("numPlanes: " + numPlanes);
				
				for(int l = 1; l < numPlanes; l++)
				{
					vtkAppendPolyData append = new vtkAppendPolyData();
					
					vtkPlane plane = new vtkPlane();
					plane.SetNormal(direction[0],direction[1],direction[2]);
					plane.SetOrigin(
							p0[0] + direction[0] * scoot * l,
							p0[1] + direction[1] * scoot * l,
							p0[2] + direction[2] * scoot * l);
					System.out.println("cutting at... " + (p0[0] + direction[0] * scoot * l) + " " 
							+ (p0[1] + direction[1] * scoot * l) + " " 
							+ (p0[2] + direction[2] * scoot * l));
					
					vtkClipPolyData clip = new vtkClipPolyData();
					// Keeping the clipped-away half as well means the cut only splits faces along
					// the plane, so no part of the surface is removed.
					clip.GenerateClippedOutputOn();
					clip.SetClipFunction(plane);
					clip.SetInput(inputData);
					append.AddInput(clip.GetOutput());
					append.AddInput(clip.GetClippedOutput());
					
					vtkCleanPolyData clean = new vtkCleanPolyData();
					clean.SetInput(append.GetOutput());
					// Each later cut works on the output of the previous cut, so all planes add up
					// on one surface.
					inputData = clean.GetOutput();
				}
			}
			// A last clean merges the points duplicated where halves were joined before vtkUtil
			// launders the result.
			vtkCleanPolyData cleanFinal = new vtkCleanPolyData();
			cleanFinal.SetInput(inputData);
			return vtkUtil.launderPolydata(cleanFinal.GetOutput());


		}
	}

	@Override
	public String getMaterialName()
	{
		return "Bole";
	}
}
