package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.ArrayList;
import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkGeneralTransform;
import vtk.vtkMassProperties;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkTransformPolyDataFilter;
import vtk.vtkTriangleFilter;
import vtk.vtkTubeFilter;

/**
 * Plot outline from an ordered list of Coord corners, drawn as a tube around the closed outline,
 * optionally with a grid laid from the local origin.
 */
public class Plot extends Entity
{
	
	// ArrayList of 3D points
	private ArrayList Coords;
	
	//  Local origin, in global coordinates.  
	private Coord localOrigin;
	
	//  Rotational offset of the plot
	private double offset;
	
	String name;
	String type;
	String size;
	String comment;
	int plotID;
	
	
	private boolean gridOn;
	
	
	public Plot()
	{
		super();
		gridOn = false;
	}
	
	public boolean containsNestedEntities() 
	{
		return false;
	}

	public Iterator getNestedEntities()
	{
		return null;
	}

	public String getEntityName() 
	{
		return "Plot";
	}

	public String getDescriptiveData() 
	{
		return toString();
	}
	
	public ArrayList getCoords() 
	{
		return Coords;
	}

	public void setCoords(ArrayList Coords) 
	{
		this.Coords = Coords;
	}
	
	public Coord getLocalOrigin() 
	{
		return localOrigin;
	}

	public void setLocalOrigin(Coord localOrigin) 
	{
		this.localOrigin = localOrigin;
	}
	
	public double getOffset() 
	{
		return offset;
	}

	public void setOffset(double offset) 
	{
		this.offset = offset;
	}

	public String getComment() 
	{
		return comment;
	}

