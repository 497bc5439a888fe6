// Part of the stand-in for the VTK Java bindings: the arrays of values at the points of a data set, one of them the scalars.
package vtk;

import java.util.ArrayList;

public class vtkPointData extends vtkObject {
    final ArrayList<vtkDataArray> arrays = new ArrayList<vtkDataArray>();
    vtkDataArray scalars;

    public int AddArray(vtkDataArray array) {
        arrays.add(array);
        return arrays.size() - 1;
    }

    /**
     * The old scalars array stays listed; VTK removes it.
     */
    public int SetScalars(vtkDataArray array) {
        scalars = array;
        return AddArray(array);
    }

    public vtkDataArray GetScalars() {
        return scalars;
    }

    /** Hands on the arrays of another point data. */
    void copy(vtkPointData other) {
        arrays.addAll(other.arrays);
        scalars = other.scalars;
    }
}
