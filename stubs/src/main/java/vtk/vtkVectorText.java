// Part of the stand-in for the VTK Java bindings: vtkVectorText makes a point for each letter of its text, in rows and columns.
package vtk;

public class vtkVectorText extends vtkAppendPolyData {
    private String text = "";

    public void SetText(String text) {
        this.text = text;
        modified = true;
    }

    void execute(vtkPolyData out) {
        String[] rows = text.split("\n");
        for (int j = 0; j < rows.length; j++) {
            for (int i = 0; i < rows[j].length(); i++) {
                if (!Character.isWhitespace(rows[j].charAt(i))) {
                    out.verts.add(out.addPoint(new double[] {i, -j, 0}));
                }
            }
        }
    }
}
