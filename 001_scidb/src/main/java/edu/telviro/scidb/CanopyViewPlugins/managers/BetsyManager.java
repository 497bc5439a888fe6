/*
 * Declares a manager for Betsy stems that does its work through a BetsyExtractor and offers itself
 * only for databases that have every table and column the extractor reads.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyViewPlugins.extractors.BetsyExtractor;

/**
 * Shows Betsy's stems: each with its branches and the epiphyte cover of
 * their quadrats.
 */
public class BetsyManager extends StemManager {

	public BetsyManager() {
		// Set in the constructor so the extractor is in place before the manager is registered.
		setExtractor(new BetsyExtractor());
	}

	@Override
	public String getName() {
		return "Betsy stems";
	}

	@Override
	public boolean canVisualize(DatabaseTemplateTranslator trans) {
		// The translator compares names without regard to case, so "STEM" matches "Stem".
		boolean stem = trans.hasTable("Stem") && trans.hasColumn("Stem", "Stem_id")
			&& trans.hasColumn("Stem", "Stem_petname") && trans.hasColumn("Stem", "Comment")
			&& trans.hasColumn("Stem", "location_X") && trans.hasColumn("Stem", "location_Y")
			&& trans.hasColumn("Stem", "location_Z") && trans.hasColumn("Stem", "DBH")
			&& trans.hasColumn("Stem", "TreeHt") && trans.hasColumn("Stem", "Height")
			&& trans.hasColumn("Stem", "ThiessenArea") && trans.hasColumn("Stem", "HtClass");
		boolean branch = trans.hasTable("Branch") && trans.hasColumn("Branch", "Branch_id")
			&& trans.hasColumn("Branch", "Stem_id") && trans.hasColumn("Branch", "Height")
			&& trans.hasColumn("Branch", "Extension") && trans.hasColumn("Branch", "Diameter")
			&& trans.hasColumn("Branch", "Azimuth");
		boolean quadrat = trans.hasTable("Quadrat") && trans.hasColumn("Quadrat", "Quadrat_id")
			&& trans.hasColumn("Quadrat", "Branch_id") && trans.hasColumn("Quadrat", "Position");
		boolean cover = trans.hasTable("Quadrat_EpiPercentCover")
			&& trans.hasColumn("Quadrat_EpiPercentCover", "Quadrat_id")
			&& trans.hasColumn("Quadrat_EpiPercentCover", "PercentCover")
			&& trans.hasColumn("Quadrat_EpiPercentCover", "EpiFuncGroup_id");
		// All four groups are required, so a database missing any single column of any of the
		// tables is refused.
		return stem && branch && quadrat && cover;
	}
}
