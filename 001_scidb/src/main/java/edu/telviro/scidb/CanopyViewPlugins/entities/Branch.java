package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.io.Serializable;

/**
 * A branch of a StemWithTaper, as recorded in the Branch table: its height
 * on the stem, diameter (cm), azimuth and slope (degrees), length (m) and
 * the percent of its length covered by foliage.
 */
public class Branch implements Serializable {
	private int branchID;
	private double height;
	private double diameter;
	private double azimuth;
	private double percentCover;
	private double slope;
	private double length;

	public int getBranchID() {
		return branchID;
	}

	public void setBranchID(int branchID) {
		this.branchID = branchID;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(double diameter) {
		this.diameter = diameter;
	}

	public double getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}

	public double getPercentCover() {
		return percentCover;
	}

	public void setPercentCover(double percentCover) {
		this.percentCover = percentCover;
	}

	public double getSlope() {
		return slope;
	}

	public void setSlope(double slope) {
		this.slope = slope;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

}
