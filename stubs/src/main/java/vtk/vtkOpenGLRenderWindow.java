// Part of the stand-in for the VTK Java bindings: the OpenGL render window is a plain render window here.
package vtk;

public class vtkOpenGLRenderWindow extends vtkRenderWindow {

    public void OffScreenRenderingOn() {
    }
}
