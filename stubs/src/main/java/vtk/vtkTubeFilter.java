// Part of the stand-in for the VTK Java bindings: vtkTubeFilter makes a tube of quads round each line of its input, optionally capped.
package vtk;

public class vtkTubeFilter extends vtkAppendPolyData {
    private double radius = 0.5, radiusFactor = 10;
    private int sides = 3, varyRadius;
    private boolean capping;

    public void SetRadius(double radius) {
        this.radius = radius;
        modified = true;
    }

    public void SetNumberOfSides(int sides) {
        this.sides = sides;
        modified = true;
    }

    public void SetVaryRadiusToVaryRadiusByScalar() {
        varyRadius = 1;
        modified = true;
    }

    public void SetVaryRadiusToVaryRadiusByAbsoluteScalar() {
        varyRadius = 3;
        modified = true;
    }

    public void SetRadiusFactor(double factor) {
        radiusFactor = factor;
        modified = true;
    }

    public void CappingOn() {
        SetCapping(1);
    }

    public void SetCapping(int capping) {
        this.capping = capping != 0;
        modified = true;
    }

    /**
     * Builds quads and capping polygons with no normals, whereas VTK's vtkTubeFilter outputs
     * triangle strips with point normals and turns each ring by sliding line normals rather than
     * against a fixed reference axis.
     */
    void execute(vtkPolyData out) {
        vtkPolyData in = input();
        vtkDataArray s = in.pointData.scalars;
        double[] range = s == null ? null : s.GetRange();
        for (int[] line : in.lines.cells) {
            int first = -1, ring = -1;
            for (int i = 0; line.length > 1 && i < line.length; i++) {
                double[] p = in.points.points.get(line[i]);
                double[] ahead = in.points.points.get(line[Math.min(i + 1, line.length - 1)]);
                double[] behind = in.points.points.get(line[Math.max(i - 1, 0)]);
                double[] a = vtkPolyData.unit(new double[] {ahead[0] - behind[0], ahead[1] - behind[1], ahead[2] - behind[2]});
                double r = radius;
                if (s != null && varyRadius == 3) {
                    r = Math.abs(s.values[line[i]]);
                } else if (s != null && varyRadius == 1 && range[1] > range[0]) {
                    r = radius * (1 + (radiusFactor - 1) * (s.values[line[i]] - range[0]) / (range[1] - range[0]));
                }
                int next = out.ring(p, a, r, sides);
                if (ring < 0) {
                    first = next;
                } else {
                    out.band(ring, next, sides);
                }
                ring = next;
            }
            if (capping && first >= 0) {
                out.cap(first, sides, true);
                out.cap(ring, sides, false);
            }
        }
    }
}
