/*
 * Opens an Access database file and reads trees from it. The static factory chooses the JDBC
 * implementation from the file extension and gives it the file. getTreeNames lists every name in
 * the Tree table, sorted. getTree loads one tree by name: its id selects trunk rings, which become
 * radii, and branch rows, which become EucalyptusBranch objects attached to the tree.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Eucalyptus;
import edu.telviro.scidb.CanopyViewPlugins.entities.EucalyptusBranch;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

public abstract class YoavExtractor {
  public abstract void setDataSource(File excelFile);
  public abstract String[] getTreeNames();
  public abstract Eucalyptus getTree(String treeName);

  /**
   * The extension is the text after the last dot, compared case-insensitively, so "plot.MDB" gives
   * "MDB" and is accepted. A name with no dot gives index -1 + 1 = 0, so the whole name is tested.
   * Anything else throws.
   */
  public static YoavExtractor makeExtractor(File f) throws IllegalArgumentException {
    String extension = f.getName().substring(f.getName().lastIndexOf('.') + 1, f.getName().length());
    YoavExtractor extractor = null;

    if (extension.equalsIgnoreCase("mdb")) {
      extractor = new JDBCEucalyptusExtractor();
      extractor.setDataSource(f);
    } else {
      throw new IllegalArgumentException("Datasource file not recognized as an " +
                                         "Excel or an Access file.");
    }

    return extractor;
  }

  public static final class JDBCEucalyptusExtractor extends YoavExtractor {
    /**
     * Set only through setDataSource. Both query methods call getAbsolutePath on it, so it must be
     * set before either is used.
     */
    private File dbFile;

    /**
     * Private, so instances come only from makeExtractor, which always sets the data source.
     */
    private JDBCEucalyptusExtractor() { };

    @Override
    public void setDataSource(File file) {
      dbFile = file;
    }

    @Override
    public String[] getTreeNames() {
      ResultSet treeQuery =
	QueryAccess.query(dbFile.getAbsolutePath(), "SELECT Tree_Name FROM Tree");
      Vector names = new Vector();

      try {
	// A null result is raised as an SQLException so the catch below handles it. The method then
	// still returns the names read so far, possibly none.
	if (treeQuery == null) throw new SQLException("Access data retrieval failed");
	while (treeQuery.next()) {
	  names.add(treeQuery.getString(1));
	}
      } catch (SQLException e) {
	System.err.println("JDBCEucalyptusExtractor.getTreeNames(): " +
			   "error getting tree names");
      }

      // Natural String order is case-sensitive, so "Beta" sorts before "alpha".
      Collections.sort(names, new Comparator() {
	public int compare(Object o1, Object o2) {
	  return ((String) o1).compareTo((String) o2);
	}
      }
      );

      return (String[]) names.toArray(new String[0]);
    }

    @Override
    public Eucalyptus getTree(String treeName) {
      Eucalyptus eucalyptus = new Eucalyptus(treeName);

      System.out.println("getTree invoked");

      try {
	System.out.println("SELECT * FROM TREE WHERE Tree_Name = '" +
			   treeName + "'");
	// quotes in the name are doubled so they stay inside the SQL literal
	ResultSet treeQuery =
	QueryAccess.queryWithExceptions(dbFile.getAbsolutePath(), "SELECT * FROM TREE WHERE " +
			  "Tree_Name='" + String.valueOf(treeName).replace("'", "''") + "'");
	System.out.println("got through query");
	// Only the first matching row is read. Its TREE_id keys both the trunk query and the branch
	// query.
	treeQuery.next();

	System.out.print(treeQuery);

	int treeID = treeQuery.getInt("TREE_id");

	System.out.println("got this far, id = " + treeID);

	ResultSet trunkQuery =
	QueryAccess.queryWithExceptions(dbFile.getAbsolutePath(), "SELECT * FROM trunk WHERE " +
			  "Tree_KEY=" + treeID + " ORDER BY RingHeight");
	int recordCount = 0;
	Vector v = new Vector();

	// Each row adds two entries, height then circumference. The loop below relies on this pairing
	// and reads them two at a time.
	while (trunkQuery.next()) {
	  recordCount++;
	  v.add(new Double(trunkQuery.getDouble("RingHeight")));
	  v.add(new Double(trunkQuery.getDouble("RingCirc")));
	}

	System.out.println("Have allocated trunk, " + recordCount + " rings.");

	// The ring count is set before any ring is added.
	eucalyptus.setResolution(recordCount);
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    double RingHeight, RingRadius;
	    RingHeight = ((Double) e.nextElement()).doubleValue();
	    // The stored circumference is divided by pi. For example, 31.4159 / π gives about 10.0.
	    RingRadius = ((Double) e.nextElement()).doubleValue() /
		Math.PI;
	    System.out.println("Ring at " + RingHeight + " is " + RingRadius);
	    eucalyptus.addRing(RingHeight, RingRadius);
	    System.out.println("added a ring.");
	  }

	ResultSet branchQuery =
	QueryAccess.queryWithExceptions(dbFile.getAbsolutePath(), "SELECT * FROM BRANCH_SIMPLE " +
			  "WHERE Tree_KEY=" + treeID + " ORDER BY Height");

	// Rows come sorted by Height. Each branch gets a back-reference to the tree before it is added
	// to it.
	while (branchQuery.next()) {
	  double BaseRadius    = branchQuery.getDouble("Start_Circ_cm");
	  int    Height        = branchQuery.getInt   ("Height");
	  int    TrunkAzi      = branchQuery.getInt   ("TrunkAnchorAzi");
	  int    Azimuth       = branchQuery.getInt   ("Azimuth");
	  int    Slope         = branchQuery.getInt   ("Slope");
	  int    UpArc         = branchQuery.getInt   ("UpArc");
	  int    DownArc       = branchQuery.getInt   ("DownArc");
	  int    RightArc      = branchQuery.getInt   ("RightArc");
	  int    LeftArc       = branchQuery.getInt   ("LeftArc");
	  int    Distance      = branchQuery.getInt   ("Distance");
	  int    Branch_id     = branchQuery.getInt   ("BRANCH_SIMPLE_id");
	  int    alive         = branchQuery.getInt   ("Living");


	  EucalyptusBranch branch = new EucalyptusBranch();
	  branch.setAzimuth(Azimuth);
	  branch.setId(Branch_id);
	  branch.setExt(Distance);
	  branch.setHeight(Height);
	  branch.setDiameter(BaseRadius);
	  branch.setSlope(Slope);
	  branch.setTree(eucalyptus);
	  branch.setTrunkAzimuth(TrunkAzi);
	  branch.setAlive(alive);
	  // The arcs are passed in up, down, left, right order. This differs from the order in which
	  // they were read.
	  branch.setKite(UpArc, DownArc, LeftArc, RightArc);


	  eucalyptus.addBranch(branch);
	}

	return eucalyptus;
      }
      catch (java.sql.SQLException e) {
	System.err.println("YoavExtractor.getTree(): " +
			   "error getting tree \"" + treeName + '"');
	return null;
      }
    }
  }
}
