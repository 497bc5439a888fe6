// Part of the stand-in for the VTK Java bindings: vtkLoopSubdivisionFilter hands on a copy of its input, undivided.
package vtk;

public class vtkLoopSubdivisionFilter extends vtkAppendPolyData {

    public void SetNumberOfSubdivisions(int n) {
    }
}
