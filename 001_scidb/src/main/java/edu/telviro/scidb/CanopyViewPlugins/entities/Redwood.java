/*
 * Builds the 3D geometry for one tree from a list of Line centerlines, each a polyline with a
 * radius per point. generatePolydata appends all lines, shifts them to the tree's location, turns
 * them into capped tubes sized by the radius scalars, and optionally clips them between two
 * horizontal planes. It caches the result until a setter for location, opacity, clipping or plane
 * height clears it. generateProp wraps that mesh in an actor, while getVolume and
 * getDescriptiveData measure it through a triangle filter and mass-properties pair shared by every
 * Redwood.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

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
import vtk.vtkMassProperties;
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

/**
 Redwood is an Entity object that specifies a "Redwood" entity to be "drawn" onscreen. Redwood provides narrowly defined accessors and mutators for the redwood's characteristics. Redwood also contains methods
 for creating the prop to be added to the renderers 3D environment.
 
 */
public class Redwood extends Entity {
    private String id;
    private double locationX = 0.0;
    private double locationY = 0.0;
    private double locationZ = 0.0;
    private double opacity = 1.0;
    /**
     * Raw Vector of Line objects; addLine appends to it, and both generateBarePolydata and
     * generatePolydata2 cast each element to Line.
     */
    private Vector lines = new Vector();
    /**
     * Cached tube mesh built by generatePolydata; null means it is rebuilt on the next request.
     */
    private vtkPolyData polydata;
    private boolean clippingEnabled = false;
    /**
     * Z heights of the clipping planes, both 0.0 until set, and read only when clippingEnabled is
     * true.
     */
    private double topPlaneHeight;
    private double bottomPlaneHeight;
    /**
     * Static, so every Redwood shares one pair: each volume request first points the triangle
     * filter at one tree's mesh, and the filter keeps only the last tree set.
     */
    private final static vtkMassProperties massProperties = new vtkMassProperties();
    private final static vtkTriangleFilter triangleFilter = new vtkTriangleFilter();
    /**
     * Indices into the array returned by getPlaneHeights.
     */
    public final static int TOP_PLANE = 0;
    public final static int BOTTOM_PLANE = 1; 
    
    static {
        // Links the two static filters once at class load, so later code only has to swap the
        // triangle filter's input.
        massProperties.SetInput(triangleFilter.GetOutput());
    }
    
    /** Creates a new instance of Redwood **/
    public Redwood(String redwoodID) {
        id = redwoodID;
    }
  
    /**
     * Returns the live Vector, not a copy, so callers that add to it change what later builds
     * include.
     */
    public Vector getLines() {
        return lines;
    }

    public void setLocation(double x, double y, double z) {
        locationX = x;
        locationY = y;
        locationZ = z;
        
        // Clears the cache so the next build applies the new translation.
        polydata = null;
    }

    public double[] getLocation() {
        return new double[] {locationX, locationY, locationZ};
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
        
        polydata = null;
    }

    public double getOpacity() {
        return opacity;
    }
    
    public void setClippingEnabled(boolean clippingEnabled) {
        // Only a real change clears the cache, so setting the current value again keeps the built
        // mesh.
        if(clippingEnabled != this.clippingEnabled) {
            polydata = null;
            this.clippingEnabled = clippingEnabled;
        }
    }

    public boolean getClippingEnabled() {
        return clippingEnabled;
    }

    public void setTopPlaneHeight(double topPlaneHeight) {
        // An equal height keeps the cache, as in setClippingEnabled.
        if(topPlaneHeight != this.topPlaneHeight) {
            polydata = null;
            this.topPlaneHeight = topPlaneHeight;
        }
    }
    
    public void setBottomPlaneHeight(double bottomPlaneHeight) {
        if(bottomPlaneHeight != this.bottomPlaneHeight) {
            polydata = null;
            this.bottomPlaneHeight = bottomPlaneHeight;
        }
    }
    
    /**
     * Goes through the single setters, so each one clears the cache only if its own value changes.
     */
    public void setPlaneHeights(double topPlanHeight, double bottomPlaneHeight) {
        setTopPlaneHeight(topPlanHeight);
        setBottomPlaneHeight(bottomPlaneHeight);
    }
    
