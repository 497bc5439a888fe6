// Part of the stand-in for the VTK Java bindings: a prop placed in the scene; its bounds are those of the points it shows.
package vtk;

import java.util.ArrayList;
import java.util.List;

public class vtkProp3D extends vtkProp {

    public void SetPosition(double x, double y, double z) {
    }

    public void SetOrigin(double x, double y, double z) {
    }

    public void SetScale(double x, double y, double z) {
    }

    public void RotateX(double angle) {
    }

    public void RotateY(double angle) {
    }

    public double[] GetBounds() {
        List<vtkPolyData> data = new ArrayList<vtkPolyData>();
        collect(data);
        return bounds(data);
    }

    /** xmin, xmax, ymin, ymax, zmin, zmax of the points of all the polydata. */
    static double[] bounds(List<vtkPolyData> data) {
        double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (vtkPolyData d : data) {
            for (double[] p : d.points.points) {
                for (int k = 0; k < 3; k++) {
                    b[2 * k] = Math.min(b[2 * k], p[k]);
                    b[2 * k + 1] = Math.max(b[2 * k + 1], p[k]);
                }
            }
        }
        return b;
    }
}
