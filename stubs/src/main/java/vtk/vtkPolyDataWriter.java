// Part of the stand-in for the VTK Java bindings: vtkPolyDataWriter writes the points and cells of its input to a plain text file.
package vtk;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

public class vtkPolyDataWriter extends vtkAppendPolyData {
    private String fileName;

    public void SetFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Writes "POINTS n", a line "x y z" per point, then "VERTS", "LINES" and "POLYS" each with its count and a line "npts id..." per cell. */
    public int Write() {
        vtkPolyData d = GetOutput();
        try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
            out.println("POINTS " + d.GetNumberOfPoints());
            for (double[] p : d.points.points) {
                out.println(p[0] + " " + p[1] + " " + p[2]);
            }
            String[] names = {"VERTS", "LINES", "POLYS"};
            vtkCellArray[] cells = {d.verts, d.lines, d.polys};
            for (int c = 0; c < 3; c++) {
                out.println(names[c] + " " + cells[c].cells.size());
                for (int[] cell : cells[c].cells) {
                    StringBuilder line = new StringBuilder().append(cell.length);
                    for (int id : cell) {
                        line.append(' ').append(id);
                    }
                    out.println(line);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return 1;
    }
}
