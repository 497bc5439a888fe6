// Part of the stand-in for the VTK Java bindings: a volume mapper keeps its sampling settings (nothing is ray cast here).
package vtk;

public class vtkVolumeRayCastMapper extends vtkObject {
    private int autoAdjustSampleDistances = 1;
    private double imageSampleDistance = 1.0;

    public void SetInput(vtkImageData input) {
    }

    /**
     * The function is ignored here, unlike VTK, where the mapper keeps it.
     */
    public void SetVolumeRayCastFunction(vtkVolumeRayCastFunction function) {
    }

    public void AutoAdjustSampleDistancesOn() {
        autoAdjustSampleDistances = 1;
    }

    public void AutoAdjustSampleDistancesOff() {
        autoAdjustSampleDistances = 0;
    }

    public int GetAutoAdjustSampleDistances() {
        return autoAdjustSampleDistances;
    }

    public void SetImageSampleDistance(double distance) {
        imageSampleDistance = distance;
    }

    public double GetImageSampleDistance() {
        return imageSampleDistance;
    }

    public double GetMinimumImageSampleDistance() {
        return 1.0;
    }

    public double GetMaximumImageSampleDistance() {
        return 10.0;
    }
}
