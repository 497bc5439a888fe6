// Part of the stand-in for the VTK Java bindings: appends the polydata of its inputs; the base of the stand-in's polydata filters, sources, reader and writer.
package vtk;

import java.util.ArrayList;

public class vtkAppendPolyData extends vtkObject {
    private static long clock;
    final ArrayList<vtkObject> inputs = new ArrayList<vtkObject>();
    private final vtkPolyData output = new vtkPolyData();
    private long executed;
    boolean modified = true;

    public vtkAppendPolyData() {
        output.source = this;
    }

    /** Takes a vtkPolyData, or a vtkImageData for the filters that read one. */
    public void SetInput(vtkObject input) {
        inputs.clear();
        inputs.add(input);
        modified = true;
    }

    public void AddInput(vtkPolyData input) {
        inputs.add(input);
        modified = true;
    }

    /** Makes the output again if a setting or an input changed since it was made. */
    public void Update() {
        boolean stale = modified;
        for (vtkObject input : inputs) {
            if (input instanceof vtkPolyData) {
                ((vtkPolyData) input).Update();
                stale |= ((vtkPolyData) input).mtime > executed;
            }
        }
        if (stale) {
            modified = false;
            output.reset();
            execute(output);
            output.mtime = executed = ++clock;
        }
    }

    public vtkPolyData GetOutput() {
        Update();
        return output;
    }

    /** Fills the output; a single input's point data is handed on, the scalars of several inputs that all have them are appended. */
    void execute(vtkPolyData out) {
        boolean allScalars = inputs.size() > 1;
        for (vtkObject input : inputs) {
            if (input instanceof vtkPolyData) {
                out.append((vtkPolyData) input);
            }
            allScalars &= input instanceof vtkPolyData && ((vtkPolyData) input).pointData.scalars != null;
        }
        if (inputs.size() == 1 && input() != null) {
            out.pointData.copy(input().pointData);
        } else if (allScalars) {
            vtkDoubleArray scalars = new vtkDoubleArray();
            for (vtkObject input : inputs) {
                vtkDataArray s = ((vtkPolyData) input).pointData.scalars;
                for (int i = 0; i < s.size; i++) {
                    scalars.insert(s.values[i]);
                }
            }
            out.pointData.SetScalars(scalars);
        }
    }

    /** The first input, if it is a polydata. */
    vtkPolyData input() {
        return !inputs.isEmpty() && inputs.get(0) instanceof vtkPolyData ? (vtkPolyData) inputs.get(0) : null;
    }
}
