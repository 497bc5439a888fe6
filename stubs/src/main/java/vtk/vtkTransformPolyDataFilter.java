// Part of the stand-in for the VTK Java bindings: vtkTransformPolyDataFilter hands on a copy of its input, unmoved.
package vtk;

public class vtkTransformPolyDataFilter extends vtkAppendPolyData {

    /** Takes a vtkGeneralTransform or a vtkTransform. */
    public void SetTransform(vtkObject transform) {
    }
}
