// Part of the stand-in for the VTK Java bindings: an overlay scalar bar.
package vtk;

public class vtkScalarBarActor extends vtkProp {
    private final vtkCoordinate position = new vtkCoordinate();

    public void SetLookupTable(vtkLookupTable table) {
    }

    public void SetTitle(String title) {
    }

    public void SetOrientationToHorizontal() {
    }

    public vtkCoordinate GetPositionCoordinate() {
        return position;
    }

    public void SetWidth(double width) {
    }

    public void SetHeight(double height) {
    }
}
