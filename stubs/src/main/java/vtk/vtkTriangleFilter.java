// Part of the stand-in for the VTK Java bindings: vtkTriangleFilter hands on a copy of its input (vtkMassProperties splits polygons itself).
package vtk;

public class vtkTriangleFilter extends vtkAppendPolyData {
}
