// Part of the stand-in for the VTK Java bindings: a render window keeps its renderers and settings (it never renders).
package vtk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps renderers, each added once, plus stereo and update-rate settings, but Render, full-screen,
 * layer and abort calls do nothing, unlike VTK, where Render draws the scene.
 */
public class vtkRenderWindow extends vtkObject {
    private final vtkRendererCollection renderers = new vtkRendererCollection();
    private int stereoRender;
    private double desiredUpdateRate = 0.0001;

    public void AddRenderer(vtkRenderer renderer) {
        if (!renderers.items.contains(renderer)) {
            renderers.items.add(renderer);
        }
    }

    public void RemoveRenderer(vtkRenderer renderer) {
        renderers.items.remove(renderer);
    }

    public vtkRendererCollection GetRenderers() {
        return renderers;
    }

    public void SetNumberOfLayers(int layers) {
    }

    public void FullScreenOn() {
    }

    public void FullScreenOff() {
    }

    public int CheckInRenderStatus() {
        return 0;
    }

    public void SetAbortRender(int abort) {
    }

    public void SetStereoTypeToRedBlue() {
    }

    public void StereoRenderOn() {
        stereoRender = 1;
    }

    public void StereoRenderOff() {
        stereoRender = 0;
    }

    public int GetStereoRender() {
        return stereoRender;
    }

    public void SetDesiredUpdateRate(double rate) {
        desiredUpdateRate = rate;
    }

    public double GetDesiredUpdateRate() {
        return desiredUpdateRate;
    }

    public void Render() {
    }

    /** The polydata shown in all the renderers. */
    List<vtkPolyData> polyData() {
        List<vtkPolyData> out = new ArrayList<vtkPolyData>();
        for (vtkRenderer renderer : renderers.items) {
            out.addAll(renderer.polyData());
        }
        return out;
    }
}
