// Part of the stand-in for the VTK Java bindings: a cubic spline through its points (Catmull-Rom tangents).
package vtk;

import java.util.TreeMap;

/**
 * Evaluates a cubic Hermite segment with slopes from neighbouring points only, unlike VTK's
 * vtkCardinalSpline, which fits its slopes over all points.
 */
public class vtkCardinalSpline extends vtkObject {
    private final TreeMap<Double, Double> points = new TreeMap<Double, Double>();

    public void AddPoint(double t, double x) {
        points.put(t, x);
    }

    public double Evaluate(double t) {
        Double[] ts = points.keySet().toArray(new Double[0]);
        Double[] xs = points.values().toArray(new Double[0]);
        int n = ts.length;
        if (n < 2) {
            return n == 0 ? 0 : xs[0];
        }
        t = Math.max(ts[0], Math.min(ts[n - 1], t));
        int i = 0;
        while (i < n - 2 && t > ts[i + 1]) {
            i++;
        }
        double h = ts[i + 1] - ts[i], s = (t - ts[i]) / h;
        double m0 = slope(ts, xs, i) * h, m1 = slope(ts, xs, i + 1) * h;
        return (2 * s * s * s - 3 * s * s + 1) * xs[i] + (s * s * s - 2 * s * s + s) * m0
            + (3 * s * s - 2 * s * s * s) * xs[i + 1] + (s * s * s - s * s) * m1;
    }

    private static double slope(Double[] ts, Double[] xs, int i) {
        int a = Math.max(i - 1, 0), b = Math.min(i + 1, ts.length - 1);
        return (xs[b] - xs[a]) / (ts[b] - ts[a]);
    }
}
