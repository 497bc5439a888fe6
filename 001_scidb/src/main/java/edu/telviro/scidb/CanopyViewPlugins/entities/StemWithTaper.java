/*
 * Builds a VTK model of one tree stem from a table of height and diameter records, plus a cone and
 * two foliage triangles for each branch. setNumberOfRecords must run before addNextRecord, because
 * it allocates the table and resets the write cursor. getStemPolyData merges the taper surface,
 * each branch cone and each pair of triangles into one polydata. It tags wood with scalar 0 and
 * foliage with scalar 1. getStemActor maps those scalars through a two-entry lookup table and
 * places the actor at the stem's inherited position, so the geometry is built around the stem base
 * at the origin.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.ArrayList;
import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCellArray;
import vtk.vtkConeSource;
import vtk.vtkLookupTable;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkTriangle;

/////////////////////////////////////////////////////////////////////////////////////
//                                                                                 //
//                                   StemWithTaper                                 //
//          A stem described by its taper records, with cone-shaped branches.      //
// ------------------------------------- Methods ------------------------------------
// getHeight(): Returns the tree's height.
// getDBH(): Currently returns -1.0.
// -----------------------------------------------------------------------------------
//                                                                                 //
/////////////////////////////////////////////////////////////////////////////////////

public class StemWithTaper extends Stem1
{
	private double[][] taper;   // [Height][Diameter]  Filled as addNextRecord() is called.
	private int numberOfRecords; // Used to initialize the length of the taper array.
	private int cursor;         // Used to keep track of where in the taper array to set the next value.
	/**
	 * Raw list of Branch objects in insertion order; read by getStemPolyData and searched by
	 * getBranchByID.
	 */
	private ArrayList branches = new ArrayList();

	
	/**
	 * Replaces any earlier table, so records added before a second call are lost.
	 */
	public void setNumberOfRecords(int numberOfRecords){
		taper = new double[numberOfRecords][2];	// [Height][Diameter]_#records x 2
		this.numberOfRecords = numberOfRecords;
		cursor = 0;
	}
	
	/**
	 * Column indexes into each taper row.
	 */
	private static int HEIGHT = 0;
	private static int DIAMETER = 1;
	
	public void addNextRecord(double height, double diameter)
	{
		// Records beyond the allocated count are silently dropped; before setNumberOfRecords runs
		// both values are 0, so every record is dropped.
		if (cursor >= numberOfRecords)
			return;
		
		taper[cursor][HEIGHT] = height;
		taper[cursor][DIAMETER] = diameter;
		cursor++;
	}
	
	public void addBranch(Branch branch)
	{
		branches.add(branch);
	}
	
	public vtkPolyData getStemPolyData()
	{
		vtkAppendPolyData transfer = new vtkAppendPolyData();
		// The taper surface goes in first with scalar 0, which selects the wood entry of the
		// lookup table.
		transfer.AddInput(vtkUtil.applyScalarToPolyData(vtkUtil.getTaperPolyData(taper),0));

		// Each branch contributes three pieces in turn: a cone, then two foliage triangles built
		// from the same unit direction.
		for(Iterator it = branches.iterator();it.hasNext();){
			Branch head = (Branch)it.next(); 
			vtkConeSource branch = new vtkConeSource();
			// A diameter of 10 gives a radius of 0.05.
			branch.SetRadius(head.getDiameter()/200.0);//we get diameter, we want Radius (and we want it in meters now)
			branch.SetHeight(head.getLength());
			branch.SetResolution(20);
			// sin(s)/sin(90-s) is tan(slope), and az, bz lie on the unit circle, so after dividing
			// by DL the direction is (cos az·cos s, sin az·cos s, sin s). For slope 30 and azimuth
			// 0 the ratio is 0.577 and DL is 1.1547, so a=0.866, b=0, c=0.5.
			double deluxe = Math.sin(Math.toRadians(head.getSlope()))/Math.sin(Math.toRadians(90-head.getSlope()));
			double a,b,c;
			double az = Math.cos(Math.toRadians(head.getAzimuth()));
			double bz = Math.sin(Math.toRadians(head.getAzimuth()));
			double cz = deluxe * Math.sqrt(Math.pow(az,2.0) + Math.pow(bz,2.0));
			double DL = Math.sqrt(Math.pow(az,2.0)+Math.pow(bz,2.0)+Math.pow(cz,2.0));
			a = az/DL;
			b = bz/DL;
			c = cz/DL;
			// Centring the cone half a length out along the direction places it between the stem
			// axis and the branch end, raised to the branch's attachment height.
			branch.SetCenter(a*(head.getLength()/2.0), b*(head.getLength()/2.0),c*(head.getLength()/2.0) + head.getHeight());
			branch.SetDirection(a,b,c);
			transfer.AddInput(vtkUtil.applyScalarToPolyData(branch.GetOutput(), 0));
			
			// Points 0 and 3 coincide at the branch tip, and points 1 and 4 at a point pulled back
			// by the percent cover. Points 2 and 5 are pushed sideways along (-b, a) and (b, -a)
			// and lowered, which makes one triangle on each side of the branch.
			vtkPoints polygonPoints = new vtkPoints();
			polygonPoints.SetNumberOfPoints(6);
			polygonPoints.InsertPoint(0, a*(head.getLength()),b*head.getLength(),c*head.getLength() + head.getHeight());
			// For length 2 and cover 50 the factor is 0.5, so this point sits 1.0 along the
			// branch.
			polygonPoints.InsertPoint(1, a*(head.getLength()*(1-(head.getPercentCover()/100))),b*(head.getLength()*(1-(head.getPercentCover()/100))),c*(head.getLength()*(1-(head.getPercentCover()/100))) + head.getHeight());
			// With length 2 and cover 50, the horizontal factor is 1-50/120≈0.583 and the vertical
			// factor is 0.75. The sideways offset and the drop are both 0.2·2·0.5=0.2.
			polygonPoints.InsertPoint(2, a*(head.getLength()*(1-(head.getPercentCover()/120))) + (-0.2*head.getLength()*(head.getPercentCover()/100))*b, b*(head.getLength()*(1-(head.getPercentCover()/120))) + (0.2*head.getLength()*(head.getPercentCover()/100))*a, c*(head.getLength()*(1-(head.getPercentCover()/200))) + head.getHeight() - 0.2*head.getLength()*(head.getPercentCover()/100));
			polygonPoints.InsertPoint(3, a*(head.getLength()),b*head.getLength(),c*head.getLength() + head.getHeight());
			polygonPoints.InsertPoint(4, a*(head.getLength()*(1-(head.getPercentCover()/100))),b*(head.getLength()*(1-(head.getPercentCover()/100))),c*(head.getLength()*(1-(head.getPercentCover()/100))) + head.getHeight());
			polygonPoints.InsertPoint(5, a*(head.getLength()*(1-(head.getPercentCover()/120))) + (0.2*head.getLength()*(head.getPercentCover()/100))*b, b*(head.getLength()*(1-(head.getPercentCover()/120))) + (0.2*head.getLength()*(head.getPercentCover()/100))*-a, c*(head.getLength()*(1-(head.getPercentCover()/200))) + head.getHeight() - 0.2*head.getLength()*(head.getPercentCover()/100));

			
			vtkTriangle polygon1 = new vtkTriangle();
			polygon1.GetPointIds().SetId(0, 0);
			polygon1.GetPointIds().SetId(1, 1);
			polygon1.GetPointIds().SetId(2, 2);
			
			vtkTriangle polygon2 = new vtkTriangle();
			polygon2.GetPointIds().SetId(0, 3);
			polygon2.GetPointIds().SetId(1, 4);
			polygon2.GetPointIds().SetId(2, 5);
			
			vtkCellArray cellSet = new vtkCellArray();
			cellSet.InsertNextCell(polygon1);
			cellSet.InsertNextCell(polygon2);
			
			vtkPolyData polygons = new vtkPolyData();
			polygons.SetPoints(polygonPoints);
			polygons.SetPolys(cellSet);
			
			// Scalar 1 makes these triangles take the second lookup-table entry.
			transfer.AddInput(vtkUtil.applyScalarToPolyData(polygons,1));
		}
		// Normals are computed over the whole merged result, so wood and foliage are shaded
		// together.
		vtkPolyDataNormals finalPolyDataNormals = new vtkPolyDataNormals();
		finalPolyDataNormals.SetInput(transfer.GetOutput());

		return finalPolyDataNormals.GetOutput();
	}
	
	public vtkActor getStemActor()
	{
		// Entry 0 colours the wood (taper and cones) and entry 1 colours the foliage triangles.
		vtkLookupTable colorTable = new vtkLookupTable();
		colorTable.SetNumberOfTableValues(2);
		colorTable.Build();
		colorTable.SetTableValue(0, .706, .392, .157,1.0);
		colorTable.SetTableValue(1, .157,.784, .118,1.0);
				
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		
		mapper.SetInput(getStemPolyData());
		mapper.SetLookupTable(colorTable);	// Associates colors with corresponding scalar values.
		vtkActor myActor = new vtkActor();
		myActor.SetMapper(mapper);
		myActor.SetPosition(getX(),getY(),getZ());
		return myActor;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	//                                   overrides Entity                              //
	/////////////////////////////////////////////////////////////////////////////////////
	
	public vtkProp generateProp()
	{
		// Builds a fresh mapper and actor on every call.
		return getStemActor();
	}
	
	public double getDBH()
	{
		// -1.0 is returned regardless of the taper records.
		return -1.0;
	}
	
	/**
	 * Returns the height according to the data recorded for the stem's taper.
	 */
	public double getHeight()
	{
		// The unsorted taper array itself is passed in, so any reordering by vtkUtil.sort persists
		// in this object. The height read is whatever row is left last. With zero records the
		// index is -1 and Java throws ArrayIndexOutOfBoundsException.
		vtkUtil.sort(taper);
		return taper[ taper.length-1 ][HEIGHT];
	}
	
	/**
	 * Returns the first branch with a matching ID, or null when none matches.
	 */
	public Branch getBranchByID(int branchID){
		for(Iterator it=branches.iterator(); it.hasNext();){
			Branch sanity = (Branch) it.next();
			if(sanity.getBranchID() == branchID) return sanity;
		}
		return null;
	}
	
	public boolean containsNestedEntities()
	{
		return false;
	}
	
	public Iterator getNestedEntities()
	{
		return null;
	}
}
