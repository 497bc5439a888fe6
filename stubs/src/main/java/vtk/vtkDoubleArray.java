// Part of the stand-in for the VTK Java bindings: an array of doubles.
package vtk;

public class vtkDoubleArray extends vtkDataArray {

    public int InsertNextValue(double value) {
        return insert(value);
    }

    public double GetValue(int i) {
        return values[i];
    }
}
