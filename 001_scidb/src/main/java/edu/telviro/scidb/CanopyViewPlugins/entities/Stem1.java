package edu.telviro.scidb.CanopyViewPlugins.entities;

/**
 * A stem standing at an (x, y, z) location: the link between Stem and the
 * stems that are drawn from their location (Stem2, Stem3, StemWithTaper).
 */
public abstract class Stem1 extends Stem {
	private double x;
	private double y;
	private double z;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

}
