/*
 * Extends the tapered stem with reiterations: each one's taper surface is moved to a point along
 * its parent branch and drawn together with the stem. Reits are collected by addReit.
 * getReitPolyData places each one, and generateProp merges them with getStemPolyData into a single
 * actor.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.util.ArrayList;
import java.util.Iterator;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkGeneralTransform;
import vtk.vtkLookupTable;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkTransformPolyDataFilter;

public class StemWithTaperAndReit extends StemWithTaper
{
	/**
	 * The name is fixed for every instance.
	 */
	public String getEntityName()
	{
		return "StemWithTaperAndReit";
	}
	
	/**
	 * Raw list of Reit objects; each must name a branch already added through addBranch.
	 */
	private ArrayList reits = new ArrayList();
	
	public vtkPolyData getReitPolyData()
	{
		vtkAppendPolyData appender = new vtkAppendPolyData();
		
		for(Iterator it=reits.iterator(); it.hasNext();){
			Reit node = (Reit) it.next();
			//find correspondant Branch to get location
			Branch branch = getBranchByID(node.getParentBranchID());
			
			// This repeats the branch-direction maths in getStemPolyData, giving the unit vector
			// (cos az·cos s, sin az·cos s, sin s).
			double deluxe = Math.sin(Math.toRadians(branch.getSlope()))/Math.sin(Math.toRadians(90-branch.getSlope()));
			double a,b,c;
			double az = Math.cos(Math.toRadians(branch.getAzimuth()));
			double bz = Math.sin(Math.toRadians(branch.getAzimuth()));
			double cz = deluxe * Math.sqrt(Math.pow(az,2.0) + Math.pow(bz,2.0));
			double DL = Math.sqrt(Math.pow(az,2.0)+Math.pow(bz,2.0)+Math.pow(cz,2.0));
			a = az/DL;
			b = bz/DL;
			c = cz/DL;
			
			vtkPolyData reitData = vtkUtil.getTaperPolyData(node.getReitTaper());
			vtkGeneralTransform t = new vtkGeneralTransform();
			// The reit surface is only translated, base-distance units out along the branch and up
			// by the branch height; it is not rotated to follow the branch.
			t.Translate(a*(node.getBaseDist()),b*(node.getBaseDist()),c*(node.getBaseDist()) + branch.getHeight());
			vtkTransformPolyDataFilter dataFilter = new vtkTransformPolyDataFilter();
			dataFilter.SetInput(reitData);
			dataFilter.SetTransform(t);
			
			appender.AddInput(dataFilter.GetOutput());
		}
		
		return appender.GetOutput();
	}
	
	public void addReit(Reit node)
	{
		reits.add(node);
	}
	
	public vtkProp generateProp()
	{
		vtkAppendPolyData finalPolyData = new vtkAppendPolyData();
		// Reits get scalar 0 and share the wood colour. The stem polydata already carries its own
		// scalars from getStemPolyData.
		finalPolyData.AddInput(vtkUtil.applyScalarToPolyData(getReitPolyData(),0));
		finalPolyData.AddInput(getStemPolyData());
		
		vtkLookupTable colorTable = new vtkLookupTable();
		colorTable.SetNumberOfTableValues(2);
		colorTable.Build();
		// This is the same two-entry table as getStemActor; keep the two in step.
		colorTable.SetTableValue(0, .706, .392, .157,1.0);
		colorTable.SetTableValue(1, .157,.784, .118,1.0);
		
		vtkPolyDataMapper myMapper = new vtkPolyDataMapper();
		myMapper.SetInput(finalPolyData.GetOutput());
		myMapper.SetLookupTable( colorTable );
		
		vtkActor myActor = new vtkActor();
		myActor.SetMapper(myMapper);
		
		myActor.SetPosition(getX(),getY(),getZ());
		return myActor;
	}
	
}
