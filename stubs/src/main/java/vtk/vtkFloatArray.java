// Part of the stand-in for the VTK Java bindings: an array of floats (kept as doubles).
package vtk;

public class vtkFloatArray extends vtkDataArray {

    public int InsertNextValue(double value) {
        return insert(value);
    }

    public void SetValue(int i, double value) {
        values[i] = value;
    }
}
