package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.PolyLineTreeExtractor;

/**
 * A StemManager that differs only in its extractor, display name and required schema.
 */
public class PolyLineTreeManager extends StemManager {
	
	public PolyLineTreeManager() {
		//set the kind of extractor this manager is
		this.setExtractor(new PolyLineTreeExtractor());		
	}
	
	@Override
	public String getName() {
		return "Poly Line Trees";
	}

	@Override
	public boolean canVisualize(DatabaseTemplateTranslator translator) {

		// 1 means visualizable. Every failed check sets it to 0, and nothing sets it back to 1.
		int canVisualize = 1;

		//check for stem table
		boolean hasStemTable = translator.hasTable("stem");
	
		// A missing stem table fails the check, and its columns are not examined.
		if (hasStemTable) {
			boolean hasStemIdColumn = translator.hasColumn("stem", "stem_id");
			boolean hasPlotIdColumn = translator.hasColumn("stem", "plot_id");
			boolean hasStatusColumn = translator.hasColumn("stem", "live_status_status");
			boolean hasPetNameColumn = translator.hasColumn("stem", "stem_petname");
			boolean hasCommentColumn = translator.hasColumn("stem", "Comment");
			boolean hasXColumn = translator.hasColumn("stem", "location_X");
			boolean hasYColumn = translator.hasColumn("stem", "location_Y");
			boolean hasZColumn = translator.hasColumn("stem", "location_Z");
			boolean hasDBHColumn = translator.hasColumn("stem", "dbh");
			boolean hasHeightColumn = translator.hasColumn("stem", "height");
		
			// stem table requires a stem_id column
			if (hasStemIdColumn) {
			} else {
				canVisualize = 0;
			}
		
			// stem table requires a plot_id column
			if (hasPlotIdColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a live_status_status column
			if (hasStatusColumn) {
			} else {
				canVisualize = 0;
			}
		
			// stem table requires a stem_petname column
			if (hasPetNameColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a Comment column
			if (hasCommentColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a location_X column
			if (hasXColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a location_Y column
			if (hasYColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a location_Z column
			if (hasZColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a dbh column
			if (hasDBHColumn) {
			} else {
				canVisualize = 0;
			}
			
			// stem table requires a height column
			if (hasHeightColumn) {
			} else {
				canVisualize = 0;
			}
		}
		else {			
			canVisualize = 0;
		}
		
		//check for polylines
		boolean hasPolylineTable= translator.hasTable("polyline");
		
		if ( hasPolylineTable){
			boolean hasPolylineIdColumn=translator.hasColumn("polyline", "polyline_id");
			boolean hasStemIdColumn=translator.hasColumn("polyline", "stem_id");
		
			// polyline table requires a polyline_id column
			if ( hasPolylineIdColumn ){
			} else {
				canVisualize=0;
			}
		
			// polyline table requires a stem_id column
			if ( hasStemIdColumn ){
			} else {
				canVisualize=0;
			}
			
		} else {			
			canVisualize=0;
		}
		
		//check for polyline points
		boolean hasPolylinePointsTable= translator.hasTable("polyline_points");
		
		// Each point row needs an id, its owning polyline_id and x, y, z coordinates.
		if ( hasPolylinePointsTable){
			boolean hasPolylinePointId=translator.hasColumn("polyline_points", "polyline_points_id");
			boolean hasPolylineId=translator.hasColumn("polyline_points", "polyline_id");
			boolean hasX=translator.hasColumn("polyline_points", "x");
			boolean hasY=translator.hasColumn("polyline_points", "y");
			boolean hasZ=translator.hasColumn("polyline_points", "z");
			
			// polylinepoint table requires a polyline_points_id
			if ( hasPolylinePointId){
			} else {
				canVisualize=0;
			}
		
			// polylinepoint_table requires a polyline_id column
			if ( hasPolylineId ){
			} else {
				canVisualize=0;
			}
			
			//polylinepoint table requires a x column
			if ( hasX ){
			} else {
				canVisualize=0;
			}
			
			//polylinepoint table requires a y column
			if ( hasY ){
			} else {
				canVisualize=0;
			}

			//polylinepoint table requires a z column
			if ( hasZ ){
			} else {
				canVisualize=0;
			}

		} else {
			canVisualize=0;
		}
		
		if ( canVisualize == 1 ) {
			return true;
		} else {			
			return false;
		}
	}
	
}
