// Part of the stand-in for the VTK Java bindings: vtkCylinderSource makes a cylinder of quads along y, capped with polygons.
package vtk;

/**
 * Rings half the height below and above the centre along y, joins them with a band, with capping
 * on caps both.
 */
public class vtkCylinderSource extends vtkAppendPolyData {
    private double height = 1, radius = 0.5;
    private int resolution = 6;
    private double[] center = new double[3];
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

    public void CappingOn() {
        SetCapping(1);
    }

    public void SetCapping(int capping) {
        this.capping = capping != 0;
        modified = true;
    }

    void execute(vtkPolyData out) {
        double[] a = {0, 1, 0}, c = center;
        int bottom = out.ring(new double[] {c[0], c[1] - height / 2, c[2]}, a, radius, resolution);
        int top = out.ring(new double[] {c[0], c[1] + height / 2, c[2]}, a, radius, resolution);
        out.band(bottom, top, resolution);
        if (capping) {
            out.cap(bottom, resolution, true);
            out.cap(top, resolution, false);
        }
    }
}
