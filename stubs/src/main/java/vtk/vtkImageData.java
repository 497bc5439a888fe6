// Part of the stand-in for the VTK Java bindings: a regular grid of points with its dimensions, spacing, origin and point data.
package vtk;

public class vtkImageData extends vtkObject {
    int[] dims = new int[3];
    double[] spacing = {1, 1, 1};
    double[] origin = new double[3];
    vtkPointData pointData = new vtkPointData();

    public void SetExtent(int x0, int x1, int y0, int y1, int z0, int z1) {
        dims = new int[] {x1 - x0 + 1, y1 - y0 + 1, z1 - z0 + 1};
    }

    public void SetSpacing(double x, double y, double z) {
        spacing = new double[] {x, y, z};
    }

    public int[] GetDimensions() {
        return dims.clone();
    }

    public vtkPointData GetPointData() {
        return pointData;
    }

    public double[] GetScalarRange() {
        return pointData.scalars == null ? new double[] {0, 1} : pointData.scalars.GetRange();
    }

    public void GlobalReleaseDataFlagOn() {
    }
}
