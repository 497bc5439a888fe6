package edu.telviro.scidb.CanopyViewPlugins.entities;

import vtk.vtkCardinalSpline;
import vtk.vtkCellArray;
import vtk.vtkFloatArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;

/**
 * Ordered 3D points fitted by a cardinal spline and resampled into one polyline.
 */
public class PolyLine implements java.io.Serializable
{
	protected double points[][];
	protected int numberOfPoints = 0;
	int nextPoint = 0;
	private int status = 0;
	
	
	public PolyLine()
	{
		this.numberOfPoints = 0;
		this.status = 0;
	}
	
	
	public double[][] getPoints() {
		return points;
	}



	public void setPoints(double[][] _points) {
		this.points = _points;
		this.numberOfPoints = (_points == null) ? 0 : _points.length;
	}
	
	
	public int getStatus() {
		return status;
	}
	
	
	
	/**
	 * 
	 * @param _status  status value stored as the scalar of every point of this line
  	 */
	public void setStatus(int _status) {
		this.status = _status;
	}
	
	

	
	/**
	 * Number of (x,y,z) coordinates in PolyLine
	 * @param number
	 */
	public void setNumberOfPoints(int number)
	{
		// Replaces any earlier points with a zeroed array of this size.
		this.points = new double[number][3];
		this.numberOfPoints = number;
	}
	
	
	/**
	 * 
	 * @param index
	 * 
	 * Index of point.
	 * 
	 * @param x
	 * 
	 * x coordinate of point.
	 * 
	 * @param y
	 * 
	 * y coordinate of point.
	 * 
	 * @param z
	 * 
	 * z coordinate of point.
	 * 
	 */
	
	public void addPoint(int index, double x, double y, double z)
	{
		// index must be below the size set by setNumberOfPoints or setPoints.
		this.points[index][0] = x;
		this.points[index][1] = y;
		this.points[index][2] = z;
	}
	
	public vtkPolyData getPolyData()
	{
		
		vtkCardinalSpline splineX = new vtkCardinalSpline();
		vtkCardinalSpline splineY = new vtkCardinalSpline();
		vtkCardinalSpline splineZ = new vtkCardinalSpline();
		
		vtkPoints vpoints = new vtkPoints();

		
		
		//  Add points and construct spline
		for (int i = 0; i < this.numberOfPoints; i++)
		{
			double x = this.points[i][0];
			double y = this.points[i][1];
			double z = this.points[i][2];
			
			// Each coordinate is its own spline over the point index, so the curve passes through
			// the points in array order.
			splineX.AddPoint(i, x);
			splineY.AddPoint(i, y);
			splineZ.AddPoint(i, z);
			
			vpoints.InsertPoint(i, x, y, z);
		}
		
		vtkPoints sPoints = new vtkPoints();
		
		vtkPolyData fit = new vtkPolyData();
		
	
		double t = 0;
		
		int numberOfPointsInTheSpline=500;
		
		// Number of points in the piecewise approximation
		int numberOfPointsInThePiecewiseApproximation = numberOfPoints;

		for (int i = 0; i < numberOfPointsInTheSpline; i++)
		{
			// t runs from 0 to numberOfPoints-1 in 499 equal steps; with 4 points each step is
			// 3/499.
			t = (numberOfPointsInThePiecewiseApproximation-1.0)/(numberOfPointsInTheSpline-1.0)*i;
			sPoints.InsertPoint(i, splineX.Evaluate(t), splineY.Evaluate(t), splineZ.Evaluate(t));
		}
		
		vtkCellArray lines = new vtkCellArray();
		// One cell joining all 500 samples in order.
		lines.InsertNextCell(numberOfPointsInTheSpline);  
		
		for(int k = 0; k < numberOfPointsInTheSpline; k++)
		{
			lines.InsertCellPoint(k);
		}

		// Use the spline data (sPoints and lines) to build a
		// polydata object.
		
		// Step 1 - set points
		fit.SetPoints(sPoints);

		// Step 2 - set lines
		fit.SetLines(lines);
		fit.Update();
		
		// Create a scalar array (status) for this polyline, all points should have same initial status
		
		int totalNumberOfPoints = fit.GetNumberOfPoints();
		
		
		vtkFloatArray polyScalars = new vtkFloatArray();
		
		polyScalars.SetNumberOfValues(totalNumberOfPoints);
		// Every sample carries the same status value as its scalar.
		polyScalars.FillComponent(0, status);
		
		// Add scalar array
		
		fit.GetPointData().SetScalars(polyScalars);

		fit.Update();
		
		
		return fit;
		

		
		
	}
	
	
	public String getMaterialName() {
		return "Branch";
	}



}
