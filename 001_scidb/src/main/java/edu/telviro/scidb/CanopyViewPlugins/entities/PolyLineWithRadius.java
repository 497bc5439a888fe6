/*
 * Holds a polyline as rows of x, y, z and radius, and turns it into VTK polydata: one line cell
 * through all the points, with the radii attached as float point scalars. setNumberOfPoints must
 * come first, because it allocates the rows that addPoint fills by index.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import vtk.vtkCellArray;
import vtk.vtkFloatArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;

public class PolyLineWithRadius extends PolyLine {
    public void setNumberOfPoints(int numberOfPoints) {
        points = new double[numberOfPoints][4];
        this.numberOfPoints = numberOfPoints;
    }
    
    public void addPoint(int pointNumber, double x, double y, double z, double radius) {
        points[pointNumber][0] = x;
        points[pointNumber][1] = y;
        points[pointNumber][2] = z;
        points[pointNumber][3] = radius;
    }
    
    public vtkPolyData getPolyData() {
        vtkPolyData polyData = new vtkPolyData();
        vtkCellArray cellArray = new vtkCellArray();
        vtkPoints pointsArray = new vtkPoints();
        
        // The cell is declared with numberOfPoints ids before any are inserted, so each loop pass
        // supplies one id; InsertNextPoint returns the new point's id, which becomes the cell's
        // next entry.
        cellArray.InsertNextCell(numberOfPoints);
        
        for(int i = 0; i < numberOfPoints; i++) {
            cellArray.InsertCellPoint(pointsArray.InsertNextPoint(points[i][0], points[i][1], points[i][2]));
        }
        
        polyData.SetPoints(pointsArray);
        polyData.SetLines(cellArray);
        polyData.Update();
        
        int numberOfPoints = polyData.GetNumberOfPoints();
        vtkFloatArray radiusArray = new vtkFloatArray();
        radiusArray.SetNumberOfValues(numberOfPoints);
        for(int i = 0; i < numberOfPoints; i++) {
            radiusArray.SetValue(i, points[i][3]);
        }
        polyData.GetPointData().SetScalars(radiusArray);
        polyData.Update();
        
        return polyData;
    }
    
    public String getMaterialName() {
        return "Bole";
    }
}
