// Part of the stand-in for the VTK Java bindings: the project's own vtkPanel, a canvas naming how many props and points its renderer holds, passing keys to its vtkSuperPanel.
package vtk;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public class vtkPanel extends Canvas {

    /** The prop a key is meant for, and its part when it is an assembly. */
    public static class PropPair {
        public vtkProp entity;
        public vtkProp subentity;
    }

    private final vtkRenderer renderer = new vtkRenderer();
    private final vtkRenderWindow renderWindow = new vtkRenderWindow();
    private vtkSuperPanel superPanel;

    public vtkPanel() {
        renderWindow.AddRenderer(renderer);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // the pair is the prop added last (no picking here)
                PropPair pair = new PropPair();
                int n = renderer.GetProps().GetNumberOfItems();
                if (n > 0) {
                    pair.entity = (vtkProp) renderer.GetProps().GetItemAsObject(n - 1);
                }
                superPanel.KeyPressed(e.getKeyChar(), pair);
            }

            public void keyReleased(KeyEvent e) {
                superPanel.KeyReleased(e.getKeyChar());
            }
        });
    }

    public void registerSuperPanel(vtkSuperPanel superPanel) {
        this.superPanel = superPanel;
    }

    public vtkRenderer GetRenderer() {
        return renderer;
    }

    public vtkRenderWindow GetRenderWindow() {
        return renderWindow;
    }

    public void Render() {
        repaint();
    }

    public void paint(Graphics g) {
        double[] bg = renderer.background;
        g.setColor(new Color((float) bg[0], (float) bg[1], (float) bg[2]));
        g.fillRect(0, 0, getWidth(), getHeight());
        int points = 0;
        for (vtkPolyData d : renderer.polyData()) {
            points += d.GetNumberOfPoints();
        }
        g.setColor(Color.GRAY);
        g.drawString(renderer.GetProps().GetNumberOfItems() + " props, " + points + " points", 10, 20);
    }

    /** Writes the panel as painted to a PNG file. */
    public void HardCopy(String filename, int magnification) {
        BufferedImage image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        paint(g);
        g.dispose();
        try {
            ImageIO.write(image, "png", new File(filename));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
