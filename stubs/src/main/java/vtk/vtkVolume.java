// Part of the stand-in for the VTK Java bindings: a volume prop (nothing is ray cast here).
package vtk;

public class vtkVolume extends vtkProp3D {

    public void SetMapper(vtkVolumeRayCastMapper mapper) {
    }

    public void SetProperty(vtkVolumeProperty property) {
    }

    public void Update() {
    }
}