    /**
     * A new array on each call, indexed by TOP_PLANE and BOTTOM_PLANE; changing it does not affect
     * this tree.
     */
    public double[] getPlaneHeights() {
        double[] planeHeights = new double[2];
        planeHeights[TOP_PLANE] = this.topPlaneHeight;
        planeHeights[BOTTOM_PLANE] = this.bottomPlaneHeight;
        return planeHeights;
    }
    
    public String getEntityName() {
        return id;
    }

    public String getDescriptiveData() {
        // Points the shared filter at this tree's mesh; GetVolume then updates the pipeline and
        // measures that mesh.
        triangleFilter.SetInput(generatePolydata());
        return "Volume: " + massProperties.GetVolume();
    }
    
    public double getVolume() {
        triangleFilter.SetInput(generatePolydata());
        return massProperties.GetVolume();        
    }

    public boolean containsNestedEntities() {
        return false;
    }

    /**
     * Returns null rather than an empty iterator, in line with containsNestedEntities returning
     * false.
     */
    public Iterator getNestedEntities() {
        return null;
    }
    
    public vtkPolyData getPolyData() {
        return generatePolydata();
    }

    /**
     * Builds an actor for the tube mesh with the opacity applied, and a second actor that draws
     * the bare centerlines as white 3-pixel lines, clipped to the same planes when clipping is
     * enabled.
     */
    protected vtkProp generateProp() {
        vtkPolyDataMapper mapperRedwood = new vtkPolyDataMapper();
        mapperRedwood.SetInput(generatePolydata());
        // Scalar colouring is off so the Radii scalars on the mesh do not replace the fixed orange
        // colour set below.
        mapperRedwood.SetScalarVisibility(0);
        vtkActor actorRedwood = new vtkActor();
        actorRedwood.SetMapper(mapperRedwood);
        actorRedwood.GetProperty().SetColor(0.85, 0.4, 0);
        actorRedwood.GetProperty().SetOpacity(opacity);

        vtkPolyDataMapper bareRedwoodMapper = new vtkPolyDataMapper();
        if(clippingEnabled) {
            bareRedwoodMapper.SetInput(clipPolydata(generateBarePolydata()));
        } else {
            bareRedwoodMapper.SetInput(generateBarePolydata());
        }
        bareRedwoodMapper.SetScalarVisibility(0);
        vtkActor bareRedwoodActor = new vtkActor();
        bareRedwoodActor.SetMapper(bareRedwoodMapper);
        bareRedwoodActor.GetProperty().SetColor(1,1,1);
        bareRedwoodActor.GetProperty().SetLineWidth(3);
        
        vtkAssembly assembly = new vtkAssembly();
        assembly.AddPart(bareRedwoodActor);
        assembly.AddPart(actorRedwood);
        
        return actorRedwood;
    }

    /**-----------------------------------------------------------------------
     * Sole purpose of generatePolydata is to generate the polydata once. Then,
     * getPolyData() can be called as many times as necessary without having
     * to regenerate it.
     */
    private vtkPolyData generatePolydata() {
        // Rebuilds only after a setter has cleared the cache; otherwise every caller, including
        // getVolume and generateProp, gets the same vtkPolyData object.
        if(polydata == null) {
            if(clippingEnabled) {
                // Tubes are built before clipping, so the planes cut through finished tube walls.
                polydata = clipPolydata(tubePolydata(generateBarePolydata()));
            } else {
                polydata = tubePolydata(generateBarePolydata());
            }
        }
        return polydata;
    }
    
    /**-----------------------------------------------------------------------
     * Generates a plain [ie: bare] polydata paying attention to where each 
     * redwood lies on the x,y plane
     */
    private vtkPolyData generateBarePolydata() {
        // Collects every Line's raw centerline polydata into one dataset.
        vtkAppendPolyData appendingFilter = new vtkAppendPolyData();

        Line line;
        
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            line = (Line) iter.next();
            appendingFilter.AddInput(line.getPolydata());
        }
        
        vtkTransform transform = new vtkTransform();
        // Line coordinates are relative to the tree; for example, a point at (0,0,5) on a tree
        // located at (10,20,0) ends up at (10,20,5).
        transform.Translate(locationX, locationY, locationZ);
        
