// Part of the stand-in for the VTK Java bindings: vtkImageReader2 reads one image, or a stack of numbered images, through ImageIO into a volume of gray values.
package vtk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import javax.imageio.ImageIO;

public class vtkImageReader2 extends vtkObject {
    private String fileName, filePrefix, filePattern;
    private int[] extent = new int[6];
    private double[] spacing = {1, 1, 1};
    private boolean modified;
    private final vtkImageData output = new vtkImageData();

    public void SetFileName(String fileName) {
        this.fileName = fileName;
        modified = true;
    }

    public void SetFilePrefix(String prefix) {
        filePrefix = prefix;
        modified = true;
    }

    /** A format taking the prefix and the slice number, e.g. "dir/%s%03d.png". */
    public void SetFilePattern(String pattern) {
        filePattern = pattern;
        modified = true;
    }

    public void SetDataExtent(int x0, int x1, int y0, int y1, int z0, int z1) {
        extent = new int[] {x0, x1, y0, y1, z0, z1};
        modified = true;
    }

    public void SetDataSpacing(double x, double y, double z) {
        spacing = new double[] {x, y, z};
        modified = true;
    }

    public void SetDataScalarTypeToUnsignedShort() {
    }

    public vtkImageData GetOutput() {
        Update();
        return output;
    }

    /** Reads the file, or the slices of the extent when a pattern is set; a file ImageIO cannot decode adds no slice. */
    public void Update() {
        if (!modified) {
            return;
        }
        modified = false;
        ArrayList<File> files = new ArrayList<File>();
        if (filePattern == null) {
            files.add(new File(fileName));
        } else {
            for (int z = extent[4]; z <= extent[5]; z++) {
                files.add(new File(String.format(filePattern, filePrefix, z)));
            }
        }
        vtkFloatArray scalars = new vtkFloatArray();
        int[] dims = new int[3];
        try {
            for (File file : files) {
                BufferedImage image = ImageIO.read(file);
                if (image == null) {
                    continue;
                }
                dims = new int[] {image.getWidth(), image.getHeight(), dims[2] + 1};
                for (int y = 0; y < dims[1]; y++) {
                    for (int x = 0; x < dims[0]; x++) {
                        scalars.insert(image.getRaster().getSample(x, y, 0));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        output.dims = dims;
        output.spacing = spacing;
        output.pointData = new vtkPointData();
        output.pointData.SetScalars(scalars);
    }
}
