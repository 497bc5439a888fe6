// Part of the stand-in for the VTK Java bindings: the root of its classes, serializable so that a saved state holds them.
package vtk;

public class vtkObject implements java.io.Serializable {
}
