package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.Reit;
import edu.telviro.scidb.CanopyViewPlugins.entities.Whorl;
import edu.telviro.scidb.CanopyViewPlugins.entities.WhorlBranch;
import edu.telviro.scidb.CanopyViewPlugins.entities.WhorlTree;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class WhorlMedianExtractor extends StemExtractor {
  private boolean  useExtent = false;
  private boolean  atOrigin = false;
  private int[]	   treeNumbers;
  private boolean  lastStemHadBranches = true;
  private int      lastIdCheckedForBranches = -1;
  private boolean  lastStemHadReits = true;
  private int      lastIdCheckedForReits = -1;

  public static WhorlMedianExtractor makeExtractor(File accessDatabase) {
    WhorlMedianExtractor result = new WhorlMedianExtractor();
    result.setDatabase(accessDatabase);
    return result;
  }

  //returns a WhorlTree
  @Override
  public Entity getStem(int id) {
    try {
    	  System.out.println("stem id = " + id);
      ResultSet stemQuery =
	  QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem WHERE " +
			    "Stem_id = " + id);
      ResultSet taperQuery = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem_taper WHERE Stem_id = " + id);
      ResultSet taperCount = QueryAccess.query(accessDatabase.getPath(),
					       "SELECT Count(taper_id) AS nPoints " +
					       "FROM Stem_taper WHERE stem_id=" + id);
      ResultSet branchQuery = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Branch WHERE stem_id=" + id +" ORDER BY height");
      ResultSet branchCount = QueryAccess.query(accessDatabase.getPath(), "SELECT Count(branch_id) AS nPoints FROM Branch WHERE stem_id=" + id);


      // Each cursor must be on its first row before any getter is called. If there is no Stem row,
      // the getter throws and the method returns null.
      taperCount.next();

      stemQuery.next();

      int N;
      double lastHeight, alpha, clearBsd;
      lastHeight = 300;
      alpha=300;
      clearBsd=300;
      System.out.println("made through queries");

      //N will be the resolution of the WhorlMedian model, achieved by reading the # of points in the taper query
      N = taperCount.getInt("nPoints");
      WhorlTree tree = new WhorlTree(stemQuery.getString("Stem_ID"));

      tree.setResolution(N);

      // With atOrigin set, every tree is placed at (0, 0, 0) regardless of its stored location.
      if (!atOrigin)
	      tree.setLocation(stemQuery.getDouble("LocationXYZ_X"),
			       stemQuery.getDouble("LocationXYZ_Y"),
			       stemQuery.getDouble("LocationXYZ_Z"));
      else
	      tree.setLocation(0.0, 0.0, 0.0);


      taperQuery.next();
      // The loop runs for the count from the separate count query, not until next() returns false.
      // Both queries filter on the same stem_id.
      for (int iter = 0; iter < N; iter++) {
	      tree.addRing(taperQuery.getDouble("height"), taperQuery.getDouble("diameter"));
	      taperQuery.next();
      }
      System.out.println("scanned taper");

      //add the branches
      branchCount.next();
      int numRecords = branchCount.getInt("nPoints");
      branchQuery.next();

      Vector branchVector = new Vector();
      //first we read branches from the DB and put them in a vector
      for(int i = 0; i < numRecords; i++) {
        WhorlBranch nextBranch = new WhorlBranch();
        nextBranch.setId(branchQuery.getInt("branch_id"));
        nextBranch.setHeight(branchQuery.getDouble("height"));
        nextBranch.setDiameter(branchQuery.getDouble("diameter"));
        nextBranch.setAzimuth(branchQuery.getDouble("azimuth"));
        int slope = branchQuery.getInt("slope");
        nextBranch.setSlope(slope);
        nextBranch.setTree(tree);

        //get the height to check for clear branches
	      if (lastHeight > nextBranch.getHeight())
		      lastHeight = nextBranch.getHeight();

        if(useExtent)
		      nextBranch.setExt(branchQuery.getDouble("extent")/Math.cos(Math.toRadians(slope)));
        else
		      nextBranch.setExt(branchQuery.getDouble("length"));

        branchVector.add(nextBranch);
        branchQuery.next();

      }

      // The clustering below only works if it sees heights in ascending order, because it always
      // takes the first element as the lowest remaining branch.
      Collections.sort(branchVector, new BranchCompare());

      int whorlKey = 0;
      //We now have branches sorted by height:cluster them into whorls
        int actDir[] = new int[4];
        while (!branchVector.isEmpty() ) {
        Vector whorlVector = new Vector();
        for (int i = 0; i < 4; i++) { //belongs to active quadrants stuff
          actDir[i] = 0;
        }

        double whorlBottom, whorlTop;
        boolean whorlEnd = false;
        double wrlRad = 0;
        whorlBottom = ((WhorlBranch) branchVector.firstElement()).getHeight();

        //take the lowest element, put it in this whorl and cycle for branchs close enough to it
        WhorlBranch anchor = (WhorlBranch) branchVector.firstElement();
        whorlVector.add(anchor);
        whorlTop = anchor.getHeight();
        branchVector.remove(0);
        // Azimuth in degrees maps to quadrant floor(az/90) mod 4, so 45 gives 0, 300 gives 3 and
        // 360 wraps to 0. The azimuth must be non-negative for the index to stay in 0..3.
        actDir[(int)Math.floor(anchor.getAzimuth()/90)%4] = 1;
        while (whorlEnd == false && !branchVector.isEmpty()) {
          WhorlBranch nb = (WhorlBranch) branchVector.firstElement();
          // A branch joins the current whorl while its height is at most 1 above whorlBottom, the
          // anchor's height. The distance is measured from the anchor, not from the previous
          // branch, so a whorl spans at most 1 height unit. With an anchor at 10.0, branches at
          // 10.6 and 11.0 join and 11.2 starts the next whorl.
          if (nb.getHeight() - whorlBottom > 1) {
            whorlEnd = true;

        System.out.println("distance: "+(nb.getHeight() - whorlBottom));
          }
        else {
          System.out.println("WHORL FOUND");
	  whorlVector.add(nb);
	  whorlTop = nb.getHeight();

          actDir[(int)Math.floor(nb.getAzimuth()/90)%4] = 1;
	  branchVector.remove(0);
        }
        }

	//when the cicle ends we have a valid whorl
	if (!whorlVector.isEmpty()) {
	    // Completeness is the number of distinct quadrants the whorl's branches occupy. It ranges
	    // from 1 to 4, because the anchor always marks one.
	    int maxActDir = actDir[0]+actDir[1]+actDir[2]+actDir[3];
    System.out.println("COmpleteness = "+maxActDir);
	  while (!whorlVector.isEmpty()) {
	    WhorlBranch nb = (WhorlBranch) whorlVector.firstElement();

	    // Every branch in the whorl gets the same completeness value.
	    nb.setWhorlComplete(maxActDir);
	    tree.addBranch(nb);

	    //Pick max whorl radius
	    if (nb.getExt() > wrlRad) {
	      wrlRad = nb.getExt();
	    }

	    whorlVector.remove(0);
	  }

	  //set the whorl
	  Whorl currentWhorl = new Whorl(maxActDir, whorlBottom, whorlTop);
	  // The whorl radius is the largest ext among its branches. Since it starts at 0, a whorl
	  // whose ext values are all non-positive keeps radius 0.
	  currentWhorl.setRadius(wrlRad);
	  tree.addWhorl(currentWhorl);
	  currentWhorl.setTree(tree);

	  //end the whorl
	  whorlKey++;
	}
      }


      stemQuery.close();
      taperQuery.close();
      taperCount.close();
      branchQuery.close();
      branchCount.close();

      return tree;
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("wtf, mate?");
      return null;
    }
  }

  public void createAllTreesAtOrigin(boolean atOrigin) {
    this.atOrigin = atOrigin;
  }

  public int[] getTreeNumbers() {
    Vector v = new Vector();
    int i = 0;
    int kalg = 0;
    ResultSet plants = QueryAccess.query(accessDatabase.getPath(),
					 "SELECT * FROM Stem");
    ResultSet count = QueryAccess.query(accessDatabase.getPath(),
					"SELECT Count(Stem_id) AS nStems " +
					"FROM Stem " +
					"WHERE Stem_id Is Not Null");
    try {
      count.next();

      plants.next();

      int nPlants = count.getInt("nStems");
      System.out.println("1");
      // The loop reads as many rows as the non-null Stem_id count, walking the unfiltered SELECT *
      // cursor. After an exception, the ids gathered so far are still returned.
      for (int k = 0; k < nPlants; k++) {
	System.out.println("k" + k);
	v.add(Integer.valueOf(plants.getInt("Stem_id")));
	plants.next();
      }

    }
    catch (Exception e) {
      System.out.println("EXCEPTION: " + e);
    }

    treeNumbers = new int[v.size()];
    Iterator iter = v.iterator();

    while (iter.hasNext()) {
      treeNumbers[i] = ((Integer) iter.next()).intValue();
      i++;
    }

    return treeNumbers;
  }

  //not implemented yet
  @Override
  public Vector getStems(Collection stems) {
	  System.out.println("getSTEMS CALLED");
	  return null;
  }


  //Level control: this "if" chain makes sure that the code does not perform one query for each branches. Since branches are
  //ordered by ID, the query is performed once before reading and we keep track of the last stem for which the query was performed.
  //So, when this function is called on the same stem, it returns the query count. Else, it's another stem, and the query must be done again.
  private int getBranchCount(ResultSet branchCount, int lastID) throws SQLException {
    int result = 0;
    int query;
    // These flags persist across calls. When the next count row belongs to another stem, that row
    // is kept and its count is returned on the call for that stem. Calls must therefore come in
    // the same stem order as the count rows.
    if (lastStemHadBranches) {
      if (branchCount.next()) {
	query = branchCount.getInt("stem_id");
	if (lastID == query) {
	  result = branchCount.getInt("nPoints");
	}
	else {
	  lastIdCheckedForBranches = query;
	  lastStemHadBranches = false;
	}
      }
    }
    else {
      if (lastIdCheckedForBranches == lastID) {
	result = branchCount.getInt("nPoints");
	lastStemHadBranches = true;
      }
    }
    return result;
  }

  //Level control: this "if" chain makes sure that the code does not perform one query for each reit. Since reits are
  //ordered by ID, the query is performed once before reading and we keep track of the last stem for which the query was performed.
  //So, when this function is called on the same stem, it returns the query count. Else, it's another stem, and the query must be done again.
  private int getReitCount(ResultSet reitCount, int lastID) throws SQLException {
    int result = 0;
    int query;
    if (lastStemHadReits) {
      if (reitCount.next()) {
	query = reitCount.getInt("stem_id");
	if (lastID == query) {
	  result = reitCount.getInt("nPoints");
	}
	else {
	  lastIdCheckedForReits = query;
	  lastStemHadReits = false;
	}
      }
    }
    else {
      if (lastIdCheckedForReits == lastID) {
	result = reitCount.getInt("nPoints");
	lastStemHadReits = true;
      }
    }
    return result;
  }

  private int getEntityCount(ResultSet queryResult, int lastID,
			     boolean last, int updateLastID) throws
      SQLException {

    int result = 0;
    int query;

    if (last) {
      if (queryResult.next()) {
	query = queryResult.getInt("stem_id");

	if (lastID == query) {
	  result = queryResult.getInt("nPoints");
	}
	else {
	  updateLastID = query;
	  last = false;
	}
      }
    }
    else {
      if (updateLastID == lastID) {
	result = queryResult.getInt("nPoints");
	last = true;
      }
    }

    return result;
  }

  private Reit getReit(int reitID, ResultSet reitQuery) throws SQLException {
    ResultSet reitTaper= QueryAccess.query(accessDatabase.getPath(),
	"SELECT * FROM Reit_taper WHERE Reitid=" + reitID);
    ResultSet reitTaperCount = QueryAccess.query(accessDatabase.getPath(),
	"SELECT Count(reittaperid) AS nPoints FROM reit_taper WHERE reitid=" + reitID);

    reitTaperCount.next();
    int N = reitTaperCount.getInt("nPoints");

    reitTaper.next();

    Reit reit = new Reit();
    reit.setNumberOfRecords(N);

    for (int i = 0; i < N; i++) {
      reit.addNextRecord(reitTaper.getDouble("height"), reitTaper.getDouble("diameter"));
      reitTaper.next();
    }

    // The parent branch and base distance come from the current row of reitQuery, which the caller
    // positions.
    reit.setParentBranchID(reitQuery.getInt("parentBranchID"));
    reit.setBaseDist(reitQuery.getDouble("baseDist"));

    reitTaper.close();
    reitTaperCount.close();

    return reit;
  }

  @Override
  public void setDatabase(File accessDatabase) {
    this.accessDatabase = accessDatabase;
    // Whether extent or length is used is decided once per database, from whether the Branch table
    // has an Extent column.
    useExtent = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Branch",
				      "Extent");
    System.out.println("useExtent = "+useExtent);
  }

  private class BranchCompare implements Comparator {
    public int compare(Object o1, Object o2) {
      // Double.compare sorts NaN heights after all others.
      return Double.compare(((WhorlBranch)o1).getHeight(), ((WhorlBranch)o2).getHeight());
    }
  }
}
