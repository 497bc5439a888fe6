// Part of the stand-in for the VTK Java bindings: a renderer keeps its props and background.
package vtk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps props, each added once, and a background; unlike VTK, ResetCamera leaves the camera
 * untouched, and VisibleActorCount and ComputeVisiblePropBounds take every prop without checking
 * visibility.
 */
public class vtkRenderer extends vtkObject {
    double[] background = new double[3];
    private final vtkPropCollection props = new vtkPropCollection();
    private final vtkCamera camera = new vtkCamera();

    public void SetBackground(double r, double g, double b) {
        background = new double[] {r, g, b};
    }

    public void SetLayer(int layer) {
    }

    public void AddActor(vtkProp prop) {
        AddProp(prop);
    }

    public void AddActor2D(vtkProp prop) {
        AddProp(prop);
    }

    public void AddProp(vtkProp prop) {
        if (!props.items.contains(prop)) {
            props.items.add(prop);
        }
    }

    public void RemoveActor(vtkProp prop) {
        RemoveProp(prop);
    }

    public void RemoveActor2D(vtkProp prop) {
        RemoveProp(prop);
    }

    public void RemoveProp(vtkProp prop) {
        props.items.remove(prop);
    }

    public void RemoveAllProps() {
        props.items.clear();
    }

    public vtkPropCollection GetProps() {
        return props;
    }

    public int VisibleActorCount() {
        return props.GetNumberOfItems();
    }

    public vtkCamera GetActiveCamera() {
        return camera;
    }

    public void ResetCamera() {
    }

    public void ResetCamera(double[] bounds) {
    }

    public double[] ComputeVisiblePropBounds() {
        return vtkProp3D.bounds(polyData());
    }

    /** The polydata shown by all the props. */
    List<vtkPolyData> polyData() {
        List<vtkPolyData> out = new ArrayList<vtkPolyData>();
        for (vtkObject prop : props.items) {
            ((vtkProp) prop).collect(out);
        }
        return out;
    }
}
