/*
 * Lays out a container's visible components in one column from the top down, each given its
 * preferred height and stretched to the container's inner width, with a fixed gap above, between
 * and below them.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components of a container from the top down, each at its
 * preferred height and as wide as the container.
 */
public class VerticalFlowLayout implements LayoutManager {

    /**
     * The gap in pixels above the first component, between components and below the last.
     */
    private int gap = 5;

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Example: two visible children of 100 by 20 and 80 by 30 with no insets give a width of 100
     * and a height of 20+5+30+5+5 = 65.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension(0, 0);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                size.width = Math.max(size.width, d.width);
                size.height += d.height + gap;
            }
        }
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom + gap;
        return size;
    }

    /**
     * The layout never shrinks below its preferred size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Every component is stretched to this inner width, whatever its preferred width.
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top + gap;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            // Hidden components take no space and add no gap.
            if (c.isVisible()) {
                int height = c.getPreferredSize().height;
                c.setBounds(insets.left, y, width, height);
                y += height + gap;
            }
        }
    }
}
