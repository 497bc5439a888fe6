/*
 * Builds VTK geometry for a stem whose crown is cut into horizontal bands, each carrying its DMR
 * value as a point scalar that a lookup table turns into a colour. getColoredCrownPolyData does
 * the slicing, scaling and placement, and the other methods wrap its output in mappers and actors.
 * getActor, which generateProp returns, merges stem and crown into one actor, while
 * getColoredStemActor pairs the parent's stem actor with a separate crown actor. numberOfRegions
 * and DMR must be set to matching sizes before any of these are called.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkAssembly;
import vtk.vtkCleanPolyData;
import vtk.vtkClipPolyData;
import vtk.vtkGeneralTransform;
import vtk.vtkLookupTable;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkProp3D;
import vtk.vtkTransformPolyDataFilter;

/**
 * A stem whose crown is divided into regions colored by the DMR values.
 */
public class StemWithARTS extends Stem3 {
	/**
	 * Count of equal-height crown bands; validate requires it to equal the DMR length.
	 */
	private int numberOfRegions = 0;
	/**
	 * One value per band, bottom band first, used as the scalar that picks the band's colour.
	 */
	private double[] DMR = null;
	
	public StemWithARTS(double x, double y, double z, double dbh, double height, 
			                double crownBase, double crownRadius) {
		super(x, y, z, dbh, height, crownBase, crownRadius);
	}
	
	public StemWithARTS() {
	}
	
	public int getNumberOfRegions() {
		return this.numberOfRegions;
	}
	
	public void setNumberOfRegions(int numberOfRegions) {
		this.numberOfRegions = numberOfRegions;
	}
	
	public double[] getDMR() {
		return this.DMR;
	}
	
	public void setDMR(double[] DMR) {
		this.DMR = DMR;
	}

	public vtkProp generateProp() { return getActor(); }
	
	public boolean validate() {
		if (this.DMR.length != this.numberOfRegions) {
			return false;
		}

		return true;
	}
	
	/**
	 * @return  The stem's crown represented as vtkPolyData and colored 
	 *          according to the values in the DMR array.  
	 */
	public vtkPolyData getColoredCrownPolyData() {
		if (!validate()) {
			return null;
		}
		if (this.getCrownRadius() == 0) {
			return null;
		}
		vtkPolyData crownPolyData = getCrownPolyData();
		vtkPolyData clipped = new vtkPolyData();
		vtkAppendPolyData appender = new vtkAppendPolyData();
		
		// The crown is cut in unit space between z = -0.25 and z = 0.5, so the 0.75 span is split
		// evenly.
		double regionHeight = 0.75 / this.numberOfRegions;
		double sliceHeight = regionHeight;
		double clipZ = -0.25;
		// Adjacent regions with equal DMR values are merged into one slice
		for (int i = 0; i < this.numberOfRegions; i++) {
			// A slice is emitted at the last band or where the next band differs. For example,
			// with 3 regions and DMR {1,1,2}, band 0 only widens sliceHeight to 0.5, band 1 clips
			// -0.25..0.25 with value 1, and band 2 clips 0.25..0.5 with value 2.
			if (!(i < this.numberOfRegions - 1) || 
        	  (this.DMR[i] != this.DMR[i + 1])) {

				vtkPlane lowerPlane = new vtkPlane();
				lowerPlane.SetOrigin(0, 0, clipZ);
				lowerPlane.SetNormal(0, 0, 1);
		
				vtkClipPolyData lowerClip = new vtkClipPolyData();
				lowerClip.SetInput(crownPolyData);
				lowerClip.SetClipFunction(lowerPlane);
				lowerClip.Update();
	
				vtkPlane upperPlane = new vtkPlane();
				upperPlane.SetOrigin(0, 0, clipZ + sliceHeight);
				upperPlane.SetNormal(0, 0, -1);
				clipZ = clipZ + sliceHeight;
				// Reset so a slice that absorbed merged bands does not widen the next one.
				sliceHeight = regionHeight;
	
				vtkClipPolyData upperClip = new vtkClipPolyData();
				upperClip.SetInput(lowerClip.GetOutput());
				upperClip.SetClipFunction(upperPlane);
				upperClip.Update();
				
				appender.AddInput(vtkUtil.applyScalarToPolyData(
				    upperClip.GetOutput(), this.DMR[i]));
			}
			else {
				sliceHeight = sliceHeight + regionHeight;
			}
		}
		vtkCleanPolyData cleaner = new vtkCleanPolyData();
		cleaner.SetInput(appender.GetOutput());
		
		// The cleaned bands are capped with the lowest band's value as scalar.
		vtkPolyData cappedPolyData = 
			vtkUtil.capPolyData(cleaner.GetOutput(), this.DMR[0]);
		
		vtkGeneralTransform transform = new vtkGeneralTransform();
		// Scaling z by 4/3 of the crown length L maps -0.25..0.5 to -L/3..2L/3, and the lift of
		// crownBase + L/3 then places the crown from crownBase to height, offset by z.
		transform.Translate(this.getX(), this.getY(), 
			                  this.getCrownBase() + 
			                    ((this.getHeight() - this.getCrownBase()) / 3) +
			                      this.getZ());
		transform.Scale(this.getCrownRadius() * 2, this.getCrownRadius() * 2, 
			               (this.getHeight() - this.getCrownBase()) * 4 /3);

		vtkTransformPolyDataFilter transformFilter = 
		    new vtkTransformPolyDataFilter();
		transformFilter.SetInput(cappedPolyData);
		transformFilter.SetTransform(transform);
		
		return transformFilter.GetOutput();
	}
	
