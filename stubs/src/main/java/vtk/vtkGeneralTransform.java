// Part of the stand-in for the VTK Java bindings: a transform (the stand-in's transform filter hands its input on unmoved).
package vtk;

public class vtkGeneralTransform extends vtkObject {

    public void Translate(double x, double y, double z) {
    }

    public void RotateX(double angle) {
    }

    public void RotateY(double angle) {
    }

    public void RotateZ(double angle) {
    }

    public void Scale(double x, double y, double z) {
    }

    public void Concatenate(vtkGeneralTransform transform) {
    }
}
