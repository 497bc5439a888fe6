// Part of the stand-in for the VTK Java bindings: overlay axes around the scene.
package vtk;

public class vtkCubeAxesActor2D extends vtkProp {
    private final vtkProperty2D property = new vtkProperty2D();

    public void SetCamera(vtkCamera camera) {
    }

    public void SetLabelFormat(String format) {
    }

    public void SetFlyModeToOuterEdges() {
    }

    public void SetFontFactor(double factor) {
    }

    public vtkProperty2D GetProperty() {
        return property;
    }

    public void SetBounds(double[] bounds) {
    }
}
