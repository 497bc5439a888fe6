package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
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

/**
 * WhorlExtractor extends the StemExtractor class and has methods to
 * extract a WhorlTree structure from a stem in the database.
 */
public class WhorlExtractor extends StemExtractor {
		
	/** Boolean on whether or not to use branches' extents when extracting stems */
	private boolean useExtent = false;
	/**Boolean on whether or not to use colors from the file. */
	private boolean fileColor = false;
	/** Boolean on whether or not there is a DBH present */
	private boolean hasDBH = false;
	/** Boolean for using opacity from the database. This should allow old databases not containing opacity
	 * to still run. */
	private boolean useOpacity = false;
	/** Array containing the stem
	 * numbers */
	private int[] treeNumbers;
	/** This is an exhaustive helper check for getting the number of branches
	 * for each stem. If lastStemHadBranches, then check each branch consecutively
	 * for the stem with ID == lastIdCheckedForBranches.
	 * */
	private boolean lastStemHadBranches=true;
	/** the last Id for stems that was checkd */
	private int lastIdCheckedForBranches=-1;
	
	//=========================== Constructor ==============================//
	
	/**
	 * This method constructs a WhorlExtractor with the file provided
	 * as the database. It can be used to reduce the number of lines
	 * needed to call setDatbase(....);
	 * 
	 * @param aFile the database file to set up for the Extractor.
	 * @return the WhorlExtractor with the database provided. */
	public static WhorlExtractor makeExtractor(File aFile){
		// setDatabase also probes which optional columns exist, which sets the feature flags.
		WhorlExtractor whorlExtractor = new WhorlExtractor();
		whorlExtractor.setDatabase(aFile);
		return whorlExtractor;
	}
	
