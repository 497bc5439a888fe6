// Part of the stand-in for the VTK Java bindings: the OpenGL renderer is a plain renderer here.
package vtk;

public class vtkOpenGLRenderer extends vtkRenderer {
}
