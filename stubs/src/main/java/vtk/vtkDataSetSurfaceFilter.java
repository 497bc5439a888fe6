// Part of the stand-in for the VTK Java bindings: vtkDataSetSurfaceFilter makes the points of an image and the quads of its xy slices.
package vtk;

public class vtkDataSetSurfaceFilter extends vtkAppendPolyData {

    void execute(vtkPolyData out) {
        vtkImageData image = (vtkImageData) inputs.get(0);
        int[] d = image.dims;
        for (int k = 0; k < d[2]; k++) {
            for (int j = 0; j < d[1]; j++) {
                for (int i = 0; i < d[0]; i++) {
                    out.points.InsertNextPoint(image.origin[0] + i * image.spacing[0], image.origin[1] + j * image.spacing[1],
                        image.origin[2] + k * image.spacing[2]);
                    if (i > 0 && j > 0) {
                        int p = (k * d[1] + j) * d[0] + i;
                        out.polys.add(p - d[0] - 1, p - d[0], p, p - 1);
                    }
                }
            }
        }
        out.pointData.copy(image.pointData);
    }
}
