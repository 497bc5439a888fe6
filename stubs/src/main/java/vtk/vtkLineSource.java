// Part of the stand-in for the VTK Java bindings: vtkLineSource makes a line between its two points.
package vtk;

public class vtkLineSource extends vtkAppendPolyData {
    private double[] point1 = {-0.5, 0, 0}, point2 = {0.5, 0, 0};

    public void SetPoint1(double x, double y, double z) {
        SetPoint1(new double[] {x, y, z});
    }

    public void SetPoint1(double[] p) {
        point1 = p.clone();
        modified = true;
    }

    public void SetPoint2(double x, double y, double z) {
        SetPoint2(new double[] {x, y, z});
    }

    public void SetPoint2(double[] p) {
        point2 = p.clone();
        modified = true;
    }

    void execute(vtkPolyData out) {
        out.lines.add(out.addPoint(point1), out.addPoint(point2));
    }
}
