package edu.telviro.scidb.CanopyViewPlugins.entities;

/**
 * What a stem list shows of a stem before the stem itself is extracted:
 * its id, a short name and a description.  The stem Entity is kept here
 * once it has been extracted.
 */
public class StemStub {
	private int stemID;
	private String shortName;
	private String description;
	private Entity stem;

	public int getStemID() {
		return stemID;
	}

	public void setStemID(int stemID) {
		this.stemID = stemID;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Entity getStem() {
		return stem;
	}

	public void setStem(Entity stem) {
		this.stem = stem;
	}

}
