// Part of the stand-in for the VTK Java bindings: composite ray casting.
package vtk;

public class vtkVolumeRayCastCompositeFunction extends vtkVolumeRayCastFunction {
}
