/*
 * Models a tree for VTK rendering as two meshes. The trunk is built from taper rings when the tree
 * has branches; otherwise it is a plain cone sized from dbh and height. The second mesh is a set
 * of polylines whose per-point radii can be turned into tube geometry. Callers fill rings with
 * setResolution and then addRing, add branches and whorls, and create lines with addLine before
 * feeding them points through Line.addPoint. generatePolydata caches the untranslated trunk in
 * polydata, and setters that change its display clear that cache. generateProp joins the trunk
 * actor and a white line actor into one assembly.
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
import vtk.vtkConeSource;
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

public class WhorlTree extends Entity {


	private String id;
	private int intID;
	
	private double locationX = 0;
	private double locationY = 0;
	private double locationZ = 0;
	
	private double opacity = 1;
	
	/**
	 * Line objects in the order addLine created them; generateBarePolydata and generatePolydata2
	 * append them in that order.
	 */
	private Vector lines = new Vector();
	
	/**
	 * Cached trunk mesh at the origin; null means generatePolydata rebuilds it on its next call.
	 */
	private vtkPolyData polydata;
	
	
	//variables for new taper data
	private double[][] rings;
	/**
	 * trunk_resolution caps how many rows addRing may fill in rings, and current_ring is the index
	 * of the next row to write.
	 */
	private int trunk_resolution;
	private int current_ring;
	
	/**
	 * Set only by addBranch; it picks the taper trunk over the cone in generatePolydata and is
	 * what containsNestedEntities reports.
	 */
	private boolean hasBranches = false;
	private boolean hasWhorls = false;
	
	private Vector branches;
	private Vector whorls;
	
	private WhorlScale scale;
	
	private boolean showBranches;
	private boolean showScale;
	private  boolean showWhorls;
	private boolean colorCode;
	private boolean pacMan;
	
	/**
	 * Used only by the cone trunk: dbh is divided by 100 for the radius, and height also shifts
	 * the cone up by half.
	 */
	private double dbh;
	private double height;
	
	public void setintID(int id){
		intID = id;
	}
	
	public int getintID(){
		return intID;
	}
	
	
	
	
	/**
	 * showWhorls and colorCode are cleared and then set true, so a new tree starts in the same
	 * state as setWhorlType(3).
	 */
	public WhorlTree(String treeID){
		
		id = treeID;

		hasBranches = false;
		hasWhorls = false;
		branches = new Vector();
		whorls = new Vector();
		showScale = false;
		showWhorls = false;
		colorCode = false;
		pacMan = false;
		
	
		//DEFAULTS
		showWhorls = true;//defaults to showing whorls
		colorCode = true;
		
	}

	public void addBranch(WhorlBranch w){
		hasBranches = true;
		branches.add(w);
	}
	
	public void addWhorl(Whorl w){
		hasWhorls = true;
		whorls.add(w);
	}

	public void enableBranchColor(boolean b){
		
		for( Enumeration E = branches.elements(); E.hasMoreElements();)//iterator through objects
		{
			WhorlBranch current = (WhorlBranch)E.nextElement();//get current object
			current.setBranchColor(b);
		}
		
	}
	
	/**
	 * Each call replaces any earlier scale with a new one.
	 */
	public void setScale(int a, int b, int c, int d, int e){
		scale = new WhorlScale(a, b, c, d, e);
	}
	
	public void showScale(boolean b){
		showScale = b;
		polydata = null;
	}
	
	//set the type of geometry to be displayed, and the color of a tree
		public void setWhorlType(int flag){
			WhorlBranch fetchBranch = new WhorlBranch();
			Whorl fetchWhorl = new Whorl(0, 0, 0);

			// Flag 0 turns both options off, 1 gives colour only, 2 gives whorls only and 3 gives
			// both. Any other value keeps the current flags but still pushes them to the children
			// and clears the cache.
			switch(flag){
			case 0:
				colorCode = false;
				showWhorls = false;
				break;
			case 1:
				colorCode = true;
				showWhorls = false;
				break;
			case 2:
				colorCode = false;
				showWhorls = true;
				break;
			case 3:
				colorCode = true;
				showWhorls = true;
				break;
			default:
				break;
			}
			
			// Pushes the tree's colorCode to every branch and whorl so the children match the
			// tree.
			for( Iterator I = branches.iterator(); I.hasNext();)//iterator through objects
			{
				fetchBranch = (WhorlBranch)I.next();
				fetchBranch.setBranchColor(colorCode);

			}
			
			for( Iterator I = whorls.iterator(); I.hasNext();)//iterator through objects
			{
				fetchWhorl = (Whorl) I.next();
				fetchWhorl.setWhorlColor(colorCode);

			}
			polydata = null;
		}
		
	public void setResolution(int r){
		trunk_resolution = r;
		// A fresh r×2 array drops earlier rings and restarts writing at row 0; rows never filled
		// stay at (0,0).
		rings = new double[r][2];
		current_ring  = 0;
		System.out.println("returning from trunk creation.");
	}
	
	public void addRing(double locx, double locy){
		// Rings past the resolution are silently dropped. Before any setResolution both counters
		// are 0, so the call returns without touching the null array.
		if(current_ring >= trunk_resolution)
			return;
		
		rings[current_ring][0] = locx;
		rings[current_ring][1] = locy;
		current_ring++;

	}
	
	public void setLocation(double x, double y, double z){
		locationX = x;
		locationY = y;
		locationZ = z;
		polydata = null;
	}
	
	/**
	 * Returns a new array each call, so changing it does not move the tree.
	 */
	public double[] getLocation(){
		double[] location = new double[3];
		location[0] = locationX;
		location[1] = locationY;
		location[2] = locationZ;
		return location;
	}
	
	public void setOpacity(double o){
		opacity = o;
		polydata = null;
	}
	
	public double getOpacity(){
		return opacity;
	}

	public void setCone(double dbhIn, double heightIn){
		
		dbh = dbhIn;
		height = heightIn;
		
	}
	
	public String getEntityName() {
		return id;
	}

	public String getDescriptiveData() {
		return "A tree with whorls";
	}

	public boolean containsNestedEntities() {
		return hasBranches;
	}

	public Iterator getNestedEntities() {
		// Returns the whorls while whorls are shown, otherwise the branches, whatever hasBranches
		// says.
		if(showWhorls)
			return whorls.iterator();
		else
			return branches.iterator();
	}


	/* Return the polydata version of the tree*/
	public vtkPolyData getPolyData() {
		return generatePolydata();
	}
	
	
	/**
     * Generate the vtkProp object that represents this tree when rendered.
     *
     * @return the vtkProp
     */
    protected vtkProp generateProp() {
        vtkPolyDataMapper poly_mapper = new vtkPolyDataMapper();
        // Scalar colouring is off, so the fixed orange colour and opacity below apply instead of
        // any point data.
        poly_mapper.SetInput(generatePolydata());
        poly_mapper.SetScalarVisibility(0);
        					
        vtkActor poly_actor = new vtkActor();
        poly_actor.SetMapper(poly_mapper);
        poly_actor.GetProperty().SetColor(0.85, 0.4, 0.0);
        poly_actor.GetProperty().SetOpacity(opacity);
        // Puts the actor's pivot for rotation and scaling at the tree's location.
        poly_actor.SetOrigin(locationX, locationY, locationZ);


        vtkPolyDataMapper line_mapper = new vtkPolyDataMapper();
        line_mapper.SetInput(generateBarePolydata());
        line_mapper.SetScalarVisibility(0);
        					
        vtkActor line_actor = new vtkActor();
        line_actor.SetMapper(line_mapper);
        line_actor.GetProperty().SetColor(1, 1, 1);
        line_actor.GetProperty().SetLineWidth(3);
        
        vtkAssembly assembly = new vtkAssembly();
        assembly.AddPart(line_actor);
        assembly.AddPart(poly_actor);
        
        return assembly;

    }
	
	
	private vtkPolyData generatePolydata(){
		
		//get tree trunk data if it has it;
		if(polydata == null){
			// Branching trees use the taper rings; others fall back to a cone. For example, dbh 30
			// and height 10 give a cone of radius 0.3 and length 10 pointing along +z.
			if(hasBranches){
				polydata = getTrunkPoly();
			}
			else{
				vtkConeSource cone = new vtkConeSource();

				cone.SetHeight(height);
				cone.SetRadius(dbh/100);
				cone.SetDirection(0, 0, 90);
				polydata = cone.GetOutput();
			}
		}
		
		// The translation is applied fresh on each call, so the cached mesh stays at the origin.
		// The cone is centred on its own origin, so adding height/2 (5 in the example) puts its
		// base at locationZ.
		vtkTransform transform = new vtkTransform();
		if(hasBranches)
			transform.Translate(locationX, locationY, locationZ);
		else
			transform.Translate(locationX, locationY, locationZ + height/2);
		System.out.println(""+locationX+" "+locationY+" "+locationZ);

		
		vtkTransformPolyDataFilter TPDFilter = new vtkTransformPolyDataFilter();
		TPDFilter.SetInput(polydata);
		TPDFilter.SetTransform(transform);
		
		return TPDFilter.GetOutput();
	}
	
	/*
	 * Returns a vtkPolyData of the bole using a the taper data sent on the resolution cmd. 
	 */
	private vtkPolyData getTrunkPoly(){
		
		// The whole rings array is passed, including any rows addRing never filled.
		vtkPolyData data = vtkUtil.getTaperPolyData(rings);
		System.out.println("vtkTrunkPoly called.");
		
		return data;
	}
	
	private vtkPolyData generateBarePolydata(){
		// Joins every Line's raw polyline and moves the result by the tree location, matching the
		// trunk's placement.
		vtkAppendPolyData data = new vtkAppendPolyData();
		Enumeration enumeration = lines.elements();
        while (enumeration.hasMoreElements()) {
        	Line line = (Line) enumeration.nextElement();
        	data.AddInput(line.getPolydata());
        }
        
        vtkTransform transform = new vtkTransform();
        transform.Translate(locationX, locationY, locationZ);
        System.out.println(""+locationX+" "+locationY+" "+locationZ);
        
		vtkTransformPolyDataFilter TPDFilter = new vtkTransformPolyDataFilter();
		TPDFilter.SetInput(data.GetOutput());
		TPDFilter.SetTransform(transform);
		
		return TPDFilter.GetOutput();
	}
	
    /**
     * Wraps lines in tubes whose radius at each point is the absolute value of that point's
     * scalar, with 32 sides and capped ends.
     */
    private vtkPolyData tubePolydata(vtkPolyData polydata){
        vtkTubeFilter tube_filter = new vtkTubeFilter();
        tube_filter.SetInput(polydata);
        //Vary radius by the point scalars.
        tube_filter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
        tube_filter.SetNumberOfSides(32);
        tube_filter.SetCapping(1);
        return tube_filter.GetOutput();
    }

    /**
     * Joins each Line's cached tube model. Unlike the bare lines, the result is not moved to the
     * tree location.
     */
    public vtkPolyData generatePolydata2(){
        vtkAppendPolyData appender = new vtkAppendPolyData();
        Enumeration enumeration = lines.elements();
        
        while (enumeration.hasMoreElements()) {
            Line line = (Line) enumeration.nextElement();
            appender.AddInput(line.getModelPolyData());
        }
        
        return appender.GetOutput();
    }

    /**
     * Returns the new Line so the caller can feed it points.
     */
    public Line addLine(String id, int npoints, int ndata){
    	lines.add(new Line(id, npoints, ndata));
    	return (Line) lines.lastElement();
    }

    /**
     * One polyline with per-point arrays: Radii as the active scalars, RowNumber, SequenceID and
     * ndata arrays named ExtraData1 to ExtraDatan.
     */
    public static class Line {
        private String id;
        private vtkPolyData polydata = new vtkPolyData();
        private vtkCellArray cellarray = new vtkCellArray();
        private vtkPoints points = new vtkPoints();
        private vtkDoubleArray scalars = new vtkDoubleArray();
        private vtkPolyData modelPolyData = null;
        private vtkIntArray rowNumbers = new vtkIntArray();
        private vtkDoubleArray sequenceIds = new vtkDoubleArray();
        private vtkDoubleArray[] extraData;

        private Line(String id, int npoints, int ndata) {
            this.id = id;
            // Opens a single line cell that declares npoints ids up front; each addPoint fills the
            // next id.
            cellarray.InsertNextCell(npoints);
            polydata.SetPoints(points);
            polydata.SetLines(cellarray);
            scalars.SetName("Radii");
            polydata.GetPointData().SetScalars(scalars);

            rowNumbers.SetName("RowNumber");
            polydata.GetPointData().AddArray(rowNumbers);

            sequenceIds.SetName("SequenceID");
            polydata.GetPointData().AddArray(sequenceIds);

            extraData = new vtkDoubleArray[ndata];
            for ( int i = 0; i < ndata; i++ ) {
                extraData[i] = new vtkDoubleArray();
                extraData[i].SetName("ExtraData" + (i+1));
                polydata.GetPointData().AddArray(extraData[i]);
            }
        }

        public void addPoint(double x, double y, double z, double r, int rowNumber, double sequenceId, double[] extraDatum) {
            // InsertNextPoint returns the new point's id, which is appended to the open cell, so
            // line order follows the order of addPoint calls.
            cellarray.InsertCellPoint(points.InsertNextPoint(x, y, z));
            scalars.InsertNextValue(r);

            rowNumbers.InsertNextValue(rowNumber);
            sequenceIds.InsertNextValue(sequenceId);

            // extraDatum may hold at most ndata values, or the index runs past extraData.
            for ( int i = 0; i < extraDatum.length; i++ ) {
                extraData[i].InsertNextValue(extraDatum[i]);
            }
        }

        public vtkPolyData getPolydata() {
            return polydata;
        }


        public vtkPolyData getModelPolyData() {
            // Built once and cached; later addPoint calls do not change it unless setModelPolyData
            // replaces it.
            if ( modelPolyData == null ) {
                modelPolyData = generateModelPolyData();
            }

            return modelPolyData;
        }

        /**
         * Tube, launder, triangulate, then three Loop subdivisions. Each subdivision splits every
         * triangle into four, so the mesh grows 64 times before customSubdivide cuts it.
         */
        private vtkPolyData generateModelPolyData(){
            vtkTubeFilter tube_filter = new vtkTubeFilter();
            //Vary radius by the point scalars.
            tube_filter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
            tube_filter.SetInput(getPolydata());
            tube_filter.SetNumberOfSides(32);
            tube_filter.CappingOn();
            vtkPolyData polydata = vtkUtil.launderPolydata(tube_filter.GetOutput());

            vtkTriangleFilter triangle_filter = new vtkTriangleFilter();
            triangle_filter.SetInput(polydata);

            vtkLoopSubdivisionFilter subdivision_filter = new vtkLoopSubdivisionFilter();
            subdivision_filter.SetNumberOfSubdivisions(3);
            subdivision_filter.SetInput(triangle_filter.GetOutput());

            return customSubdivide(subdivision_filter.GetOutput());
        }

        public void setModelPolyData(vtkPolyData modelPolyData) {
            this.modelPolyData = modelPolyData;
        }

        /**
         * Rebuilds the model on every call and adds normals with a 30-degree feature angle and
         * consistent ordering. It fills the cache only when the cache is empty, but always returns
         * the new result.
         */
        public vtkPolyData getInvariantModelPolyData() {
            vtkPolyDataNormals normals = new vtkPolyDataNormals();
            normals.SetInput(generateModelPolyData());
            normals.SetFeatureAngle(30);
            normals.ConsistencyOn();

            if ( modelPolyData == null ) {
                modelPolyData = normals.GetOutput();
            }

            return normals.GetOutput();
        }

        // Cuts the tube mesh with planes perpendicular to each line segment, roughly one per unit of length.
        public vtkPolyData customSubdivide(vtkPolyData polydata){
            // Forces both pipelines to run so the mesh and the line's points and radii can be
            // read.
            polydata.Update();
            this.polydata.Update();


            vtkPolyData original_line_poly = this.polydata;
            vtkPoints points = original_line_poly.GetPoints();

            vtkDoubleArray scalars = (vtkDoubleArray) original_line_poly.GetPointData().GetScalars();
            int num_points = points.GetNumberOfPoints();

            // Walks each consecutive pair of polyline points, one segment at a time.
            for ( int i = 0; i < num_points-1; i++ ) {
                double[] p1 = points.GetPoint(i);
                double r1 = scalars.GetValue(i);

                double[] p2 = points.GetPoint(i+1);
                double r2 = scalars.GetValue(i+1);

                double[] vt = new double[3];
                vt[0] = p2[0] - p1[0];
                vt[1] = p2[1] - p1[1];
                vt[2] = p2[2] - p1[2];

                //Get vector length
                double lg = Math.sqrt((Math.pow(vt[0],2)+Math.pow(vt[1],2)+Math.pow(vt[2],2)));

                // The plane count is the length rounded down. For a segment from (0,0,0) to
                // (0,0,3.5), numPlanes is 3 and scoot is about 1.167, giving cuts at z≈1.167 and
                // 2.333. Segments shorter than 2 get no cuts because the loop below starts at 1.
                int numPlanes = (int)lg ;
                double scoot = lg / numPlanes;

                //Normalize
                vt[0] = vt[0] / lg;
                vt[1] = vt[1] / lg;
                vt[2] = vt[2] / lg;

                System.out.println("direction: "+vt[0]+" "+vt[1]+" "+vt[2]);
                System.out.println("length: "+lg);
                System.out.println("scoot: "+scoot);

                System.out.println("numPlanes: "+numPlanes);

                for( int j = 1 ; j < numPlanes ; j++ ) {
                     vtkAppendPolyData appender = new vtkAppendPolyData();
                     double x =  p1[0] + vt[0] * scoot * j;
                     double y =  p1[1] + vt[1] * scoot * j;
                     double z =  p1[2] + vt[2] * scoot * j;

                     vtkPlane plane = new vtkPlane();
                     plane.SetNormal(vt[0],vt[1],vt[2]);
                     plane.SetOrigin(x,y,z);
                     System.out.println("cutting at... "+x+" "+y+" "+z);

                     vtkClipPolyData Clipper = new vtkClipPolyData();
                     // Asks for both halves of the clip, so appending them keeps the whole mesh
                     // while adding edges along the plane.
                     Clipper.GenerateClippedOutputOn();
                     Clipper.SetClipFunction(plane);
                     Clipper.SetInput(polydata);
                     // Keep both sides of the cut
                     appender.AddInput(Clipper.GetOutput());
                     appender.AddInput(Clipper.GetClippedOutput());

                     // Merges the duplicate points the two halves share along the cut.
                     vtkCleanPolyData clean_poly = new vtkCleanPolyData();
                     clean_poly.SetInput(appender.GetOutput());

                     // Each cut's output feeds the next, so cuts build up across all segments.
                     polydata = clean_poly.GetOutput();
                 }
            }

            // One final clean and launder of the mesh cut along every segment.
            vtkCleanPolyData clean_poly = new vtkCleanPolyData();
            clean_poly.SetInput(polydata);
            
            return vtkUtil.launderPolydata(clean_poly.GetOutput());
        }
    }

	/**
	 * Every tree reports the same material name.
	 */
	@Override
	public String getMaterialName() {
		return "Bole";
	}

}
