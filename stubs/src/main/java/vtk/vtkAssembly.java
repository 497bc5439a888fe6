// Part of the stand-in for the VTK Java bindings: an assembly keeps its parts.
package vtk;

import java.util.List;

public class vtkAssembly extends vtkProp3D {
    private final vtkProp3DCollection parts = new vtkProp3DCollection();

    public void AddPart(vtkProp3D part) {
        parts.items.add(part);
    }

    public vtkProp3DCollection GetParts() {
        return parts;
    }

    void collect(List<vtkPolyData> out) {
        for (vtkObject part : parts.items) {
            ((vtkProp) part).collect(out);
        }
    }
}
