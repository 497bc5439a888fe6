/*
 * Builds a BetsyStem and its branches from the database file held in accessDatabase, running each
 * lookup through QueryAccess.query. getStem reads one Stem row, then calls getBetsyBranch for
 * every Branch row of that stem. getBetsyBranch reads the branch row and turns its INNER, MIDDLE
 * and OUTER quadrats into lists of PercentCover values. Both getters print failures to standard
 * error and return null, and getStem leaves out any branch that comes back null.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.BetsyBranch;
import edu.telviro.scidb.CanopyViewPlugins.entities.BetsyStem;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Extracts stem and branch data out of Access Database
 * 
 */
public class BetsyExtractor extends StemExtractor
{
	//stem
	@Override
	public Entity getStem( int id )
	{
		//Connect to Stem table in Access Database and get Stem
		ResultSet stemRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Stem WHERE Stem_id = " + id);
		BetsyStem stem = new BetsyStem();
		try
		{
			// An empty result becomes an exception here, so a missing id reaches the catch and the
			// method returns null instead of a stem holding default values.
			if(!stemRS.next()) throw new SQLException("No stem with id " + id);
			stem.setId(stemRS.getInt("Stem_id"));
			stem.setX(stemRS.getDouble("location_X"));
			stem.setY(stemRS.getDouble("location_Y"));
			stem.setZ(stemRS.getDouble("location_Z"));
			// The stored DBH is divided by 100 before it is kept, so a stored 45 becomes 0.45.
			stem.setDBH(stemRS.getDouble("DBH") / 100);
			//select largest of tree heights as height of stem
			double treeHeight = stemRS.getDouble("TreeHt");
			double height = stemRS.getDouble("Height");
			double truth = 0.0;
			
			// The two tests cover every ordering, so truth always ends as the larger height:
			// TreeHt 12.5 and Height 11 give 12.5, and equal values take Height.
			if(treeHeight > height) truth = treeHeight;
			if(treeHeight <= height) truth = height;
			
			stem.setHeight(truth);
			stem.setThiessenArea(stemRS.getDouble("ThiessenArea"));
			stem.setHeightClass(stemRS.getInt("HtClass"));
			
			//Connect to Branch table in Access Database and get Branches for this stem
			ResultSet branchRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Branch WHERE Stem_id = " + id);
			ArrayList branches = new ArrayList();
			while(branchRS.next())
			{
				// Each branch id goes through getBetsyBranch, which runs its own queries. A branch
				// that fails to load comes back null and is skipped rather than failing the whole
				// stem.
				BetsyBranch temp = this.getBetsyBranch(branchRS.getInt("branch_id"));
				if(temp == null) continue;
				//3D branch position
				temp.setPosition(stem.getX(),stem.getY(),stem.getZ());
				//Add Branch object to BetsyBranch list
				branches.add(temp);
			}
			stem.setBranches(branches);
			// branchRS has to stay open until the loop above finishes reading it, so both
			// connections are closed only after every branch is built.
			stemRS.getStatement().getConnection().close();
			branchRS.getStatement().getConnection().close();
		}
		catch (Exception e )
		{
			// Any exception in the block, including the SQLException for a missing stem, is
			// printed and turned into a null result, so callers must check for null.
			System.err.println( "BetsyStem creation failed " + e.getMessage() );
			return null;
		}		
		//Load Epi 1
		stem.setActiveEpi(1);
		// Epi 1 is made active on every stem that loads before it is returned.
		return stem;
	}
	
