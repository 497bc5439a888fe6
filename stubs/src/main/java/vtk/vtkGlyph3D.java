// Part of the stand-in for the VTK Java bindings: vtkGlyph3D hands on a copy of its input points, without glyphs.
package vtk;

public class vtkGlyph3D extends vtkAppendPolyData {

    public void SetSource(vtkPolyData source) {
    }
}
