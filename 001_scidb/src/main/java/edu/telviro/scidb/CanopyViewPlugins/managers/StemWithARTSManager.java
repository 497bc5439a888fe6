package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.StemWithARTSExtractor;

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
		return false;
	}
}