	public void setComment(String comment) 
	{
		this.comment = comment;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getPlotID() {
		return plotID;
	}

	public void setPlotID(int plotID) {
		this.plotID = plotID;
	}

	// print contents of plot
	public String toString()
	{
	    String entity = "Entity Type: Plot\n";
	    String id = "ID: "+ plotID +"\n";
	    String name = "Name: " + this.name + "\n";
	    String area = "Plot Area: " + getArea() + "\n";
	    String comment = "Comment: " + this.comment + "\n";
	    // localOrigin must be set before toString, and so before getDescriptiveData.
	    String origin = "\nOrigin:\n" + getLocalOrigin().toString();
	    return entity + id + name + area + comment + origin;
	}
	
	public double getMaxEasting()
	{
		return getExtreme(EASTING, MAX);
	}
	
	public double getMaxNorthing()
	{
		return getExtreme(NORTHING, MAX);
	}
	
	public double getMinEasting()
	{
		return getExtreme(EASTING, MIN);
	}
	
	public double getMinNorthing()
	{
		return getExtreme(NORTHING, MIN);
	}
	
	private static final int EASTING = 0;
	private static final int NORTHING = 1;
	private static final int MIN = 2;
	private static final int MAX = 3;
	/**
	 * With no coords, MAX returns -Double.MAX_VALUE and MIN returns Double.MAX_VALUE; Coords must
	 * not be null.
	 */
	private double getExtreme(int ordinate, int minmax)
	{
		Iterator iterator = Coords.iterator();
		double result = 0.0;
		double compare = 0.0;
		
		switch(minmax)
		{
			case MAX:
				result = -Double.MAX_VALUE;
				break;
			case MIN:
				result = Double.MAX_VALUE;
				break;
		}
		
		while (iterator.hasNext())
		{
			
			Coord coord = (Coord)iterator.next();
			
			switch(ordinate)
			{
				case EASTING:
					compare = coord.getX();
					break;
				case NORTHING:
					compare = coord.getY();
					break;
			}
			
			if (minmax == MAX)
			{
				if (result < compare)
				{
					result = compare;
				}
			}
			
			if (minmax == MIN)
			{
				if (result > compare)
				{
					result = compare;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * 
	 * @param fillflag  Used to specify filled polygon or outlined polygon
	 * @return vtkPolyData containing the geometry of the plot
	 */
	public vtkPolyData getPolyData(int fillflag)
	{

		//
		//  Extract the vector lines from the plot outlines.  
		//

		vtkPolyData plot = new vtkPolyData();

		//Create a cell array to store the lines in and add the lines to it
		vtkCellArray lines = new vtkCellArray();
		// The cell length counts the corners plus the repeated first corner; e.g. 4 corners give a
		// cell of 5 point ids.
		lines.InsertNextCell(Coords.size()+1);

		//  Create points based on plot corners
		vtkPoints pts = new vtkPoints();

		Iterator iterator = Coords.iterator();
		while (iterator.hasNext())
		{
			Coord point = (Coord) iterator.next();
			lines.InsertCellPoint(pts.InsertNextPoint(point.getX(), point.getY(), point.getZ()));
		}

		//  Add the first tiepoint in the list again to make a closed polygon
		if (!Coords.isEmpty())
		{
			Coord testpoint = (Coord) Coords.get(0);
			lines.InsertCellPoint(pts.InsertNextPoint(testpoint.getX(), testpoint.getY(), testpoint.getZ()));
		}


		// Add the points to the vtkPolyData
		plot.SetPoints(pts);

		//  Guard against weirdness. 
		if (fillflag == OUTLINE)
			plot.SetLines(lines);

		// Any flag other than OUTLINE or POLYGON leaves the points with no cells.
		if (fillflag == POLYGON) 
			plot.SetPolys(lines);
    		
		return (plot);

	}
	
	
	public static final int OUTLINE = 0;
	public static final int POLYGON = 1;
	
	public vtkActor getActor(int fillflag)
	{
		vtkPolyData plot = getPolyData(fillflag);
		
		//Adding tubeFilter to make plot into a "ribbon"
		vtkTubeFilter plotTube = new vtkTubeFilter();
		plotTube.SetInput(plot);
		plotTube.SetNumberOfSides(20);
		// Tube radius follows plot size: an area of 400 gives sqrt 20, times 0.006, a radius of
		// 0.12.
		plotTube.SetRadius(Math.sqrt(getArea())* 0.006);
		plotTube.CappingOn();

		// Setting up the mapper/actor for previously defined poly
		vtkPolyDataMapper plotMapper = new vtkPolyDataMapper();
		plotMapper.SetInput(plotTube.GetOutput());
		vtkActor plotActor = new vtkActor();
		plotActor.SetMapper(plotMapper);
		plotActor.GetProperty().SetColor(0.8, 0.8, 1);

		return plotActor;
	}
	
	
	/**
	 * Rebuilds and triangulates the filled polygon on every call; getActor and getGridActor call
	 * this more than once per build.
	 */
	public double getArea()
	{
		// Create a vtkpolydata for the plot
		vtkPolyData polyPlot = getPolyData(POLYGON);

		//  Use triangle filter to convert polygons to triangles
		vtkTriangleFilter triFilter = new vtkTriangleFilter();
		triFilter.SetInput(polyPlot);

		vtkMassProperties massProp = new vtkMassProperties();

		//  Calculate planar area using triangles.
		massProp.SetInput(triFilter.GetOutput());
		// Sum of the triangle areas, which for a flat polygon is its planar area.
		double area = massProp.GetSurfaceArea();

		return (area);
	}
	
	 public vtkProp generateProp()
	    {
	    	// Reads gridOn at build time, so a grid toggle only shows once the prop is generated
	    	// again.
	    	if(isGridOn())
	    	{
	    		vtkAssembly assembly = new vtkAssembly();
	    		assembly.AddPart(getActor(OUTLINE));
	    		assembly.AddPart(getGridActor());
	    		return assembly;
	    	}
	    	else
	    		return getActor(OUTLINE);
	    }
	
	
	public vtkActor getGridActor()
	{
		vtkPolyData grid = new vtkPolyData();
		vtkCellArray lines = new vtkCellArray();
		vtkPoints pts = new vtkPoints();

		double gridThickness = 10.0;

		double maxEasting = getMaxEasting();
		double maxNorthing = getMaxNorthing();

		double minEasting = getMinEasting();
		double minNorthing = getMinNorthing();

		// The grid is built from (0,0) in local coordinates; only the origin's z is used directly,
		// while x and y enter through the translation below.
		double originNorthing = localOrigin.getY();
		double originEasting = localOrigin.getX();
		double originZcoord = localOrigin.getZ();


		// Aims for about 25 steps across a square plot: an area of 400 gives a step of 0.8, so a
		// 20-unit extent gets 25 lines at 0 to 19.2. The area must be non-zero since the step
		// divides the extents.
		double quadrantStep = Math.sqrt(this.getArea())/25.0;	//  makes the grid quadrants vary based on the plot area


		// Lines stepping along the easting
		for(double i = 0; i < (maxEasting-minEasting)/(quadrantStep); i++)
		{
			//  Create a line
			lines.InsertNextCell(2);

			//  Add the endpoints to the line
			lines.InsertCellPoint(pts.InsertNextPoint(i*quadrantStep,0, originZcoord));
			lines.InsertCellPoint(pts.InsertNextPoint(i*quadrantStep,(maxNorthing-minNorthing), originZcoord));
		}

		//  Lines stepping along the northing
		for(double i = 0; i < (maxNorthing-minNorthing)/(quadrantStep); i++)
		{
			//  Create a line
			lines.InsertNextCell(2);

			//  Add the endpoints to the line
			lines.InsertCellPoint(pts.InsertNextPoint(0,(i*quadrantStep), originZcoord));
			lines.InsertCellPoint(pts.InsertNextPoint((maxEasting-minEasting),(i*quadrantStep), originZcoord));
		}


		// Add the points to the vtkPolyData
		grid.SetPoints(pts);

		grid.SetLines(lines);

		// Move the grid to the plot's local origin and rotate it by the plot offset
		vtkTransformPolyDataFilter grid_trans = new vtkTransformPolyDataFilter();
		vtkGeneralTransform grid_trans2 = new vtkGeneralTransform();
		// The transform is premultiplied, so points are first rotated about (0,0) by offset
		// degrees, then moved to the local origin; z gets no translation, leaving the grid at the
		// origin's height.
		grid_trans2.Translate(originEasting, originNorthing, 0);
		grid_trans2.RotateZ(offset);
		grid_trans.SetTransform(grid_trans2);
		grid_trans.SetInput(grid);

		// Adding tubeFilter to make grid into "rods"
		vtkTubeFilter grid_tube = new vtkTubeFilter();
		grid_tube.SetInput(grid_trans.GetOutput());
		grid_tube.SetNumberOfSides(8);
		// A third of the outline tube's radius, so the grid rods sit thinner than the outline.
		grid_tube.SetRadius(Math.sqrt(this.getArea())*0.002);
		grid_tube.CappingOn();

		// Setting up the mapper/actor for previously defined poly
		vtkPolyDataMapper grid_mapper = new vtkPolyDataMapper();
		grid_mapper.SetInput(grid_tube.GetOutput());
		vtkActor grid_actor = new vtkActor();
		grid_actor.SetMapper(grid_mapper);
		grid_actor.GetProperty().SetColor(0.3,0.3,0.3);
		grid_actor.GetProperty().SetOpacity(0.3);
	
		return grid_actor;
	}
	
	
	public boolean isGridOn()
	{
		return gridOn;
	}
	
	private boolean grid = false;
	
	public void setGridOn(boolean bool)
	{
		gridOn = bool;
	}
	
	public void toggleGrid()
	{
		gridOn = (!gridOn);
	}

	// the material type
	public String getMaterialName() {
		return "Soil";
	}
}
