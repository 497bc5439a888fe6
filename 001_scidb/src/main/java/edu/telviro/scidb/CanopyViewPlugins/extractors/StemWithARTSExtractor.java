/*
 * Builds StemWithARTS objects from a Stem table, each with its species name and an array of
 * ARTSInfection values taken from its Stem_DMR rows. getStem loads one stem by id with three
 * separate queries. getStems loads many stems at once by walking three cursors sorted by stem_id
 * side by side, in the manner of a merge. getRegionCount keeps a read-ahead row in the two
 * instance fields, so it must be called once per stem, in ascending stem_id order.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithARTS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class StemWithARTSExtractor extends StemExtractor {

/**
 * True when the last row read from the count cursor was used. False when it was held back for a
 * later stem.
 */
private boolean lastStemHadARTS = true;
/**
 * Stem id of the held-back count row. Only read while lastStemHadARTS is false.
 */
private int lastIdCheckedForARTS = -1;

/**
 * Loads one stem from three queries: its Stem row, its Stem_DMR rows and its species name.
 */
public edu.telviro.scidb.CanopyViewPlugins.entities.Entity getStem (int id) {
	
	ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE Stem_id = " + id);
	ResultSet dmrs = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem_DMR WHERE Stem_id = " + id); 
	ResultSet species = null;

	StemWithARTS ms = new StemWithARTS();
	
	try {
		// Assumes the id exists; a missing row throws, and the catch below handles it.
		rs.next();
		
		// set stem_id
		ms.setStemID(rs.getInt("Stem_id"));
		
		//set status
		ms.setStatus(rs.getBoolean("LiveStatus_status"));
		
		//set petname
		ms.setPetname(rs.getString("Stem_petname"));
		
		//set species
		int species_id = rs.getInt("species_id");
		species = QueryAccess.query(accessDatabase.getPath(), "SELECT species_name FROM species Where species_id = " + species_id);
		species.next();
		ms.setSpecies(species.getString("species_name"));
		
		//set comments
		ms.setComment(rs.getString("Comment"));
		
		//set x,y,and z coordinates
		ms.setX(rs.getDouble("LocationXYZ_X"));
		ms.setY(rs.getDouble("LocationXYZ_Y"));
		ms.setZ(rs.getDouble("LocationXYZ_Z"));
		
		//set DBH
		ms.setDBH(rs.getDouble("DBH") / 100);
		
		//set Height
		ms.setHeight(rs.getDouble("height"));
		
		//set CrownBase
		ms.setCrownBase(rs.getDouble("CrownBase"));
		
		//set CrownRadius
		ms.setCrownRadius(rs.getDouble("CrownRadius") / 2);
		
		//set NumberOfRegions
		ms.setNumberOfRegions(rs.getInt("CrownRegion_NumberOfRegions"));
		
		//set ARTS DMR Array
		double regions[] = new double[ms.getNumberOfRegions()];
		int counter = 0;
		while (dmrs.next()) {
			regions[counter] = dmrs.getDouble("ARTSInfection");
			counter ++;
		}
		ms.setDMR(regions);
		
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Stem creation failed " + e.getMessage());
			} finally {
				// Each result set has its own connection, so each is closed separately. The
				// species query may never have run.
				try { rs.getStatement().getConnection().close(); } catch (Exception e) { }
				try { dmrs.getStatement().getConnection().close(); } catch (Exception e) { }
				try { if (species != null) species.getStatement().getConnection().close(); } catch (Exception e) { }
			}
		return ms;
}

/**
 * Loads every stem named by stubs, ordered by stem_id. On failure it returns the stems built up to
 * that point.
 */
