/*
 * Loads volumetric data into a shared vtkSuperPanel and offers a tabbed panel with a colour
 * transfer function editor and a property editor. setActiveDatabase stores the file that the Open
 * button loads through VolumeLoader. The scalar and sample-distance ranges of the loaded volume
 * are then copied into the property panel, the colour panel and, when registered, the contour
 * manager's sliders, and the volume is added to the scene. Redraw reapplies the colour function,
 * Remove takes the volume out of the scene, and every property panel change goes through
 * stateChanged to the active volume. registerVisPanel, setActiveDatabase and getPanel must all run
 * before the buttons are used, since the handlers read vtkVisPanel, vtkFile, cfp and
 * propertyPanel.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;
import edu.telviro.scidb.CanopyViewPlugins.entities.Volume;
import edu.telviro.scidb.CanopyViewPlugins.extractors.VolumeLoader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vtk.vtkVolume;

/**
 * This class is a Manager designed to manage volumetric data.
 */
public class VolumeManager implements Manager,ActionListener,ChangeListener{
        
    private JMenu menu,subMenu;
    private JCheckBoxMenuItem cbMenuItem;
    private JMenuItem menuItem;
    private JButton openButton, redrawButton,removeButton;
    /**
     * Static, so every VolumeManager shares one panel and the last registerVisPanel call wins.
     */
    public static vtkSuperPanel vtkVisPanel;
    private JPanel dataPanel,topPanel;
    private ColorFunctionPanel cfp;
    /**
     * Replaced on each Open or loadContour; Redraw, Remove and stateChanged all act on whichever
     * volume is current.
     */
    private Volume activeVolume;
    private vtkVolume volActor;
    private PropertyPanel propertyPanel;
    private Frame parentFrame;  
    /**
     * Set only through registerDependency; it may stay null, so every use is guarded.
     */
    private ContourManager contourManager;
    private File vtkFile;
    private AbstractButton getManagerButton;

    
    public VolumeManager(){
        
    }
    
    public String getName(){
        return("Volumes");
    }

    public File getActiveDatabase() {
        return vtkFile;
    }

    public void setActiveDatabase(File f) {
        vtkFile = f;
    }
    
    /**
     * Returns a JPanel to display data specific information
     * such as opening volume files
     */
    public JPanel getPanel(){
        
        //Top tab pane      
        JTabbedPane toptab = new JTabbedPane();
        JPanel topPanel = new JPanel(new BorderLayout());
        JPanel transFPanel = new JPanel(new BorderLayout());
        
        //Create open button
        openButton = new JButton("Open Volume");
        openButton.addActionListener(this);
        
        //Create color transfer function plotting panel
        cfp= new ColorFunctionPanel();
        // Placeholder range used until a volume is loaded; the Open handler overwrites it with the
        // volume's own minimum and maximum.
        cfp.setScalarRange(1.0, 255.0);
        
        //Create redraw and remove buttons
        JPanel rPanel = new JPanel(new GridLayout(1,2));        
        redrawButton = new JButton("Redraw");
        redrawButton.addActionListener(this);
        removeButton = new JButton("Remove");
        removeButton.addActionListener(this);
        rPanel.add(redrawButton);
        rPanel.add(removeButton);
        
        //Add components to panel
        transFPanel.add(openButton,"North");
        transFPanel.add(cfp,"Center");
        transFPanel.add(rPanel,"South");
        
        //Add components to properties panel
        propertyPanel = new PropertyPanel();
        // Any property panel change is routed to stateChanged.
        propertyPanel.addChangeListener(this);
        
        //Add tabbed panels to top tab tabbed pane
        toptab.addTab("Transfer Function", transFPanel);
        toptab.addTab("Properties",propertyPanel);
        
        //Add tabbed pane to top panel
        topPanel.add(toptab,"Center");
                
        // Each call builds new buttons and panels and overwrites the fields, so actionPerformed
        // recognizes only the buttons from the most recent call.
        return topPanel;
    }
    
    public JMenu getMenu(){
        return null;
    }
    
    public void registerVisPanel(vtkSuperPanel vtkPanel){
        vtkVisPanel=vtkPanel;
    }
        
    public void itemStateChanged(ItemEvent e) {

        return;
    }
    
