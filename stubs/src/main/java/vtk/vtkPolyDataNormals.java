// Part of the stand-in for the VTK Java bindings: vtkPolyDataNormals hands on a copy of its input.
package vtk;

public class vtkPolyDataNormals extends vtkAppendPolyData {

    public void SetFeatureAngle(double angle) {
    }

    public void ConsistencyOn() {
    }
}
