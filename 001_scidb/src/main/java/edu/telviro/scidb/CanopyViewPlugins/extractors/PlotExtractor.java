/*
 * Reads plot records from the Access database file given to setDatabase, which must be called
 * before any query method. getPlot runs two queries, one for the plot row and one for its
 * perimeter coordinates, and builds a Plot with a local origin and at least three coordinates.
 * getAllPlots lists every plot id and calls getPlot for each one. getNumberOfPlots returns a count
 * from the database.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Coord;
import edu.telviro.scidb.CanopyViewPlugins.entities.Plot;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class PlotExtractor {
	
	protected File accessDatabase;
	
	public File getDatabase(){
		return accessDatabase;
	}
	
	public void setDatabase(File accessFile){
		accessDatabase = accessFile;
	}
	
	public Plot getPlot(int id) throws NotEnoughPermimeterPointsException {
		
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Plot WHERE Plot_id = " + id);
		ResultSet rs2 = QueryAccess.query(accessDatabase.getPath(),
			"SELECT * FROM Plot_coords WHERE Plot_id = " + id);
		Plot plot = new Plot();
		Coord localorgin = new Coord();
		ArrayList plot_coords = new ArrayList();
        	
		try{
			if (rs == null || rs2 == null) throw new SQLException("Access data retrieval failed");
			// The return value of next() is not checked. If no Plot row matches, the column reads
			// below throw SQLException, and the method returns null.
			rs.next();
			plot.setPlotID(rs.getInt("Plot_ID"));
			plot.setOffset(rs.getDouble("axisOffset"));
			plot.setName(rs.getString("plot_name"));
			plot.setType(rs.getString("plot_type"));
			plot.setSize(rs.getString("plot_size"));
			plot.setComment(rs.getString("comment"));
			localorgin.setX(rs.getDouble("localOrigin_X"));
			localorgin.setY(rs.getDouble("localOrigin_Y"));
			localorgin.setZ(rs.getDouble("localOrigin_Elevation"));
			localorgin.setComment(rs.getString("localOrigin_Comment"));
			plot.setLocalOrigin(localorgin);
			while (rs2.next()) {
				plot_coords.add(new Coord(rs2.getDouble("X"),
							rs2.getDouble("Y"),
							rs2.getDouble("Elevation"),
							rs2.getString("Comment")));
			}
			// A plot needs three or more perimeter points. With two rows, for example, the
			// exception leaves the method, and the finally block still closes both result sets.
			if (plot_coords.size() < 3)
				throw new NotEnoughPermimeterPointsException();
			plot.setCoords(plot_coords);
		} catch (SQLException e){
			e.printStackTrace();
			System.err.println("Plot creation failed " + e.getMessage());
			return null;
		} finally {
			// Runs on every exit path, including the null return and the thrown exception, so both
			// query results are always closed.
			QueryAccess.closeConnection(rs);
			QueryAccess.closeConnection(rs2);
		}
		
		return plot;
	}
	
	public Vector getAllPlots(){
		
		System.out.println("database Path: " + accessDatabase.getPath());
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT plot_id FROM Plot");
		Vector plots = new Vector();
		int i = 0;
		try{
			if (rs == null) throw new SQLException("Access data retrieval failed");
			while (rs.next()){
				i = rs.getInt("Plot_id");
				try {
					// If getPlot returns null after an SQLException, that null is added to the
					// vector as it is.
					plots.add(getPlot(i));
				} catch (NotEnoughPermimeterPointsException ex) {
					// Plots without enough perimeter points are skipped.
					ex.printStackTrace();
				}
			}
		} catch(SQLException e){
			e.printStackTrace();
		} finally {
			QueryAccess.closeConnection(rs);
		}
		return plots;
	}
	
	public int getNumberOfPlots(){
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT COUNT(plot_id) AS num FROM Plot");
		int numPlots = 0;
		try{
			// If the query returned null, the NullPointerException is caught by the general catch,
			// and the method returns 0.
			rs.next();
			numPlots = rs.getInt("num");
		} catch(Exception e){
			System.err.println("failed to count plots");
		} finally {
			QueryAccess.closeConnection(rs);
		}
		return numPlots;
	}
   
   // Use this in getPlot(int) to indicate that there is
   // insufficient data to construct the Shape.
   public class NotEnoughPermimeterPointsException extends Exception{}
	
}