    //Handles the open, redraw and remove buttons
    public void actionPerformed(ActionEvent e) {
        
        // The three checks compare by identity against the current buttons; a source matching none
        // of them does nothing.
        Object source = e.getSource();        
        if (source == openButton) {
            
            System.out.println(vtkFile.getPath());
            // parentFrame is handed to the loader so it can own any dialog it shows.
            activeVolume=VolumeLoader.loadData(vtkFile.getPath(),parentFrame);
            activeVolume.setColorTransferFunction(cfp.getColorTransferFunction());
            // With auto-adjust on, the panel's frames-per-second target drives the sample distance
            // instead of a fixed value.
            if(propertyPanel.getAutoAjustSampleDistance()){
                vtkVisPanel.setFramesPerSecond(propertyPanel.getFramesPerSecond());
                activeVolume.setAutoAdjustSampleDistance(true);
            }
            // Copies the loaded volume's ranges into the property panel so its controls span only
            // valid values.
            propertyPanel.setScalarMinimum(activeVolume.getScalarMinimum());
            propertyPanel.setScalarMaximum(activeVolume.getScalarMaximum());       
            propertyPanel.setMinimumSampleDistance(activeVolume.getMinimumSampleDistance());
            propertyPanel.setMaximumSampleDistance(activeVolume.getMaximumSampleDistance());
            
            if(contourManager!=null){
                // The casts truncate; a scalar range of 0.7 to 254.9 gives sliders running from 0
                // to 254.
                contourManager.setSliderMin((int)activeVolume.getScalarMinimum());
                contourManager.setSliderMax((int)activeVolume.getScalarMaximum());
            }
            
            // The colour panel is rescaled first, and the function is then fetched again and
            // reapplied, so the volume gets whatever the panel yields for the new range.
            cfp.setScalarRange(activeVolume.getScalarMinimum(), activeVolume.getScalarMaximum());
            cfp.repaint();
            
            Vector colorFunc = cfp.getColorTransferFunction();
            activeVolume.setColorTransferFunction(colorFunc);
            volActor = activeVolume.getVolume();
            // Adding the volume and then resetting the camera frames it in the view.
            vtkVisPanel.addEntity(activeVolume);
            vtkVisPanel.resetCamera();
        
        }
        
        if (source == redrawButton) {
            // Pushes the edited transfer function to the volume and re-renders without reloading
            // the data.
            Vector colorFunc = cfp.getColorTransferFunction();
            activeVolume.setColorTransferFunction(colorFunc);
            vtkVisPanel.render();
        }
        
        if (source == removeButton) {
            // The camera is reset after removal so the remaining scene is reframed.
            vtkVisPanel.removeEntity(activeVolume);
            vtkVisPanel.resetCamera();
        }
    }
    
    
    //Applies the property panel settings to the active volume
    public void stateChanged(ChangeEvent e){
        // Every change reapplies all settings, not just the one that changed.
        activeVolume.setRayCastFunction(propertyPanel.getRayCastFunction());
        activeVolume.setInterpolationType(propertyPanel.getInterpolationType());
        //ray cast function 1 is the isosurface function
        if(propertyPanel.getRayCastFunction()==1)
            activeVolume.setIsoValue(propertyPanel.getIsoValue());
        // Auto mode hands control to the frame-rate target; otherwise auto-adjust is switched off
        // and the panel's fixed sample distance is used.
        if(propertyPanel.getAutoAjustSampleDistance()){
            vtkVisPanel.setFramesPerSecond(propertyPanel.getFramesPerSecond());
            activeVolume.setAutoAdjustSampleDistance(true);
        }
        else{
            activeVolume.setAutoAdjustSampleDistance(false);
            activeVolume.setSampleDistance(propertyPanel.getSampleDistance());
            }
            // The scene is refreshed only if the panel asks for auto redraw or an explicit redraw.
            if(propertyPanel.getAutoRedraw() || propertyPanel.getRedraw())
                vtkVisPanel.refresh();
        }
    
    public void registerFrame(Frame f) {
       parentFrame=f;
    }
    
    public String[] getDependencies() {
        // Declares no dependencies by returning null.
        return null;
    }
    
    public void registerDependency(Manager m) {
        // The cast means a dependency of any Manager type other than ContourManager throws
        // ClassCastException.
        contourManager = (ContourManager)m;
    }
    
    public Volume getActiveVolume(){
        return activeVolume;
    }
    
    /**
     * Picks a file with a chooser and prepares it as the active volume in the same way as the Open
     * button. No addEntity or resetCamera follows, so the volume is not put into the scene here.
     */
    public void loadContour(){
        // Show the FileChooser 
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(topPanel);

        // Check for FileChooser errors or cancel
        if (returnVal == JFileChooser.CANCEL_OPTION)
            return;

        // Both cancel and error leave the current activeVolume untouched.
        if (returnVal == JFileChooser.ERROR_OPTION)
            return;

        String path = fc.getSelectedFile().getPath();
        if (path==null)
            return;

        activeVolume = new Volume();
        activeVolume.registerFrame(parentFrame);
            activeVolume=VolumeLoader.loadData(fc.getSelectedFile().getPath(),parentFrame);
            activeVolume.setColorTransferFunction(cfp.getColorTransferFunction());
            if(propertyPanel.getAutoAjustSampleDistance()){
                vtkVisPanel.setFramesPerSecond(propertyPanel.getFramesPerSecond());
                activeVolume.setAutoAdjustSampleDistance(true);
            }
            propertyPanel.setScalarMinimum(activeVolume.getScalarMinimum());
            propertyPanel.setScalarMaximum(activeVolume.getScalarMaximum());       
            propertyPanel.setMinimumSampleDistance(activeVolume.getMinimumSampleDistance());
            propertyPanel.setMaximumSampleDistance(activeVolume.getMaximumSampleDistance());
            
            if(contourManager!=null){
                contourManager.setSliderMin((int)activeVolume.getScalarMinimum());
                contourManager.setSliderMax((int)activeVolume.getScalarMaximum());
                }
            
            cfp.setScalarRange(activeVolume.getScalarMinimum(), activeVolume.getScalarMaximum());
            cfp.repaint();
            
            Vector colorFunc = cfp.getColorTransferFunction();
            // The function is reapplied after the colour panel's range change, as in the Open
            // handler.
            activeVolume.setColorTransferFunction(colorFunc);
        
        }

    public void registerButton(AbstractButton button) {
        getManagerButton=button;
    }

    public AbstractButton getButton() {
        return getManagerButton;
    }

    public boolean canVisualize(DatabaseTemplateTranslator dtt){
        // Always reports false, whatever tables the translator has.
        return false;
    }
    
}
