// Part of the stand-in for the VTK Java bindings: isosurface ray casting, keeping its iso value.
package vtk;

public class vtkVolumeRayCastIsosurfaceFunction extends vtkVolumeRayCastFunction {
    private double isoValue;

    public void SetIsoValue(double value) {
        isoValue = value;
    }

    public double GetIsoValue() {
        return isoValue;
    }
}
