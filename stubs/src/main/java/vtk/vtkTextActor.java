// Part of the stand-in for the VTK Java bindings: an overlay text (nothing is drawn here).
package vtk;

public class vtkTextActor extends vtkProp {

    public void SetInput(String text) {
    }

    public void SetLayerNumber(int layer) {
    }
}
