// Part of the stand-in for the VTK Java bindings: a mapper of the polydata it keeps.
package vtk;

public class vtkPolyDataMapper extends vtkMapper {
    vtkPolyData input;

    public void SetInput(vtkPolyData input) {
        this.input = input;
    }
}
