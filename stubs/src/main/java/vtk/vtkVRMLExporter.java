// Part of the stand-in for the VTK Java bindings: vtkVRMLExporter writes the points of the actors of a render window as VRML 2.0 point sets.
package vtk;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

public class vtkVRMLExporter extends vtkObject {
    private vtkRenderWindow window;
    private String fileName;

    public void SetInput(vtkRenderWindow window) {
        this.window = window;
    }

    public void SetFileName(String fileName) {
        this.fileName = fileName;
    }

    public void Write() {
        try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
            out.println("#VRML V2.0 utf8");
            for (vtkPolyData d : window.polyData()) {
                out.println("Shape { geometry PointSet { coord Coordinate { point [");
                for (double[] p : d.points.points) {
                    out.println(p[0] + " " + p[1] + " " + p[2] + ",");
                }
                out.println("] } } }");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
