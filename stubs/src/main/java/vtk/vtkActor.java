// Part of the stand-in for the VTK Java bindings: an actor shows the polydata of its mapper.
package vtk;

import java.util.List;

public class vtkActor extends vtkProp3D {
    private vtkMapper mapper;
    private final vtkProperty property = new vtkProperty();

    public void SetMapper(vtkMapper mapper) {
        this.mapper = mapper;
    }

    public vtkMapper GetMapper() {
        return mapper;
    }

    public vtkProperty GetProperty() {
        return property;
    }

    void collect(List<vtkPolyData> out) {
        if (mapper instanceof vtkPolyDataMapper && ((vtkPolyDataMapper) mapper).input != null) {
            ((vtkPolyDataMapper) mapper).input.Update();
            out.add(((vtkPolyDataMapper) mapper).input);
        }
    }
}
