// Part of the stand-in for the VTK Java bindings: vtkJPEGReader reads JPEG images through vtkImageReader2.
package vtk;

public class vtkJPEGReader extends vtkImageReader2 {
}
