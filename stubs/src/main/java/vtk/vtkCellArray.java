// Part of the stand-in for the VTK Java bindings: a list of cells, each the ids of its points.
package vtk;

import java.util.ArrayList;
import java.util.Arrays;

public class vtkCellArray extends vtkObject {
    final ArrayList<int[]> cells = new ArrayList<int[]>();

    /** Starts a cell; its points follow through InsertCellPoint. */
    public int InsertNextCell(int npts) {
        return add();
    }

    public int InsertNextCell(vtkTriangle cell) {
        return add(cell.GetPointIds().ids.clone());
    }

    public void InsertCellPoint(int id) {
        int[] cell = cells.get(cells.size() - 1);
        cell = Arrays.copyOf(cell, cell.length + 1);
        cell[cell.length - 1] = id;
        cells.set(cells.size() - 1, cell);
    }

    int add(int... ids) {
        cells.add(ids);
        return cells.size() - 1;
    }

    void append(vtkCellArray other, int offset) {
        for (int[] cell : other.cells) {
            int[] ids = new int[cell.length];
            for (int k = 0; k < ids.length; k++) {
                ids[k] = cell[k] + offset;
            }
            cells.add(ids);
        }
    }
}
