// Part of the stand-in for the VTK Java bindings: a list of 3D props.
package vtk;

public class vtkProp3DCollection extends vtkPropCollection {
}
