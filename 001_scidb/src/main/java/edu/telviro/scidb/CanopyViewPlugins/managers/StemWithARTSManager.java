package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.StemWithARTSExtractor;

/**
 * Stem manager backed by the ARTS extractor. It is offered only when the stem, species and
 * stem_dmr columns it reads all exist.
 */
public class StemWithARTSManager extends StemManager {

	public StemWithARTSManager(){
		setExtractor(new StemWithARTSExtractor());
	}

	/*--------------------------------------------------------------------------
	    G U I   M A N A G E M E N T    M E T H O D S
	  --------------------------------------------------------------------------*/
	public String getName() {
		return "Stems with DMR";
	}

	@Override
	public boolean canVisualize(DatabaseTemplateTranslator trans){
		return trans.hasColumn("stem", "stem_id") && trans.hasColumn("stem", "LocationXYZ_X")
			&& trans.hasColumn("stem", "CrownRegion_NumberOfRegions") && trans.hasColumn("species", "species_name")
			&& trans.hasColumn("stem_dmr", "ARTSInfection");
	}
}
