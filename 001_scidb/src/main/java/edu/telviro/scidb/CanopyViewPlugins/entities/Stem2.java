/*
 * Adds DBH and height to Stem1 as two doubles that are stored and returned unchanged, both 0.0
 * until set.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

public abstract class Stem2 extends Stem1 {
	private double DBH;
	private double height;

	public double getDBH() {
		return DBH;
	}

	public void setDBH(double dbh) {
		this.DBH = dbh;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

}
