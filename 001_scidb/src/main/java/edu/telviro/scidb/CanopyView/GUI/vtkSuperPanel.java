package edu.telviro.scidb.CanopyView.GUI;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCamera;
import vtk.vtkCubeAxesActor2D;
import vtk.vtkLinearExtrusionFilter;
import vtk.vtkLookupTable;
import vtk.vtkMapper;
import vtk.vtkOBJExporter;
import vtk.vtkOpenGLRenderWindow;
import vtk.vtkOpenGLRenderer;
import vtk.vtkPanel;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkProp3D;
import vtk.vtkProp3DCollection;
import vtk.vtkRenderWindow;
import vtk.vtkRenderer;
import vtk.vtkScalarBarActor;
import vtk.vtkTextActor;
import vtk.vtkUnsignedCharArray;
import vtk.vtkVRMLExporter;
import vtk.vtkVectorText;

/**
 * This is a specialized version of the JPanel wrapper for vtk, designed for
 * the purpose of running a canopy Visualization on top of it. It just makes it
 * easier to do some of the standard things we need to do in the vtk world.
 */
public class vtkSuperPanel extends JPanel implements ActionListener {
  private vtkPanel renPanel;       // all that vtk goodness
  private vtkRenderer ren;         // renderer.
  private vtkRenderer ren2;        // renderer for overlay drawing ( text actors )
  private vtkRenderWindow renWin;
  private vtkPolyDataMapper mapper;
  private vtkActor defaultActor;

  private vtkVectorText text;    // Our lovely default text display
    private ArrayList currentProps; // our currently displayed vtkProps
    private boolean isEmpty;
    private JLabel progressLabel;

    private GregorianCalendar cal;          //For measuring render time
    private long renderStartTime;                 //For measuring render time

    // Axes
  private boolean axesOn = false;
  private vtkCubeAxesActor2D axes = null;
  // scalar bar
  private vtkScalarBarActor scalarBar = null;
  private boolean scalarBarVisible = false;

    private Color axesColor = Color.BLACK; // alter if you have a dark background

  private HashMap propEntityHash;  // a map of props and entities to fish those props out from.

  private vtkTextActor textActor = null;

  private ArrayList entities;
  private Vector sceneListeners;
  private vtkUnsignedCharArray frame;



    //SERIALIZATION HELPER CLASS ***
  /**
     * Sort of a serialization helper class for CanopyViewer assembly
   * This is what actually gets serialized.
   */
    private static class SerializationProxy implements Serializable{
        private Vector entities;  // I am personalizing to only entities, this provides compaction.
        private Vector sceneListeners;


        /**
        *  Rebuilds a panel from the serialized entities and scene listeners.
         * @throws ObjectStreamException
         */

        private Object readResolve() throws ObjectStreamException {
            vtkSuperPanel result = new vtkSuperPanel();
            for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
                Entity entity = (Entity) iterator.next();
                // This is a flat add because the map values already hold nested entities under
                // their own props. A recursive add would add them twice.
                result.addEntityFlat(entity);
            }

