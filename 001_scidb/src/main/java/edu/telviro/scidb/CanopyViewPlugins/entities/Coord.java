/*
 * Holds one serializable 3-D point with an optional text comment, using plain getters and setters.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

/**
 * 
 * Class that manages points, and their comments
 *
 */
public class Coord implements java.io.Serializable
{
	private double X;
	private double Y;
	private double Z;
	private String comment;

	/**
	 * Starts at the origin with a null comment.
	 */
	public Coord()
	{
		X = 0;
		Y = 0;
		Z = 0;
		comment = null;
	}

	public Coord(double x, double y, double z, String comment)
	{
		X = x;
		Y = y;
		Z = z;
		this.comment = comment;
	}

	/**
	 * Formats the point as x,y,z without the comment, for example 1.0,2.5,0.0.
	 */
	public String toString()
	{
		return new String(getX() + "," + getY() + "," + getZ());
	}

	public double getX()
	{
		return X;
	}

	public void setX(double x)
	{
		X = x;
	}

	public double getY()
	{
		return Y;
	}

	public void setY(double y)
	{
		Y = y;
	}

	public double getZ()
	{
		return Z;
	}

	public void setZ(double z)
	{
		Z = z;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

}
