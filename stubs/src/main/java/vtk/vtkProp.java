// Part of the stand-in for the VTK Java bindings: anything a renderer can hold.
package vtk;

import java.util.List;

public class vtkProp extends vtkObject {

    /** Adds the polydata this prop shows to the list. */
    void collect(List<vtkPolyData> out) {
    }
}
