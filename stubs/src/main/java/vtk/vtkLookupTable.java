// Part of the stand-in for the VTK Java bindings: a colour table (nothing is drawn here).
package vtk;

public class vtkLookupTable extends vtkObject {

    public void SetNumberOfTableValues(int n) {
    }

    public void SetTableValue(int i, double r, double g, double b, double a) {
    }

    public void Build() {
    }

    public void SetHueRange(double min, double max) {
    }

    public void SetSaturationRange(double min, double max) {
    }

    public void SetValueRange(double min, double max) {
    }

    public void SetTableRange(double min, double max) {
    }
}