	/**
	 * @return  The stems crown represented by an vtkActor and colored 
	 *          according to the values in the DMR array.  
	 */
	public vtkActor getColoredCrownActor() {
		vtkPolyData coloredCrownPolyData = getColoredCrownPolyData();
		
		vtkLookupTable table = new vtkLookupTable();
		// Indices 0, 1 and 2 are green, yellow and red; with scalar range 0..2, DMR values of 0, 1
		// and 2 pick these colours directly.
		table.SetNumberOfTableValues(3);
		table.Build();
		table.SetTableValue(0, 0.0, 1.0, 0.0, 1.0);
		table.SetTableValue(1, 1.0, 1.0, 0.0, 1.0);
		table.SetTableValue(2, 1.0, 0.0, 0.0, 1.0);
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(coloredCrownPolyData);
		mapper.SetLookupTable(table);
		mapper.ScalarVisibilityOn();
		mapper.SetScalarRange(0, 2);
		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		
		return actor;
	}
	
	public vtkProp3D getActor() {
		// Scalar 3 selects the fourth, brownish table entry, so stem and crown can share one
		// mapper and table.
		vtkPolyData coloredStem = 
			vtkUtil.applyScalarToPolyData(this.getStemPolyData(), 3);
		vtkAppendPolyData appender = new vtkAppendPolyData();
		appender.AddInput(coloredStem);
		// a stem without a crown radius has no crown
		vtkPolyData crown = this.getColoredCrownPolyData();
		// The stem is still drawn when the crown comes back null.
		if (crown != null)
			appender.AddInput(crown);

		vtkLookupTable table = new vtkLookupTable();
		table.SetNumberOfTableValues(4);
		table.Build();
		table.SetTableValue(0, 0.0, 1.0, 0.0, 1.0);
		table.SetTableValue(1, 1.0, 1.0, 0.0, 1.0);
		table.SetTableValue(2, 1.0, 0.0, 0.0, 1.0);
		table.SetTableValue(3, 0.8, 0.3, 0.1, 1.0);
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(appender.GetOutput());
		mapper.SetLookupTable(table);
		mapper.ScalarVisibilityOn();
		mapper.SetScalarRange(0, 3);
		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		
		return actor;
	}
	
	/**
	 * Unlike getActor, the stem keeps the parent's own actor and only the crown is coloured
	 * through the table.
	 */
	public vtkAssembly getColoredStemActor() {
		vtkPolyData coloredCrownPolyData = getColoredCrownPolyData();
		vtkActor stemActor = super.getStemActor();
		
		vtkLookupTable table = new vtkLookupTable();
		table.SetNumberOfTableValues(3);
		table.Build();
		table.SetTableValue(0, 0.0, 1.0, 0.0, 1.0);
		table.SetTableValue(1, 1.0, 1.0, 0.0, 1.0);
		table.SetTableValue(2, 1.0, 0.0, 0.0, 1.0);
		
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInput(coloredCrownPolyData);
		mapper.SetLookupTable(table);
		mapper.ScalarVisibilityOn();
		mapper.SetScalarRange(0, 2);
		
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		
		vtkAssembly assembly = new vtkAssembly();
		assembly.AddPart(stemActor);
		assembly.AddPart(actor);
		
		return assembly;
	}
}
