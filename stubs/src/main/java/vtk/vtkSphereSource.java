// Part of the stand-in for the VTK Java bindings: vtkSphereSource makes a sphere of rings of points between two poles.
package vtk;

public class vtkSphereSource extends vtkAppendPolyData {
    private double radius = 0.5;
    private double[] center = new double[3];
    private int thetaResolution = 8, phiResolution = 8;

    public void SetRadius(double radius) {
        this.radius = radius;
        modified = true;
    }

    public void SetCenter(double x, double y, double z) {
        center = new double[] {x, y, z};
        modified = true;
    }

    public void SetThetaResolution(int resolution) {
        thetaResolution = resolution;
        modified = true;
    }

    public void SetPhiResolution(int resolution) {
        phiResolution = resolution;
        modified = true;
    }

    /**
     * Only points and polygons are made here; VTK's vtkSphereSource also gives each point a
     * normal, which this stub leaves out.
     */
    void execute(vtkPolyData out) {
        double[] a = {0, 0, 1}, c = center;
        int n = thetaResolution, south = out.addPoint(new double[] {c[0], c[1], c[2] - radius}), ring = south;
        for (int j = 1; j < phiResolution; j++) {
            double phi = Math.PI * j / phiResolution;
            int next = out.ring(new double[] {c[0], c[1], c[2] - radius * Math.cos(phi)}, a, radius * Math.sin(phi), n);
            if (j == 1) {
                out.fan(next, n, south, true);
            } else {
                out.band(ring, next, n);
            }
            ring = next;
        }
        out.fan(ring, n, out.addPoint(new double[] {c[0], c[1], c[2] + radius}), false);
    }
}
