// Part of the stand-in for the VTK Java bindings: a list of point ids.
package vtk;

import java.util.Arrays;

public class vtkIdList extends vtkObject {
    int[] ids = new int[0];

    /**
     * Grows the list, unlike VTK, whose SetId needs SetNumberOfIds beforehand.
     */
    public void SetId(int i, int id) {
        if (i >= ids.length) {
            ids = Arrays.copyOf(ids, i + 1);
        }
        ids[i] = id;
    }
}
