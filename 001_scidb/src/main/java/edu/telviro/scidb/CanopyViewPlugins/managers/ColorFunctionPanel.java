package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The panel in which the user edits a volume's color and opacity transfer
 * function with a FunctionEditor.
 */
public class ColorFunctionPanel extends JPanel {

    private FunctionEditor editor = new FunctionEditor();

    public ColorFunctionPanel() {
        super(new BorderLayout());
        add(editor, BorderLayout.CENTER);
    }

    /**
     * Spans the function over the given scalar range, starting again from a
     * black, transparent node at the minimum and a white, opaque one at the
     * maximum.
     */
    public void setScalarRange(double min, double max) {
        editor.setMinimumX(min);
        editor.setMaximumX(max);
        editor.removeNodes();
        editor.addNode(new Node(min, 0.0, Color.black));
        editor.addNode(new Node(max, 1.0, Color.white));
    }

    /**
     * Returns the function's nodes, ordered by scalar value.
     */
    public Vector getColorTransferFunction() {
        return editor.getNodes();
    }
}
