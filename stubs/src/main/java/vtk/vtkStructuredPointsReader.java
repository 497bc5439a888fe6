// Part of the stand-in for the VTK Java bindings: vtkStructuredPointsReader reads a legacy ASCII .vtk STRUCTURED_POINTS file (dimensions, spacing, origin, scalars).
package vtk;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Scanner;

/**
 * Scans the words for DIMENSIONS, SPACING or ASPECT_RATIO, ORIGIN and the scalars after
 * LOOKUP_TABLE, rereading only after SetFileName; unlike VTK, it reads ASCII values only and skips
 * the header and data type.
 */
public class vtkStructuredPointsReader extends vtkObject {
    private String fileName;
    private boolean modified;
    private final vtkImageData output = new vtkImageData();

    public void SetFileName(String fileName) {
        this.fileName = fileName;
        modified = true;
    }

    public vtkImageData GetOutput() {
        Update();
        return output;
    }

    public void Update() {
        if (!modified) {
            return;
        }
        modified = false;
        try (Scanner in = new Scanner(new File(fileName), "ISO-8859-1")) {
            vtkFloatArray scalars = new vtkFloatArray();
            while (in.hasNext()) {
                String word = in.next();
                if (word.equals("DIMENSIONS")) {
                    output.dims = new int[] {Integer.parseInt(in.next()), Integer.parseInt(in.next()), Integer.parseInt(in.next())};
                } else if (word.equals("SPACING") || word.equals("ASPECT_RATIO")) {
                    output.spacing = new double[] {Double.parseDouble(in.next()), Double.parseDouble(in.next()), Double.parseDouble(in.next())};
                } else if (word.equals("ORIGIN")) {
                    output.origin = new double[] {Double.parseDouble(in.next()), Double.parseDouble(in.next()), Double.parseDouble(in.next())};
                } else if (word.equals("LOOKUP_TABLE")) {
                    in.next();
                    for (int n = output.dims[0] * output.dims[1] * output.dims[2]; n > 0; n--) {
                        scalars.insert(Double.parseDouble(in.next()));
                    }
                }
            }
            output.pointData = new vtkPointData();
            output.pointData.SetScalars(scalars);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
