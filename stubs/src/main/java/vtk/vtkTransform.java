// Part of the stand-in for the VTK Java bindings: a linear transform (the stand-in's transform filter hands its input on unmoved).
package vtk;

public class vtkTransform extends vtkObject {

    public void Translate(double x, double y, double z) {
    }

    public void Scale(double x, double y, double z) {
    }
}
