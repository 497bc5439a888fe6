package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.io.File;
import java.io.IOException;

import vtk.vtkAppendPolyData;
import vtk.vtkCleanPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkConeSource;
import vtk.vtkCylinderSource;
import vtk.vtkFeatureEdges;
import vtk.vtkFloatArray;
import vtk.vtkGeneralTransform;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataNormals;
import vtk.vtkPolyDataReader;
import vtk.vtkPolyDataWriter;
import vtk.vtkStripper;
import vtk.vtkTransformPolyDataFilter;
import vtk.vtkTriangleFilter;

/**
 * Static helpers that build stem geometry as VTK polydata, add scalars and caps, and round-trip
 * polydata through a file.
 */
public class vtkUtil
{
	//takes array of profile and returns appended polydata
	public static vtkPolyData getTaperPolyData(double[][] profile)
	{
		//sort profile
		vtkUtil.sort(profile);
		//Append various polydata to make the entire stem
		vtkAppendPolyData append = new vtkAppendPolyData();
		
		// Rows are [height, value] pairs, and each adjacent pair becomes one segment. A profile
		// with fewer than two rows yields an empty append. The sort above reorders the caller's
		// array in place.
		for(int i = 0; i < profile.length - 1; i++)
		{
			//radii/SCALE and heights to make polydata to be appended
			double higherRadius = profile[i][1]/200;
			double lowerRadius = profile[i+1][1]/200;
			double topZ = profile[i+1][0];
			double bottomZ = profile[i][0];
			
			double up = 1;
			double r = higherRadius;
			double h = topZ - bottomZ;
			double theta;
			double z0;
			
			// Equal radii would give the cone a zero slope, so a cylinder is built instead.
			if(higherRadius == lowerRadius)
			{
				//polydata is a cylinder
				vtkCylinderSource cylinder = new vtkCylinderSource();
				cylinder.SetHeight(topZ - bottomZ);
				cylinder.SetRadius(higherRadius);
				cylinder.SetResolution(30);
				cylinder.CappingOn();
				cylinder.Update();
				cylinder.GetOutput().Update();
				//rotate working length
				vtkGeneralTransform gt = new vtkGeneralTransform();
				// vtkCylinderSource builds along the y axis, centred on the origin, so it is
				// turned onto z first.
				gt.RotateX(90);
				//translate to appropriate location
				vtkGeneralTransform gt2 = new vtkGeneralTransform();
				// With bottomZ 2 and topZ 5, the cylinder is 3 tall and centred at z 3.5.
				gt2.Translate(0,0,(h/2)+bottomZ);
				gt2.Concatenate(gt);
				//apply to cylinder polydata
				vtkTransformPolyDataFilter tf = new vtkTransformPolyDataFilter();
				tf.SetTransform(gt2);
				tf.SetInput(cylinder.GetOutput());
				
				//add output to append
				append.AddInput(tf.GetOutput());
			}
			else
			{
				if(lowerRadius > higherRadius)
				{
					//cone is pointing in, base is at the bigger radius
					up = -1;
					r = lowerRadius;
					z0 = bottomZ;
					// The full cone height is the radius divided by the slope. With radius 0.1 at
					// z 0 and 0.2 at z 1, theta is 2 and the apex moves to z -1.
					theta = ((0-lowerRadius)/((higherRadius - lowerRadius)/(topZ-bottomZ)));
					bottomZ = topZ - theta;
					topZ = z0;
				}
				else
				{
					//cone is pointing out, base is at the smaller radius
					theta = ((0-higherRadius)/((lowerRadius - higherRadius)/(topZ-bottomZ)));
				}
				//polydata is a cone
				vtkConeSource cone = new vtkConeSource();
				cone.SetRadius(r);
				// In the narrowing case, radius 0.2 at z 0 and 0.1 at z 1 give theta 2. The apex
				// sits at z 2 and the clip cuts it back to z 1.
				cone.SetHeight(theta);
				cone.SetResolution(30);
				cone.SetCenter(0,0,(bottomZ + (theta/2)));//double XC, double YC, double ZC
				cone.SetDirection(0,0,up);//UP gets negative 1 when cone is pointing in to stem
				cone.CappingOn();		
				//make a plane
				vtkPlane plane = new vtkPlane();
				plane.SetOrigin(0,0,topZ);
				// The clip keeps the side where the plane function is positive, which in both
				// cases is the side away from the apex.
				plane.SetNormal(0,0,-up);//UP gets negative 1 bc negative here means point towards origin of cone
				//clip the cone with the plane
				vtkClipPolyData cpd = new vtkClipPolyData();
				cpd.SetInput(cone.GetOutput());
				cpd.SetClipFunction(plane);
				cpd.Update();
				//add output to append
				append.AddInput(cpd.GetOutput());
			}
		}//for loop

		return append.GetOutput();
	}
	
