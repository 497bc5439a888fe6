/*
 * Specializes StemManager so stems are read through a StemWithTaperExtractor and listed as "Stems
 * with taper". It accepts a data source only when the stem, stem_taper and branch tables all carry
 * the columns it checks.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.StemWithTaperExtractor;

/**
 * This class is a Manager designed to display stems (albeit with branches
 * in this case).
 */
public class StemWithTaperManager extends StemManager{

    public StemWithTaperManager(){
        super();
        // Runs after super(), so any extractor the superclass constructor installs is replaced by
        // the taper extractor.
        setExtractor(new StemWithTaperExtractor());
    }
    
    public String getName(){
        return "Stems with taper";
    }
    
    public boolean canVisualize(DatabaseTemplateTranslator dtt){
        boolean stem = dtt.hasTable("stem") && dtt.hasColumn("stem", "stem_id") &&
        dtt.hasColumn("stem", "LocationXYZ_X") && dtt.hasColumn("stem", "LocationXYZ_Y") &&
        dtt.hasColumn("stem", "LocationXYZ_Z");
        boolean taper = dtt.hasTable("stem_taper") && dtt.hasColumn("stem_taper", "taper_id") &&
        dtt.hasColumn("stem_taper", "stem_id") && dtt.hasColumn("stem_taper", "height") && dtt.hasColumn("stem_taper", "diameter");
        // The branch table may carry either an extent or a length column; any one of the other
        // listed columns missing fails the check.
        boolean branch = dtt.hasTable("branch") && dtt.hasColumn("branch", "stem_id") &&
        dtt.hasColumn("branch", "branch_id") && dtt.hasColumn("branch", "height") &&
        dtt.hasColumn("branch", "diameter") && dtt.hasColumn("branch", "azimuth") &&
        dtt.hasColumn("branch", "percent_cover") && dtt.hasColumn("branch", "slope") && 
        (dtt.hasColumn("branch", "extent") || dtt.hasColumn("branch", "length"));
        // All three groups must pass; a source lacking only branch.slope is rejected.
        return stem && taper && branch;
    }
     
}
