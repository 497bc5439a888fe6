// Part of the stand-in for the VTK Java bindings: a polydata keeps its points, cells (verts, lines, polys) and point data.
package vtk;

public class vtkPolyData extends vtkObject {
    vtkPoints points = new vtkPoints();
    vtkCellArray verts = new vtkCellArray();
    vtkCellArray lines = new vtkCellArray();
    vtkCellArray polys = new vtkCellArray();
    vtkPointData pointData = new vtkPointData();
    vtkAppendPolyData source; // the filter whose output this is
    long mtime;               // when that filter made it

    public void SetPoints(vtkPoints points) {
        this.points = points;
    }

    public vtkPoints GetPoints() {
        return points;
    }

    public void SetVerts(vtkCellArray cells) {
        verts = cells;
    }

    public void SetLines(vtkCellArray cells) {
        lines = cells;
    }

    public vtkCellArray GetLines() {
        return lines;
    }

    public void SetPolys(vtkCellArray cells) {
        polys = cells;
    }

    public vtkPointData GetPointData() {
        return pointData;
    }

    public int GetNumberOfPoints() {
        return points.GetNumberOfPoints();
    }

    public void Update() {
        if (source != null) {
            source.Update();
        }
    }

    void reset() {
        points = new vtkPoints();
        verts = new vtkCellArray();
        lines = new vtkCellArray();
        polys = new vtkCellArray();
        pointData = new vtkPointData();
    }

    /** Adds the points and cells of another polydata. */
    void append(vtkPolyData d) {
        int offset = GetNumberOfPoints();
        for (double[] p : d.points.points) {
            points.points.add(p.clone());
        }
        verts.append(d.verts, offset);
        lines.append(d.lines, offset);
        polys.append(d.polys, offset);
    }

    int addPoint(double[] p) {
        return points.InsertNextPoint(p[0], p[1], p[2]);
    }

    /** Adds n points on a circle of radius r round c, normal to the unit axis a; returns the id of the first. */
    int ring(double[] c, double[] a, double r, int n) {
        double[] u = unit(cross(a, Math.abs(a[2]) < 0.9 ? new double[] {0, 0, 1} : new double[] {1, 0, 0}));
        double[] v = cross(a, u);
        int first = GetNumberOfPoints();
        for (int k = 0; k < n; k++) {
            double cos = r * Math.cos(2 * Math.PI * k / n), sin = r * Math.sin(2 * Math.PI * k / n);
            points.InsertNextPoint(c[0] + cos * u[0] + sin * v[0], c[1] + cos * u[1] + sin * v[1], c[2] + cos * u[2] + sin * v[2]);
        }
        return first;
    }

    /** Quads between ring a and ring b (further along the axis), facing outwards. */
    void band(int a, int b, int n) {
        for (int k = 0; k < n; k++) {
            polys.add(a + k, a + (k + 1) % n, b + (k + 1) % n, b + k);
        }
    }

    /** Triangles from ring a to the point apex, which lies ahead of it along the axis, or behind if back. */
    void fan(int a, int n, int apex, boolean back) {
        for (int k = 0; k < n; k++) {
            polys.add(back ? a + (k + 1) % n : a + k, back ? a + k : a + (k + 1) % n, apex);
        }
    }

    /** A polygon closing ring a, facing along the axis, or against it if back. */
    void cap(int a, int n, boolean back) {
        int[] ids = new int[n];
        for (int k = 0; k < n; k++) {
            ids[k] = back ? a + n - 1 - k : a + k;
        }
        polys.add(ids);
    }

    static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static double[] unit(double[] a) {
        double l = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
        return l == 0 ? new double[] {0, 0, 1} : new double[] {a[0] / l, a[1] / l, a[2] / l};
    }
}
