// Part of the stand-in for the VTK Java bindings: a triangle cell, the ids of its points.
package vtk;

public class vtkTriangle extends vtkObject {
    private final vtkIdList pointIds = new vtkIdList();

    public vtkIdList GetPointIds() {
        return pointIds;
    }
}
