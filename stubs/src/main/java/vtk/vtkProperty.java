// Part of the stand-in for the VTK Java bindings: the look of an actor (nothing is drawn here).
package vtk;

public class vtkProperty extends vtkObject {

    public void SetColor(double r, double g, double b) {
    }

    public void SetOpacity(double opacity) {
    }

    public void SetLineWidth(double width) {
    }
}