public Vector getStems(Collection stubs) {
Vector stems = new Vector();

	String whereClause = getSimpleWhereStem_ids(stubs);

	ResultSet stem = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE " + whereClause + " ORDER BY stem_id");
	ResultSet stemdmr = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem_DMR WHERE " + whereClause + " ORDER BY stem_id");
	// Gives the DMR row count per stem. Stems with no DMR rows are absent, and getRegionCount
	// handles that gap.
	ResultSet nRegions = QueryAccess.query(accessDatabase.getPath(), "SELECT stem_id, Count(stem_dmr_id) AS nPoints FROM Stem_DMR WHERE " + whereClause + " GROUP BY stem_id ORDER BY stem_id");
	try {
		try {
			if (stem == null || stemdmr == null || nRegions == null) throw new SQLException("Access data retrieval failed");
			while (stem.next()) {
				StemWithARTS ms = new StemWithARTS();
				// set stem_id
				int id = stem.getInt("Stem_id");
				ms.setStemID(id);
				
				// set the plot id
				ms.setPlotID(stem.getInt("Plot_id"));
				
				//set status
				ms.setStatus(stem.getBoolean("LiveStatus_status"));
				
				//set petname
				ms.setPetname(stem.getString("Stem_petname"));
				
				//set species
				int species_id = stem.getInt("species_id");
				// This query throws rather than returning null. Its connection is closed once the
				// stem is done.
				ResultSet species = QueryAccess.queryWithExceptions(accessDatabase.getPath(), "SELECT species_name FROM species Where species_id = " + species_id);
				species.next();
				ms.setSpecies(species.getString("species_name"));
				
				//set comments
				ms.setComment(stem.getString("Comment"));
				
				//set x,y,and z coordinates
				ms.setX(stem.getDouble("LocationXYZ_X"));
				ms.setY(stem.getDouble("LocationXYZ_Y"));
				ms.setZ(stem.getDouble("LocationXYZ_Z"));
				
				//set DBH (divided by 100)
				ms.setDBH(stem.getDouble("DBH") / 100);
				
				//set Height
				ms.setHeight(stem.getDouble("height"));
				
				//set CrownBase
				ms.setCrownBase(stem.getDouble("CrownBase"));
				
				//set CrownRadius
				ms.setCrownRadius(stem.getDouble("CrownRadius") / 2);
				
				int n = getRegionCount(nRegions, id);
				
				//set NumberOfRegions
				int t = stem.getInt("CrownRegion_NumberOfRegions");
				ms.setNumberOfRegions(t);
				
				//set ARTS DMR Array
				double regions[] = new double[t];
				
				// Since stemdmr is sorted by stem_id, the next n rows belong to this stem. Array
				// slots past n stay 0.
				for (int i = 0; i < n; i ++) {
					stemdmr.next();
					regions[i] = stemdmr.getDouble("ARTSInfection");
				}
				
				ms.setDMR(regions);
				
				species.getStatement().getConnection().close();
				stems.add(ms);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				nRegions.getStatement().getConnection().close();
			} catch (Exception e) {
			}
			try {
				stem.getStatement().getConnection().close();
				stemdmr.getStatement().getConnection().close();
				
			} catch (Exception e) {
			}
			
		}
return stems;
}


/**
 * Example: stems 1, 2, 3, with counts only for 1 (2 rows) and 3 (1 row). For stem 1 it reads row 1
 * and returns 2. For stem 2 it reads row 3, which does not match, so it holds row 3 and returns 0.
 * For stem 3 it uses the held row and returns 1 without advancing the cursor.
 */
private int getRegionCount(ResultSet nRegions, int stemID) throws SQLException{
//return the number of DMRs that belong to a certain stem
//(a row read ahead for a stem without DMRs is kept for the stem it belongs to)
	
int n = 0;

	if (lastStemHadARTS) {
		if (nRegions.next()) {
			int temp = nRegions.getInt("stem_id");
			if (stemID == temp) {
				n = nRegions.getInt("nPoints");
			} else {
				lastIdCheckedForARTS = temp;
				lastStemHadARTS = false;
			}
		}
	} else {
		if (lastIdCheckedForARTS == stemID) {
			n = nRegions.getInt("nPoints");
			lastStemHadARTS = true;
		}
	}
	
return n;
}
}
