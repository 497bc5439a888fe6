// Part of the stand-in for the VTK Java bindings: a colour function, counting its points (nothing is drawn here).
package vtk;

public class vtkColorTransferFunction extends vtkObject {
    private int points;

    public int AddRGBPoint(double x, double r, double g, double b) {
        return points++;
    }

    public void SetRange(double min, double max) {
    }
}
