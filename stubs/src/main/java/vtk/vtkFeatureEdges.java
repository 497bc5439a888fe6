// Part of the stand-in for the VTK Java bindings: vtkFeatureEdges hands on a copy of its input.
package vtk;

public class vtkFeatureEdges extends vtkAppendPolyData {

    public void BoundaryEdgesOn() {
    }

    public void FeatureEdgesOff() {
    }

    public void NonManifoldEdgesOff() {
    }
}
