package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.StemWithTaperAndReitExtractor;

/**
 * Stem manager backed by the taper-and-Reit extractor. It is offered only when the stem,
 * stem_taper, branch, reit and reit_taper tables all have the checked columns.
 */
public class StemWithTaperAndReitManager extends StemManager {

	public StemWithTaperAndReitManager(){
		setExtractor(new StemWithTaperAndReitExtractor());
	}
	
	/*--------------------------------------------------------------------------
	   G U I   M A N A G E M E N T    M E T H O D S
	 --------------------------------------------------------------------------*/
	public String getName() {
		return "Stems with Reit";
	}
	
	@Override public boolean canVisualize(DatabaseTemplateTranslator trans) {
		return trans.hasColumn("stem", "stem_id") && trans.hasColumn("stem", "location_X")
			&& trans.hasColumn("stem_taper", "taper_id") && trans.hasColumn("branch", "branch_id")
			&& trans.hasColumn("reit", "reitid") && trans.hasColumn("reit_taper", "reittaperid");
	}
}
