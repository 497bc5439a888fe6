/*
 * Ties a slider to the active volume of the Volumes manager: each settled slider value replaces
 * the single contour entity in the scene with a new one built at that value. The viewer supplies
 * the scene, the frame and the partner Volumes manager through the register methods, and getPanel
 * builds the open button and the slider. The open button passes the work of loading to the partner
 * manager.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vtk.vtkActor;
import vtk.vtkProp;

/**
 * Shows the iso-surface (contour) of the Volumes manager's active volume at
 * the value chosen with a slider.
 */
public class ContourManager implements Manager, ActionListener, ChangeListener {

    private JPanel contourPanel;
    private JButton openButton;
    /**
     * Ranges from 0 to 255 and starts at 0 until setSliderMin or setSliderMax changes the bounds.
     */
    private JSlider isoSlider = new JSlider(0, 255, 0);
    private vtkSuperPanel vtkVisPanel;
    private Frame frame;
    private VolumeManager volumeManager;
    /**
     * The contour now in the scene, null until the first one is drawn; kept so the next value can
     * remove it first.
     */
    private Contour contour;
    private File database;
    private AbstractButton getManagerButton;

    /** The contour surface, as an entity of the scene. */
    private static class Contour extends Entity {
        private vtkActor actor;
        /**
         * Kept only for the description text.
         */
        private int isoValue;

        Contour(vtkActor actor, int isoValue) {
            this.actor = actor;
            this.isoValue = isoValue;
        }

        /**
         * Returns the actor the volume already built rather than building a new prop.
         */
        protected vtkProp generateProp() {
            return actor;
        }

        public String getEntityName() {
            return "Contour";
        }

        public String getDescriptiveData() {
            return "Contour at iso value " + isoValue;
        }

        public String getMaterialName() {
            return "Contour";
        }

        public boolean containsNestedEntities() {
            return false;
        }

        /**
         * Null together with containsNestedEntities returning false.
         */
        public Iterator getNestedEntities() {
            return null;
        }
    }

    public JMenu getMenu() {
        return null;
    }

    /**
     * Builds a new panel and attaches the listeners each time it is called.
     */
    public JPanel getPanel() {
        contourPanel = new JPanel(new BorderLayout());
        openButton = new JButton("Open Volume");
        openButton.addActionListener(this);
        isoSlider.setPaintTicks(true);
        isoSlider.setPaintLabels(true);
        isoSlider.addChangeListener(this);
        contourPanel.add(openButton, BorderLayout.NORTH);
        contourPanel.add(isoSlider, BorderLayout.CENTER);
        return contourPanel;
    }

    public String getName() {
        return "Contours";
    }

    public void registerVisPanel(vtkSuperPanel visPanel) {
        vtkVisPanel = visPanel;
    }

    public void registerFrame(Frame f) {
        frame = f;
    }

    /**
     * The name "Volumes" makes the viewer pair this manager with the manager of that name.
     */
    public String[] getDependencies() {
        return new String[] {"Volumes"};
    }

    public void registerDependency(Manager m) {
        // The partner is kept as a VolumeManager, because the viewer passes only managers that
        // this one names or that name it.
        volumeManager = (VolumeManager) m;
    }

    public File getActiveDatabase() {
        return database;
    }

    public void setActiveDatabase(File f) {
        database = f;
    }

    public void itemStateChanged(ItemEvent e) {
    }

    public void registerButton(AbstractButton button) {
        getManagerButton = button;
    }

    public AbstractButton getButton() {
        return getManagerButton;
    }

    /**
     * Always reports that it cannot show a database.
     */
    public boolean canVisualize(DatabaseTemplateTranslator dtt) {
        return false;
    }

    public void setSliderMin(int min) {
        isoSlider.setMinimum(min);
    }

    public void setSliderMax(int max) {
        isoSlider.setMaximum(max);
    }

    // the open button loads a volume through the Volumes manager
    public void actionPerformed(ActionEvent e) {
        volumeManager.loadContour();
    }

    // the slider redraws the contour of the active volume at its value
    public void stateChanged(ChangeEvent e) {
        // Skips values while the slider is dragged, so only the released value is drawn; does
        // nothing until a Volumes manager and an active volume exist.
        if (isoSlider.getValueIsAdjusting() || volumeManager == null || volumeManager.getActiveVolume() == null) {
            return;
        }
        // Removing the old entity first keeps one contour in the scene.
        if (contour != null) {
            vtkVisPanel.removeEntity(contour);
        }
        int value = isoSlider.getValue();
        // Example: a value of 128 builds an actor from the active volume, and the entity's
        // description reads "Contour at iso value 128".
        contour = new Contour(volumeManager.getActiveVolume().contour(value, frame), value);
        vtkVisPanel.addEntity(contour);
        vtkVisPanel.render();
    }
}