            // The proxy carries an empty Vector, so the rebuilt panel starts with no listeners.
            result.sceneListeners = sceneListeners;
            return result;
        }
    }


    /**
     * Serialization stores only the mapped entities and no vtk state. The camera, axes, scalar bar
     * and background come back with the constructor's defaults on read.
     */
    private Object writeReplace() throws ObjectStreamException{
        SerializationProxy sp = new SerializationProxy();
        // propEntityHash maps each prop to its entity, so its values include nested entities.
        // Their order follows the HashMap, not the order they were added.
        sp.entities = new Vector(propEntityHash.values());
        sp.sceneListeners = new Vector(); // the managers' listeners hold the managers; they add them again when they register
        return sp;

    }

    
  public void rotate(int degrees){
  getActiveCamera().Azimuth(degrees);
    render();
    System.out.println("Rotated "+degrees);

  }


  //SCENE EVENT STUFF ********************************************************************
  /**
   * An event listener interface class, for monitoring changes to the overall contents of the scene.
   * Different from the entity listener interface in that thhese hooks will get called as entities
   * are added, or removed from the scene.
   */
  public interface SceneListener extends Serializable{
    public void sceneModified(SceneEvent e);
  }

  /**
   * The possible kinds of events that can occur.
   */

  public static class SceneEvent{
    private int eventType;
    private Entity entityAffected;
    public final static int ENTITY_ADDED = 1;
    public final static int ENTITY_REMOVED = 2;


    /**
     * Constructs a new scene event, for some entity.
     * @param eventType
     * @param entityAffected
     */
    public SceneEvent(int eventType, Entity entityAffected){
      this.eventType = eventType;
      this.entityAffected= entityAffected;
    }

    public int getType(){
      return this.eventType;
    }

    public Entity getEntity(){
      return this.entityAffected;
    }
  }

  public void addSceneListener(SceneListener listener){
    // Duplicates are kept, so a listener added twice gets every event twice.
    sceneListeners.add(listener);
  }

  public void removeSceneListener(SceneListener listener){
    // Only the first occurrence of a listener added more than once is removed.
    sceneListeners.remove(listener);
  }

  /**
   * Listeners run synchronously in registration order. One that adds or removes listeners during
   * dispatch makes the Vector iterator throw ConcurrentModificationException.
   */
  private void dispatchSceneEvent(SceneEvent e){
    for (Iterator iter = sceneListeners.iterator(); iter.hasNext();) {
      SceneListener listener =  (SceneListener)iter.next();
      listener.sceneModified(e);

    }
  }



  public vtkSuperPanel()
  {
      currentProps = new ArrayList();
    entities = new ArrayList();
    isEmpty = true;
    propEntityHash= new HashMap();

    sceneListeners = new Vector();
    
    renPanel = new vtkPanel();
    renPanel.registerSuperPanel(this);
    
    renPanel.setSize(600,500);
    setLayout(new BorderLayout());
      add(renPanel,BorderLayout.CENTER);


      //Set the default text
      text = new vtkVectorText();
      text.SetText("   Welcome\nTo CanopyView");
      //Create the extrusion filter for the text
      vtkLinearExtrusionFilter extFilter = new vtkLinearExtrusionFilter();
      extFilter.SetInput(text.GetOutput());
      extFilter.SetExtrusionType(2);
      extFilter.SetScaleFactor(-1);
      //Create the mapper for the text
      mapper = new vtkPolyDataMapper();
      mapper.SetInput(extFilter.GetOutput());
      //Now create the actor for text
      defaultActor = new vtkActor();
      defaultActor.SetMapper(mapper);
      defaultActor.GetProperty().SetColor(0,1,0);

      //Finally add the actor to the list, its the only member right now
      currentProps.add(defaultActor);

      //Initialize the layers for window and renderers
      renPanel.GetRenderWindow().SetNumberOfLayers(2);

      ren = renPanel.GetRenderer();
      ren.SetLayer(1);
      ren.SetBackground(0,0,0);
      ren.AddActor(defaultActor);

      ren2 = new vtkRenderer();
      ren2.SetLayer(0);
      renPanel.GetRenderWindow().AddRenderer(ren2);

    //For measuring render time
    cal = new GregorianCalendar();

      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public void fullScreenOn()
  {
    renPanel.GetRenderWindow().FullScreenOn();
  }

  public void fullScreenOff()
  {
    renPanel.GetRenderWindow().FullScreenOff();
  }

  public void refresh()
  {
    render();
  }

    private void addProp(vtkProp prop)
  {
    ren = renPanel.GetRenderer();

      ren.AddProp(prop);

      // The welcome text is removed on the first prop added. removeProp puts it back when the
      // renderer empties.
      if(isEmpty) {
      ren.RemoveActor(defaultActor);
      isEmpty = false;
      }

    // Axes take their bounds only when created, so they are rebuilt to cover the new prop.
    if(axesOn) {
      axesOff();
      axesOn();
    }

  }

    private void removeProp(vtkProp prop) {
    ren = renPanel.GetRenderer();



    ren.RemoveProp(prop);

      // This counts every prop in the main renderer, including the axes and scalar bar, not only
      // entity props.
      if( ren.GetProps().GetNumberOfItems() == 0) {
          currentProps.add(defaultActor);
          ren.AddActor(defaultActor);
          isEmpty = true;
      }

    // The axes are rebuilt so their bounds cover only the remaining props.
    if(axesOn) {
        axesOff();
        axesOn();
    }

  }

    private void addActor(vtkActor actor) {
       addProp(actor);
    }

    private void removeActor(vtkActor actor) {
    removeProp(actor);
    }

    private void addAssembly(vtkAssembly asem) {
    addProp(asem);
    }

    private void removeAssembly(vtkAssembly asem) {
    removeProp(asem);
    }

    /**
     * Here you are adding an entity, in the form of a nice CanopyViewer Entity.
     * The Entity is provided to the superPanel for assembly into the scene, via vtk stuffs, so that
     * it may be properly packaged as a GUI compatible component.
     * @param entity
     */
    public void addEntity(Entity entity) {
        if (entity == null)
            return;
        entities.add(entity);
        entity.update();
        vtkProp prop = entity.getProp();
        propEntityHash.put(prop,entity);

        // Nested entities are added and announced before their parent. Each gets its own map
        // entry, keyed by its own prop.
        if(entity.containsNestedEntities()) {
            Iterator nestedEntities = entity.getNestedEntities();
            while(nestedEntities.hasNext()) {
                Entity nestedEntity = (Entity) nestedEntities.next();
            addEntity(nestedEntity);
            }
        }

      addProp(prop);
    dispatchSceneEvent(new SceneEvent(SceneEvent.ENTITY_ADDED,entity));

  }
  
  /**
     * Adds a single entity to the scene WITHOUT adding any of the nested entities.
     * @param entity
     */

    public void addEntityFlat(Entity entity) {
      // A null entity throws on update(). Nested entities are neither added nor mapped.
      entities.add(entity);
      entity.update();
      vtkProp prop = entity.getProp();
      propEntityHash.put(prop,entity);

      addProp(prop);
      dispatchSceneEvent(new SceneEvent(SceneEvent.ENTITY_ADDED,entity));
    }

    /**
     * Nested entities stay in the scene and in the map.
     */
    public void  removeEntityFlat(Entity entity) {
    entities.remove(entity);
    vtkProp prop = entity.getProp();
    propEntityHash.remove(prop);

    removeProp(prop);
       dispatchSceneEvent(new SceneEvent(SceneEvent.ENTITY_REMOVED,entity));
    }

    public void removeEntity(Entity entity) {
    entities.remove(entity);
    vtkProp prop = entity.getProp();
    propEntityHash.remove(prop);

      // Nested entities are removed and announced before the parent's prop is removed.
      if(entity.containsNestedEntities() ) {
        for (Iterator iter = entity.getNestedEntities(); iter.hasNext();) {
          removeEntity((Entity) iter.next());
        }
      }
    removeProp(prop);
       dispatchSceneEvent(new SceneEvent(SceneEvent.ENTITY_REMOVED,entity));
    }

    public void centerOnProp(vtkProp3D prop) {
    // This fits the camera to this prop's bounds alone, so other props may fall outside the view.
    ren.ResetCamera(prop.GetBounds());
    render();
  }

    public void resetCamera() {
    ren = renPanel.GetRenderer();
    ren.ResetCamera();
    render();


  }

    public void zResetCamera() {
    ren = renPanel.GetRenderer();
    // Placing the camera far out on +y means ResetCamera, which keeps the view direction, fits the
    // scene looking down the y axis.
    ren.GetActiveCamera().SetPosition(0, 1000000000, 0);
    ren.ResetCamera();
    render();
    }

  public void render() {
      renWin = renPanel.GetRenderWindow();
    // A render still in progress is aborted before a new one is queued.
    if(renWin.CheckInRenderStatus()!=0) {
      renWin.SetAbortRender(1);
    }
            // Rendering is queued on the Swing event thread. renderStartTime is stamped there, so
            // abortCheck measures from the actual start.
            SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          renderStartTime = System.currentTimeMillis();
          renPanel.Render();
        }
      });
  }

    /**
     * This aborts once more than 5000 ms have passed since the last render started. Before any
     * render the start time is 0, so the first check always aborts.
     */
    public void abortCheck() {
      renWin = renPanel.GetRenderWindow();
      long now = System.currentTimeMillis();
      long timelapse = now - renderStartTime;
      if(timelapse > 5000) {
        renWin.SetAbortRender(1);
        System.out.println("!Aborted after 5 seconds at "+now);


        }
    }

    public void setBackGroundColor(double r,double g,double b) {
        ren.SetBackground(r,g,b);
        render();
    }

    public vtkCamera getActiveCamera() {
        return ren.GetActiveCamera();
    }


   //Toggleable rendered axis
  public void axesOn() {
      // A new actor is built on each call, with bounds taken from the props visible at this
      // moment.
      axes = new vtkCubeAxesActor2D();
    axes.SetCamera(ren.GetActiveCamera());
    axes.SetLabelFormat("%6.1f");
    axes.SetFlyModeToOuterEdges();
    axes.SetFontFactor(0.8);

    // The components come back as floats in 0..1, as VTK expects; e.g. Color(255,128,0) gives 1.0,
    // about 0.502, 0.0.
    float[] rgb = axesColor.getRGBColorComponents(null);
    axes.GetProperty().SetColor(rgb[0],rgb[1],rgb[2]);
    axes.SetBounds(ren.ComputeVisiblePropBounds());
    
    ren.AddProp(axes);
    axesOn = true;
  }

  public void axesOff() {
    ren.RemoveProp(axes);
    axes = null;
    axesOn = false;
  }

  public void axesToggle() {
    if (axesOn) {
      axesOff();
    } else {
      axesOn();
    }
  }

  /**
   * The color is kept while the axes are off and used by the next axesOn.
   */
  public void setAxesColor(Color newColor) {
    this.axesColor = newColor;
    if (axesOn) {
      float[] rgb = axesColor.getRGBColorComponents(null);
      axes.GetProperty().SetColor(rgb[0],rgb[1],rgb[2]);
      render();
    }
  }

  // scalar bar methods
  public void scalarBarOn(vtkLookupTable lut,String title) {
    if (!scalarBarVisible) {
      // lut and title are used only when the bar is first created. Later calls reuse that bar and
      // ignore new arguments.
      if (scalarBar == null) {
        // need to create the scalar bar
        scalarBar = new vtkScalarBarActor();
        scalarBar.SetLookupTable(lut);
        scalarBar.SetTitle(title);
        scalarBar.GetPositionCoordinate().SetCoordinateSystemToNormalizedViewport();
        // In normalized viewport units the bar starts 10% from the left and 1% from the bottom;
        // with width 0.8 it ends at 90%.
        scalarBar.GetPositionCoordinate().SetValue(0.1,0.01);
        scalarBar. SetOrientationToHorizontal();
        scalarBar.SetWidth(0.8);
        scalarBar.SetHeight(0.17);
      }
      ren.AddProp(scalarBar);
      scalarBarVisible = true;
    }
  }

  public void scalarBarOff() {
    if (scalarBarVisible) {
      ren.RemoveProp(scalarBar);
      scalarBarVisible = false;
    }
  }

  // red/blue stereo rendering
  public void stereoOn() {
    renPanel.GetRenderWindow().SetStereoTypeToRedBlue();
    renPanel.GetRenderWindow().StereoRenderOn();
    renPanel.Render();
  }

  public void stereoOff() {
    renPanel.GetRenderWindow().StereoRenderOff();
    renPanel.Render();
  }

  public void toggleStereo() {
    if (renPanel.GetRenderWindow().GetStereoRender() == 0) {
      stereoOn();
    } else {
      stereoOff();
    }
  }

  public void setFramesPerSecond(double fps) {
    renPanel.GetRenderWindow().SetDesiredUpdateRate(fps);
  }

  public double getFramesPerSecond() {
    return renPanel.GetRenderWindow().GetDesiredUpdateRate();
  }

  public void hardCopy(String outFile,int frameBufferType) {
    renPanel.HardCopy(outFile,frameBufferType);
  }
  
  /**
   * Each entity goes to its own file prefix: filename, material name and a count starting at 1.
   * E.g. "out" + "bark" + 3 gives "outbark3", so equal material names still get distinct files.
   */
  public void writeObj(String filename) {
      int count = 0;
    for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
      Entity entity = (Entity) iterator.next();
        count++;
        System.out.println("Now saving "+count);

        // each entity is exported through its own offscreen window
        vtkOpenGLRenderer ren = new vtkOpenGLRenderer();
        ren.AddProp(entity.getProp());

        vtkOpenGLRenderWindow renwin = new vtkOpenGLRenderWindow();
        renwin.OffScreenRenderingOn();
        renwin.AddRenderer(ren);
        renwin.Render();


        System.out.println(renWin.GetRenderers().GetNumberOfItems());
        System.out.println(filename+entity.getMaterialName()+count);
        vtkOBJExporter exporter = new vtkOBJExporter();
        exporter.SetInput(renwin);
        exporter.SetFilePrefix(filename+entity.getMaterialName()+count);

        exporter.Write();
        // This detaches the prop from the temporary renderer only; the panel's renderer still
        // holds it.
        ren.RemoveAllProps();
        renwin.RemoveRenderer(ren);
    }
      System.out.println("Wrote everything");
  }
  

  public void writeVRML(String filename) {
    // the overlay renderer is left out of the export
    renWin.RemoveRenderer(ren2);
    vtkVRMLExporter exporter = new vtkVRMLExporter();
    exporter.SetInput(renWin);
    exporter.SetFileName(filename+".vrml");
    exporter.Write();
      renWin.AddRenderer(ren2);
  }


  /**
     * This call recreates this vtkSuperPanel to its initial virgin state, no props,
     * no automatic layers, just blank space.
     */
  public void reset() {
    // Clearing all props also drops the axes and scalar bar. No ENTITY_REMOVED events are sent.
    renPanel.GetRenderer().RemoveAllProps();

      //RESET TO ORIGINAL CONFIG
      currentProps = new ArrayList();
      currentProps.add(defaultActor);
      ren.AddActor(defaultActor);
      isEmpty = true;

      // axesOn is still true because axesOff was never called, so the axes are rebuilt here.
      if(axesOn) {
          //resruscitate las ejes
          axesOn();
      }

      propEntityHash = new HashMap();
      entities = new ArrayList();
  }

  /**
   * Returns true if that particular entity is present in the scene currently.
   * @param entity
   * @return something
     */
    public boolean isInScene(Entity entity) {
    // Membership uses the entity's equals, not prop identity.
    if (entities.contains(entity)) {
        return true;
    } else {
        return false;
    }
  }

    public void actionPerformed(ActionEvent action) {
    }

    public void UpdateEntity(Entity entity) {

    //Remove the old prop
        if(entities.contains(entity)) {
            vtkProp toRemove =  entity.getProp();
            propEntityHash.remove(toRemove);

            removeProp(entity.getProp());

            entity.update();
            vtkProp newProp = entity.getProp();

            propEntityHash.put(newProp,entity);

            addProp(newProp);
        } else {
            // An unknown entity gets a full add, including its nested entities and ENTITY_ADDED.
            addEntity(entity); //must be new
        }
    }

    public void UpdateEntities() {
        // Every listed entity is contained, so UpdateEntity takes its first branch and the list is
        // not changed mid-iteration.
        for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
        Entity entity = (Entity) iterator.next();
        UpdateEntity(entity);
        }
    }

    public void KeyPressed(char c, vtkPanel.PropPair pair) {
    // With nothing visible there is no pick to act on.
    if (ren.VisibleActorCount() == 0) {
      return;
    }

    // These props have no entity in propEntityHash.
    if ((pair.entity == defaultActor) || (pair.entity == textActor) ||
        (pair.entity == axes)) {
      return;
    }

    // remove the picked entity
    if ('x' == c) {
      // This also removes the entity's nested entities.
      removeEntity( (Entity)propEntityHash.get(pair.entity));
      render();
    }

    // show info text for the picked entity
    if ('i' == c) {
      Entity entity = (Entity)propEntityHash.get(pair.entity);
      // Only one info text is shown; the previous one is dropped first.
      ren2.RemoveActor2D(textActor);
      textActor = new vtkTextActor();

      if (pair.subentity != null) {
        textActor.SetInput(entity.getDescriptiveDataForSubentity(pair.subentity));

      } else {
        textActor.SetInput(entity.getDescriptiveData());
      }

      textActor.SetLayerNumber(1);
      ren2.AddActor2D(textActor);
      render();
    }

    // hide the info text
    if ('o' == c) {
      ren2.RemoveActor2D(textActor);
      render();
      textActor = null;
    }

    // toggle scalar visibility
    if ('s' == c) {
      if (pair.entity instanceof vtkActor) {
        vtkMapper mapper = ((vtkActor)pair.entity).GetMapper();
        int visibility = mapper.GetScalarVisibility();
        // This flips the low bit: ~0 & 1 is 1 and ~1 & 1 is 0.
        mapper.SetScalarVisibility(~visibility & 1);
        render();
      } else if (pair.entity instanceof vtkAssembly) {
        vtkProp3DCollection parts = ((vtkAssembly)pair.entity).GetParts();
        boolean change = false;
        // Only direct vtkActor parts are toggled, and render runs only if one was.
        for (int i=0; i<parts.GetNumberOfItems(); i++) {
          vtkProp prop = (vtkProp)parts.GetItemAsObject(i);
          if (prop instanceof vtkActor) {
            vtkMapper mapper = ((vtkActor)prop).GetMapper();
            int visibility = mapper.GetScalarVisibility();
            mapper.SetScalarVisibility(~visibility & 1);
            change = true;
          }
        }
        if (change) render();
      }
    }
    if('r'==c) {
        System.out.println("R pressed");
        getActiveCamera().Azimuth(10);
        render();
    }
  }

    public void KeyReleased(char c) {
    }

}
