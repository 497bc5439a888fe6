// Part of the stand-in for the VTK Java bindings: vtkPNGReader reads PNG images through vtkImageReader2.
package vtk;

public class vtkPNGReader extends vtkImageReader2 {
}