	//============================ Methods =================================//

	
	/** * This method implements the stem extractor
	 * interface.
	 *
	 * @param id the id of the stem from the db
	 * @return a WhorlTree object describing the Access stem
	 * object from the DB.
	 */
	@Override
	public Entity getStem(int id) {
		
		try{
			
			System.out.println("stem id = " + id);
			
		ResultSet rs = 	QueryAccess.query(accessDatabase.getPath(),
		"SELECT * FROM Stem " +"WHERE Stem_id = " +id);
		
		
		ResultSet taperRS = QueryAccess.query(accessDatabase.getPath(),
				"SELECT * FROM Stem_taper " +
				"WHERE Stem_id = " +id);
		
		ResultSet taperRSCount= QueryAccess.query(accessDatabase.getPath(),
				"SELECT Count(taper_id) AS nPoints " +
				"FROM Stem_taper " +
				"WHERE stem_id=" +id);
		
		ResultSet branchRS = QueryAccess.query(accessDatabase.getPath(),
		"SELECT * FROM Branch "+
		"WHERE stem_id="+id+ " "+
		"ORDER BY height");
		
		ResultSet branchRSCount = QueryAccess.query(accessDatabase.getPath(),
				"SELECT Count(branch_id) AS nPoints " +
				"FROM Branch " +
				"WHERE stem_id=" +id);
		

		taperRSCount.next();
		
		rs.next();
				
		// 300 is a starting value; any lower branch height replaces it.
		double minHeight = 300;
		double stemDiameter = 300;
		double stemHeight = 300;
		
		
		
		// The count row drives the taper loop. Rings are added in the order the database returns
		// rows.
		int nPoints = taperRSCount.getInt("nPoints");
		WhorlTree theTree = new WhorlTree(rs.getString("Stem_ID"));
		
		theTree.setResolution(nPoints);
		theTree.setLocation( rs.getDouble("LocationXYZ_X") , rs.getDouble("LocationXYZ_Y"), rs.getDouble("LocationXYZ_Z")  );
		// The cursor is moved onto the first row here. Each pass then reads a row and advances.
		taperRS.next();
		for (int i = 0; i<nPoints; i++){
			theTree.addRing(taperRS.getDouble("height"),taperRS.getDouble("diameter"));
			taperRS.next();
		}
		
		// Now let's get information from the branches.
		branchRSCount.next();
		int nBranches = branchRSCount.getInt("nPoints");
		branchRS.next();
		Vector branches = new Vector();
		
		// A stem with no branches gets a cone only when both dbh and height columns exist.
		if (nBranches==0){
			if (hasDBH){
				double dia = rs.getDouble("dbh");
				double height = rs.getDouble("height");
				theTree.setCone(dia,height);
				
				System.out.println("Set cone for " + id);
			}
			else System.out.println("Couldn't set cone for " + id);
		}
		for(int i = 0; i<nBranches; i++){
			WhorlBranch branch = new WhorlBranch();
						
			
			branch.setId(branchRS.getInt("branch_id"));
			branch.setHeight(branchRS.getDouble("height"));
			branch.setDiameter(branchRS.getDouble("diameter"));
			branch.setAzimuth(branchRS.getDouble("azimuth"));
			int slope = branchRS.getInt("slope");
			branch.setSlope(slope);
			branch.setTree(theTree);
			if (fileColor){
				branch.setfileColor(true);
				branch.setRed(branchRS.getDouble("red"));
				branch.setGreen(branchRS.getDouble("green"));
				branch.setBlue(branchRS.getDouble("blue"));
			}
			if (useOpacity){
				branch.useOpacity(true);
				branch.setOpacity(branchRS.getDouble("opacity"));
			}
			if (minHeight>branch.getHeight()){
				minHeight = branch.getHeight();
			}
			
			if (useExtent){
				// Extent is divided by the cosine of slope in degrees: extent 2 at slope 60 gives
				// 4. Near 90 the result grows without bound.
				double projection = branchRS.getDouble("extent")/Math.cos(Math.toRadians(slope));
				branch.setExt(projection);
			}
			else{
				branch.setExt(branchRS.getDouble("length"));
			}
			
			branches.add(branch);
			
			branchRS.next();
		}
		
		// Branches end up in ascending height order, which the whorl grouping below relies on.
		Collections.sort(branches,new BranchCompare());
		
		
		// Start pulling stuff out of the branches and adding whorls.
		double whorlTopHeight = 0; //Height of top of WHORL in meters
		double whorlHeight = 0 ; //Height of whorl bottom in meters
		int nWhorl = 0;
		double whorlRadius = 0;
		int direction = 0;
		int[] whorlDirection = new int[4];
		double[] color = new double[3];
		double opacity = 0;
		
		direction = 0;
		for (int i=0; i<3; i++){
			whorlDirection[i] = 0;
			color[i] = 0;
		}
		whorlDirection[3] = 0;
		nWhorl = 1;
		whorlRadius = 0;
		whorlHeight = 0;
		Vector whorlBranches = new Vector();
		
		whorlHeight = minHeight;
			
		
		
		// Greedy grouping. Each whorl starts at the lowest remaining branch and takes later
		// branches up to 0.9 above that branch, not above the previous one. Heights 1.0, 1.5, 1.9,
		// 2.0 give whorls {1.0, 1.5, 1.9} and {2.0}.
		while (!branches.isEmpty()){
			
			whorlBranches = new Vector();
			for (int i=0; i<3; i++){
				whorlDirection[i]=0;
				color[i]=0;
			}
			whorlDirection[3]=0;
			nWhorl = 1;
			whorlRadius = 0;
			
			boolean whorlClosed = false;
			WhorlBranch branchh = (WhorlBranch) branches.firstElement();
			whorlBranches.add(branchh);
			whorlHeight = branchh.getHeight();
			
			if (fileColor){
				color[0] = branchh.getRed();
				color[1] = branchh.getGreen();
				color[2] = branchh.getBlue();
			}
			
			if (useOpacity){
				opacity = branchh.getOpacity();
			}
			
			whorlTopHeight = whorlHeight;
			branches.remove(0);
			
			// Maps azimuth degrees to a quadrant 0 to 3: 135 gives 1 and 360 gives 0. Java's %
			// keeps the sign, so azimuth must be at least 0.
			direction = (int) Math.floor ((branchh.getAzimuth()/90))%4;
			
			whorlDirection[direction]=1;
					
			// Gather following branches until one lies more than .9 above the whorl bottom.
			while (!whorlClosed && !branches.isEmpty()) {
				WhorlBranch branch = (WhorlBranch) branches.firstElement();
			
				if ( (branch.getHeight()-whorlHeight) > .9){
					whorlClosed = true;
					
					System.out.println("distance: "+(branch.getHeight()-whorlHeight)) ;
				}
				else {
					if (fileColor){
						color[0]+=branch.getRed();
						color[1]+=branch.getGreen();
						color[2]+=branch.getBlue();
					}
					if (useOpacity){
						opacity+=branch.getOpacity();
					}
					nWhorl++;
					whorlBranches.add(branch);		
					whorlTopHeight=branch.getHeight();
					direction = (int) Math.floor ((branch.getAzimuth()/90))%4;
					
					whorlDirection[direction]=1;
					branches.remove(0);
				}
			}
			if (!whorlBranches.isEmpty()) {
				// direction now counts distinct quadrants, 1 to 4, rather than holding an index.
				direction = whorlDirection[0] + whorlDirection[1] + whorlDirection[2] + whorlDirection[3];
				
				while(!whorlBranches.isEmpty()){
					branchh = (WhorlBranch) whorlBranches.firstElement();					
					branchh.setWhorlComplete(direction);
					theTree.addBranch(branchh);
					
					// The whorl radius is the largest branch reach in the group.
					if (branchh.getExt()>whorlRadius)
						whorlRadius = branchh.getExt();
					whorlBranches.remove(0);
				}
				
				Whorl whorl = new Whorl(direction,whorlHeight,whorlTopHeight);
				whorl.setRadius(whorlRadius);
				theTree.addWhorl(whorl);
				
				whorl.setTree(theTree);
				if (fileColor){
					whorl.setfileColor(true);
					// The first branch's colour and opacity were seeded above, so dividing by
					// nWhorl averages every branch.
					whorl.setRed(color[0]/nWhorl);
					whorl.setBlue(color[2]/nWhorl);
					whorl.setGreen(color[1]/nWhorl);
				}
				if (useOpacity){
					whorl.setOpacity(opacity/nWhorl);
				}
			}
			
			
					
	} 
		rs.close();
		taperRS.close();
		taperRSCount.close();
		branchRS.close();
		branchRSCount.close();
			return theTree;
		}
		catch (Exception e){
			e.printStackTrace();
			System.out.println("wtf, mate?");
			return null;
		}				
	}
	
	
	/** RETURNS AN ARRAY WITH THE TREE STEM IDS */
	public int[] getTreeNumbers(){
		// Collects Stem ids in database order. If an exception occurs, the ids gathered so far are
		// still returned.
		Vector<Integer> IDS =new Vector<Integer>();
		int stemId;
		int i = 0;
	    int k=0;
		ResultSet rs = 
			QueryAccess.query(accessDatabase.getPath(),
				"SELECT * " +
				"FROM Stem");
	    ResultSet stemRSCount = QueryAccess.query(accessDatabase.getPath(),
				"SELECT Count(Stem_id) AS nStems "+
				"FROM Stem "+
				"WHERE Stem_id Is Not Null");
	    try {
	      stemRSCount.next();
	      rs.next();
	      int nStems = stemRSCount.getInt("nStems");
	      System.out.println("1");
	      for (i = 0;i<nStems;i++){
	        System.out.println("k"+i);
	        stemId=rs.getInt("Stem_id");
	        IDS.add(stemId);
	        rs.next();
	      }
	    }
	    catch (Exception e){
	      System.out.println("EXCEPTION: "+e);
	    }
	    
	    treeNumbers = new int[IDS.size()];
	    i = 0;
	    Iterator it = IDS.iterator();
	    while (it.hasNext()){
	        treeNumbers[i]=(Integer) it.next();
	        i++;
	    }
		return treeNumbers;
	}
	
