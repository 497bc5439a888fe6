/*
 * Draws one whorl of a tree as a vertical cylinder between two heights, placed at its parent
 * tree's location. Its colour is chosen in priority order: a completeness colour when the colour
 * flag is on (the default), otherwise a colour from a file, otherwise plain green. Opacity applies
 * only after setOpacity. setTree must run before generateProp or getDescriptiveData, since both
 * read the tree.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkCylinderSource;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;

public class Whorl extends Entity
{
	//Attributes:
	private double zmin;
	private double zmax;
	private double radius;
	/**
	 * Supplies the x and y position and the descriptive text.
	 */
	private WhorlTree tree;
	/**
	 * Values outside 0–4 leave the actor's default colour.
	 */
	private int completeness; //0-4, selects the whorl color
	/**
	 * When true, completeness decides the colour and fileColor is ignored.
	 */
	private boolean color; //adding color
	
	/**
	 * Used only when color is false.
	 */
	private boolean fileColor;
	/**
	 * Set only by setOpacity.
	 */
	private boolean useOpacity;
	private double r;
	private double b;
	private double g;
	private double o;
	

	
	
	public Whorl(int whorlTag, double startHeight, double endHeight){
		fileColor = false;
		useOpacity = false;
		this.completeness = whorlTag;
		this.zmin = startHeight;
		this.zmax = endHeight;
		this.color = true;
		this.r = 0.0;
		this.b = 0.0;
		this.g = 0.0;
		// For heights (5.0, 5.0) the top becomes 5.1. setZMin and setZMax do not repeat this
		// check.
		if(zmin >= zmax){
			zmax = zmin + .1; //incorrect parameters, give the whorl a minimal height
		}
	}
	
	public double getRadius(){
		return radius;
	}

	public void setRadius(double r){
		this.radius = r;
	}
	
	public double getZMin(){
		return zmin;
	}
	
	public void setZMin(double z){
		this.zmin = z;
	}
	
	public double getZMax(){
		return zmax;
	}
	
	public void setZMax(double z){
		this.zmax = z;
	}
	
	public int getCompleteness(){
		return completeness;
	}
	
	public void setCompleteness(int comp){
		this.completeness = comp;
	}
	
	public void setWhorlColor(boolean col){
		this.color = col;
	}
	
	public void setTree(WhorlTree compTree){
		this.tree = compTree;
	}
	
	public vtkPolyData getBranchPolyData(){
		vtkPolyData branchPolyData = new vtkPolyData();
		
		// Initialize the cylinder.
		vtkCylinderSource cylinder = new vtkCylinderSource();
		
		cylinder.SetRadius(radius);
		// vtkCylinderSource centres the cylinder on the origin along the y axis, so only its
		// height is set here.
		cylinder.SetHeight(zmax - zmin);

		cylinder.SetResolution(23);
		return cylinder.GetOutput();
	}
	
	protected vtkProp generateProp(){
		vtkPolyData branchPolyData = getBranchPolyData();
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(branchPolyData);
		vtkActor compBranchActor = new vtkActor();
		compBranchActor.SetMapper(mapper);
		//allow color to be optional
		if(color){
			switch(completeness){
				case 0: compBranchActor.GetProperty().SetColor(0, 0, 0);
						break;
				case 1: compBranchActor.GetProperty().SetColor(1, 0, 0);
						break;
				case 2: compBranchActor.GetProperty().SetColor(1, .8, 0);
						break;
				case 3: compBranchActor.GetProperty().SetColor(1, 1, 0);
						break;
				case 4: compBranchActor.GetProperty().SetColor(0, 1, 0);
						break;
			    default: break;
			}
		} else {
			
			if(fileColor){
				compBranchActor.GetProperty().SetColor(r, g, b);
			} else {
				compBranchActor.GetProperty().SetColor(0, 1, 0);
			}
			
            
		}
		
		if(useOpacity){
			compBranchActor.GetProperty().SetOpacity(o);
		}
		
		// Rotating 90° about x turns the y-axis cylinder upright along z. Positioning at
		// mid-height then spans it from zmin to zmax; heights 2 and 4 give centre z 3.
		compBranchActor.RotateX(90);
		compBranchActor.SetPosition(tree.getLocation()[0], tree.getLocation()[1], (zmin + zmax) / 2.0);
		return compBranchActor;
	}
	
	public String getEntityName()
	{
		return "Whorl";
	}
	
	public String getDescriptiveData()
	{
		// Throws NullPointerException if setTree was never called.
		return new String("Tree Whorl: " + tree.getDescriptiveData());
	}
	
	public boolean containsNestedEntities()
	{
		return false;
	}
	
	public Iterator getNestedEntities()
	{
		return null;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	//                             Set methods and Get methods                         //
	/////////////////////////////////////////////////////////////////////////////////////
	public void setfileColor(boolean inputColor){
		this.fileColor = inputColor;
	}
	
	public void setRed(double inputR){
		this.r = inputR;
	}
	
	public void setGreen(double inputG){
		this.g = inputG;
	}
	
	public void setBlue(double inputB){
		this.b = inputB;
	}
	
	/**
	 * Channels read as 0 unless file colours are enabled, whatever value was stored.
	 */
	public double getRed(){
		if(fileColor){
			return r;
		} else {
			return 0;
		}
	}
	
	public double getGreen(){
		if(fileColor){
		return g;
		} else {
			return 0;
		}
	}
	
	public double getBlue(){
		if(fileColor){
			return b;
		} else {
			return 0;
		}
	}
	
	public void setOpacity(double inputO){
		// Once called, opacity stays applied; no method clears it.
		this.useOpacity = true;
		this.o = inputO;
	}
	

	public String getMaterialName()
	{
		String str;
		str = "";
		// With colour on, completeness 1–3 maps to a, b or c, and every other value, including 0
		// and 4, maps to d. With colour off the name is just "Whorl".
		if(color){
			if(completeness == 1){
				str = "a";
			} else if(completeness == 2){
				str = "b";
			} else if(completeness == 3){
				str = "c";
			} else {
				str = "d";
			}
		}
		
		return "Whorl"+str;
	}
	
}
