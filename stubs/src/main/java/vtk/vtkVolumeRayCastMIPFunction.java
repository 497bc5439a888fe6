// Part of the stand-in for the VTK Java bindings: maximum intensity ray casting.
package vtk;

public class vtkVolumeRayCastMIPFunction extends vtkVolumeRayCastFunction {
}
