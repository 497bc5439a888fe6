// Part of the stand-in for the VTK Java bindings: vtkCleanPolyData removes nothing here: it hands on a copy of its input.
package vtk;

public class vtkCleanPolyData extends vtkAppendPolyData {
}
