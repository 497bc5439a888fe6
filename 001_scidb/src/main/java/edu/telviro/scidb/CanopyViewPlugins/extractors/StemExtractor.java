/*
 * Looks up stem records in a Microsoft Access file through QueryAccess and leaves subclasses to
 * turn a stem id into an Entity (getStem) or a collection of stubs into full stems (getStems).
 * queryStem and getAllStems first select matching Stem_id values and then call getStem once per
 * id. getAllStubs skips getStem and builds lightweight StemStub summaries straight from each Stem
 * row. getSimpleWhereStem_ids produces the condition that subclasses use for batch queries.
 * setDatabase must be called before any query, and failures are printed while whatever was
 * gathered so far is returned.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Entity;
import edu.telviro.scidb.CanopyViewPlugins.entities.StemStub;

import java.io.File;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class StemExtractor {

/**
 * The Access file that every query runs against; it stays null until setDatabase is called.
 */
protected File accessDatabase;

public File getDatabase () {
	return this.accessDatabase;	
}
public void setDatabase (File dbase) {
	this.accessDatabase = dbase;
}

public abstract Entity getStem (int StemID);

/**
 * searchBy is appended unchanged after WHERE, so it must be a complete condition without the
 * keyword, such as "Plot_id = 3". The inner catch stops at the first failing row but keeps the
 * stems already added; the outer catch leaves the vector empty.
 */
public Vector queryStem(String searchBy) {

	Vector stems = new Vector();

	try {
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT Stem_id FROM Stem WHERE " + searchBy);
		try {
			while (rs.next()) {
				stems.add(getStem(rs.getInt("Stem_id")));

			}
		} catch (Exception e) {
			System.err.println("failed to get stem");
		}
	} catch (Exception e) {
		System.out.println("Invalid Where Clause");
	}

	return stems;
}

public int queryStemCount(String searchBy) {
	// Stays -1 when the query or the read fails, so a caller can tell failure apart from a real
	// count of 0.
	int count = -1;
	try {
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT COUNT(stem_id) AS Count FROM Stem WHERE " + searchBy);
		rs.next();
		count = rs.getInt("Count");
	} catch (Exception e) {
		System.err.println("failed to get stem");
	}
	return count;
}


public Vector getAllStems() {
	Vector stems = new Vector();

	try {
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT Stem_id FROM Stem");
		try {
			while (rs.next()) {
				stems.add(getStem(rs.getInt("Stem_id")));

			}
		} catch (Exception e) {
			System.err.println("failed to get stem");
		}
		rs.getStatement().getConnection().close();
	} catch (Exception e) {
		System.out.println("Invalid Where Clause, couldn't get all stems");
	}

	return stems;
}

public Vector getAllStubs() {
	Vector stems = new Vector();

	try {
		ResultSet rs = QueryAccess.query(accessDatabase.getPath(), "SELECT * FROM Stem");
		try {
			while (rs.next()) {
				StemStub stub = new StemStub();
				int id = rs.getInt("Stem_id");
				String petname = rs.getString("Stem_petname");
				stub.setStemID(id);
				
				// set abbreviated stem name
				stub.setShortName(id + ": " + petname);
				
				String dsp = new String();
				// For id 7 with petname "Oak", the short name is "7: Oak" and the description is
				// three lines starting "Stem ID:7", then "Petname:Oak", then the Comment column.
				dsp = ("Stem ID:" + id).concat("\nPetname:" + petname).concat("\nComment:" + rs.getString("Comment"));
				stub.setDescription(dsp);
				stems.add(stub);
			}
		} catch (Exception e) {
			System.err.println("failed to get stem stub " + e);
		}
		rs.getStatement().getConnection().close();
	} catch (Exception e) {
		System.out.println("couldn't get all stem stubs");
	}

	return stems;
}

public abstract Vector getStems(java.util.Collection stubs);

/**
 * Convert Collection of StemStubs to a simple where clause
 * for the given collection.
 * @param stemStubs - collection of StemStub objects.  Must not be
 * 		null and must be non-empty.
 * @return the stem ids joined into a where clause with OR
 */
protected String getSimpleWhereStem_ids(java.util.Collection stemStubs) {
	String whereClause = new String();
	java.util.Iterator trees = stemStubs.iterator();
	// The first id is read without a hasNext check, so an empty collection throws
	// NoSuchElementException; stubs with ids 4 and 9 give "stem_id = 4 OR stem_id = 9".
	whereClause += "stem_id = " + ((StemStub) trees.next()).getStemID() + "";
	while (trees.hasNext()) {
		whereClause += " OR stem_id = " + ((StemStub) trees.next()).getStemID() + "";
	}
	
	return whereClause;
}

}
