// Part of the stand-in for the VTK Java bindings: vtkStripper hands on a copy of its input.
package vtk;

public class vtkStripper extends vtkAppendPolyData {
}
