/*
 * Opens a fixed 450x425 window that shows a CatalogPanel built from the catalog directory under
 * the working directory, for trying the panel by hand.
 */
package edu.telviro.scidb.CanopyView.catalog;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Simple test GUI for CatalogPanel.
 */
public class CatalogTest extends JFrame {
    // Constructor.
    private CatalogTest() {
        super("CatalogPanel test");
        
        JScrollPane sp = new JScrollPane(new CatalogPanel(new File("catalog")));
        // Horizontal scrolling is off because each 400-pixel card fits in the 450-pixel frame;
        // vertical scrolling appears once the cards overflow.
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.getContentPane().add(sp);
        
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setSize(450, 425);
        this.setResizable(false);
        this.setLocation(200, 200);
        this.show();
    }
    
    
    // Entry point.
    public static void main(String [] args) {
        new CatalogTest();
    }
}
