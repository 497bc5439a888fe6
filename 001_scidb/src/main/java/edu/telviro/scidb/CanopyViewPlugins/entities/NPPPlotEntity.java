/*
 * Models a rectangular plot, bounded by integer x and y limits, that holds a Vector of plant
 * entities and draws itself as a flat light-green plane. addPlant gives each plant a random
 * position inside the rectangle and marks the plot as having nested entities, which the
 * nested-entity queries then expose through the plant list's iterator. getProp builds the actor on
 * first use and caches it. update rebuilds the cache and releaseProp clears it so that the next
 * getProp builds a new one.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkPlaneSource;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkTransform;
import vtk.vtkTransformPolyDataFilter;

public class NPPPlotEntity extends Entity{
	
	
	/**
	 * Null until the first getProp call, and set back to null by releaseProp.
	 */
	protected vtkProp cachedProp;
	
	protected int ID; 
	protected int xmin;
	protected int xmax;
    protected  int ymin;
    protected int ymax;
    protected Vector plants;
    /**
     * Set to true by the first addPlant and never reset, even if removeSpecies later empties the
     * list.
     */
    protected boolean nested;
	
	public NPPPlotEntity(int ID, int xmin, int xmax, int ymin, int ymax)
	{
		this.ID = ID;
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
		this.plants = new Vector();
		this.nested = false;
	}
	
	public int getID()
	{
		return ID;
	}
	
	public int getXmin()
	{
		return xmin;
	}
	
    public int getXmax()
    {
            return xmax;
    }

    public int getYmin() 
    {
            return ymin;
    }

    public int getYmax()
    {
            return ymax;
    }
    
    public boolean equals(NPPPlotEntity N)  //  overload comparing plot IDs
    {
        System.out.println("Equals called!");
    	return (this.ID==N.getID());
    	
    }
	
	public void addPlant(NPPPlantEntity P)
	{
        this.nested = true;
        // Math.random() returns a value in [0,1), so each coordinate lies in [min, max) after
        // truncation; for example xmin=10, xmax=20 and a random value of 0.73 give x = 10 + 7 =
        // 17. Equal bounds always give the minimum.
        P.setOrigin(this.xmin + (int) (Math.random() * (this.xmax - this.xmin)), this.ymin + (int) (Math.random() * (this.ymax - this.ymin)));
		plants.add(P);
	}
	
	//  removes every plant of the given species
	public void removeSpecies(int species)
	{
        NPPPlantEntity p;
        // Removes through the iterator so that elements can be deleted during the loop without a
        // ConcurrentModificationException.
        for (Iterator it = plants.iterator() ; it.hasNext() ;) {
            p = (NPPPlantEntity) it.next();
            if (p.getSpecies() == species) {
                it.remove();
            }
        }
	}
    
    /**
     * should return a generated vtkProp of this object
     */
    protected vtkProp generateProp()
    {
    	vtkPolyDataMapper mapper = new vtkPolyDataMapper();
    	mapper.SetInput(getBoundingData());
    	// With scalar coloring off, the plane uses the actor's solid color set below.
    	mapper.ScalarVisibilityOff();
    	vtkActor actor = new vtkActor();
    	actor.SetMapper(mapper);
    	actor.GetProperty().SetColor(0.5,1.0,0.5);
    	
    	return actor;
    }

    public vtkPolyData getBoundingData()
    {
    	 
    	//  Ground plane for the plot
    	vtkPlaneSource groundPlane = new vtkPlaneSource(); 

    	// The cast makes the subtraction and the sums below run in double, which keeps half
    	// values; for example xmin=0, xmax=5 gives a width of 5.0 and a center of 2.5.
    	double xWidth = (double) getXmax() - getXmin();
    	double origin_X = ((double) getXmax()+getXmin())/2.0;
    	double yWidth = (double) getYmax() - getYmin();
    	double origin_Y = ((double) getYmax()+getYmin())/2.0;
    			
    	System.out.println(	"Origin: ("+origin_X+","+origin_Y+")");
    	System.out.println( "Xwidth: "+xWidth+" Ywidth: "+yWidth);
    	
    	
		vtkTransform transform = new vtkTransform();
		transform.Scale(xWidth, yWidth, 1);
		
		vtkTransformPolyDataFilter transformFilter = new vtkTransformPolyDataFilter();
		transformFilter.SetInput(groundPlane.GetOutput());
		transformFilter.SetTransform(transform);
    	
    	
    	// Origin and the two points come out as (xmin,ymin), (xmax,ymin) and (xmin,ymax), so the
    	// plane covers exactly the plot rectangle at z=0.
    	groundPlane.SetOrigin( origin_X - xWidth/2.0, origin_Y - yWidth/2.0, 0.0);
    	groundPlane.SetPoint2( origin_X - xWidth/2.0, origin_Y + yWidth/2.0, 0);
    	groundPlane.SetPoint1( origin_X + xWidth/2.0, origin_Y - yWidth/2.0, 0 );
    	// Splits the plane into a 100 by 100 grid of quads.
    	groundPlane.SetResolution(100, 100);
    	groundPlane.SetNormal(0.0,0.0,1.0);
    	
    	vtkPolyDataNormals normals = new vtkPolyDataNormals();
    	normals.SetInput(groundPlane.GetOutput());

    	return groundPlane.GetOutput();        		
    }
    
    public String getEntityName()
    {
    		// For example, ID 7 yields "nppPlot7".
    		return("nppPlot"+this.ID);
    }

    public String getDescriptiveData()
    {
    		return("Isn't this descriptive?");
    }
    
    public String getDescriptiveDataForSubentity(vtkProp prop) {return getDescriptiveData();}
	
    public boolean containsNestedEntities() 
    {
    	System.out.println("nestedcheck called.");
        return nested;
    }

    public Iterator getNestedEntities()
    {
    	System.out.println("nested entities requested");
        return plants.iterator();
    }
    
    /**
     * Repeated calls return the same prop object until update or releaseProp replaces or clears
     * it.
     */
    public vtkProp getProp()
    {
    	
    	System.out.println("getProp called!");
        if (cachedProp == null)
        {
            cachedProp = generateProp();
        }
        
        return cachedProp;
    }
    
    public void update()
	{
        System.out.println("update called!");
        // Rebuilds unconditionally, so later getProp calls return the new actor.
        cachedProp = generateProp();
    }
	
	public void releaseProp()
	{
	    cachedProp = null;
	}
	
	// the material type
	public String getMaterialName() {
		return "Soil";
	}

}
