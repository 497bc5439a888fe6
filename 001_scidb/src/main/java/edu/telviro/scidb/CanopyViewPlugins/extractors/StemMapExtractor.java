package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Coord;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemMap;

import java.io.File;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts a StemMap from a Microsoft Access database containing stem data.
 *
 */

public class StemMapExtractor {

/** The file containing the stem data. */
private File database;

/** Stores whether the database containing the stems are 2D or 3D. */
private Map dimensions;

/** Settings. */
private ConfigParameters config = new ConfigParameters();

/**
 * A where clause to restrict which stems to pull records for.
 * Does NOT include the 'WHERE' keyword.
 */
private String whereRestrictions;

/**
 * Constructs a new StemMapExtractor.
 * @param database the Microsoft Access database containing the stem data
 */

public StemMapExtractor(File database) {
	this.database = database;
	// Caches per table name whether the table is 2D or 3D, so the column metadata is read only
	// once per table.
	dimensions = new HashMap();
}

public void setConfigParameters(ConfigParameters params) {
	// Passing null restores the defaults, so config is never null.
	config = (params == null) ? new ConfigParameters() : params;
}


public StemMap getStemMap(String tableName) throws SQLException {
	return getStemMap(tableName, null);
}

/**
 * Extracts the stems from the database for the given personal geo-database
 * table and makes a stemmap using the stems' coordinates, and optionally their
 * heights and diameters.
 * @throws SQLException if the query is invalid
 */
public StemMap getStemMap(String tableName, String whereRestrictions) throws SQLException {
	// Kept in a field so that composeQuery applies the same restriction to the coordinate, height
	// and diameter queries. Each call replaces it, and null means no restriction.
	this.whereRestrictions = whereRestrictions;
	try {
		return new StemMap(
			config,
			getStemCoordinates(tableName),
			(config.useHeights) ? getStemHeights(tableName) : null,
			(config.useDiameters) ? getStemDiameters(tableName) : null
			);
	} catch (SQLException e) {
		// Only a FROM-clause syntax error is rethrown, with a short message. Any other
		// SQLException is printed and null is returned.
		if (e.getMessage().endsWith("Syntax error in FROM clause.")) {
			throw new SQLException("Invalid query.");
		} else {
			e.printStackTrace();
		}
		return null;
	}
}

/** Returns the stem's coordinates from the database. */
private Coord[] getStemCoordinates(String tableName) throws SQLException {
	// A table counts as 3D only if it has a LocationXYZ_X column. Otherwise it is read through the
	// LocationXY_* columns.
	if (!dimensions.containsKey(tableName)) {
		ResultSet rs = QueryAccess.getMetadata(database.getAbsolutePath()).getColumns(
			null,
			null,
			tableName,
			"LocationXYZ_X"
		);
		if (rs.next())
			dimensions.put(tableName, new Integer(3));
		else
			dimensions.put(tableName, new Integer(2));
	}
	if (((Integer) dimensions.get(tableName)).intValue() == 2)
		return get2DStemCoordinates(tableName);
	else
		return get3DStemCoordinates(tableName);
}

/** Returns the stem's two-dimensional coordinates from the database. */
private Coord[] get2DStemCoordinates(String tableName) throws SQLException {
	List coords = new ArrayList();
	ResultSet rs = QueryAccess.queryWithExceptions(
		database.getAbsolutePath(),
		composeQuery(
			"LocationXY_X, LocationXY_Y, " + tableName + "_id",
			tableName
		)
	);
	// 2D stems get z = 0.0. The label uses the table's "<tableName>_id" column.
	while (rs.next())
		coords.add(
			new Coord(
				rs.getDouble(1),
				rs.getDouble(2),
				0.0,
				"Stem ID: " + rs.getInt(3)
			)
		);

	return (Coord[]) coords.toArray(new Coord[0]);
}

/** Returns the stem's three-dimensional coordinates from the database. */
private Coord[] get3DStemCoordinates(String tableName) throws SQLException {
	List coords = new ArrayList();
	ResultSet rs = QueryAccess.queryWithExceptions(
		database.getAbsolutePath(),
		composeQuery(
			"LocationXYZ_X, LocationXYZ_Y, LocationXYZ_Z, " + tableName + "_id",
			tableName
		)
	);
	while (rs.next())
		coords.add(
			new Coord(
				rs.getDouble(1),
				rs.getDouble(2),
				rs.getDouble(3),
				"Stem ID: " + rs.getInt(4)
			)
		);

	return (Coord[]) coords.toArray(new Coord[0]);
}

/** Returns the stem's heights from the database. */
private double[] getStemHeights(String tableName) throws SQLException {
	// If there is no height column, the result is null, the same as when useHeights is off.
	if (QueryAccess.hasColumn(database.getAbsolutePath(), tableName, "height")) {
		List list = new ArrayList();
		ResultSet rs = QueryAccess.queryWithExceptions(
			database.getAbsolutePath(),
			composeQuery(
				"height",
				tableName
			)
		);
		while (rs.next())
			list.add(new Double(rs.getDouble(1)));

		double[] heights = new double[list.size()];
		for (int i = 0; i < heights.length; i++)
			heights[i] = ((Double) list.get(i)).doubleValue();

		return heights;
	}
	else
		return null;
}

/** Returns the stem's diameters from the database. */
private double[] getStemDiameters(String tableName) throws SQLException {
	String diameterName = null;
	// When both columns exist, "diameter" wins over "DBH". If neither exists, the result is null.
	if (QueryAccess.hasColumn(database.getAbsolutePath(), tableName, "diameter"))
		diameterName = "diameter";
	else if (QueryAccess.hasColumn(database.getAbsolutePath(), tableName, "DBH"))
		diameterName = "DBH";

	if (diameterName != null) {
		List list = new ArrayList();
		ResultSet rs = QueryAccess.queryWithExceptions(
			database.getAbsolutePath(),
			composeQuery(
				diameterName,
				tableName
			)
		);
		while (rs.next())
			list.add(new Double(rs.getDouble(1)));

		double[] diameters = new double[list.size()];
		for (int i = 0; i < diameters.length; i++)
			diameters[i] = ((Double) list.get(i)).doubleValue();

		return diameters;
	}
	else
		return null;
}

/** Returns a simple query ("SELECT ... FROM ...;"). */
private String composeQuery(String columnName, String tableName) {
	// With stemLimit 50, column "height", table Stem and restriction "Plot_id = 2", this builds
	// "SELECT TOP 50 height FROM [Stem] WHERE Plot_id = 2;". The brackets let Access accept table
	// names with spaces or reserved words.
	StringBuffer query = new StringBuffer();
	query.append("SELECT ");
	if (config.stemLimit != ConfigParameters.NO_LIMIT)
		query.append("TOP ").append(config.stemLimit).append(' ');
	query.append(columnName).append(" FROM [").append(tableName).append(']');
	if (whereRestrictions != null)
		query.append(" WHERE ").append(whereRestrictions);
	query.append(';');
	return query.toString();
}

public static class ConfigParameters implements Serializable {
	/**
	 * With NO_LIMIT, no TOP clause is added.
	 */
	public static final int NO_LIMIT = -1;
	
	/**
	 * Query no more than stemLimit stems from database.
	 * stemLimit=-1 implies no limit imposed.
	 */
	public int stemLimit = NO_LIMIT;

	/**
	 * If 'true', then the stem heights are read from the database.
	 */
	public boolean useHeights = true;
	/**
	 * If 'true', then the stem diameters are read from the database.
	 */
	public boolean useDiameters = true;
	public double distributionScalingFactor = 1.0;
	public double heightScalingFactor = 1.0;
	public double diameterScalingFactor = 1.0;
	public int baseHeight = 0;
	public int baseDiameter = 0;
}

}