	//branch
	public BetsyBranch getBetsyBranch(int bT_id)
	{
		//Connect to Branch table in Access Database and get BetsyBranch
		ResultSet branchRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Branch WHERE Branch_id = " + bT_id);
		BetsyBranch branch = new BetsyBranch();
		
		try
		{
			// If no Branch row exists, the getInt call below throws, and the catch returns null
			// for this branch.
			branchRS.next();
			branch.setId(branchRS.getInt("Branch_id"));
			branch.setHeight(branchRS.getDouble("Height"));
			branch.setExt(branchRS.getDouble("Extension"));
			branch.setDiameter(branchRS.getDouble("Diameter"));
			branch.setAzimuth(branchRS.getDouble("Azimuth"));
			
			//Connect to inner Quadrat table
			ResultSet innerInQuadRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat WHERE Branch_id = " + bT_id + " AND Position = 'INNER';");
			// Each position has to resolve to a Quadrat row. Only the first matching row's
			// Quadrat_id is used, and a missing one sends the method to the catch.
			if(!innerInQuadRS.next()) throw new SQLException("No inner quadrat for branch " + bT_id);
			int inner_id = innerInQuadRS.getInt("Quadrat_id");
			innerInQuadRS.getStatement().getConnection().close();
			//Connect to inner Quadrat EpiCover table and get the PercentCovers for this Quadrat		
			ResultSet innerInEpiCoverRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat_EpiPercentCover WHERE Quadrat_id = " + inner_id + ";");
			// Percent covers are added in the order the result set returns its rows, one Double
			// per Quadrat_EpiPercentCover row.
			Vector innerQuadrat = new Vector();
			while(innerInEpiCoverRS.next())
			{
				Double temp2 = new Double(innerInEpiCoverRS.getDouble("PercentCover"));
				innerQuadrat.add(temp2);
			}
			branch.setInner(innerQuadrat);
			innerInEpiCoverRS.getStatement().getConnection().close();
			
			//same for middle
			ResultSet middleInQuadRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat WHERE Branch_id = " + bT_id + " AND Position = 'MIDDLE';");
			if(!middleInQuadRS.next()) throw new SQLException("No middle quadrat for branch " + bT_id);
			int middle_id = middleInQuadRS.getInt("Quadrat_id");
			middleInQuadRS.getStatement().getConnection().close();
			
			// The middle covers come back sorted by EpiFuncGroup_id, so list position follows that
			// id.
			ResultSet middleInEpiCoverRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat_EpiPercentCover WHERE Quadrat_id = " + middle_id + " ORDER BY EpiFuncGroup_id;");
			Vector middleQuadrat = new Vector();
			while(middleInEpiCoverRS.next())
			{
				Double temp2 = new Double(middleInEpiCoverRS.getDouble("PercentCover"));
				middleQuadrat.add(temp2);
			}
			branch.setMiddle(middleQuadrat);
			middleInEpiCoverRS.getStatement().getConnection().close();
	
			//and again for outer
			ResultSet outerInQuadRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat WHERE Branch_id = " + bT_id + " AND Position = 'OUTER';");
			if(!outerInQuadRS.next()) throw new SQLException("No outer quadrat for branch " + bT_id);
			int outer_id = outerInQuadRS.getInt("Quadrat_id");
			outerInQuadRS.getStatement().getConnection().close();

			ResultSet outerInEpiCoverRS = QueryAccess.query(this.accessDatabase.getPath(),"SELECT * FROM Quadrat_EpiPercentCover WHERE Quadrat_id = " + outer_id + ";");
			Vector outerQuadrat = new Vector();
			while(outerInEpiCoverRS.next())
			{
				Double temp2 = new Double(outerInEpiCoverRS.getDouble("PercentCover"));
				outerQuadrat.add(temp2);
			}
			branch.setOuter(outerQuadrat);
			outerInEpiCoverRS.getStatement().getConnection().close();
			// The Branch row's connection is closed last, after all three quadrat lists are set.
			branchRS.getStatement().getConnection().close();
		}
		catch (Exception e )
		{
			// getStem treats this null as a branch to skip.
			System.err.println( "BetsyBranch creation failed " + e.getMessage() );
			return null;
		}		
		return branch;
	}
	
	//don't use this method...
	@Override
	public Vector getStems(Collection attributes)
	{
		// Always null, never an empty Vector, so callers cannot iterate the result.
		return null;
	}

}
