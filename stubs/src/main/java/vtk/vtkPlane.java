// Part of the stand-in for the VTK Java bindings: a clipping plane (the stand-in's clipping hands its input on whole).
package vtk;

public class vtkPlane extends vtkObject {

    public void SetOrigin(double x, double y, double z) {
    }

    public void SetNormal(double x, double y, double z) {
    }
}
