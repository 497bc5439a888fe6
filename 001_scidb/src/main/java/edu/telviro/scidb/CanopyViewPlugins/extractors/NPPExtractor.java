/*
 * Reads plot, plant and species records from the database file set through setDatabase, and
 * returns them as NPPPlotEntity and NPPPlantEntity objects, Vectors, names or numbers. Every
 * method sends SQL through QueryAccess.query using the accessDatabase path, so setDatabase must
 * come first. If it is skipped, the NullPointerException is caught like any other failure.
 * Failures are printed, and each method returns a fallback: an all-zero entity, a partial or empty
 * Vector, an empty string, 0, -1 or an extreme int. The bulk query methods fetch only ids and then
 * call getPlant or getPlot for each one, so a result of N rows costs N more queries.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.NPPPlantEntity;
import edu.telviro.scidb.CanopyViewPlugins.entities.NPPPlotEntity;

import java.io.File;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Extracts NPP data out of Access Database and into NPPPlantEntity and NPPPlotEntity objects
 * 
 * 
 */
public class NPPExtractor extends Extractor 
{
	/**
	 * Null until setDatabase is called. Every query reads its path.
	 */
	protected File accessDatabase;
	protected Vector speciesColors = new Vector();
	
	public File getDatabase(){
		return accessDatabase;
	}
	public void setDatabase(File newDatabase){
		accessDatabase = newDatabase;
	}
	public Entity getPlot( int plot_id )
	{
		int xmin;
		int xmax;
		int ymin;
		int ymax;
		
		// The all-zero placeholder is what comes back when the row is missing or the query fails,
		// so this method never returns null.
		NPPPlotEntity ent = new NPPPlotEntity(0,0,0,0,0);
        System.out.println("plot_id = " + plot_id);
				
        try
		{
			ResultSet rs = QueryAccess.query(
						accessDatabase.getPath(),
						"SELECT plot_ID, xmin, xmax, ymin, ymax FROM plot WHERE plot_id=" + plot_id);
			System.out.println("About to enter plotwhile");
			try
			{
                
                // there's only one row
                rs.next();

				// If plot_id matches no row, these getInt calls throw. The inner catch prints the
				// failure and the placeholder stays in ent.
				int i_id = rs.getInt( "plot_ID" );
				xmin = rs.getInt( "xmin" );
				xmax = rs.getInt( "xmax" );
				ymin = rs.getInt( "ymin" );
				ymax = rs.getInt( "ymax" );
				System.out.println("ID = " + i_id);
				ent = new NPPPlotEntity( i_id, xmin, xmax, ymin,ymax);

			}
			catch ( Exception e )
			{
				System.err.println( "failed to get plots from database" );
			}
            // This runs after the inner try, so the connection is closed even when reading the row
            // fails.
            rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get plots." );
		}
		
		return ent;
	}
	public Vector getPlantsBySpecies(int Species_ID)
	{
		Vector plants=new Vector();
		
		try
		{
			// The colour is fetched in its own query alongside the plant rows, and both
			// connections are closed at the end.
			ResultSet rs_species = QueryAccess.query(accessDatabase.getPath(),
					"SELECT red, green, blue FROM species WHERE species_ID=" + Species_ID);
			ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
									 "SELECT NPP_data_ID, loc, height, cover FROM NPP_data WHERE species=" +
									 Species_ID);
			

			System.out.println("About to enter double plantwhile");
			
			try
			{
				
				int i_id;
				int loc;
				int height;
				int percentCover;
				NPPPlantEntity ent;
				double red=1.0;
				double blue=1.0;
				double green=1.0;
				// When several species rows match, the last one's colour wins. When none match,
				// every plant keeps 1.0 for red, green and blue.
				while ( rs_species.next() ) {
					red = rs_species.getDouble("red");
					blue = rs_species.getDouble("blue");
					green = rs_species.getDouble("green");
				}
				// Each NPP_data row of this species becomes one plant carrying the species colour.
				// A failure partway through keeps the plants already added.
				while ( rs.next() )
				{
					i_id = rs.getInt( "NPP_data_ID" );
					loc = rs.getInt( "loc" );
					height = rs.getInt( "height" );
					percentCover = rs.getInt("cover");
					
					ent = new NPPPlantEntity( i_id,loc,Species_ID,height,percentCover);
					ent.setColor(red,green,blue);
					plants.add( ent);

				}
				
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get plants from database" );
			}
			rs_species.getStatement().getConnection().close();
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get plots." );
		}
		System.out.println("Done with plotwhile.");
		return plants;


	}
	public Entity getPlant(int NPPTree_id)
	{
		int loc;
		int species;
		int height;
		int percentCover;
		
		// The all-zero placeholder is returned whenever the row cannot be read. Unlike
		// getPlantsBySpecies, no colour is set here.
		NPPPlantEntity ent = new NPPPlantEntity(0,0,0,0,0); 
		System.out.println("plant_id = " + NPPTree_id);
		
		try
		{
			ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
					"SELECT NPP_data_ID, species, loc, height, cover FROM NPP_data WHERE NPP_data_id=" + NPPTree_id);
			System.out.println("About to enter plantwhile");
			
			try
			{
				rs.next();
				
				int i_id = rs.getInt( "NPP_data_ID" );
				species = rs.getInt( "species" );
				loc = rs.getInt( "loc" );
				height = rs.getInt( "height" );
				percentCover = rs.getInt("cover");
				System.out.println("ID = " + i_id);
				ent = new NPPPlantEntity( i_id, loc, species,height,percentCover);
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get plants from database" );
			}	
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get plants." );
		}
		
		return ent;
	}
	
	
	//not implemented, returns an empty list
	public Vector getAllPlots()
    {
		Vector plots = new Vector();
		return plots;
	}
	
	//gets list of all plants in database with each plant represented by a NPPPlantEntity Object
	public Vector getAllPlants()
    {		
		Vector plants = new Vector();
		try
		{	
			ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
										"SELECT NPP_data_ID FROM NPP_Data");		
			try
			{
				while ( rs.next() )
				{
					// getPlant runs a new query for each id and never returns null, so a plant
					// that fails to load shows up as an all-zero entity in the list.
					plants.add(getPlant(rs.getInt("NPP_data_ID")));	
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get plants from database" );
			}
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some plants." );
		}
		 
		return plants;
	}
	//gets a list of one Integer for each species in database
	public Vector getSpeciesList ()
	{
		Vector Species_IDs = new Vector();
		
		//gets all the distinct species ids
		//from the accessDataBase
		try
		{			
			// Species ids come from the plant rows, not from the species table, so a species with
			// no plants is not listed.
			ResultSet rs_IDs = QueryAccess.query( accessDatabase.getPath(),
					"SELECT DISTINCT species FROM NPP_data");
			
			try
			{						
				while ( rs_IDs.next() )
				{	
					Integer tempID = new Integer(rs_IDs.getInt("species"));
					Species_IDs.addElement(tempID);	
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get names from database" );
			}
			rs_IDs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some species." );
		}
		return Species_IDs;
	}
	
	//returns Species name given an species number
	public String getSpeciesName (int Species_ID)
	{
		String speciesName = "";
		try
		{			
			ResultSet rs_name = QueryAccess.query( accessDatabase.getPath(),
					"SELECT name FROM species WHERE Species_ID = " +	Species_ID);
			try
			{							
				// If several species rows share the id, the last name read wins. If none match,
				// the name stays empty.
				while (rs_name.next() )
				{	
					speciesName = rs_name.getString("name");
				}
			}
			catch ( Exception e )
			{
				System.out.println( "failed to get name from database" );
			}
			rs_name.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get the name." );
		}
		// getString returns null for an SQL NULL name, and that null is turned into an empty
		// string here.
		if(speciesName==null)
		{
			speciesName="";
		}
		return speciesName;
	}
	
	public int getSpeciesNumber(String speciesName)
	{
		int Species_ID=0;
		try
		{			
			//quotes in the name are doubled so they stay inside the string literal
			String escapedName = speciesName == null ? null : speciesName.replace("'", "''");
			// The name is placed inside single quotes, so doubling each quote keeps a name like
			// O'Neil as one literal, O''Neil.
			ResultSet rs_name = QueryAccess.query( accessDatabase.getPath(),
					"SELECT species_ID FROM species WHERE name = '" +	escapedName+"'");
			try
			{							
				while (rs_name.next() )
				{	
					// A name that matches several rows returns the last id read. No match leaves
					// 0.
					Species_ID = rs_name.getInt("species_ID");
				}
			}
			catch ( Exception e )
			{
				System.out.println( "failed to get name from database" );
			}
			rs_name.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get the name." );
		}
		return Species_ID;
	}
	//not implemented, returns an empty list
	public Vector getPlotGroupsList()
	{
		Vector v = new Vector();
		return v;
	}
	
	//gets Plots from plot group 1, whatever group is given, as a list of NPPPlotEntity objects
	public Vector getPlots ( int PlotGroup ){
		Vector plots = new Vector();
		
		try
		{	
			ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
					"SELECT plot_ID, xmin, xmax, ymin, ymax FROM plot WHERE plot_group=" + 1);			
			System.out.println("About to entire plotwhile");
			try
			{
				
				int id;
				int xmin;
				int xmax;
				int ymin;
				int ymax;
				
				while ( rs.next() )
				{
					id = rs.getInt( "plot_ID" );
					xmin = rs.getInt( "xmin" );
					xmax = rs.getInt( "xmax" );
					ymin = rs.getInt( "ymin" );
					ymax = rs.getInt( "ymax" );
					// Each plot row becomes one NPPPlotEntity holding its id and bounds.
					plots.add(new NPPPlotEntity(id,xmin,xmax,ymin,ymax));
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get plots from database" );
			}
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get plots." );
		}
		System.out.println("Done with plotwhile.");
		return plots;
	}


	//queries database with any "WHERE" part of a query string and returns list of plants
	public Vector queryPlants (String query){
		Vector plantsList = new Vector();
		try
		{	
			// The caller supplies only the condition after WHERE, for example species=3 AND
			// height>10.
			ResultSet rs = QueryAccess.query( accessDatabase.getPath(), 
					"SELECT NPP_data_ID FROM NPP_data WHERE " + query);
	
			try
			{
				while ( rs.next() )
				{
					// Each matching id is loaded through getPlant with its own query.
					plantsList.add(this.getPlant(rs.getInt("NPP_data_id")));
				}
			}
			catch ( Exception e )
			{
				System.err.println( "Could not access plant" );
			}
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause" );
		}
		return plantsList;
	}
		
	//queries database for plots and returns list of plots
	public Vector queryPlots (String query){
		Vector plotsList = new Vector();
		try
		{	
			// Ids come from the Loc table, while getPlot reads the bounds from the plot table. An
			// id found in several Loc rows gives one entity per row.
			ResultSet rs = QueryAccess.query( accessDatabase.getPath(), 
                        "SELECT Plot_id FROM Loc WHERE " + query);
			
			try
			{
				
				while ( rs.next() )
				{
					plotsList.add(this.getPlot(rs.getInt("Plot_id")));
				}
			}
			catch ( Exception e )
			{
				System.err.println( "Couldn't access plots" );
			}
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause" );
		}
		return plotsList;
	}
	
	//returns number of plants that fit the query
	public int queryPlantCount( String query )
	{
		// -1 marks a failed query, so it cannot be mistaken for a real count of zero.
		int count=-1;
		
		try
		{
			ResultSet rs = QueryAccess.query(accessDatabase.getPath(), 
					"SELECT COUNT(NPP_data_id) AS Count FROM NPP_data WHERE " + query);
			rs.next();
			count = rs.getInt("Count");
			rs.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.err.println( "failed to access plant tables" );
		}
		
		return count;
	}
	
	//finds the minimum X or Y in database
	public int getPlotMins(String minType){
		
		// minType is used both as the column to select and as the column to read, for example
		// xmin. With no rows, or a failure before any row, Integer.MAX_VALUE is returned.
		int minNum=Integer.MAX_VALUE;
		
		try
		{			
			ResultSet rs_min = QueryAccess.query( accessDatabase.getPath(),
					"SELECT DISTINCT " + minType +" FROM plot");
			
			try
			{						
				while ( rs_min.next() )
				{	
					Integer tempNum = new Integer(rs_min.getInt(minType));
					// The minimum is worked out here, not in SQL. Values 10, 0 and 20 give 0.
					if(tempNum.intValue()<minNum) minNum = tempNum.intValue();
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get names from database" );
			}
			rs_min.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some species." );
		}
		return minNum;
	}
	
	//finds the max X or Y in database
	public int getPlotMaxes(String maxType){
		
		// This mirrors getPlotMins. With no rows, or a failure before any row, Integer.MIN_VALUE
		// is returned.
		int maxNum=Integer.MIN_VALUE;
		
		try
		{			
			ResultSet rs_max = QueryAccess.query( accessDatabase.getPath(),
					"SELECT DISTINCT " + maxType +" FROM plot");
			
			try
			{						
				while ( rs_max.next() )
				{	
					Integer tempNum = new Integer(rs_max.getInt(maxType));
					if(tempNum.intValue()>maxNum) maxNum = tempNum.intValue();
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get names from database" );
			}
			rs_max.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some species." );
		}
		return maxNum;
	}
	//gets plot Widths by comparing differences between minx and maxes
	//returns the smallest width, or 0 if the widths are not multiples of it
	public int getPlotWidth(){
		
		// 0 doubles as the "no width yet" marker. The first width seeds it, and so does any width
		// that follows a zero.
		int widthNum=0;
		Integer tempNum = new Integer(0);
		Integer tempMinNum = new Integer(0);
		try
		{			
			ResultSet rs_width = QueryAccess.query( accessDatabase.getPath(),
					"SELECT xmin, xmax FROM plot");
			
			try
			{						
				while ( rs_width.next() )
				{	
					tempMinNum = new Integer(rs_width.getInt("xmin"));
					tempNum = new Integer(rs_width.getInt("xmax"));
					tempNum = new Integer(tempNum.intValue()-tempMinNum.intValue());
					// The result only shrinks to a smaller width that divides the current one.
					// Widths 20, 10, 40 go 20, then 10, then stay 10, so 10 is returned. Widths
					// 20, 30 return 0 because 30 % 20 is 10. A zero width after a nonzero one
					// throws ArithmeticException in the modulus, which the inner catch prints, and
					// the width found so far is returned.
					if(widthNum!=0){
						if(tempNum.intValue()<widthNum){
							if(widthNum%tempNum.intValue()==0){
								widthNum=tempNum.intValue();
							}else{
								return 0;
							}
						}else if(tempNum.intValue()>widthNum){
							if(tempNum.intValue()%widthNum==0){
								//do nothing
							}else{
								return 0;
							}
						}
					}else{	
						widthNum=tempNum.intValue();
					}
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get widths from database" );
			}
			rs_width.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some species." );
		}
		return widthNum;
	}
	
	//gets plot heights by comparing the differences between min ys and max ys
	//returns the smallest height, or 0 if the heights are not multiples of it
	public int getPlotHeight(){
		
		// Heights follow the same rules as getPlotWidth: 0 means "no height yet", a smaller
		// divisor replaces the current height, and a height that is not a multiple returns 0.
		int heightNum=0;
		Integer tempNum = new Integer(0);
		Integer tempMinNum = new Integer(0);
        
		try
		{			
			ResultSet rs_height = QueryAccess.query( accessDatabase.getPath(),
					"SELECT ymin, ymax FROM plot");
			
			try
			{						
				while ( rs_height.next() )
				{	
					tempMinNum = new Integer(rs_height.getInt("ymin"));
					tempNum = new Integer(rs_height.getInt("ymax"));
					tempNum = new Integer(tempNum.intValue()-tempMinNum.intValue());
					// Heights 15, 5, 30 go 15, then 5, then stay 5. Heights 10, 15 return 0, since
					// 15 % 10 is 5.
					if(heightNum!=0){
						if(tempNum.intValue()<heightNum){
							if(heightNum%tempNum.intValue()==0){
								heightNum=tempNum.intValue();
							}else{
								return 0;
							}
						}else if(tempNum.intValue()>heightNum){
							if(tempNum.intValue()%heightNum==0){
								//do nothing
							}else{
								return 0;
							}
						}
					}else{	
						heightNum=tempNum.intValue();
					}
				}
			}
			catch ( Exception e )
			{
				System.err.println( "failed to get widths from database" );
			}
			rs_height.getStatement().getConnection().close();
		}
		catch ( Exception e )
		{
			System.out.println( "Invalid Where Clause, couldn't get some species." );
		}
		return heightNum;
	}

}
