// Part of the stand-in for the VTK Java bindings: vtkLinearExtrusionFilter hands on a copy of its input, unextruded.
package vtk;

public class vtkLinearExtrusionFilter extends vtkAppendPolyData {

    public void SetExtrusionType(int type) {
    }

    public void SetScaleFactor(double factor) {
    }
}
