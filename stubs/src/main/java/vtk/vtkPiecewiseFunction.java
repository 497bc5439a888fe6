// Part of the stand-in for the VTK Java bindings: an opacity function, counting its points (nothing is drawn here).
package vtk;

public class vtkPiecewiseFunction extends vtkObject {
    private int points;

    public int AddPoint(double x, double y) {
        return points++;
    }
}
