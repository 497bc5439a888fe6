// Part of the stand-in for the VTK Java bindings: an array of ints (kept as doubles).
package vtk;

public class vtkIntArray extends vtkDataArray {

    public int InsertNextValue(int value) {
        return insert(value);
    }
}
