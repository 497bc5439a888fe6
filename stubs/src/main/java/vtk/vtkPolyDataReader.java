// Part of the stand-in for the VTK Java bindings: vtkPolyDataReader reads back a file written by the stand-in's vtkPolyDataWriter.
package vtk;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Scanner;

/**
 * Unlike VTK's reader, which parses the legacy .vtk format, this stub reads only the plain POINTS,
 * VERTS, LINES and POLYS layout its writer emits.
 */
public class vtkPolyDataReader extends vtkAppendPolyData {
    private String fileName;

    public void SetFileName(String fileName) {
        this.fileName = fileName;
        modified = true;
    }

    void execute(vtkPolyData out) {
        try (Scanner in = new Scanner(new File(fileName), "UTF-8")) {
            in.next();
            for (int i = Integer.parseInt(in.next()); i > 0; i--) {
                out.points.InsertNextPoint(Double.parseDouble(in.next()), Double.parseDouble(in.next()), Double.parseDouble(in.next()));
            }
            for (vtkCellArray cells : new vtkCellArray[] {out.verts, out.lines, out.polys}) {
                in.next();
                for (int c = Integer.parseInt(in.next()); c > 0; c--) {
                    int[] ids = new int[Integer.parseInt(in.next())];
                    for (int k = 0; k < ids.length; k++) {
                        ids[k] = Integer.parseInt(in.next());
                    }
                    cells.add(ids);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
