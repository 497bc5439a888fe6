// Part of the stand-in for the VTK Java bindings: a mapper keeps whether scalars colour its data (nothing is drawn here).
package vtk;

public class vtkMapper extends vtkObject {
    private int scalarVisibility = 1;

    public int GetScalarVisibility() {
        return scalarVisibility;
    }

    public void SetScalarVisibility(int visibility) {
        scalarVisibility = visibility;
    }

    public void ScalarVisibilityOn() {
        scalarVisibility = 1;
    }

    public void ScalarVisibilityOff() {
        scalarVisibility = 0;
    }

    public void SetScalarRange(double min, double max) {
    }

    /** Takes a vtkLookupTable or a vtkColorTransferFunction. */
    public void SetLookupTable(vtkObject table) {
    }

    public void SelectColorArray(String name) {
    }

    public void SetScalarModeToUsePointFieldData() {
    }

    public void UseLookupTableScalarRangeOn() {
    }
}
