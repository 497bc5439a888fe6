package edu.telviro.scidb.CanopyView.managers;

import java.io.Serializable;

public interface SerializingManager extends Manager
{
	/**
	 * A tagged serializable value. restoreSerializedDatum takes one Datum at a time, so the tag
	 * identifies which value it carries.
	 */
	public static class Datum
	{
		public String			tag;
		public Serializable	object;
		
		public Datum(String tag, Serializable object)
		{
			this.tag = tag;
			this.object = object;
		}
	}
	
	/**
	 * Returns true if the Manager has data it needs serialized, or false otherwise.
	 * @return True if the Manager has data it needs serialized, or false otherwise
	 */
	public boolean hasUnserializedData();
	
	/**
	 * Returns data to be serialized.
	 */
	public SerializingManager.Datum[] getDataToSerialize();
	
	public void restoreSerializedDatum(Datum datum);
}