	/** A basic implementation of getStems */
	@Override
	public Vector getStems(Collection tempVector){
		// Always returns null.
		System.out.println("getSTEMS CALLED");
		
		return null;
	}
	
	
	
	// Find the number of branches attached to the stem 
	// we just found.
	private int getBranchCount(ResultSet aSet, int anId) throws SQLException {
		int nPoints = 0;
		
		if (lastStemHadBranches){
			if (aSet.next()){
				int setId = aSet.getInt("stem_id");
				if (anId == setId)
					nPoints = aSet.getInt("nPoints");
				else{
					lastIdCheckedForBranches = setId;
					lastStemHadBranches = false; 
				}
			}
		}
		else{
			if (lastIdCheckedForBranches == anId){
				nPoints = aSet.getInt("nPoints");	
				lastStemHadBranches = true;
			}
		}
		
		return nPoints;
	}
	
	/**
	 * The state arrives by value, so the assignments below change only local copies. The caller
	 * must track that state itself.
	 */
	private int getEntityCount(ResultSet aSet, int anId, boolean lastStemHadBranches, int lastIdCheckedForBranches) throws SQLException {
		int nPoints = 0;
		
		if (lastStemHadBranches){
			if (aSet.next()){
				int setId = aSet.getInt("stem_id");
				if (anId == setId)
					nPoints = aSet.getInt("nPoints");
				else{
					lastIdCheckedForBranches = setId;
					lastStemHadBranches = false; 
				}
			}
		}
		else{
			if (lastIdCheckedForBranches == anId){
				nPoints = aSet.getInt("nPoints");	
				lastStemHadBranches = true;
			}
		}
		
		return nPoints;
	}
	
	/** Inner class. Just a comparator for WhorlBranches. */
	private class BranchCompare implements Comparator{
		/**
		 * Sorts ascending by height. Double.compare orders NaN after every number.
		 */
		public int compare(Object b1, Object b2){
			int compare=Double.compare(((WhorlBranch)b1).getHeight(), ((WhorlBranch)b2).getHeight());
			return compare;
		}
	}
	
	/**
	 * Set the expectation of file colors. In non-UrbanTree cases, we need
	 * this set since there could be different things in different Colors.
	 * 
	 * @param fileColor whether branch and whorl colors are read from the database
	 */
	public void useFileColors(boolean fileColor){
		// Overrides the column probe; a later setDatabase probes again and resets it.
		this.fileColor = fileColor;
	}
	
	/** Sets which tree to retrieve nodes from. Checks to see if dbase
	 * tables/fields for different things exist. */
	@Override
	public void setDatabase(File accessDatabase){
		
		this.accessDatabase = accessDatabase;
		useExtent = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Branch","Extent");
		fileColor = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Branch","Red");
		hasDBH = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Stem","dbh");
		// Cones need both dbh and height, so both columns must exist.
		hasDBH = hasDBH && QueryAccess.hasColumn(this.accessDatabase.getPath(), "Stem","height");
		useOpacity = QueryAccess.hasColumn(this.accessDatabase.getPath(), "Branch","Opacity");
		System.out.println("useExtent = " + useExtent);
	}
}
