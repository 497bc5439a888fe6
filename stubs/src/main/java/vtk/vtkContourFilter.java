// Part of the stand-in for the VTK Java bindings: vtkContourFilter hands on an empty polydata for an image input (no contouring here).
package vtk;

public class vtkContourFilter extends vtkAppendPolyData {

    public void SetValue(int i, double value) {
    }

    public void SetComputeScalars(int compute) {
    }
}
