// Part of the stand-in for the VTK Java bindings: vtkMassProperties measures the volume and area enclosed by the polygons of its input.
package vtk;

public class vtkMassProperties extends vtkAppendPolyData {

    public double GetVolume() {
        return measure()[0];
    }

    public double GetSurfaceArea() {
        return measure()[1];
    }

    /** Volume (divergence theorem) and area of the polygons, each split into a fan of triangles. */
    private double[] measure() {
        vtkPolyData d = GetOutput();
        double volume = 0, area = 0;
        for (int[] poly : d.polys.cells) {
            double[] a = d.points.points.get(poly[0]);
            for (int k = 1; k + 1 < poly.length; k++) {
                double[] b = d.points.points.get(poly[k]), c = d.points.points.get(poly[k + 1]);
                double[] n = vtkPolyData.cross(new double[] {b[0] - a[0], b[1] - a[1], b[2] - a[2]},
                    new double[] {c[0] - a[0], c[1] - a[1], c[2] - a[2]});
                double[] bc = vtkPolyData.cross(b, c);
                area += Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]) / 2;
                volume += (a[0] * bc[0] + a[1] * bc[1] + a[2] * bc[2]) / 6;
            }
        }
        return new double[] {Math.abs(volume), area};
    }
}
