// Part of the stand-in for the VTK Java bindings: vtkSmoothPolyDataFilter hands on a copy of its input, unsmoothed.
package vtk;

public class vtkSmoothPolyDataFilter extends vtkAppendPolyData {

    public void SetNumberOfIterations(int n) {
    }
}
