// Part of the stand-in for the VTK Java bindings: a list of props.
package vtk;

import java.util.ArrayList;

public class vtkPropCollection extends vtkObject {
    final ArrayList<vtkObject> items = new ArrayList<vtkObject>();

    public int GetNumberOfItems() {
        return items.size();
    }

    /**
     * Out of range throws here; VTK's collection returns null instead.
     */
    public vtkObject GetItemAsObject(int i) {
        return items.get(i);
    }
}
