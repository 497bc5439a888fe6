/*
 * Builds the VTK geometry for one foliage element from an origin, a length, a slope and azimuth
 * heading, and four angular spreads (up, down, left and right). Each private direction helper
 * turns slope, azimuth and one spread into a unit vector. The matching point helper places a kite
 * corner at length along that vector from the origin. A separate tip point is the origin plus the
 * setDirection vector times length. generateProp picks one of four builders by display type, feeds
 * the result through a mapper into a green actor, and adds no geometry when there is no kite. The
 * builders read the fields when they run, so all setters must be called before generateProp.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkCellArray;
import vtk.vtkLineSource;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkTriangle;

public class EucalyptusFoliage extends Entity 
{

   /**
    * Origin of the element; every kite corner and the tip are offsets from this point, and the
    * umbrella and pyramid shapes also use it as a vertex.
    */
   private double xor, yor, zor;

   /*******Form of data*******/
   private double length;

   /**
    * Angular spreads in degrees: up and down are added to and subtracted from the slope, while
    * left and right are subtracted from and added to the azimuth. Only up and down decide hasKite.
    */
   private int upArc, downArc, leftArc, rightArc;

   /**
    * Base elevation and heading in degrees; azimuth 0 points along +x and 90 along +y, because
    * every heading uses cos for x and sin for y.
    */
   private int slope, azimuth;

   /**
    * Used only for the tip point (origin + d*length) and not normalised here, so the tip sits
    * length times its magnitude away, while the kite corners always sit exactly length away.
    */
   private double dx, dy, dz;

   /**
    * False only when upArc and downArc are both zero; generateProp then returns an actor whose
    * append filter has no inputs, whatever the display type.
    */
   private boolean hasKite;

   /*******Display Types********/
   private int display_type=DISPLAY_DIAMOND;

   /**
    * Values matched in generateProp; any other value passed to setType, including DISPLAY_NONE,
    * adds no geometry.
    */
   public static final int DISPLAY_DIAMOND=1;
   public static final int DISPLAY_UMBRELLA =2;
   public static final int DISPLAY_KITE=3;
   public static final int DISPLAY_PYRAMID=4;

   //draws nothing
   public static final int DISPLAY_NONE = 0;

   /**
    * Sets the tip direction; the builders read it only when they run, so it must be set before
    * generateProp.
    */
   public void setDirection(double dx, double dy, double dz)
   {
      this.dx=dx;
      this.dy=dy;
      this.dz=dz;
   }

   public void setOrigin(double xor, double yor, double zor)
	{
	 this.xor=xor;
   this.yor=yor;
	 this.zor=zor;
	}
   
   /**
    * Parameter order is up, down, right, left. hasKite is recomputed on every call, so arguments
    * (0, 0, 20, 20) give no kite even though the side spreads are non-zero.
    */
   public void setKites(int upArc,	int downArc,	int rightArc,	int leftArc)
   {
      this.upArc  =  upArc;
      this.downArc=  downArc;
      this.rightArc  =  rightArc;
      this.leftArc   =  leftArc;
      
      if(this.upArc == 0 && this.downArc == 0)
	 hasKite = false;
      else
	 hasKite = true;
      
   }

   public void setType(int display_type)
   {
      this.display_type = display_type;
   }

   /**
    * Takes whole units and stores them as a double; it scales every corner and the tip.
    */
   public void setLength(int length)
   {
      this.length=length;
   }

   public void setSlope(int slope)
   {
      this.slope=slope;
   }

   public void setAzimuth(int azimuth)
   {
      this.azimuth=azimuth;
   }


   /**
    * A fresh append filter is built on each call. When hasKite is false or the type is unmatched
    * it gets no inputs, but the mapper and actor are still created and returned.
    */
   @Override
   protected vtkProp generateProp()
   {
      //geometry is only drawn when the foliage has a kite
      vtkAppendPolyData polydataAppender = new vtkAppendPolyData();
      if(hasKite){
      switch(display_type){
       case DISPLAY_DIAMOND:
	  polydataAppender.AddInput(getDiamondData());
	  break;
       case DISPLAY_UMBRELLA:
	  polydataAppender.AddInput(getUmbrellaData());
	  break;
       case DISPLAY_KITE:
	  polydataAppender.AddInput(getKiteData());
	  break;
       case DISPLAY_PYRAMID:
	  polydataAppender.AddInput(getPyramidData());
	  break;
       
      }
      
      }
      
      vtkPolyDataMapper mapper =  new vtkPolyDataMapper();
      mapper.SetInput(polydataAppender.GetOutput());
      // Makes the mapper ignore any point or cell scalars, so the single actor colour below
      // applies to the whole shape.
      mapper.ScalarVisibilityOff();

      vtkActor leOutput = new vtkActor();
      leOutput.SetMapper(mapper);
      // Pure green for every type; only the umbrella is made half transparent.
      leOutput.GetProperty().SetColor(0, 1, 0);
      if(display_type == DISPLAY_UMBRELLA)
	 leOutput.GetProperty().SetOpacity(0.5);

      return leOutput;
   }


   /**
    * Builds a cone with its point at the tip: four triangles each join two kite corners to the
    * tip. Four line segments from the origin to each corner are added, and everything is merged
    * into one polydata.
    */
   public vtkPolyData getUmbrellaData()
   {
      vtkAppendPolyData vtkapdResult = new vtkAppendPolyData();
      
      double upPoint[] = this.getUpPoint();
      double leftPoint[] = this.getLeftPoint();
      double rightPoint[] = this.getRightPoint();
      double downPoint[] = this.getDownPoint(); 

      vtkPoints points =  new vtkPoints();

      //create 4 triangles that will make the umbrella
      points.SetNumberOfPoints(5);

      points.InsertPoint(0, upPoint);
      points.InsertPoint(1, leftPoint);
      points.InsertPoint(2, rightPoint);
      points.InsertPoint(3, downPoint);
      // Point 4 is the tip, the origin plus the direction vector scaled by length; every triangle
      // uses it as its third vertex.
      points.InsertPoint(4,xor+dx*length,
			     yor+dy*length,
			     zor+dz*length);
	
      //One cone position
      vtkTriangle triangle1 = new vtkTriangle();
      triangle1.GetPointIds().SetId(0, 0);
      triangle1.GetPointIds().SetId(1, 1);
      triangle1.GetPointIds().SetId(2, 4);
	
      //Two cone position
      vtkTriangle triangle2 = new vtkTriangle();
      triangle2.GetPointIds().SetId(0, 2);
      triangle2.GetPointIds().SetId(1, 0);
      triangle2.GetPointIds().SetId(2, 4);

      //Three cone position
      vtkTriangle triangle3 = new vtkTriangle();
      triangle3.GetPointIds().SetId(0, 1);
      triangle3.GetPointIds().SetId(1, 3);
      triangle3.GetPointIds().SetId(2, 4);
	
      //Four cone position
      vtkTriangle triangle4 = new vtkTriangle();
      triangle4.GetPointIds().SetId(0, 2);
      triangle4.GetPointIds().SetId(1, 3);
      triangle4.GetPointIds().SetId(2, 4);


      vtkCellArray triangles = new vtkCellArray();
      triangles.InsertNextCell(triangle1);
      triangles.InsertNextCell(triangle2);
      triangles.InsertNextCell(triangle3);
      triangles.InsertNextCell(triangle4);

      // Create a polydata object and add the points to it.
      vtkPolyData polydata = new vtkPolyData();
      polydata.SetPoints(points);

      // Add the triangles to the polydata
      polydata.SetPolys(triangles);
	
      // The triangle mesh is appended first and the four origin lines after it, so the output
      // holds polygon cells and line cells together.
      vtkapdResult.AddInput(polydata);
   
      //lines from the origin to each kite point
      vtkLineSource line1 = new vtkLineSource();
      line1.SetPoint1(this.getUpPoint());
      line1.SetPoint2(xor,yor,zor);
      vtkapdResult.AddInput(line1.GetOutput());

      vtkLineSource line2 = new vtkLineSource();
      line2.SetPoint1(xor,yor,zor);
      line2.SetPoint2(this.getDownPoint());
      vtkapdResult.AddInput(line2.GetOutput());

      vtkLineSource line3 = new vtkLineSource();
      line3.SetPoint1(xor,yor,zor);
      line3.SetPoint2(this.getLeftPoint());
      vtkapdResult.AddInput(line3.GetOutput());
      
                  
      vtkLineSource line4 = new vtkLineSource();
      line4.SetPoint1(xor,yor,zor);
      line4.SetPoint2(this.getRightPoint());
      vtkapdResult.AddInput(line4.GetOutput());


      return vtkapdResult.GetOutput();
     

   }

   //create a 3d diamond
   public vtkPolyData getDiamondData()
   {
   
      // Builds two triangles that share the tip and the half-length midpoint and fan out to
      // opposite sides. Points 0 and 3, and points 1 and 4, are equal copies, so each triangle
      // uses its own three ids.
      vtkAppendPolyData vtkapdResult = new vtkAppendPolyData();
      
      vtkPoints points =  new vtkPoints();
   
      //create 6 points that will make the diamond
      points.SetNumberOfPoints(6);
	
      // Side spread factor: each side corner is moved sideways and dropped in z by length*dd*0.5.
      // With length 10, direction (1,0,0) and origin 0, point 0 is (10,0,0), point 1 is (5,0,0),
      // point 2 is (5.8333,1,-1) and point 5 is (5.8333,-1,-1).
      double dd = 0.2;
	
      points.InsertPoint(0,xor+dx*length,
			 yor+dy*length, 
			 dz*length+ zor);
      
      points.InsertPoint(1,xor+dx*length*0.5,
			 yor+dy*length*0.5,
			 dz*length*0.5 + zor);

      // The sideways offset runs along (-dy, dx), a perpendicular to the direction in the xy
      // plane; z is taken at 0.75 of dz*length, not at the 0.5833 factor used for x and y.
      points.InsertPoint(2,xor+dx*length*0.5833333333333333+ -length*dd*0.5*dy,
			 yor+dy*length*0.5833333333333333+  length*dd*0.5*dx,
			 dz*length*0.75+ zor- length*dd*0.5);
      
      points.InsertPoint(3,xor+dx*length,
			 yor+dy*length,
			 dz*length + zor);
      
      //bottom path 3, 4, 5
      points.InsertPoint(4,xor+dx*length*0.5,
			 yor+dy*length*0.5,
			 dz*length*0.5 + zor);
      
      // Mirror of point 2, offset along (dy, -dx) to the opposite side with the same drop in z.
      points.InsertPoint(5,xor+dx*length*0.5833333333333333+ length*dd*0.5*dy,
			 yor+dy*length*0.5833333333333333+ length*dd*0.5*-dx,
			 dz*length*0.75 + zor- length*dd*0.5);

      //One cone position
      vtkTriangle triangle1 = new vtkTriangle();
      triangle1.GetPointIds().SetId(0, 0);
      triangle1.GetPointIds().SetId(1, 1);
      triangle1.GetPointIds().SetId(2, 2);
	
      //Two cone position
      vtkTriangle triangle2 = new vtkTriangle();
      triangle2.GetPointIds().SetId(0, 3);
      triangle2.GetPointIds().SetId(1, 4);
      triangle2.GetPointIds().SetId(2, 5);


      vtkCellArray triangles = new vtkCellArray();
      triangles.InsertNextCell(triangle1);
      triangles.InsertNextCell(triangle2);

      // Create a polydata object and add the points to it.
      vtkPolyData polydata = new vtkPolyData();
      polydata.SetPoints(points);

      // Add the triangles to the polydata
      polydata.SetPolys(triangles);

      vtkapdResult.AddInput(polydata);

      return vtkapdResult.GetOutput();
     

   }


   /**
    * Builds seven triangles over the origin and the four kite corners, with no shared points.
    * Triangle t uses ids 3t, 3t+1 and 3t+2, so a corner is stored once for each triangle that uses
    * it, and the 21 inserted ids must stay in step with the triangle ids below.
    */
   public vtkPolyData getPyramidData()
   {

      vtkAppendPolyData vtkapdResult = new vtkAppendPolyData();
   
      vtkPoints points =  new vtkPoints();

      //7 triangles, 3 points each
      points.SetNumberOfPoints(21);

      // Each get*Point call recomputes the corner from the current fields, so all copies of a
      // corner are equal.
      points.InsertPoint(0,this.getLeftPoint());
      points.InsertPoint(1,this.getDownPoint());
      //point of origin
      points.InsertPoint(2, xor, yor, zor);

      points.InsertPoint(3,this.getDownPoint());
      points.InsertPoint(4, xor, yor, zor);
      points.InsertPoint(5,this.getRightPoint());

      points.InsertPoint(6, xor, yor, zor);
      points.InsertPoint(7,this.getRightPoint());
      points.InsertPoint(8,this.getUpPoint());

      points.InsertPoint(9,this.getRightPoint());
      points.InsertPoint(10,this.getUpPoint());
      points.InsertPoint(11,this.getDownPoint());

      points.InsertPoint(12,this.getUpPoint());
      points.InsertPoint(13,this.getDownPoint());
      points.InsertPoint(14,this.getLeftPoint());

      points.InsertPoint(15,this.getDownPoint());
      points.InsertPoint(16,this.getLeftPoint());
      points.InsertPoint(17,this.getUpPoint());

      points.InsertPoint(18,this.getLeftPoint());
      points.InsertPoint(19,this.getUpPoint());
      points.InsertPoint(20, xor, yor, zor);

      //left, down, origin
      vtkTriangle triangle0 = new vtkTriangle();
      triangle0.GetPointIds().SetId(0, 0);
      triangle0.GetPointIds().SetId(1, 1);
      triangle0.GetPointIds().SetId(2, 2);
	
      //down, origin, right
      vtkTriangle triangle1 = new vtkTriangle();
      triangle1.GetPointIds().SetId(0, 3);
      triangle1.GetPointIds().SetId(1, 4);
      triangle1.GetPointIds().SetId(2, 5);


      //origin, right, up
      vtkTriangle triangle2 = new vtkTriangle();
      triangle2.GetPointIds().SetId(0, 6);
      triangle2.GetPointIds().SetId(1, 7);
      triangle2.GetPointIds().SetId(2, 8);
	
      //right, up, down
      vtkTriangle triangle3 = new vtkTriangle();
      triangle3.GetPointIds().SetId(0, 9);
      triangle3.GetPointIds().SetId(1, 10);
      triangle3.GetPointIds().SetId(2, 11);

      //up, down, left
      vtkTriangle triangle4 = new vtkTriangle();
      triangle4.GetPointIds().SetId(0, 12);
      triangle4.GetPointIds().SetId(1, 13);
      triangle4.GetPointIds().SetId(2, 14);
	
      //down, left, up
      vtkTriangle triangle5 = new vtkTriangle();
      triangle5.GetPointIds().SetId(0, 15);
      triangle5.GetPointIds().SetId(1, 16);
      triangle5.GetPointIds().SetId(2, 17);

      //left, up, origin
      vtkTriangle triangle6 = new vtkTriangle();
      triangle6.GetPointIds().SetId(0, 18);
      triangle6.GetPointIds().SetId(1, 19);
      triangle6.GetPointIds().SetId(2, 20);

      vtkCellArray triangles = new vtkCellArray();
      triangles.InsertNextCell(triangle0);
      triangles.InsertNextCell(triangle1);
      triangles.InsertNextCell(triangle2);
      triangles.InsertNextCell(triangle3);
      triangles.InsertNextCell(triangle4);
      triangles.InsertNextCell(triangle5);
      triangles.InsertNextCell(triangle6);

      // Create a polydata object and add the points to it.
      vtkPolyData polydata = new vtkPolyData();
      polydata.SetPoints(points);

      // Add the triangles to the polydata
      polydata.SetPolys(triangles);
	
      vtkapdResult.AddInput(polydata);

      return vtkapdResult.GetOutput();

   }

   public vtkPolyData getKiteData()
   {
      //lines from each kite point to the end of the direction vector
     vtkAppendPolyData vtkapdResult = new vtkAppendPolyData();

     // a,b,c is the tip; d to o are the up, down, left and right corners. Each getXPoint()[k] call
     // recomputes the whole corner, so each corner is computed three times with the same result.
     // The output holds only four line segments and no faces.
     double a = xor+dx*length;
     double b = yor+dy*length;
     double c = zor+dz*length;
     double d = getUpPoint()[0];
     double e = getUpPoint()[1];
     double f = getUpPoint()[2];
 
     double g = getDownPoint()[0];
     double h = getDownPoint()[1];
     double i = getDownPoint()[2];

     double j = getLeftPoint()[0];
     double k = getLeftPoint()[1];
     double l = getLeftPoint()[2];

     double m = getRightPoint()[0];
     double n = getRightPoint()[1];
     double o = getRightPoint()[2];

     vtkLineSource line1 = new vtkLineSource();
     line1.SetPoint1(d,e,f);
     line1.SetPoint2(a,b,c);
     vtkapdResult.AddInput(line1.GetOutput());

     vtkLineSource line2 = new vtkLineSource();
     line2.SetPoint1(g,h,i);
     line2.SetPoint2(a,b,c);
     vtkapdResult.AddInput(line2.GetOutput());

     vtkLineSource line3 = new vtkLineSource();
     line3.SetPoint1(j, k, l);
     line3.SetPoint2(a,b,c);
     vtkapdResult.AddInput(line3.GetOutput());

     vtkLineSource line4 = new vtkLineSource();
     line4.SetPoint1(m,n,o);
     line4.SetPoint2(a,b,c);
     vtkapdResult.AddInput(line4.GetOutput());

     return vtkapdResult.GetOutput();

   }
      
   private double[] crossProduct(double a, double b, double c, double x, double y, double z){
   		double result[] = new double[3];
   		result[0] = (b*z) - (c*y);
   		result[1] = (a*z) - (c*x);
   		result[2] = (a*y) - (b*x);
   		return result;
   	
   	}
   	
   	private double[] crossProduct(double vector1[], double vector2[]){
   		double result[] = new double[3];
   		result[0]= (vector1[1]*vector2[2]) - (vector1[2]*vector2[1]);
   		result[1]= (vector1[0]*vector2[2]) - (vector1[2]*vector2[0]);
   		result[2]= (vector1[0]*vector2[1]) - (vector1[1]*vector2[0]);
   		return result;
   	}
   	
   	/**
   	 * Scales the vector to unit length by its Euclidean magnitude; for a zero vector this divides
   	 * 0 by 0, so every component is NaN.
   	 */
   	private double[] norm(double vector[]){
   		double result[] = new double[3];
   		double size = Math.sqrt((vector[0]*vector[0]) + (vector[1]*vector[1]) + (vector[2]*vector[2]));
   		result[0] = vector[0]/size;
   		result[1] = vector[1]/size;
   		result[2] = vector[2]/size;
   		return result;
   	}
   	
   	/**
   	 * Builds a unit vector with heading azimuth and elevation slope+upArc degrees. The horizontal
   	 * part (cos, sin) has length 1, the rise is the tangent of the elevation, and the whole vector
   	 * is then normalised. Example: slope 30 and upArc 15 give tan 45 = 1, so the vector is (cos
   	 * az, sin az, 1)/sqrt 2.
   	 */
   	private double[] getUpDir(){
   		double Up[] = {0,0,0};
   		// An elevation near 90 makes the tangent very large and the vector almost vertical; past
   		// 90 the tangent turns negative and the vector points below the horizontal.
   		double dz= (Math.tan((slope+upArc)*Math.PI/180));
   		double dx = Math.cos(Math.toRadians(azimuth));
    	double dy = Math.sin(Math.toRadians(azimuth));
    	// The horizontal length is cos^2+sin^2 = 1, so this factor leaves dz unchanged apart from
    	// rounding.
    	dz = dz*Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));
    	double length_temp = Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2)+Math.pow(dz,2));
    	Up[0] = dx/length_temp;
    	Up[1] = dy/length_temp;
    	Up[2] = dz/length_temp;
    	return Up;
   	}
   	
   	/**
   	 * Places the corner at origin + unit direction * length, so its distance from the origin
   	 * always equals length.
   	 */
   	private double[] getUpPoint(){
   		double Up[] = getUpDir();
   		Up[0] = xor+Up[0]*length;
   		Up[1] = yor+Up[1]*length;
   		Up[2] = zor+Up[2]*length;
   		return Up;
 		}
 		
 		/**
 		 * Same as getUpDir but with elevation slope-downArc; for example, slope 30 and downArc 30
 		 * give tan 0, a horizontal vector along the azimuth.
 		 */
 		private double[] getDownDir(){
 			double Down[] = {0,0,0};
 			double dz= (Math.tan((slope-downArc)*Math.PI/180));
 			double dx = Math.cos(Math.toRadians(azimuth));
      double dy = Math.sin(Math.toRadians(azimuth));
      dz = dz*Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));
      
   		double length_temp = Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2)+Math.pow(dz,2));
   		Down[0] = dx/length_temp;
   		Down[1] = dy/length_temp;
   		Down[2] = dz/length_temp;
   		
   		return Down;
 		}
 		
 		private double[] getDownPoint(){
 			double Down[] = getDownDir();
 			Down[0] = xor+Down[0]*length;
   		Down[1] = yor+Down[1]*length;
   		Down[2] = zor+Down[2]*length;
   		return Down;
 		}

   /**
    * Keeps the elevation at slope and turns the heading by -leftArc degrees; with azimuth 90 and
    * leftArc 30 the horizontal part is (cos 60, sin 60).
    */
   private double[] getLeftDir(){
   	 double Left[] = new double[3];
   	 double dz= (Math.tan(slope*Math.PI/180));
   	 double dx = Math.cos(Math.toRadians(azimuth-leftArc));
      double dy = Math.sin(Math.toRadians(azimuth-leftArc));
      dz = dz*Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));
      double length_temp = Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2)+Math.pow(dz,2));
   	 Left[0] = dx/length_temp;
   	 Left[1] = dy/length_temp;
   	 Left[2] = dz/length_temp;
   
   	return Left;
   }
   private double[] getLeftPoint(){
   	 double Left[] = getLeftDir();
   	 Left[0] = xor+(Left[0]*length);
   	 Left[1] = yor+(Left[1]*length);
   	 Left[2] = zor+(Left[2]*length);
   	 return Left;
   }
   
   /**
    * Mirror of getLeftDir that turns the heading by +rightArc degrees.
    */
   private double[] getRightDir(){
   	 double Right[] = new double[3];
   	 double dz= (Math.tan(slope*Math.PI/180));
   	 double dx = Math.cos(Math.toRadians(azimuth+rightArc));
      double dy = Math.sin(Math.toRadians(azimuth+rightArc));
      dz = dz*Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));
      double length_temp = Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2)+Math.pow(dz,2));
   	 Right[0] = dx/length_temp;
   	 Right[1] = dy/length_temp;
   	 Right[2] = dz/length_temp;
   	return Right;
   }
   private double[] getRightPoint(){
   	 double Right[] = getRightDir();
   	 Right[0] = xor+(Right[0]*length);
   	 Right[1] = yor+(Right[1]*length);
   	 Right[2] = zor+(Right[2]*length);
   	 return Right;
   }    

   @Override
   public String getEntityName() 
   {
      return null;
	
   }

   @Override
   public String getDescriptiveData() 
   {
      return null;
   }

   /**
    * Reports no nested entities, and getNestedEntities returns null rather than an iterator.
    */
   @Override
   public boolean containsNestedEntities() 
   {
      return false;
   }

   @Override
   public Iterator getNestedEntities() 
   {
      return null;
   }

   @Override
   public String getMaterialName()
   {
     return "Leaves";
   }
  
}
