/*
 * Builds a stem map out of one nested StemMapStem entity for each input coordinate. Each stem is
 * drawn as an upright cylinder when heights or diameters were supplied, and as a sphere otherwise.
 * The map's own prop is empty, so what shows on screen comes from the stems returned by
 * getNestedEntities. Every stem shares the parent's subentityDescriptions map and records its
 * actor's comment there when its prop is generated. So getDescriptiveDataForSubentity can only
 * find a prop after that stem's generateProp has run.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

import edu.telviro.scidb.CanopyViewPlugins.extractors.StemMapExtractor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import vtk.vtkActor;
import vtk.vtkCylinderSource;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp;
import vtk.vtkSphereSource;

/**
 * Represents a stem map.
 *
 */
public class StemMap extends Entity {
	/**
	 * Keyed by the actors the stems create; each generateProp call puts a new actor in as a new
	 * key rather than replacing an earlier entry.
	 */
	private Map subentityDescriptions = new HashMap();
	private Vector stems = new Vector();
	
	public StemMap(StemMapExtractor.ConfigParameters config, Coord[] coords, 
			       double[] heights, double[] diameters) {
		//Determine whether or not we've received the heights for the 
		//coordinates.  If we have, we'll draw the coords as cylinders.  If 
		//we have not, we'll draw them as spheres.
		if (heights != null || diameters != null) {
			// At most one array is missing here, and it is filled with a default of 1 per height
			// or 8 per diameter so both arrays can be indexed alike below; any array that was
			// given must be at least coords.length long.
			if (heights == null) {
				heights = new double[coords.length];
				for (int i = 0; i < heights.length; i++) {
					heights[i] = 1;
				}
			}
			else if (diameters == null) {
				diameters = new double[coords.length];
				for (int i = 0; i < diameters.length; i++) {
					diameters[i] = 8;
				}
			}
		}

		for (int i = 0; i < coords.length; i++) {
			StemMapStem stem;
			// heights is still null only when both arrays were null, so every stem in one map gets
			// the same shape.
			if (heights == null) {
				stem = new StemMapStem(subentityDescriptions, config, coords[i],
					                       0, 0, false);
			}
			else {
				stem = new StemMapStem(subentityDescriptions, config, coords[i],
					                       heights[i], diameters[i], true);
			}
			stems.add(stem);
		}
	}

	/**
	 * An empty prop; the visible geometry comes from the nested stems.
	 */
	protected vtkProp generateProp() { return new vtkProp(); }
	public String getEntityName() { return "Stem Map"; }
	public String getDescriptiveData() { 
		return "This is a stem map.  Not much more to say, really.";
	}
	/**
	 * Returns null for a prop that no stem has generated yet.
	 */
	public String getDescriptiveDataForSubentity(vtkProp prop) {
		return (String)subentityDescriptions.get(prop);
	}
	public boolean containsNestedEntities() { return true; }
	public Iterator getNestedEntities() { return stems.iterator(); }
	public String getMaterialName() { return "Bole"; }

	private class StemMapStem extends Entity {
		private Map subentityDescriptions;
		private StemMapExtractor.ConfigParameters config;
		private Coord coordinate;
		private double height;
		private double diameter;
		private Boolean cylinders;

		public StemMapStem(Map subentityDescriptions, 
			                 StemMapExtractor.ConfigParameters config,
			                 Coord coordinate, double height, double diameter,
			                 Boolean cylinders) {
			this.subentityDescriptions = subentityDescriptions;
			this.config = config;
			this.coordinate = coordinate;
			this.height = height;
			this.diameter = diameter;
			this.cylinders = cylinders;
		}

		protected vtkProp generateProp() {
			if (cylinders) {
				return generatePropUsingCylinders();
			}
			else {
				return generatePropUsingSpheres();
			}
		}
		
		private vtkProp generatePropUsingCylinders() {
			vtkCylinderSource source = new vtkCylinderSource();
			// The scaled diameter plus baseDiameter is passed as the radius.
			source.SetRadius(diameter * config.diameterScalingFactor 
				               + config.baseDiameter);
			source.SetHeight(height * config.heightScalingFactor
				               + config.baseHeight);
	    source.SetResolution(30);
	    source.SetCapping(1);
	    
			vtkPolyDataMapper mapper = new vtkPolyDataMapper();
			mapper.SetInput(source.GetOutput());
			mapper.ScalarVisibilityOff();

			vtkActor actor = new vtkActor();
			actor.SetMapper(mapper);
			// x and y are scaled, but z is not. Raising the centre by half the scaled height plus
			// half of baseHeight (half the cylinder's full height) puts its bottom at the
			// coordinate's z. For example, height 10, heightScalingFactor 2 and baseHeight 4 give
			// a cylinder 24 tall centred at z + 12.
			actor.SetPosition(coordinate.getX() * config.distributionScalingFactor, 
					              coordinate.getY() * config.distributionScalingFactor, 
					              coordinate.getZ() + 
					              height * config.heightScalingFactor * 0.5 + 
					              config.baseHeight/2);
			// vtkCylinderSource builds its axis along y; turning 90 degrees about x stands it
			// along z.
			actor.RotateX(90);
			actor.GetProperty().SetColor(0.0, 1, 0);
			this.subentityDescriptions.put(actor, coordinate.getComment());
			
			return actor;
		}

		private vtkProp generatePropUsingSpheres() {
			vtkSphereSource source = new vtkSphereSource();
			// Sphere size ignores the stem's own values: a fixed 5 is scaled like a diameter.
			source.SetRadius(5 * config.diameterScalingFactor 
				               + config.baseDiameter);
			source.SetThetaResolution(20);
			source.SetPhiResolution(20);

			vtkPolyDataMapper mapper = new vtkPolyDataMapper();
			mapper.SetInput(source.GetOutput());
			mapper.ScalarVisibilityOff();

			vtkActor actor = new vtkActor();
			actor.SetMapper(mapper);
			// The lift uses heightScalingFactor as though the stem's height were 1.
			actor.SetPosition(coordinate.getX() * config.distributionScalingFactor, 
					              coordinate.getY() * config.distributionScalingFactor, 
					              coordinate.getZ() + 
					              config.heightScalingFactor * 0.5 +
					              config.baseHeight/2);
			actor.GetProperty().SetColor(0.0, 1, 0);
			this.subentityDescriptions.put(actor, coordinate.getComment());

			return actor;
		}

		public String getEntityName() { return "Stem Map Stem"; }
		public String getDescriptiveData() { 
			return coordinate.getComment();
		}
		public String getDescriptiveDataForSubentity(vtkProp prop) {
			return null;
		}
		public boolean containsNestedEntities() { return false; }
		public Iterator getNestedEntities() { return null; }
		public String getMaterialName() { return "Bole"; }
	}
}
