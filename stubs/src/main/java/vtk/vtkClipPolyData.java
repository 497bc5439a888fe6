// Part of the stand-in for the VTK Java bindings: vtkClipPolyData keeps all of its input (a copy) and clips nothing away.
package vtk;

public class vtkClipPolyData extends vtkAppendPolyData {
    private final vtkPolyData clipped = new vtkPolyData();

    public void SetClipFunction(vtkPlane plane) {
    }

    public void GenerateClippedOutputOn() {
    }

    public vtkPolyData GetClippedOutput() {
        return clipped;
    }
}
