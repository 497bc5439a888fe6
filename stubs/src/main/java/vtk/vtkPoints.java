// Part of the stand-in for the VTK Java bindings: a list of points.
package vtk;

import java.util.ArrayList;

public class vtkPoints extends vtkObject {
    final ArrayList<double[]> points = new ArrayList<double[]>();

    public int InsertNextPoint(double x, double y, double z) {
        points.add(new double[] {x, y, z});
        return points.size() - 1;
    }

    public void InsertPoint(int i, double x, double y, double z) {
        InsertPoint(i, new double[] {x, y, z});
    }

    public void InsertPoint(int i, double[] p) {
        SetNumberOfPoints(Math.max(i + 1, points.size()));
        points.set(i, p.clone());
    }

    /**
     * New points start at zero in this stub, whereas VTK leaves the values added by a resize
     * uninitialized.
     */
    public void SetNumberOfPoints(int n) {
        while (points.size() < n) {
            points.add(new double[3]);
        }
        points.subList(n, points.size()).clear();
    }

    public int GetNumberOfPoints() {
        return points.size();
    }

    public double[] GetPoint(int i) {
        return points.get(i).clone();
    }
}
