// Part of the stand-in for the VTK Java bindings: a named array of single-component values.
package vtk;

import java.util.Arrays;

/**
 * Keeps size used values in a growing buffer; GetRange of an empty array gives {MAX_VALUE,
 * -MAX_VALUE}.
 */
public class vtkDataArray extends vtkObject {
    private String name;
    double[] values = new double[0];
    int size;

    public void SetName(String name) {
        this.name = name;
    }

    public void SetNumberOfValues(int n) {
        values = Arrays.copyOf(values, n);
        size = n;
    }

    public void FillComponent(int component, double value) {
        Arrays.fill(values, 0, size, value);
    }

    public double[] GetRange() {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < size; i++) {
            range[0] = Math.min(range[0], values[i]);
            range[1] = Math.max(range[1], values[i]);
        }
        return range;
    }

    int insert(double value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, 2 * size + 8);
        }
        values[size] = value;
        return size++;
    }
}
