// Part of the stand-in for the VTK Java bindings: the camera of a renderer (nothing is drawn here).
package vtk;

public class vtkCamera extends vtkObject {

    public void Azimuth(double angle) {
    }

    public void SetPosition(double x, double y, double z) {
    }

    public void SetFocalPoint(double x, double y, double z) {
    }
}