        vtkTransformPolyDataFilter transformFilter = new vtkTransformPolyDataFilter();
        transformFilter.SetInput(appendingFilter.GetOutput());
        transformFilter.SetTransform(transform);        
        
        // Returned without an Update, so the geometry is computed when a downstream consumer
        // requests it.
        return transformFilter.GetOutput();
    }
    
    /**-----------------------------------------------------------------------
     * Converts the [polyline] polydata to tubes
     * 
     * @param polyData reference to the polydata to convert to tubes
     * @return vtkPolyData reference to the tubes representing the polyline
     */
    private vtkPolyData tubePolydata(vtkPolyData polyData) {
        vtkTubeFilter tubeFilter = new vtkTubeFilter();
        tubeFilter.SetInput(polyData);
        // The radius at each point comes straight from the point scalars, which are the Radii
        // array set up in Line.
        tubeFilter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
        tubeFilter.SetNumberOfSides(32);
        // Capping closes the tube ends, giving vtkMassProperties the closed surface it assumes
        // when computing volume.
        tubeFilter.SetCapping(1);
        
        return tubeFilter.GetOutput();
    }    
    
    /**
     * Combines each Line's cached smoothed model mesh, clipped between the planes when clipping is
     * enabled; unlike generatePolydata, it applies no translation by location and caches nothing
     * at this level.
     */
    public vtkPolyData generatePolydata2() {
        vtkAppendPolyData appendingFilter = new vtkAppendPolyData();

        Line line;
        
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            line = (Line) iter.next();
            appendingFilter.AddInput(line.getModelPolyData());

        }
        
        vtkPolyData modelPolydata;
        if(clippingEnabled) {
            modelPolydata = clipPolydata(appendingFilter.GetOutput());
        } else {
            modelPolydata = appendingFilter.GetOutput();
        }
        
        return modelPolydata;
    }
    
    /**-----------------------------------------------------------------------
     * Performs clipping at top and bottom planes
     * @param polydata reference to the polydata that is to be clipped
     */
    private vtkPolyData clipPolydata(vtkPolyData polydata) {
        // Create clipping planes
        vtkPlane topPlane = new vtkPlane();
        // vtkClipPolyData keeps the side where the plane function is not negative; with the normal
        // pointing down, that is everything at or below topPlaneHeight.
        topPlane.SetOrigin(0,0,topPlaneHeight);
        topPlane.SetNormal(0,0,-1);

        // Clip top of chart
        vtkClipPolyData clipperTopPlane = new vtkClipPolyData();
        clipperTopPlane.SetInput(vtkUtil.launderPolydata(polydata));
        clipperTopPlane.SetClipFunction(topPlane);

        vtkPlane bottomPlane = new vtkPlane();
        bottomPlane.SetOrigin(0,0,bottomPlaneHeight);
        // The upward normal keeps everything at or above bottomPlaneHeight, so the chained
        // clippers leave the band between the planes; for example, top 30 and bottom 2 keep z from
        // 2 to 30.
        bottomPlane.SetNormal(0,0,1);

        // Clip bottom of chart
        vtkClipPolyData clipperBottomPlane = new vtkClipPolyData();
        clipperBottomPlane.SetInput(clipperTopPlane.GetOutput());
        clipperBottomPlane.SetClipFunction(bottomPlane);

        return clipperBottomPlane.GetOutput();
    }
    
    /**
     * Creates a Line with room for numberOfPoints points and numberOfExtraData extra arrays, and
     * returns it so the caller can fill it with addPoint.
     */
    public Line addLine(String lineID, int numberOfPoints, int numberOfExtraData) {
        lines.add(new Line(lineID, numberOfPoints, numberOfExtraData));
        return (Line) lines.lastElement();
    }
   
    /**
     * One centerline: a single VTK line cell whose points carry a Radii scalar, a RowNumber, a
     * SequenceID and numbered extra arrays, all growing together in addPoint.
     */
    public static class Line implements java.io.Serializable {
        private String id;
        private vtkPolyData polydata = new vtkPolyData();
        private vtkCellArray cellArray = new vtkCellArray();
        private vtkPoints points = new vtkPoints();
        private vtkDoubleArray scalars = new vtkDoubleArray();
        private vtkPolyData modelPolyData = null;
        private vtkIntArray rowNumbers = new vtkIntArray();
        private vtkDoubleArray sequenceIds = new vtkDoubleArray();
        private vtkDoubleArray[] extraData;
        
        private Line(String lineID, int numberOfPoints, int numberOfExtraData) {
            id = lineID;
            // Declares the single line cell with numberOfPoints ids up front, so addPoint is
            // expected to be called exactly that many times.
            cellArray.InsertNextCell(numberOfPoints);
            polydata.SetPoints(points);
            polydata.SetLines(cellArray);
            
            // associate the scalar data with the polydata
            scalars.SetName("Radii");
            // Making Radii the active scalars is what lets the tube filters read each point's
            // radius.
            polydata.GetPointData().SetScalars(scalars);
            
            // associate row ids with the polydata
            rowNumbers.SetName("RowNumber");
            polydata.GetPointData().AddArray(rowNumbers);
            
            sequenceIds.SetName("SequenceID");
            polydata.GetPointData().AddArray(sequenceIds);
            
            // Initialize and associate extra data
            extraData = new vtkDoubleArray[numberOfExtraData];
            for(int i=0; i<numberOfExtraData; i++) {
                extraData[i] = new vtkDoubleArray();
                // Names start at ExtraData1, so extraDataVals[0] lands in ExtraData1.
                extraData[i].SetName("ExtraData" + (i+1));
                polydata.GetPointData().AddArray(extraData[i]);
            }
            
        }
        
        public void addPoint(double x, double y, double z, double rad, int rowNum, double sequenceId, double[] extraDataVals) {
            // Every array here gets one value per point, so index i in each array refers to the
            // same point.
            cellArray.InsertCellPoint(points.InsertNextPoint(x, y, z));
            scalars.InsertNextValue(rad);
            rowNumbers.InsertNextValue(rowNum);
            sequenceIds.InsertNextValue(sequenceId);
            // extraDataVals may be shorter than numberOfExtraData but not longer, or extraData[i]
            // goes out of range.
            for(int i=0; i<extraDataVals.length; i++) {
                extraData[i].InsertNextValue(extraDataVals[i]);
            }
            }
        
        public vtkPolyData getPolydata() {
            return polydata;
        }
        
        public vtkPolyData getModelPolyData() {
            // Built on the first request and kept afterwards, unless setModelPolyData or
            // getInvariantModelPolyData stores a mesh first.
            if(modelPolyData == null) {
                modelPolyData = generateModelPolyData();
            }
            return modelPolyData;
        }
        
        private vtkPolyData generateModelPolyData() {
            vtkTubeFilter tubeFilter = new vtkTubeFilter();
            tubeFilter.SetVaryRadiusToVaryRadiusByAbsoluteScalar();
            tubeFilter.SetInput(getPolydata());
            tubeFilter.SetNumberOfSides(32);
            tubeFilter.CappingOn();
            
            vtkPolyData cleanedPolyData = vtkUtil.launderPolydata(tubeFilter.GetOutput());          
    
            // Loop subdivision works only on triangles, so the tube's strips and polygon caps are
            // triangulated first.
            vtkTriangleFilter triangleFilter = new vtkTriangleFilter();
            triangleFilter.SetInput(cleanedPolyData);
            
            vtkLoopSubdivisionFilter subdivider = new vtkLoopSubdivisionFilter();
            // Each level splits every triangle into four, so three levels multiply the triangle
            // count by about 64.
            subdivider.SetNumberOfSubdivisions(3);
            subdivider.SetInput(triangleFilter.GetOutput());
            
            return customSubdivide(subdivider.GetOutput());
        }
        
        public void setModelPolyData(vtkPolyData polyData) {
            modelPolyData = polyData;
        }
        
        /**
         * Always rebuilds the full model and adds normals with a 30 degree feature angle and
         * consistent ordering; the result is cached only when the cache is empty, and each call
         * returns a new object.
         */
        public vtkPolyData getInvariantModelPolyData() {
            vtkPolyDataNormals normals = new vtkPolyDataNormals();
            normals.SetInput(generateModelPolyData());
            normals.SetFeatureAngle(30);
            normals.ConsistencyOn();
            
            if(modelPolyData == null) {
                modelPolyData = normals.GetOutput();
            }
            
            return normals.GetOutput();
        }
        
        /**
         * Cuts the subdivided tube mesh with planes perpendicular to each centerline segment,
         * about one per unit of length, so the surface gains edge rings along the tree; both sides
         * of each cut are kept.
         */
        public vtkPolyData customSubdivide(vtkPolyData subDividedPolyData) {
            subDividedPolyData.Update();

            // Brings the raw centerline up to date so its points and radii can be read directly.
            polydata.Update();     
            vtkPolyData rawPolyData = polydata;
            
            vtkPoints rawPoints = rawPolyData.GetPoints();
            // The cast relies on the active scalars being the Radii vtkDoubleArray set in the
            // constructor.
            vtkDoubleArray rawRadii = (vtkDoubleArray) rawPolyData.GetPointData().GetScalars();
            
            int rawPolyDataNumPoints = rawPoints.GetNumberOfPoints();
            
            for(int i=0; i<rawPolyDataNumPoints-1; i++) {
                double[] p1 = rawPoints.GetPoint(i);
                double rad1 = rawRadii.GetValue(i);
                double[] p2 = rawPoints.GetPoint(i+1);
                double rad2 = rawRadii.GetValue(i+1);
                
                double[] v = new double[3];
                v[0] = p2[0] - p1[0];
                v[1] = p2[1] - p1[1];
                v[2] = p2[2] - p1[2];

                double diff = Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
                
                // One plane per whole unit of length: a segment of length 3.5 gives numPlanes 3
                // and scoot about 1.167, so the loop cuts at j 1 and 2, about 1.167 and 2.333 from
                // p1. A segment shorter than 1 gives 0 and gets no cut.
                int numPlanes = (int) diff;
                double scoot = diff / numPlanes;
                
                // The normalised direction serves as each cutting plane's normal.
                v[0] /= diff;
                v[1] /= diff;
                v[2] /= diff;
                
                // Prints each segment's direction, length and spacing to standard output.
                System.out.println("direction: " + v[0] + " " + v[1] + " " + v[2]);
                System.out.println("length: " + diff);
                System.out.println("scoot: " + scoot);
                System.out.println("numPlanes: " + numPlanes);

              
                
                for(int j=1; j<numPlanes; j++) {                      
                    //clip the subdiveded polydata
                    vtkAppendPolyData appendingFilter = new vtkAppendPolyData();
                    
                    vtkPlane plane = new vtkPlane();
                    plane.SetNormal(v[0],v[1],v[2]);
                    plane.SetOrigin(p1[0] + v[0]*scoot*j, p1[1] + v[1]*scoot*j, p1[2] + v[2]*scoot*j);
                    System.out.println("cutting at... " + (p1[0] + v[0]*scoot*j) + " " + (p1[1] + v[1]*scoot*j) + " " + (p1[2] + v[2]*scoot*j));
                    
                    vtkClipPolyData clipper = new vtkClipPolyData();
                    // Keeping the removed side too and appending both halves back splits the
                    // triangles along the plane without dropping any of them.
                    clipper.GenerateClippedOutputOn();
                    clipper.SetClipFunction(plane);
                    clipper.SetInput(subDividedPolyData);
                    
                    appendingFilter.AddInput(clipper.GetOutput());
                    appendingFilter.AddInput(clipper.GetClippedOutput());
                    
                    vtkCleanPolyData cleanPolyData = new vtkCleanPolyData();
                    // Cleaning merges the duplicated points along the cut so the halves rejoin
                    // into one mesh, which then feeds the next cut.
                    cleanPolyData.SetInput(appendingFilter.GetOutput());
                    
                    subDividedPolyData = cleanPolyData.GetOutput();
                }
            }
            
            
            // A final clean also runs when no segment was cut at all.
            vtkCleanPolyData cleanPolyData = new vtkCleanPolyData();
            cleanPolyData.SetInput(subDividedPolyData);
            
            return vtkUtil.launderPolydata(cleanPolyData.GetOutput());            
        }     
    }

    public String getMaterialName() {
        return "Bole";
    }
}
