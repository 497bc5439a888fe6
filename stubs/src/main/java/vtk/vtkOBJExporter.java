// Part of the stand-in for the VTK Java bindings: vtkOBJExporter writes the points of the actors of a render window as the vertices of a Wavefront OBJ file.
package vtk;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

public class vtkOBJExporter extends vtkObject {
    private vtkRenderWindow window;
    private String filePrefix;

    public void SetInput(vtkRenderWindow window) {
        this.window = window;
    }

    public void SetFilePrefix(String prefix) {
        filePrefix = prefix;
    }

    public void Write() {
        try (PrintWriter out = new PrintWriter(filePrefix + ".obj", "UTF-8")) {
            for (vtkPolyData d : window.polyData()) {
                for (double[] p : d.points.points) {
                    out.println("v " + p[0] + " " + p[1] + " " + p[2]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