	//sorts the profile by height
	public static void sort(double[][] array)
	{
		int n = array.length;
		// Only columns 0 and 1 move in a swap.
		double temp[] = new double[2];
		//bubble sort
		while(--n>=0)
		{
			boolean flipped = false;
			for(int i=0; i<n; i++)
			{
				//check pair for order
				if (array[i][0]>array[i+1][0])
				{
					temp[0] = array[i][0];
					temp[1] = array[i][1];
					array[i][0] = array[i+1][0];
					array[i][1] = array[i+1][1];
					array[i+1][0] = temp[0];
					array[i+1][1] = temp[1];
					flipped = true;
				}
			}//end of for
			//if no flips, its sorted
			if(!flipped)return;
		}//end of while
	}
	
	//Add a constant scalar value to all the points of a vtkPolyData
	public static vtkPolyData applyScalarToPolyData(vtkPolyData render, double scalar)
	{
		// This update lets an upstream output that has not run yet report its real point count.
		render.Update();
		//Set Scalar Value
		int points = render.GetNumberOfPoints();
		//Float array of scalars
		vtkFloatArray scalars = new vtkFloatArray();
		scalars.SetNumberOfValues(points);
		// One value is set per point, and the input object itself is changed and returned.
		scalars.FillComponent(0,scalar);
		//apply scalars to polydata
		render.GetPointData().SetScalars(scalars);
		//load scalars
		render.Update();
		
		return render;
	}
	
	//Gets the boundryEdge fom the vtkPolyData and caps that
	//a scalar value is applied to the cap before appending
	public static vtkPolyData capPolyData(vtkPolyData render, double cap)
	{
		//boundry edges
		vtkFeatureEdges bolongShipSafety = new vtkFeatureEdges();
		bolongShipSafety.SetInput(render);
		bolongShipSafety.BoundaryEdgesOn();
		bolongShipSafety.FeatureEdgesOff();
		bolongShipSafety.NonManifoldEdgesOff();
		//clean boundries
		vtkCleanPolyData bleach = new vtkCleanPolyData();
		bleach.SetInput(bolongShipSafety.GetOutput());
		//strip and triangulate
		vtkStripper pirate = new vtkStripper();
		pirate.SetInput(bleach.GetOutput());
		pirate.Update();
		//add strips and lines to polydata with new polygons
		vtkPolyData capPoly = new vtkPolyData();
		capPoly.SetPoints(pirate.GetOutput().GetPoints());
		// Each stripped boundary loop becomes one polygon, which the triangle filter then splits
		// into triangles.
		capPoly.SetPolys(pirate.GetOutput().GetLines());		
		//triangulate it all again!
		vtkTriangleFilter triFilter = new vtkTriangleFilter();
		triFilter.SetInput(capPoly);
		//normals
		vtkPolyDataNormals hipHipHooray = new vtkPolyDataNormals();
		hipHipHooray.SetInput(triFilter.GetOutput());
		//Applying Constant Scalar Value
		vtkPolyData scalePoly = vtkUtil.applyScalarToPolyData(hipHipHooray.GetOutput(), cap);
		//appending
		vtkAppendPolyData barnacle = new vtkAppendPolyData();
		// Only the cap gets the constant scalar; render keeps its own scalars.
		barnacle.AddInput(render);
		barnacle.AddInput(scalePoly);

		return barnacle.GetOutput();
	}
	
	//writes the polydata to a file with vtkPolyDataWriter
	//and reads it back with vtkPolyDataReader
	//a temporary file is used when no file is given
	public static vtkPolyData launderPolydata(vtkPolyData polydata, File out)
	{
		//Create temporary File and delete on exit
		File temp = null;
		
		if(out == null)
		{
			try
			{
				temp = File.createTempFile("canopyview", null);
	        }
	        catch(IOException ioe)
	        {
	            temp = new File("c:\\canopyview.tmp");
	        }
	        // The file is deleted at JVM exit, and the reader is not updated here, so it must run
	        // before then.
	        temp.deleteOnExit();
		}
		else
		{
			temp = out;
		}
		
        //write to disk
        vtkPolyDataWriter writer = new vtkPolyDataWriter();
        writer.SetInput(polydata);
        writer.SetFileName(temp.getAbsolutePath());
        writer.Write();
        
        //read from disk
        vtkPolyDataReader reader = new vtkPolyDataReader();
        reader.SetFileName(temp.getAbsolutePath());
        
        return reader.GetOutput();
	}
	public static vtkPolyData launderPolydata(vtkPolyData polydata)
	{
		return launderPolydata(polydata,null);
	}
}
