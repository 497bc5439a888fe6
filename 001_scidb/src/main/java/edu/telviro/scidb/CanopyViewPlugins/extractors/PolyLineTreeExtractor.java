/*
 * Loads stems and their polylines from an Access database into PolyLineTree objects. getStem reads
 * the Stem row, then for each polyline row of that stem runs a COUNT query and a points query to
 * build a PolyLine with a status and points. getStems repeats this for each StemStub in a
 * collection. Each QueryAccess query opens its own connection, which is closed explicitly once its
 * rows are read.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.PolyLine;
import edu.telviro.scidb.CanopyViewPlugins.entities.PolyLineTree;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class PolyLineTreeExtractor extends StemExtractor {
	
	/**
	 * Any exception is only printed, so a tree is always returned, possibly with only some fields
	 * or polylines set.
	 */
	public Entity getStem (int id) {
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE Stem_id = " + id);
		ResultSet rs2 = QueryAccess.query(accessDatabase.getPath(),
			"SELECT * FROM polyline WHERE Stem_id = " + id);
		PolyLineTree tree = new PolyLineTree();
        	
        try{
			rs.next();
			tree.setStemID(rs.getInt("Stem_id"));
			tree.setPlotID(rs.getInt("Plot_id"));
			tree.setStatus(rs.getBoolean("Live_status_status"));
			tree.setPetname(rs.getString("Stem_petname"));
			tree.setComment(rs.getString("Comment"));
			tree.setX(rs.getDouble("location_X"));
			tree.setY(rs.getDouble("location_Y"));
			tree.setZ(rs.getDouble("location_Z"));
			//dbh is stored in cm, but we need it in meters
			tree.setDBH(rs.getDouble("DBH") / 100.0);
			tree.setHeight(rs.getDouble("height"));
			
			while( rs2.next() ){
                int id2 = rs2.getInt( "polyline_id" );
                
                ResultSet rs3 = QueryAccess.query( accessDatabase.getPath(),
                    "SELECT Count(polyline_id) AS nPoints FROM polyline_points WHERE polyline_id=" +
                    id2 );
                
                rs3.next();
                int n_points = rs3.getInt("nPoints");
                String status = rs2.getString("status");
                
                // Closed here because rs3 is reassigned to the points query next, and this
                // connection would otherwise lose its last reference.
                rs3.getStatement().getConnection().close();
				
                rs3 = QueryAccess.query( accessDatabase.getPath(),
                    "SELECT * FROM polyline_points WHERE polyline_id = " + id2 );
				
                PolyLine tl_part = new PolyLine();
                
                // The count from the separate COUNT query is set before any addPoint call; points
                // then get indexes 0, 1, 2 and so on in the order the query yields them, which has
                // no ORDER BY.
                tl_part.setNumberOfPoints( n_points );
                // Any other status string, or null, leaves the part's status unset.
                if (status != null){
                    // 2 marks a live part, 1 a dead one.
                    if (status.equals("live"))
                        tl_part.setStatus( 2 );
                    if (status.equals("dead"))
                        tl_part.setStatus( 1 );
                }
				
                int count = 0;
                while( rs3.next() ){
					tl_part.addPoint( count,
                        rs3.getDouble("X"),
                        rs3.getDouble("Y"),
                        rs3.getDouble("Z") );
					++count;
				}
				
				tree.addPolyLine( tl_part );
				rs3.getStatement().getConnection().close();
			}
			
			rs.getStatement().getConnection().close();
			rs2.getStatement().getConnection().close();
		} catch( Exception e ){
			System.err.println("Stem creation failed " + e.getMessage());
		}
		return tree;
	}
	
	public Vector getStems( Collection stems_and_ids ){
		Iterator i = stems_and_ids.iterator();
		Vector stems = new Vector();
		while( i.hasNext() )
			stems.add( getStem( ( (StemStub) i.next() ).getStemID() ) );
		return stems;
	}
	
}
