/*
 * Reads stems from a database file through QueryAccess and builds StemWithTaper objects holding
 * location, taper records (height, diameter pairs) and branches. getStem builds one stem from
 * per-stem queries. getStems runs one sorted query per table for a set of ids and walks the stem,
 * taper and branch result sets forward in step, matching rows by stem_id. createAllTreesAtOrigin
 * switches stem placement between the stored LocationXYZ columns and 0, 0, 0. setDatabase must be
 * called first to supply the path and decide how branch length is computed.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Branch;
import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Reit;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemWithTaper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class StemWithTaperExtractor extends StemExtractor
{
	/**
	 * True when the Branch table has an Extent column; branch length is then extent / cos(slope in
	 * degrees), e.g. 2.0 at slope 0 stays 2.0.
	 */
	private boolean useExtent = false;
	/**
	 * When true, every stem is placed at 0, 0, 0 instead of its stored location.
	 */
	private boolean atOrigin = false;

	//members - methods
	public StemWithTaperExtractor()
	{
	}

	/**
	 * Prints the stack trace and returns null on any exception; taper and branch loops read as
	 * many rows as their count queries report.
	 */
	public Entity getStem(int stem_id)
	{
		try
		{
			ResultSet	stem_data,
						stem_taper_set,
						stem_taper_count_table,
						branch_set,
						branch_count_table;

			stem_data = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE Stem_id = " + stem_id);
			stem_taper_set = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem_taper WHERE Stem_id = " + stem_id);
			stem_taper_count_table = QueryAccess.query(accessDatabase.getPath(), "SELECT Count(taper_id) AS nPoints FROM Stem_taper WHERE stem_id=" + stem_id);
			branch_set = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Branch WHERE stem_id=" + stem_id);
			branch_count_table = QueryAccess.query(accessDatabase.getPath(), "SELECT Count(branch_id) AS nPoints FROM Branch WHERE stem_id=" + stem_id);

			stem_taper_count_table.next();
			stem_data.next();

			int nRecords = stem_taper_count_table.getInt("nPoints");

			StemWithTaper tnt_stem = new StemWithTaper();
			tnt_stem.setNumberOfRecords(nRecords);
			tnt_stem.setSpecies("PSME");
			tnt_stem.setStemID(stem_data.getInt("Stem_ID"));


			// The stored coordinate columns are read only when stems keep their database location.
			if (!atOrigin)
			{
				tnt_stem.setX(stem_data.getDouble("LocationXYZ_X"));
				tnt_stem.setY(stem_data.getDouble("LocationXYZ_Y"));
				tnt_stem.setZ(stem_data.getDouble("LocationXYZ_Z"));
			}
			else
			{
				tnt_stem.setX(0.0);
				tnt_stem.setY(0.0);
				tnt_stem.setZ(0.0);
			}


			// Moved onto the first row first, so each pass reads and then advances; a count of 0
			// reads nothing.
			stem_taper_set.next();
			for(int i=0;i<nRecords;i++)
        	{
        	    tnt_stem.addNextRecord(stem_taper_set.getDouble("height"),stem_taper_set.getDouble("diameter"));
        	    stem_taper_set.next();
        	}

			branch_count_table.next();
			nRecords = branch_count_table.getInt("nPoints");
			branch_set.next();
			for(int i=0;i<nRecords;i++) 
			{
				Branch branch = new Branch();

				branch.setBranchID(branch_set.getInt("branch_id"));
				branch.setHeight(branch_set.getDouble("height"));
				branch.setDiameter(branch_set.getDouble("diameter"));
				branch.setAzimuth(branch_set.getDouble("azimuth"));
				branch.setPercentCover(branch_set.getDouble("percent_cover"));

				double slope = branch_set.getDouble("slope");
				branch.setSlope(slope);

				// The extent is divided by the cosine of the slope, converted from degrees to
				// radians.
				if (useExtent)
					branch.setLength(branch_set.getDouble("extent") / Math.cos(Math.toRadians(slope)));
				else
					branch.setLength(branch_set.getDouble("length"));

				tnt_stem.addBranch(branch);

				branch_set.next();
		
			}	
			stem_data.close();
			stem_taper_set.close();
			stem_taper_count_table.close();
			branch_set.close();
			branch_count_table.close();

			return tnt_stem;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
		Sets whether stems should be created at the origin: <br/>
		<ul>
			<li/>atOrigin = true : stems are centered at origin
			<li/>false : all trees in the same location as in the database
		</ul>
	*/
	public void createAllTreesAtOrigin(boolean atOrigin)
	{
		// Affects the getStem and getStems calls made after it.
		this.atOrigin = atOrigin;
	}

	/**
	 * Read-ahead state for the count helpers: whether the last count row matched its stem, and the
	 * id of a row held for a later stem.
	 */
	private boolean lastStemHadBranches = true;
	private int lastIdCheckedForBranches = -1;
	private boolean lastStemHadReits = true;
	private int lastIdCheckedForReits = -1;	

	/**
	 * Queries are sorted by stem_id, so one forward pass over each result set serves all stems in
	 * ascending order. On an exception the stems built so far are returned.
	 */
	public Vector getStems(Collection stemIDs)
	{
		Vector				stem_list = new Vector();

		String				stemIDsString = getSimpleWhereStem_ids(stemIDs);
		System.out.println(stemIDsString);

		ResultSet			stem_data = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE " + stemIDsString + " ORDER BY stem_id"),
							stem_taper_set = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem_taper WHERE " + stemIDsString + " ORDER BY stem_id, height"),
							stem_taper_count_table = QueryAccess.query(accessDatabase.getPath(), "SELECT stem_id, Count(taper_id) AS nPoints FROM Stem_taper WHERE " + stemIDsString + " GROUP BY stem_id ORDER BY stem_id"),
							branch_set = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Branch WHERE " + stemIDsString + " ORDER BY stem_id, height"),
							branch_count_table = QueryAccess.query(accessDatabase.getPath(), "SELECT stem_id, Count(branch_id) AS nPoints FROM Branch WHERE " + stemIDsString + " GROUP BY stem_id ORDER BY stem_id");
		try
		{

			// True when the taper count cursor already holds a row for a later stem. Example:
			// count rows for stems 2 and 6, stems 2, 4, 6: stem 4 reads row 6, sets this flag and
			// gets 0, and stem 6 reuses that row.
			boolean taperRowLoaded = false;
			while(stem_data.next())
			{
				StemWithTaper tnt_stem = new StemWithTaper();
				int stem_id = stem_data.getInt("Stem_ID");
				tnt_stem.setSpecies("PSME");
				tnt_stem.setStemID(stem_id);
				// Sets the same id again, read from the same row.
				tnt_stem.setStemID(stem_data.getInt("Stem_ID"));

				if (!atOrigin)
				{
					tnt_stem.setX(stem_data.getDouble("LocationXYZ_X"));
					tnt_stem.setY(stem_data.getDouble("LocationXYZ_Y"));
					tnt_stem.setZ(stem_data.getDouble("LocationXYZ_Z"));
				}
				else
				{
					tnt_stem.setX(0.0);
					tnt_stem.setY(0.0);
					tnt_stem.setZ(0.0);
				}

				int nRecords = 0;
				while(true)
				{
					// Count rows with smaller stem ids are skipped by looping; running out leaves
					// the count at 0.
					if(taperRowLoaded || stem_taper_count_table.next())
					{
						taperRowLoaded = false;
						if(stem_id == stem_taper_count_table.getInt("stem_id"))
						{
							nRecords = stem_taper_count_table.getInt("nPoints");
							break;

						}
						// A later stem id means this stem has no taper rows, so the row is kept
						// for the next stem.
						if(stem_taper_count_table.getInt("stem_id") > stem_id)
						{
							taperRowLoaded = true;
							break;
						}
					}
					else
					{
						break;
					}
				}
				tnt_stem.setNumberOfRecords(nRecords);

				// This loop advances before reading; a stem_id mismatch is logged, and the row is
				// still added.
				for(int j=0;j<nRecords;j++)
				{
					stem_taper_set.next();
					if(stem_id != stem_taper_set.getInt("stem_id"))
					{
						System.err.println("stem_id/taperResultSet mismatch");
						System.err.println("expected: " + stem_id + ", recieved: " + stem_taper_set.getInt("stem_id") + " at iteration #" + j + " of " + nRecords);
					}
					tnt_stem.addNextRecord(stem_taper_set.getDouble("height"),stem_taper_set.getDouble("diameter"));
				}

				// Returns 0 for stems without a branch count row.
				int nBranches = getBranchCount(branch_count_table,stem_id);
				for(int j=0;j<nBranches;j++)
				{
					branch_set.next();
					// Skips branch rows of other stems, logging each one skipped.
					while(branch_set.getInt("Stem_ID") != stem_id)
					{
						System.out.println("warning: iterating unnecessarily through branch result set");
						branch_set.next();
					}

					Branch branch = new Branch();

					branch.setBranchID(branch_set.getInt("branch_id"));
					branch.setHeight(branch_set.getDouble("height"));
					branch.setDiameter(branch_set.getDouble("diameter"));
					branch.setAzimuth(branch_set.getDouble("azimuth"));
					branch.setSlope(branch_set.getDouble("slope"));

					if (useExtent)
						branch.setLength(branch_set.getDouble("extent") / Math.cos(Math.toRadians(branch_set.getDouble("slope"))));
					else
						branch.setLength(branch_set.getDouble("length"));

					// Percent cover is set last here; the setter order does not change the
					// branch's values.
					branch.setPercentCover(branch_set.getDouble("percent_cover"));

					tnt_stem.addBranch(branch);
				}	


				stem_list.add(tnt_stem);
	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Close errors are ignored, so each close is attempted and the list still returns.
			try
			{
				stem_data.close();
				stem_taper_set.close();
				stem_taper_count_table.close();
				branch_set.close();
				branch_count_table.close();
			}	
			catch(Exception e)
			{
			}
		}
		return stem_list;
	}//end of getStems

	private int getBranchCount(ResultSet branchCountTable, int stem_id) throws SQLException
	{
		// Walks a count table ordered by stem_id. When the next row belongs to a later stem, it
		// stores that id, returns 0 and stops advancing. When that stem arrives, it returns the
		// count from the held row and resumes normal reads.
		int returnCount = 0;
		if(lastStemHadBranches == true)
		{
			if(branchCountTable.next())
			{
				int branchStemID = branchCountTable.getInt("stem_id");
				if(stem_id == branchStemID)
				{
					returnCount = branchCountTable.getInt("nPoints");
				}
				else
				{
					lastIdCheckedForBranches = branchStemID;
					lastStemHadBranches = false;
				}
			}
		}
		else
		{
			if(lastIdCheckedForBranches == stem_id)
			{
				returnCount = branchCountTable.getInt("nPoints");
				lastStemHadBranches = true;
			}
		}
		return returnCount;
	}

	private int getReitCount(ResultSet reitCountTable, int stem_id) throws SQLException
	{
		// Same read-ahead logic as getBranchCount, applied to reit counts.
		int returnCount = 0;
		if(lastStemHadReits == true)
		{
			if(reitCountTable.next())
			{
				int reitStemID = reitCountTable.getInt("stem_id");
				if(stem_id == reitStemID)
				{
					returnCount = reitCountTable.getInt("nPoints");
				}
				else
				{
					lastIdCheckedForReits = reitStemID;
					lastStemHadReits = false;
				}
			}
		}
		else
		{
			if(lastIdCheckedForReits == stem_id)
			{
				returnCount = reitCountTable.getInt("nPoints");
				lastStemHadReits = true;
			}
		}

		return returnCount;
	}

	private int getEntityCount(ResultSet entityCountTable, int stem_id, boolean lastStemHadEntity, int lastIdChecked) throws SQLException
	{
		// Same read-ahead logic, with the flag and stored id passed as parameters.
		int returnCount = 0;

		if(lastStemHadEntity == true)
		{
			if(entityCountTable.next())
			{
				int entityStemID = entityCountTable.getInt("stem_id");

				if(stem_id == entityStemID)
				{
					returnCount = entityCountTable.getInt("nPoints");
				}
				else
				{
					lastIdChecked = entityStemID;
					lastStemHadEntity = false;
				}
			}
		}
		else
		{
			if(lastIdChecked == stem_id)
			{
				returnCount = entityCountTable.getInt("nPoints");
				lastStemHadEntity = true;
			}
		}

		return returnCount;
	}

	private Reit getReit(int reit_id, ResultSet stem_data) throws SQLException
	{
		// Builds one Reit from its taper rows, counted first and then read nPoints times from the
		// first row.
		ResultSet			reit_taper_set;
		ResultSet			reit_count_table;
		Reit				reit;
		int					nPoints;

		reit_taper_set = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Reit_taper WHERE Reitid=" + reit_id);
		reit_count_table = QueryAccess.query(accessDatabase.getPath(), "SELECT Count(reittaperid) AS nPoints FROM reit_taper WHERE reitid=" + reit_id);

		reit_count_table.next();
		nPoints = reit_count_table.getInt("nPoints");

		reit_taper_set.next();
		reit = new Reit();
		reit.setNumberOfRecords(nPoints);

		for (int i=0; i<nPoints; ++i)
		{
			reit.addNextRecord(
				reit_taper_set.getDouble("height"),
				reit_taper_set.getDouble("diameter"));

			reit_taper_set.next();
		}

		// The parent branch id and base distance come from the current row of the passed result
		// set.
		reit.setParentBranchID(stem_data.getInt("parentBranchID"));
		reit.setBaseDist(stem_data.getDouble("baseDist"));

		reit_taper_set.close();
		reit_count_table.close();
		
		return reit;
	}//end of getReit()

	public void setDatabase(File accessDatabase)
	{
		this.accessDatabase = accessDatabase;
		// Whether length uses extent is decided once per database and printed.
		useExtent = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Branch", "Extent");
		System.out.println("useExtent = " + useExtent);
	}

}// end of class definition
