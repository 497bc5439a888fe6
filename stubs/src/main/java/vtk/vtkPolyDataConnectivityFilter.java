// Part of the stand-in for the VTK Java bindings: vtkPolyDataConnectivityFilter hands on a copy of its whole input.
package vtk;

public class vtkPolyDataConnectivityFilter extends vtkAppendPolyData {

    public void SetExtractionModeToLargestRegion() {
    }

    public void ScalarConnectivityOff() {
    }
}
