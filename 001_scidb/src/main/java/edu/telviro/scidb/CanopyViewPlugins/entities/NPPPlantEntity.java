/*
 * Shows one plant as a sphere actor centred at its integer origin on the z = 0 plane, with a
 * radius equal to its height and a settable colour that starts as white. The actor is built lazily
 * and cached: getProp builds it on first use, update rebuilds it at once, and releaseProp drops it
 * so the next getProp builds it again. Colour and origin changes reach the display only after
 * update or releaseProp, because the cached actor keeps the values it was built with.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp;
import vtk.vtkSphereSource;

public class NPPPlantEntity extends Entity 
{
   /**
    * Null until the first getProp or update call, and set back to null by releaseProp.
    */
   protected vtkProp cachedProp;

   protected int xor,yor;

   protected int species;
   protected int height;
   protected int volume;
   protected int plot;
   protected int ID;

   protected double r,g,b;

   /**
    * The origin is not set here and stays (0, 0) until setOrigin is called; the colour starts as
    * white (1, 1, 1).
    */
   public NPPPlantEntity(int id, int plot, int species, int height, int volume){
      this.species = species;
      this.height = height;
      this.volume = volume;
      this.plot = plot;
      this.ID = id;
      r = 1.0;
      g = 1.0;
      b = 1.0;
   }

   /**
    * Affects only actors built afterwards; call update to recolour an actor that is already
    * cached.
    */
   public void setColor(double r, double g, double b){
      this.r = r;
      this.g = g;
      this.b = b;
   }

   public int getSpecies(){
      return species;
   }

   public int getPlot(){
      return plot;
   }

   @Override
   public String getEntityName() 
   {
      return "nppPlant";
   }

   @Override
   public String getDescriptiveData() 
   {
      return "Isn't this descriptive?";
   }

   /**
    * Returns the same text for any picked prop, because this entity builds a single actor.
    */
   @Override
   public String getDescriptiveDataForSubentity(vtkProp prop) 
   {
      return getDescriptiveData();
   }

   @Override
   public boolean containsNestedEntities() 
   {
      return false;
   }

   /**
    * Prints the new origin to standard output on every call; the cached sphere keeps its old
    * centre until update or releaseProp.
    */
   public void setOrigin(int xor, int yor){
     this.xor=xor;
     this.yor=yor;
     System.out.println("Origin: "+this.xor+", "+this.yor);
   }

   @Override
   public Iterator getNestedEntities() 
   {
      return null;
   }

   @Override
   public vtkProp getProp()
   {
      if (cachedProp==null) {
         cachedProp = generateProp();
         return cachedProp;
      }
      return cachedProp;
   }

   @Override
   protected vtkProp generateProp()
   {
      vtkPolyDataMapper mapper =  new vtkPolyDataMapper();
      mapper.SetInput(getSphere());
      mapper.ScalarVisibilityOff();

      vtkActor leOutput = new vtkActor();
      leOutput.SetMapper(mapper);
      leOutput.GetProperty().SetColor(r, g, b);
      return leOutput;
   }

   protected vtkPolyData getSphere(){
      vtkSphereSource mySphere = new vtkSphereSource();
      mySphere.SetCenter(xor,yor,0);
      // The radius is the height value as given, with no scaling.
      mySphere.SetRadius(height);
      vtkPolyDataNormals sphnorm = new vtkPolyDataNormals();
      sphnorm.SetInput(mySphere.GetOutput());
      return mySphere.GetOutput();
    }

   @Override
   public void update()
   {
      cachedProp = generateProp();
   }

   @Override
   public void releaseProp()
   {
      cachedProp = null;
   }

    @Override
    public String getMaterialName() 
    {
      return "Leaves";
   }

}
