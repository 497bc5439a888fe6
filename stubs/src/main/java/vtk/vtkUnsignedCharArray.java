// Part of the stand-in for the VTK Java bindings: an array of bytes.
package vtk;

public class vtkUnsignedCharArray extends vtkDataArray {
}
