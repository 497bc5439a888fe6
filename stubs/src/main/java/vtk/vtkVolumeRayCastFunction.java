// Part of the stand-in for the VTK Java bindings: the kind of ray casting of a volume mapper.
package vtk;

public class vtkVolumeRayCastFunction extends vtkObject {
}
