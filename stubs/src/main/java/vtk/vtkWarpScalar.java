// Part of the stand-in for the VTK Java bindings: vtkWarpScalar moves each point of its input along z by its scalar times the scale factor.
package vtk;

public class vtkWarpScalar extends vtkAppendPolyData {
    private double scaleFactor = 1;

    public void SetScaleFactor(double factor) {
        scaleFactor = factor;
        modified = true;
    }

    void execute(vtkPolyData out) {
        super.execute(out);
        vtkDataArray s = out.pointData.scalars;
        for (int i = 0; s != null && i < out.GetNumberOfPoints(); i++) {
            out.points.points.get(i)[2] += scaleFactor * s.values[i];
        }
    }
}
