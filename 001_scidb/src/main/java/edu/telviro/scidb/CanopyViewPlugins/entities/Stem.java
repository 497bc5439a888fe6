/*
 * Abstract entity holding a stem's record fields (ids, status, name, species, comment) through
 * plain getters and setters. toString joins them as labelled lines, and getDescriptiveData returns
 * that text unless setDescriptiveData has stored a replacement.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

public abstract class Stem extends Entity {
  private int stemID;
  private int plotID;
  private boolean status;
  private String petname;
  private String species;
  private String comment;
  /**
   * While null, getDescriptiveData falls back to toString; setting it back to null restores that
   * behaviour.
   */
  private String descriptiveData = null;


  public int getStemID() {
    return stemID;
  }

  public void setStemID(int stemID) {
    this.stemID = stemID;
  }

  public int getPlotID() {
    return plotID;
  }

  public void setPlotID(int plotID) {
    this.plotID = plotID;
  }

  public boolean getStatus() {
    return status;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }

  public String getPetname() {
    return petname;
  }

  public void setPetname(String name) {
    this.petname = name;
  }

  public String getSpecies() {
    return species;
  }

  public void setSpecies(String species) {
    this.species = species;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String toString() {
    // Each field goes on its own labelled line and null strings appear as the word null; for stem
    // 5 in plot 2, the text begins "Stem ID:5", then a newline and "Plot ID:2".
    return new String()
            .concat("Stem ID:" + stemID)
            .concat("\nPlot ID:" + plotID)
            .concat("\nStatus:" + status)
            .concat("\nPetname:" + petname)
            .concat("\nSpecies:" + species)
            .concat("\nComment:" + comment);
  }
  
  public String getEntityName() {
      return "Stem";
  }

  public String getDescriptiveData() {
    if (descriptiveData == null)
    	return toString();
    else
    	return descriptiveData;
  }

  public void setDescriptiveData(String descriptiveData) {
    this.descriptiveData = descriptiveData;
  }
 
  public String getMaterialName() {
	  return "Bole";
  }

}
