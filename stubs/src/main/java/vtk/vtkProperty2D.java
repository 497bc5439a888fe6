// Part of the stand-in for the VTK Java bindings: the look of an overlay prop (nothing is drawn here).
package vtk;

public class vtkProperty2D extends vtkObject {

    public void SetColor(double r, double g, double b) {
    }
}
