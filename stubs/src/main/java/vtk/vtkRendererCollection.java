// Part of the stand-in for the VTK Java bindings: a list of renderers.
package vtk;

import java.util.ArrayList;

public class vtkRendererCollection extends vtkObject {
    final ArrayList<vtkRenderer> items = new ArrayList<vtkRenderer>();

    public int GetNumberOfItems() {
        return items.size();
    }
}
