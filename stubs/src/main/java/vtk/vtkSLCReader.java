// Part of the stand-in for the VTK Java bindings: vtkSLCReader is a vtkImageReader2 here; ImageIO cannot decode .slc files, so its output stays empty.
package vtk;

public class vtkSLCReader extends vtkImageReader2 {
}
