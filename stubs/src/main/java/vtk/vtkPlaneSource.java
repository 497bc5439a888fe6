// Part of the stand-in for the VTK Java bindings: vtkPlaneSource makes a grid of quads spanned by its origin and two points (the normal is not applied).
package vtk;

public class vtkPlaneSource extends vtkAppendPolyData {
    private double[] origin = {-0.5, -0.5, 0}, point1 = {0.5, -0.5, 0}, point2 = {-0.5, 0.5, 0};
    private int xResolution = 1, yResolution = 1;

    public void SetOrigin(double x, double y, double z) {
        origin = new double[] {x, y, z};
        modified = true;
    }

    public void SetPoint1(double x, double y, double z) {
        point1 = new double[] {x, y, z};
        modified = true;
    }

    public void SetPoint2(double x, double y, double z) {
        point2 = new double[] {x, y, z};
        modified = true;
    }

    public void SetResolution(int x, int y) {
        xResolution = x;
        yResolution = y;
        modified = true;
    }

    /**
     * Empty in this stub, so the plane keeps its origin and points; VTK's vtkPlaneSource rotates
     * the plane about its center to face the given normal.
     */
    public void SetNormal(double x, double y, double z) {
    }

    void execute(vtkPolyData out) {
        int nx = xResolution, ny = yResolution;
        for (int j = 0; j <= ny; j++) {
            for (int i = 0; i <= nx; i++) {
                double[] p = new double[3];
                for (int k = 0; k < 3; k++) {
                    p[k] = origin[k] + (point1[k] - origin[k]) * i / nx + (point2[k] - origin[k]) * j / ny;
                }
                out.addPoint(p);
            }
        }
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx; i++) {
                int p = j * (nx + 1) + i;
                out.polys.add(p, p + 1, p + nx + 2, p + nx + 1);
            }
        }
    }
}
