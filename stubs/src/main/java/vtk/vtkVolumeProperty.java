// Part of the stand-in for the VTK Java bindings: the look of a volume, keeping its interpolation type.
package vtk;

public class vtkVolumeProperty extends vtkObject {
    private int interpolationType;

    public void SetColor(vtkColorTransferFunction function) {
    }

    public void SetScalarOpacity(vtkPiecewiseFunction function) {
    }

    public void ShadeOn() {
    }

    public void SetInterpolationTypeToNearest() {
        interpolationType = 0;
    }

    public void SetInterpolationTypeToLinear() {
        interpolationType = 1;
    }

    public int GetInterpolationType() {
        return interpolationType;
    }
}
