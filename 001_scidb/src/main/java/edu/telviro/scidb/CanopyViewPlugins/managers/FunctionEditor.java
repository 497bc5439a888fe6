/*
 * An interactive Swing component for editing a piecewise-linear function of colored and uncolored
 * control nodes, kept in a vector sorted by x and plotted over a labelled grid with a color strip
 * beneath it. Each paint recomputes the plot size and the data-to-pixel scales, and the mouse
 * handlers and menu actions read those values, so at least one paint must run before input is
 * handled. A left-button press selects the nearest node, drags move it between its neighbours, and
 * the release commits the position. Other buttons open a popup chosen by the kind of node under
 * the cursor, whose actions insert, recolor, convert or remove nodes. Every committed change is
 * reported to registered ChangeListeners.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class FunctionEditor extends JComponent {
    /**
     * Data range shown by the plot. paint divides by maximum minus minimum on each axis, so the
     * two values of an axis must differ.
     */
    private double minimumX = 0.0;
    private double maximumX = 100.0;
    private double minimumY = 0.0;
    private double maximumY = 1.0;

    /**
     * Pixels per data unit, recomputed on every paint. For example, a 440-pixel-wide component
     * leaves a 400-pixel plot, and with the range 0 to 100 that gives scaleX 4.
     */
    private double scaleX = 1.0;
    private double scaleY = 1.0;

    /**
     * Raw Vector of Node objects, kept in ascending x by addNode. The binary searches in addNode
     * and findNode, and the neighbour clamping during drags, depend on this order.
     */
    private Vector nodes = new Vector();
    /**
     * Position of the selected node in nodes, set on a press or an insert. The drag clamping and
     * the remove actions read it, so it only matches mouseSelected while the vector is unchanged
     * since it was set.
     */
    private int selectedIndex;
    /**
     * The node drawn with a contrasting border, and the target of the drag handlers and the popup
     * actions.
     */
    private Node mouseSelected;
    /**
     * Set by a left press near a node and cleared on release. The drag and release handlers act
     * only while it is true.
     */
    private boolean dragging = false;

    /**
     * Plot area in pixels: the component size minus 40 on each side, which leaves room for the y
     * labels on the right and the x labels and color strip below. It is null until the first
     * paint.
     */
    private Dimension gSize; 
    
    /**
     * Pixel position of the last non-left-button press, clamped to the plot. The insert actions
     * convert it back into data coordinates.
     */
    private double contextX;
    private double contextY;

    /**
     * Standard Swing listener storage. A single ChangeEvent is created lazily and reused for every
     * notification.
     */
    protected EventListenerList listenerList = new EventListenerList();
    protected ChangeEvent changeEvent = null;

    /**
     * Three popup menus: the default one for empty space, one for colored nodes and one for nodes
     * without a color.
     */
    JPopupMenu jPopupMenuDefault = new JPopupMenu();
    JMenuItem jMenuItemInsertColor = new JMenuItem();
    JMenuItem jMenuItemInsertOpacity = new JMenuItem();
    JPopupMenu jPopupMenuColor = new JPopupMenu();
    JMenuItem jMenuItemMakeOpacity = new JMenuItem();
    JMenuItem jMenuItemChooseColor = new JMenuItem();
    JPopupMenu jPopupMenuOpacity = new JPopupMenu();
    JMenuItem jMenuItemMakeColor = new JMenuItem();
    JMenuItem jMenuItemRemoveColor = new JMenuItem();
    JMenuItem jMenuItemRemoveOpacity = new JMenuItem();

    /**
     * Any exception from wiring the listeners and menus is printed and swallowed, so the component
     * is still constructed.
     */
    public FunctionEditor() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes mouse input and each menu item to the matching handler method below, then fills the
     * three popups.
     */
    private void jbInit() throws Exception {
        this.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                this_mouseDragged(e);
            }
            public void mouseMoved(MouseEvent e) {
                this_mouseMoved(e);
            }
        });
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                this_mousePressed(e);
            }
            public void mouseReleased(MouseEvent e) {
                this_mouseReleased(e);
            }
        });
        jMenuItemInsertColor.setText("Insert color node");
        jMenuItemInsertColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemInsertColor_actionPerformed(e);
            }
        });
        jMenuItemInsertOpacity.setText("Insert opacity node");
        jMenuItemInsertOpacity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemInsertOpacity_actionPerformed(e);
            }
        });
        jMenuItemMakeOpacity.setText("Make opacity node");
        jMenuItemMakeOpacity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemMakeOpacity_actionPerformed(e);
            }
        });
        jMenuItemChooseColor.setText("Choose color");
        jMenuItemChooseColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemChooseColor_actionPerformed(e);
            }
        });
        jMenuItemMakeColor.setText("Make color node");
        jMenuItemMakeColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemMakeColor_actionPerformed(e);
            }
        });
        jMenuItemRemoveColor.setText("Remove node");
        jMenuItemRemoveColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemRemoveColor_actionPerformed(e);
            }
        });
        jMenuItemRemoveOpacity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemRemoveOpacity_actionPerformed(e);
            }
        });
        jMenuItemRemoveOpacity.setText("Remove node");
        // Empty space offers only insertions; a colored node can be recolored, converted or
        // removed; an uncolored node can be converted or removed.
        jPopupMenuDefault.add(jMenuItemInsertColor);
        jPopupMenuDefault.add(jMenuItemInsertOpacity);
        jPopupMenuColor.add(jMenuItemChooseColor);
        jPopupMenuColor.add(jMenuItemMakeOpacity);
        jPopupMenuColor.add(jMenuItemRemoveColor);
        jPopupMenuOpacity.add(jMenuItemMakeColor);
        jPopupMenuOpacity.add(jMenuItemRemoveOpacity);
    }

    /**
     * Draws the background, the grid with ticks and labels, the color strip, and then the edges
     * and node markers.
     */
    public synchronized void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        double xPos;
        Rectangle2D r;
        
        // getSize returns a new Dimension, so shrinking it here leaves the component itself
        // untouched.
        gSize = this.getSize();
        gSize.width = gSize.width - 40;
        gSize.height = gSize.height - 40;
        scaleX = gSize.getWidth() / (maximumX - minimumX);
        scaleY = gSize.getHeight() / (maximumY - minimumY);

        // fill the graph background
        g2.setColor(this.getBackground());
        g2.fillRect(0, 0, gSize.width, gSize.height);

        Color textColor = Color.black;
        Color gridColor = Color.lightGray;

        // DRAW LINES FOR X AXIS GRID
        double xStep = gSize.getWidth() / 10.0;
        double lastLabelX = 0;
        double x = 0;
        double xLabelIncrement = 0;
        for (; x < gSize.getWidth(); xLabelIncrement++, x += xStep) {
            if (xLabelIncrement == 2 && x < gSize.getWidth() - xStep) {
                g2.setColor(gridColor);
                g2.drawLine((int) x, gSize.height - 1, (int) x, 0);
                // lastLabelX holds the summed widths of the labels drawn so far, not a position,
                // and a label is drawn only when the line's x exceeds that sum.
                if (x > lastLabelX) {
                    // draw label for the line
                    String myXlabel = String.valueOf((float)(minimumX + x / scaleX));
                    r = g2.getFontMetrics().getStringBounds(myXlabel, g2);
                    xPos = (double) (x - r.getWidth() / 2.0);
                    // DRAW X LABEL STRINGS BELOW X AXIS
                    g2.drawString(myXlabel, (float) xPos, 
                                  (float) (gSize.height + r.getHeight()));
                    lastLabelX += r.getWidth();
                }
                xLabelIncrement = 0;
            }
            g2.setColor(textColor);
            // Short tick marks at the bottom and top edges for every step, whether or not a grid
            // line was drawn there.
            g2.drawLine((int) x, gSize.height - 1, (int) x, gSize.height - 6);
            g2.drawLine((int) x, 0, (int) x, 5);
        }
        
        // DRAW LINES FOR Y AXIS GRID
        double yStep = gSize.getHeight() / 10.0;
        double lastLabelY = 0;
        double y = 0;
        double yLabelIncrement = 0;
        // The same scheme as the x axis, applied down the plot height.
        for (; y < gSize.getHeight(); yLabelIncrement++, y += yStep) {
            if ((yLabelIncrement == 2) && (y < gSize.getHeight() - yStep)) {
                g2.setColor(gridColor);
                g2.drawLine(gSize.width, (int) y, 0, (int) y);
    
                yLabelIncrement = 0;
                if (y > lastLabelY) {
                    // draw label for the line
                    String myYlabel = String.valueOf((float)(minimumY + (gSize.height - y) / scaleY));
                    r = g2.getFontMetrics().getStringBounds(myYlabel, g2);
                    // Uses the text height without leading and descent, so that adding half of it
                    // centres the label on its grid line.
                    double myHeight = r.getHeight() - g2.getFontMetrics().getLeading() - g2.getFontMetrics().getDescent();
                    // DRAW Y LABEL STRINGS RIGHT OF THE GRAPH
                    g2.drawString(myYlabel, (float) gSize.getWidth() + 5,
                                  (float) (y + (myHeight) / 2.0));
                    lastLabelY += r.getHeight();
                }
            }
            g2.setColor(textColor);
            g2.drawLine(gSize.width, (int) y, gSize.width - 5, (int) y);
            g2.drawLine(0, (int) y, 5, (int) y);
        }

        // Outline of the 20-pixel band just below the plot.
        g2.setColor(Color.black);
        g2.drawRect(0, gSize.height, gSize.width, 20);

        // DRAW LINES AND INTERPOLATE COLORS BETWEEN NODES
        Node previous = null;
        for (int i = 0; i < nodes.size(); i++) {
            Node e = (Node) nodes.get(i);
            if (e.color != null) {
                previous = e;
            }

            // Nodes outside the data range are neither connected nor drawn.
            if (e.x >= minimumX && e.x <= maximumX && e.y >= minimumY && e.y <= maximumY) {
                Node next = null;
                // Edges and strip fills run only from a node to its successor, so the last node
                // adds neither.
                if (i + 1 < nodes.size()) {
                    next = (Node) nodes.get(i + 1);
                
                    // fill color region underneath graph with GradientPaint from colored node to colored node
                    // DRAW FILLED INTERPOLATED COLOR BOX BELOW EDITOR
                    if (previous != null && previous.color != null && next.color != null) {
                        // The gradient runs horizontally from the pixel x of previous to that of
                        // next. With scaleX 4, colored nodes at 10 and 30 fill pixels 40 to 120 of
                        // the strip, 19 pixels below the plot.
                        g2.setPaint(new GradientPaint((float) ((previous.x - minimumX) * scaleX), 0, previous.color, (float) ((next.x - minimumX) * scaleX), 0, next.color));
                        g2.fillRect((int) ((previous.x - minimumX) * scaleX), gSize.height + 19, (int) ((next.x - minimumX)*scaleX) - (int) ((previous.x - minimumX) * scaleX), 20);
                    }

                // DRAW LINE ON EDITOR GRAPH FOR EACH SEGMENT
                    paintEdge(g2, new Edge(e, next));
                }
                // DRAW NODES ON EDITOR
                int ww = 10;
                int hh = 10;

                int xx = (int) ((e.x - minimumX)*scaleX);
                // Flipped so that larger data y values sit higher on screen.
                int yy = (int) (gSize.height - (e.y - minimumY)*scaleY);
                Color borderColor = Color.black;
                if(e == mouseSelected) {
                    borderColor = Color.white;
                }
            
                // Uncolored nodes take a color interpolated between the nearest colored node on
                // each side. If no colored node follows, next falls back to previous; if none
                // precedes, previous falls back to next. At least one colored node must be in the
                // list.
                if (e.color == null) {
                    int ii = i + 1;
                    while (ii < nodes.size() && ((Node) nodes.get(ii)).color == null) {
                        ii++;
                    }
                    next = ii < nodes.size() ? (Node) nodes.get(ii) : previous;
                    if (previous == null) {
                        previous = next;
                    }
                    double mm = 0;
                    // Colored neighbours at the same x give mm 0, so the node takes previous's
                    // color unchanged.
                    if (next.x != previous.x) {
                        mm = (1.0 / (double) (next.x - previous.x));
                    }
                    double bb = (double) previous.color.getRed();
                    // Linear in x per channel. For example, black at x=0 and (200,100,0) at x=100
                    // with e.x=25 give mm 0.01, iR 50, iG 25 and iB 0.
                    double iR = bb + ((e.x - previous.x) * (double) (next.color.getRed() - previous.color.getRed()) * mm);
                
                    bb = (double) previous.color.getGreen();
                    double iG = bb + ((e.x - previous.x) * (double) (next.color.getGreen() - previous.color.getGreen()) * mm);
                
                    bb = (double) previous.color.getBlue();
                    double iB = bb + ((e.x - previous.x) * (double) (next.color.getBlue() - previous.color.getBlue()) * mm);             
                    if(iR < 0)
                        iR = 0;
                    if(iG < 0)
                        iG = 0;
                    if(iB < 0)
                        iB = 0;
                    if(iR > 255)
                        iR = 255;
                    if(iG > 255)
                        iG = 255;
                    if(iB > 255)
                        iB = 255;
                    // Stored on the node so that the Make color node action can adopt it later.
                    e.interpolated = new Color((int)iR, (int)iG, (int)iB);


                    // draw interpolated color triangle at the node point in the graph editor
                    g2.setColor(e.interpolated);
                    // Uncolored nodes are drawn as triangles pointing up: the apex is half a
                    // marker above the node and the base half a marker below it.
                    int npoint = 3;
                    int[] xs = new int[npoint];
                    int[] ys = new int[npoint];
  
                    xs[0] = xx;
                    ys[0] = yy - hh / 2;
  
                    xs[1] = xx - ww / 2;
                    ys[1] = yy + hh / 2;
  
                    xs[2] = xx + ww / 2;
                    ys[2] = yy + hh / 2;
  
                    g2.fillPolygon(xs, ys, npoint);
                	// The selected node's border is the per-channel inverse of its fill, so it
                	// contrasts with any color.
                	if(e == mouseSelected)
                   	         borderColor = new Color((int)(255.0 - iR), (int)(255.0 - iG), (int)(255.0 - iB));
                    else
                        	 borderColor = Color.black;
 
                    g2.setColor(borderColor);
                    g2.drawPolygon(xs, ys, npoint);
                }
                // draw colored node in the graph editor
                else {
                    // Colored nodes are drawn as circles in their own color.
                    g2.setColor(e.color);
                    g2.fillOval(xx - ww / 2, yy - hh / 2, ww, hh);
                    	if(e == mouseSelected) 
                        	 borderColor = new Color(255 - e.color.getRed(), 255 - e.color.getGreen(), 255 - e.color.getBlue());  
                    	else
                        	 borderColor = Color.black;
                    g2.setColor(borderColor);
                    g2.drawOval(xx - ww / 2, yy - hh / 2, ww, hh);
                }
            }

            // draw color interpolation box below GraphEditor and border it
            g2.setColor(Color.black);
            // Outline the color strip and the plot area.
            g2.drawRect(0, gSize.height + 19, gSize.width, 20);

            g2.drawRect(0, 0, gSize.width, gSize.height);
        }
    }

    /*  ---------------------------------------------------------------------
        -  PAINT EDGE BETWEEN TWO CONTROL POINTS                            -
        ---------------------------------------------------------------------*/
    private void paintEdge(Graphics g, Edge e) {
        // Converts both endpoints with the same mapping used for the nodes and draws a straight
        // line in the edge's color.
        Graphics2D g2 = (Graphics2D) g;
        int x1 = (int) ((e.from.x - minimumX) * scaleX);
        int y1 = (int) (gSize.height - ((e.from.y - minimumY) * scaleY));
        int x2 = (int) ((e.to.x - minimumX) * scaleX);
        int y2 = (int) (gSize.height - ((e.to.y - minimumY) * scaleY));
        g2.setColor(e.color);
        g2.drawLine(x1, y1, x2, y2);
        // Returns the graphics context to normal overwrite painting.
        g2.setPaintMode();
    }

    /*  ---------------------------------------------------------------------
        -  PAINT CONTROL POINTS ON-SCREEN                                   -
        ---------------------------------------------------------------------*/
    private void paintNode(Graphics g, Node n) {
        // Draws a single node with the size and shape it carries, instead of the fixed 10-pixel
        // markers used in paint.
        Graphics2D g2 = (Graphics2D) g;
        int x = (int) ((n.x - minimumX) * scaleX);
        int y = (int) (gSize.height - ((n.y - minimumY) * scaleY));
            Color borderColor = Color.black;

            if(n == mouseSelected) {
                borderColor = Color.white;
            }

            // An uncolored node gets a fill only when it has neighbours on both sides. An
            // uncolored node at either end keeps whatever color the graphics context last held.
            if (n.color == null) {
                // find the neighboring colored control points and interpolate
                // the color between them
                int index = findNode(n);
                if (index > 0 && index < (nodes.size() - 1)) {
                    double x0 = 0.0; //left node x value
                    double x1 = 0.0; 
                    Color c0 = null; //left node color
                    Color c1 = null;
                    int offset = 1;
                    
                    // Steps outward one position at a time on both sides until each side has found
                    // a colored node, so a colored node must exist on both sides of index.
                    do {
                        if (c0 == null) {
                            Node qq = (Node) (nodes.get(index - offset));
                            c0 = qq.color;
                            x0 = qq.x;
                        }
                        if (c1 == null) {
                            Node qq = (Node) (nodes.get(index + offset));
                            c1 = qq.color;
                            x1 = qq.x;
                        }
                        offset++;
                    } while (c0 == null || c1 == null);

                    double m = 0;
                    if (x1 != x0) {
                        m = 1.0 / (x1 - x0);
                    }
                    // The same clamped linear interpolation as in paint, computed between the two
                    // colored nodes found.
                    double r = c0.getRed() + (n.x - x0) * (c1.getRed() - c0.getRed()) * m;
                    double gr = c0.getGreen() + (n.x - x0) * (c1.getGreen() - c0.getGreen()) * m;
                    double bl = c0.getBlue() + (n.x - x0) * (c1.getBlue() - c0.getBlue()) * m;
                    if(r < 0)
                        r = 0;
                    if(gr < 0)
                        gr = 0;
                    if(bl < 0)
                        bl = 0;
                    if(r > 255)
                        r = 255;
                    if(gr > 255)
                        gr = 255;
                    if(bl > 255)
                        bl = 255;
                    g2.setColor(new Color((int) r, (int) gr, (int) bl));
                }
            }
            else {
                g2.setColor(n.color);
            }

            int w = n.size;
            int h = n.size;

            // Shape 0 draws a circle and any other shape except 2 draws a square. Shape 2, or a
            // node without a color, draws a triangle.
            if (n.shape != 2 && n.color != null) {
                // DRAW COLORED NODE ON EDITOR
                if (n.shape == 0) {
                    g2.fillOval(x - w / 2, y - h / 2, w, h);
                    g2.setColor(borderColor);
                    g2.drawOval(x - w / 2, y - h / 2, w, h);
                } else {
                    g2.fillRect(x - w / 2, y - h / 2, w, h);
                    g2.setColor(borderColor);
                    g2.drawRect(x - w / 2, y - h / 2, w, h);
                }
            }
            // DRAW TRIANGLE AT NODE ON EDITOR
            else {
                int npoint = 3;
                int[] xs = new int[npoint];
                int[] ys = new int[npoint];
  
                xs[0] = x;
                ys[0] = y - h / 2;
  
                xs[1] = x - w / 2;
                ys[1] = y + h / 2;
  
                xs[2] = x + w / 2;
                ys[2] = y + h / 2;
  
                g2.fillPolygon(xs, ys, npoint);
                g2.setColor(borderColor);
                g2.drawPolygon(xs, ys, npoint);
            }
    }

    /**
     * The range setters do not repaint; the new range takes effect at the next paint.
     */
    public void setMinimumX(double x) {
        minimumX = x;
    }

    public void setMaximumX(double x) {
        maximumX = x;
    }

    public void setMinimumY(double y) {
        minimumY = y;
    }

    public void setMaximumY(double y) {
        maximumY = y;
    }

    /**
     * Takes in a Node and inserts it into the list of nodes based
     * on the locations of the other nodes and that of the passed in node.
     * @param n the node to be inserted.
     * @return the index to the node in the nodes vector.
     */
    public int addNode(Node n) {
        // Binary search for the first position whose x is greater than or equal to n.x, so a node
        // whose x equals an existing one goes before it. For xs [0,50,100] and n.x=50, the search
        // narrows to max=1 and the node is inserted at index 1.
        int min = -1;
        int max = nodes.size();

        int section;

        while ((max - min) > 1) {
            section = (max + min) / 2;
            Node e = (Node) nodes.get(section);
            if (n.x <= e.x) {
                max = section;
            } else {
                min = section;
            }
        }

        // insert between the found nodes
        nodes.add(max, n);
        return max;
    }

    /**
     * Finds the specified node in the list and returns its index.
     */
    private int findNode(Node e) {
        // Uses the same search as addNode and accepts the result only if the node found is the
        // same object. Among nodes with equal x, only the first one can be found.
        if (nodes.size() > 0) {
            int min = -1;
            int max = nodes.size();
            int i;

            while ((max - min) > 1) {
                i = (max + min) / 2;
                Node pt = (Node) nodes.get(i);
                if (e.x <= pt.x) {
                    max = i;
                } else {
                    min = i;
                }
            }

            // verify that the nodes match
            return (Node) nodes.get(max) == e ? max : -1;
        }
        return -1;
    }

    /**
     * Clears the list without notifying listeners or repainting.
     */
    public void removeNodes() {
        nodes.removeAllElements();
    }

    /**
     * Returns the live vector, so the caller's changes appear in the editor directly and must keep
     * the ascending-x order.
     */
    public Vector getNodes() {
        return nodes;
    }

    /**
     * Determines the closest node to the click point.
     */
    private int getNearestNode(int x, int y) {
        // Compares squared pixel distances, with y measured from the bottom of the plot to match
        // the flipped screen axis. Because the test is strict, the earlier node wins a tie.
        double n = Double.MAX_VALUE;
        Node best = null;
        int bestIndex = -1;
        Node temp = null;

        for (int i = 0; i < nodes.size(); i++) {
            temp = (Node) nodes.get(i);
            double d = (temp.x - minimumX) * scaleX - x;
            double dd = (temp.y - minimumY) * scaleY - (gSize.height - y);
            double dist = d * d + dd * dd;

            if (dist < n) {
                bestIndex = i;
                best = temp;
                n = dist;
            }
        }

        // return -1 if the click was not close enough to the node
        if (best == null || n > (best.size * best.size)) {
            bestIndex = -1;
        }

        return bestIndex;
    }

    /**
     * @param e from the MousePressed method.
     */
    void this_mousePressed(MouseEvent e) {
        Node closestNode = null;
        Node testNode = null;
        int index = 0;
        int n = 1;
        // These clamped copies are used only as the popup context point; the nearest-node search
        // gets the raw event coordinates.
        double xx = e.getX();
        double yy = e.getY();

        // CHECK TO SEE THAT CLICKS RESIDE INSIDE THE WORKING AREA OF THE EDITOR
        if (xx < 0) {
            xx = 0;
        }
        if (yy < 0) {
            yy = 0;
        }
        // With n=1, the clamped point stays within 0 to width-1 and 0 to height-1.
        if (xx > gSize.width - n) {
            xx = gSize.width - n;
        }
        if (yy > gSize.height - n) {
            yy = gSize.height - n;
        }
        // INDEX OF THE CONTROL POINT NEAREST TO THE CLICK
        index = getNearestNode(e.getX(), e.getY());

        if (index != -1) {
            testNode = (Node) nodes.get(index);
        }
        closestNode = testNode;
        // DRAG NODE IF INDEX IS VALID
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
            // select the closest node if one was close enough
            if (closestNode != null) {
                mouseSelected = closestNode;
                selectedIndex = index;
                dragging = true;
            }
        }
        // BRING UP POPUP MENU FOR ADDING OR EDITING NODE ON OTHER BUTTONS
        // - MENU WILL HAVE COMMANDS FOR OPACITY AND OR COLOR INSERTION
        else {
            contextX = xx;
            contextY = yy;
            JPopupMenu toShow = jPopupMenuDefault;
            // NEED TO REFLECT NODE TYPE FROM WHICH CLICK OCCURRED
            if (closestNode != null) {
                selectedIndex = index;
                if (closestNode.color == null) {
                    toShow = jPopupMenuOpacity;
                } else {
                    toShow = jPopupMenuColor;
                    // DETERMINE WHETHER NODE IS FIRST OR LAST
                    if (index == 0 || index == nodes.size() - 1) {
                        jMenuItemMakeOpacity.setEnabled(false);
                        jMenuItemRemoveColor.setEnabled(false);
                    } else {
                        jMenuItemMakeOpacity.setEnabled(true);
                        jMenuItemRemoveColor.setEnabled(true);
                    }
                }
                mouseSelected = closestNode;
                repaint();
            }
            // PUT UP THE CORRECT pop-up MENU FOR ANY OR NO NODE SELECTION
            toShow.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    /*  ---------------------------------------------------------------------
    -  WHEN MOUSE IS RELEASED STOP DRAGGING AND SET THE NODE POSITION    -
    ---------------------------------------------------------------------*/
    void this_mouseReleased(MouseEvent e) {

        // Commits the final drag position. This is the only point in a drag where listeners are
        // notified.
        if(dragging && mouseSelected != null) {

           double xx = e.getX();
           double yy = e.getY();

            //CHECK FOR X VALUES GREATER THAN AND LESS THAN THE OTHER TWO GRAPHED POINTS
            //TO BE SURE THAT THIS ONE STAYS IN BETWEEN THE OTHER TWO
           if( (selectedIndex > 0 && (xx <= ((((Node)nodes.get(selectedIndex-1)).x - minimumX) * scaleX))))
               xx = (((Node)nodes.get(selectedIndex-1)).x - minimumX) * scaleX;
           if( (selectedIndex < (nodes.size()-1) && (xx >= ((((Node)nodes.get(selectedIndex+1)).x - minimumX) * scaleX))))
               xx = (((Node)nodes.get(selectedIndex+1)).x - minimumX) * scaleX;

            if( xx < 0 )
                xx = 0;
            if( yy < 0  )
                yy = 0;
            if( xx > gSize.width-1 )
                xx = gSize.width-1;
            if( yy > gSize.height-1  )
                yy = gSize.height - 1;

            // Only interior nodes move in x; the first and last nodes keep their x and move only
            // vertically.
            if( ! (selectedIndex < 1 || (selectedIndex > (nodes.size()-2)))) {
                // Pixel back to data: with minimumX 0 and scaleX 4, xx=120 gives x=30. With a
                // 400-pixel height and scaleY 400, yy=100 gives y=0.75.
                mouseSelected.x = minimumX + (xx / scaleX);
   		    }
       	    mouseSelected.y = minimumY + ((gSize.height - yy) / scaleY);
            dragging = false;
            fireStateChanged();
            repaint();
        }
    }

    /*  ---------------------------------------------------------------------
    -  MAKE SURE MOUSE IS INSIDE PAINTABLE AREA AND DRAG                 -
    ---------------------------------------------------------------------*/
    void this_mouseDragged(MouseEvent e) {
        // Applies the same clamping as the release handler so the node follows the cursor live,
        // but it only repaints and does not notify listeners.
        if(dragging && mouseSelected != null) {
                  double xx = e.getX();
                  double yy = e.getY();
            //CHECK FOR X VALUES GREATER THAN AND LESS THAN THE OTHER TWO GRAPHED POINTS
            //TO BE SURE THAT THIS ONE STAYS IN BETWEEN THE OTHER TWO
       	           if( (selectedIndex > 0 && (xx <= ((((Node)nodes.get(selectedIndex-1)).x - minimumX) * scaleX))))
               			    xx = (((Node)nodes.get(selectedIndex-1)).x - minimumX) * scaleX;
           	    	if( (selectedIndex < (nodes.size()-1) && (xx >= ((((Node)nodes.get(selectedIndex+1)).x - minimumX) * scaleX))))
               			    xx = (((Node)nodes.get(selectedIndex+1)).x - minimumX) * scaleX;

       	           if(xx < 0)
              			  xx = 0;
	               if(yy < 0 )
              			  yy = 0;
	               if(xx > gSize.getWidth()-1) 
    	                   xx = gSize.getWidth()-1;
        	       if(yy > gSize.getHeight()-1 )
            	    	       yy = gSize.getHeight()-1;
	                if( ! (selectedIndex < 1 || (selectedIndex > (nodes.size()-2)))) {
        	                mouseSelected.x = minimumX + (xx / scaleX);
		            }
           		    mouseSelected.y = minimumY + ((gSize.height - yy) / scaleY);
        		    dragging = true;
              		repaint();
        }
    }

    void this_mouseMoved(MouseEvent e) {
    }

    /*  ---------------------------------------------------------------------
    -  ADD A COLOR CONTROL POINT                                         -
    ---------------------------------------------------------------------*/
    void jMenuItemInsertColor_actionPerformed(ActionEvent e) {
        // Converts the stored popup point into data coordinates. The new node starts black, is
        // inserted in x order and becomes the selection.
        double xx = (contextX / scaleX) + minimumX;
        double yy = ((gSize.height - contextY) / scaleY) + minimumY;
        
        Node node = new Node(xx,yy, Color.black);

        mouseSelected = node;
        selectedIndex = addNode(node);

        fireStateChanged();
        repaint();
    }

    /*  ---------------------------------------------------------------------
    -  ADD AN OPACITY CONTROL POINT                                     -
    ---------------------------------------------------------------------*/
    void jMenuItemInsertOpacity_actionPerformed(ActionEvent e) {
        // Inserted at the popup point in x order, just like a color node, but built with the
        // two-argument constructor.
        double xx = (contextX / scaleX) + minimumX;
        double yy = ((gSize.height - contextY) / scaleY) + minimumY;
        
        Node node = new Node(xx,yy);
        mouseSelected = node;

        selectedIndex = addNode(node);
        fireStateChanged();
        repaint();
    }

    /*  ---------------------------------------------------------------------
    -  TURN COLOR NODE INTO OPACITY NODE                                -
    ---------------------------------------------------------------------*/
    void jMenuItemMakeOpacity_actionPerformed(ActionEvent e) {

        if (mouseSelected != null) {
            // Clearing the color makes paint interpolate the node's color from its colored
            // neighbours.
            mouseSelected.color = null;
            fireStateChanged();
            repaint();
        }
    }

    /*  ---------------------------------------------------------------------
    -  CHOOSE THE COLOR FOR A NODE IN COLOR MODE                        -
    ---------------------------------------------------------------------*/
    void jMenuItemChooseColor_actionPerformed(ActionEvent e) {
        if (mouseSelected != null) {
            // showDialog returns null when the dialog is cancelled, and in that case the node is
            // left as it was.
            Color newColor = JColorChooser.showDialog(this, "Select Color",
                    mouseSelected.color);
            if (newColor != null) {
                mouseSelected.color = newColor;
                fireStateChanged();
                repaint();
            }
        }
    }

    /*  ---------------------------------------------------------------------
    -  TURN OPACITY NODE INTO COLOR NODE                                -
    ---------------------------------------------------------------------*/
    void jMenuItemMakeColor_actionPerformed(ActionEvent e) {
        if (mouseSelected != null) {
            // Adopts the interpolated color stored by the most recent paint.
            mouseSelected.color = mouseSelected.interpolated;
            fireStateChanged();
            repaint();
        }
    }

    /*  ---------------------------------------------------------------------
    -  DELETE A COLOR NODE                                               -
    ---------------------------------------------------------------------*/
    void jMenuItemRemoveColor_actionPerformed(ActionEvent e) {
        if (mouseSelected != null) {
            // Removes by the index saved at the press that opened the menu.
            nodes.remove(selectedIndex);
            mouseSelected = null;
            fireStateChanged();
            repaint();
        }
    }

    /*  ---------------------------------------------------------------------
    -  DELETE AN OPACITY NODE                                            -
    ---------------------------------------------------------------------*/
    void jMenuItemRemoveOpacity_actionPerformed(ActionEvent e) {
        if (mouseSelected != null) {
            nodes.remove(selectedIndex);
            mouseSelected = null;
            fireStateChanged();
            repaint();
        }
    }

    /*  ---------------------------------------------------------------------
    -  CHANGE LISTENERS                                                  -
    ---------------------------------------------------------------------*/
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    protected void fireStateChanged() {
        // The listener array holds class and listener pairs, walked from last to first so that
        // listeners added later are notified first.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
