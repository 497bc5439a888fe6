// Part of the stand-in for the VTK Java bindings: the place of an overlay prop (nothing is drawn here).
package vtk;

public class vtkCoordinate extends vtkObject {

    public void SetCoordinateSystemToNormalizedViewport() {
    }

    /**
     * The value is dropped; VTK's vtkCoordinate keeps it.
     */
    public void SetValue(double x, double y) {
    }
}
