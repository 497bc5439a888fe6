package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.PlotWithElevationAndSomethingElse;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class PlotWithElevationAndSomethingElseExtractor {
    
    protected File accessDatabase;
    

    public File getDatabase () {
        return accessDatabase;
    }


    public void setDatabase (File accessFile) {
        accessDatabase = accessFile;
    }
    
    
    /**
     * Returns the plot with the given ID and the given measurement values.
     * 
     * @param id Specifies which plot to get.
     * @param year Specifies the year of the measurement whose readings
     *             to use for the color.
     * @param colName Specifies which measurement to use for coloring.
     *                The type of this column must be one of Decimal, Float,
     *                or Double in the database.
     * @return A PlotWithElevationAndSomethingElse object containing the dimension
     *         information and measurement readings for the specified plot, year,
     *         and measurement name.
     * @throws BadDataSourceException If there is any problem with the parameters
     *         given (id, year, colName), or problem with the data in the database.
     */
    public PlotWithElevationAndSomethingElse getPlot (int id, int year, String colName)
           throws BadDataSourceException {
        
        // Initialize the object to be returned.
        PlotWithElevationAndSomethingElse plot = new PlotWithElevationAndSomethingElse();
        
        // Retrieve grid-dimension information for the given plot id;
        // also get the number of cells expected.
        // Later, we will check to make sure the result agrees with this.
        ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
                                         "SELECT spacingX, spacingY, extentX, extentY" +
                                         " FROM PlotExtent" +
                                         " WHERE PlotExtent_id=" + id);
        int spacingX, spacingY;
        int extentX, extentY;
        try {
            if (rs == null) throw new SQLException("Access data retrieval failed");
            rs.next();
            spacingX = rs.getInt("spacingX");
            spacingY = rs.getInt("spacingY");
            extentX = rs.getInt("extentX");
            extentY = rs.getInt("extentY");
            
            plot.setSpacing(spacingX, spacingY);
            plot.setExtent(extentX/spacingX, extentY/spacingY);
        }
        catch (SQLException ex) {
            throw new BadDataSourceException("Could not retrieve plot dimension information.");
        }
        finally {
            QueryAccess.closeConnection(rs);
        }
            
        int expected = ((extentX/spacingX) + 1) * ((extentY/spacingY) + 1);
        
        // Check that the number of records for the given plot agrees
        // with the number just retrieved.
        rs = QueryAccess.query(accessDatabase.getPath(),
                               "SELECT COUNT(LocationProperties_id)" +
                               "FROM LocationProperties " +
                               "WHERE PlotExtent_id=" + id + " " +
                               "GROUP BY PlotExtent_id");
        try {
            if (rs == null) throw new SQLException("Access data retrieval failed");
            rs.next();
            if (rs.getInt(1) != expected) {
                throw new BadDataSourceException("Number of records in LocationProperties " +
                											"table for plot extent with ID=" + id +
                											" is not as expected." +
                											"Expected " + expected + "; found " +
                											rs.getInt(1) + ".");
            }
        }
        catch (SQLException ex) {
            throw new BadDataSourceException("Could not retrieve needed information from database.");
        }
        finally {
            QueryAccess.closeConnection(rs);
        }
        
        // Pull in elevation values from the LocationProperties table,
        // making sure to sort the rows the same way each time.
        // Also place the elevations in a new array.
        rs = QueryAccess.query(accessDatabase.getPath(),
                               "SELECT elevation FROM LocationProperties " +
                               "WHERE PlotExtent_id=" + id + " " +
                               "ORDER BY row_m, col_m");
        float[] eles = new float[expected];
        int i = 0;
        try {
            if (rs == null) throw new SQLException("Access data retrieval failed");
            while (rs.next())
                eles[i++] = rs.getFloat("elevation");
        }
        catch (SQLException ex) {
            throw new BadDataSourceException("Could not retrieve elevation information " +
                                                 "from LocationProperties table.");
        }
        finally {
            QueryAccess.closeConnection(rs);
        }
        
        // Send the array off to ElevationAndSomethingElse.
        plot.setElevation(eles);
        
        // Check that column is valid name: non blank and existing column.
        if (colName == null || colName.length() == 0)
            throw new BadDataSourceException("No column name specified.");
        DatabaseMetaData meta = null;
        try {
            meta = QueryAccess.getMetadata(accessDatabase.getPath());
            ResultSet rs_meta = meta.getColumns(null, null,
                                                "LocationMeasurement", colName);
            if (!rs_meta.next()) {
                throw new BadDataSourceException("The specified measurement column does" +
                                                     " not exist in the database.");
            }
            switch (rs_meta.getInt("DATA_TYPE")) {
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    break;
                default:
                    throw new BadDataSourceException("The specified measurement column is not" +
                                                         " of a valid type.");
            }
        }
        catch (SQLException ex) {
                throw new BadDataSourceException("Could not verify validity of the " +
                                                     "specified measurement column.");
        }
        finally {
            try {
                if (meta != null)
                    meta.getConnection().close();
            }
            catch (SQLException ex) {
            }
        }
        
        // Make query on join of LocationMeasurement and LocationProperties tables:
        // year for data is from LocationMeasurement table and plot ID from LocationProperties.
        // Order rows the same way as before.
        rs = QueryAccess.query(accessDatabase.getPath(),
                               "SELECT [" + colName + "] " +
                               "FROM LocationProperties " +
                               "LEFT JOIN LocationMeasurement " +
                               "ON LocationProperties.LocationProperties_id=" +
                               		"LocationMeasurement.LocationProperties_id " +
                               "WHERE year=" + year + " AND PlotExtent_id=" + id + " " +
                               "ORDER BY row_m, col_m");
        float[] somethingElse = new float[expected];
        i = 0;
        try {
            if (rs == null) throw new SQLException("Access data retrieval failed");
            while (rs.next()) {
                somethingElse[i++] = rs.getFloat(colName);
            }
        }
        catch (SQLException ex) {
            throw new BadDataSourceException("Could not retrieve information from " +
                                                 "LocationMeasurement." + colName + ".");
        }
        finally {
            QueryAccess.closeConnection(rs);
        }
        plot.setOtherMeasurement(somethingElse);
        
        return plot;
    }
    
    
    public PlotInfo[] surveyAvailablePlots(){
        Vector plots = new Vector();
        ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
                                         "SELECT plot_name, PlotExtent_id FROM PlotExtent");
	try{
            if (rs == null) throw new SQLException("Access data retrieval failed");
            while (rs.next()){
		plots.add(new PlotInfo(rs.getString(1), rs.getInt(2)));
            }
        } catch (SQLException ex) {
            System.err.println("Error surveying plots.");
        }
        return (PlotInfo[])plots.toArray(new PlotInfo[0]);
    }
    
    
    public int[] getYearsAvailableForPlot(int plotID){
        Vector years = new Vector();
        ResultSet rs = QueryAccess.query(accessDatabase.getPath(),
                                         "SELECT DISTINCT year FROM " +
                                         	"LocationMeasurement INNER JOIN " +
                                         	"LocationProperties " +
                                         	"ON LocationProperties.LocationProperties_id=" +
                                         		"LocationMeasurement.LocationProperties_id " +
                                         	"WHERE PlotExtent_id=" + plotID);
	try{
            if (rs == null) throw new SQLException("Access data retrieval failed");
            while (rs.next()){
		years.add(new Integer(rs.getInt(1)));
            }
        } catch (SQLException ex) {
            System.err.println("Error getting years available for plot.");
        }
        
        int[] years_a = new int[years.size()];
        for(int i = 0; i < years_a.length; ++i)
            years_a[i] = ((Integer)years.elementAt(i)).intValue();
        return years_a;
    }
    
    public static class PlotInfo{
        public PlotInfo(String n, int i){
            name = n;
            id = i;
        }
        
        public String name;
        public int id;
        
        public String toString(){
            return "<html><i>(" + id + ")</i>: " + name + "</html>";
        }
    }
    
    public static class BadDataSourceException extends Exception{
        public BadDataSourceException(String msg){
            super(msg);
        }
    }
    
}
