// Part of the stand-in for the VTK Java bindings: vtkConeSource makes a cone of triangles round its direction, capped with a polygon.
package vtk;

/**
 * Rings the base half the height behind the centre, fans triangles to the apex as far ahead along
 * the direction, then caps the base.
 */
public class vtkConeSource extends vtkAppendPolyData {
    private double height = 1, radius = 0.5;
    private int resolution = 6;
    private double[] center = new double[3], direction = {1, 0, 0};
    private boolean capping = true;

    public void SetHeight(double height) {
        this.height = height;
        modified = true;
    }

    public void SetRadius(double radius) {
        this.radius = radius;
        modified = true;
    }

    public void SetResolution(int resolution) {
        this.resolution = resolution;
        modified = true;
    }

    public void SetCenter(double x, double y, double z) {
        center = new double[] {x, y, z};
        modified = true;
    }

    public void SetDirection(double x, double y, double z) {
        direction = new double[] {x, y, z};
        modified = true;
    }

    public void CappingOn() {
        capping = true;
        modified = true;
    }

    void execute(vtkPolyData out) {
        double[] a = vtkPolyData.unit(direction), c = center;
        double h = height / 2;
        int base = out.ring(new double[] {c[0] - h * a[0], c[1] - h * a[1], c[2] - h * a[2]}, a, radius, resolution);
        out.fan(base, resolution, out.addPoint(new double[] {c[0] + h * a[0], c[1] + h * a[1], c[2] + h * a[2]}), false);
        if (capping) {
            out.cap(base, resolution, true);
        }
    }
}
