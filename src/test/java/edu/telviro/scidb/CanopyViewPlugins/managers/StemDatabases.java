/*
 * Builds small Access 2000 files with Jackcess for three stem schemas. Each public method creates
 * the file, fills its tables, records the relationships and closes it. It returns the same File,
 * so a call can wrap `temp.newFile` directly. `taperAndBranches` adds the Stem_taper and Branch
 * tables shared by the first two schemas.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestDatabases.table;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.RelationshipBuilder;
import io.github.spannm.jackcess.Table;

import java.io.File;
import java.io.IOException;

/**
 * Small Access databases of the schemas the stem managers read, each with two stems (the first with more and
 * higher parts than the second) and the relationships of its tables, as Access keeps them in MSysRelationships.
 */
public class StemDatabases {

    /**
     * Records a relationship from the parent table `from` to the child `to` on a column of the
     * given name in both tables. Stem's column is Stem_id, and the analyser's "stem_id=Stem_id" in
     * QueryDesignerTest shows that Reit.stem_id was matched to Stem.Stem_id this way.
     */
    private static void relate(Database db, String from, String to, String column) throws IOException {
        new RelationshipBuilder(from, to).addColumns(column, column).withReferentialIntegrity().toRelationship(db);
    }

    private static void taperAndBranches(Database db, String length) throws IOException {
        // Stem 1 runs from diameter 60 at height 0 to 10 at height 20. Stem 2 runs from 30 at
        // height 0 to 5 at height 8.
        Table taper = table(db, "Stem_taper", "taper_id LONG", "stem_id LONG", "height DOUBLE", "diameter DOUBLE");
        taper.addRow(1, 1, 0.0, 60.0);
        taper.addRow(2, 1, 20.0, 10.0);
        taper.addRow(3, 2, 0.0, 30.0);
        taper.addRow(4, 2, 8.0, 5.0);
        // The name of the last column is passed in: "length" for the taper schema and "extent" for
        // the reiteration schema.
        Table branch = table(db, "Branch", "branch_id LONG", "stem_id LONG", "height DOUBLE", "diameter DOUBLE",
                "azimuth DOUBLE", "percent_cover DOUBLE", "slope DOUBLE", length + " DOUBLE");
        // Stem 1 gets two branches and stem 2 one, at lower height and smaller diameter.
        branch.addRow(1, 1, 5.0, 8.0, 0.0, 40.0, 10.0, 3.0);
        branch.addRow(2, 1, 12.0, 6.0, 180.0, 60.0, -5.0, 2.0);
        branch.addRow(3, 2, 3.0, 4.0, 90.0, 20.0, 0.0, 1.5);
        // Stem must already exist, because the relationships are recorded only after the child
        // tables are made.
        relate(db, "Stem", "Stem_taper", "stem_id");
        relate(db, "Stem", "Branch", "stem_id");
    }

    /** Stems with taper and branches: the schema of StemWithTaperManager. */
    public static File stemWithTaper(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table stem = table(db, "Stem", "Stem_id LONG", "Stem_petname TEXT", "Comment TEXT", "LocationXYZ_X DOUBLE",
                "LocationXYZ_Y DOUBLE", "LocationXYZ_Z DOUBLE");
        stem.addRow(1, "Big Fir", "", 0.0, 0.0, 0.0);
        // The second stem stands at (6, 4, 0).
        stem.addRow(2, "Small Fir", "", 6.0, 4.0, 0.0);
        taperAndBranches(db, "length");
        db.close();
        return file;
    }

    /** Stems with taper, branches and reiterations: the schema of StemWithTaperAndReitManager. */
    public static File stemWithTaperAndReit(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table stem = table(db, "Stem", "Stem_id LONG", "Stem_petname TEXT", "Comment TEXT", "location_X DOUBLE",
                "location_Y DOUBLE", "location_Z DOUBLE");
        stem.addRow(1, "Reiterated", "", 0.0, 0.0, 0.0);
        stem.addRow(2, "Plain", "", 6.0, 4.0, 0.0);
        taperAndBranches(db, "extent");
        // One reiteration on stem 1, starting from branch 2 at base distance 1.0.
        table(db, "Reit", "reitid LONG", "stem_id LONG", "parentBranchID LONG", "baseDist DOUBLE")
                .addRow(1, 1, 2, 1.0);
        Table reitTaper = table(db, "Reit_taper", "reittaperid LONG", "reitid LONG", "height DOUBLE",
                "diameter DOUBLE");
        // Reiteration 1 tapers from diameter 5 at height 0 to 1 at height 4.
        reitTaper.addRow(1, 1, 0.0, 5.0);
        reitTaper.addRow(2, 1, 4.0, 1.0);
        relate(db, "Stem", "Reit", "stem_id");
        // These relationships chain Stem to Reit and Reit to Reit_taper.
        relate(db, "Reit", "Reit_taper", "reitid");
        db.close();
        return file;
    }

    /** Stems with the dwarf mistletoe ratings (DMR) of their crown regions: the schema of StemWithARTSManager. */
    public static File stemWithARTS(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table species = table(db, "species", "species_id LONG", "species_name TEXT");
        species.addRow(1, "PSME");
        species.addRow(2, "TSHE");
        Table stem = table(db, "Stem", "Stem_id LONG", "Plot_id LONG", "LiveStatus_status BOOLEAN",
                "Stem_petname TEXT", "species_id LONG", "Comment TEXT", "LocationXYZ_X DOUBLE", "LocationXYZ_Y DOUBLE",
                "LocationXYZ_Z DOUBLE", "DBH DOUBLE", "height DOUBLE", "CrownBase DOUBLE", "CrownRadius DOUBLE",
                "CrownRegion_NumberOfRegions LONG");
        // Stem 1 is PSME with DBH 60 and height 30. Stem 2 is TSHE with DBH 30 and height 18. Each
        // has 3 crown regions.
        stem.addRow(1, 1, true, "Infected", 1, "", 0.0, 0.0, 0.0, 60.0, 30.0, 10.0, 8.0, 3);
        stem.addRow(2, 1, true, "Clean", 2, "", 10.0, 5.0, 0.0, 30.0, 18.0, 6.0, 5.0, 3);
        Table dmr = table(db, "Stem_DMR", "stem_dmr_id LONG", "stem_id LONG", "ARTSInfection DOUBLE");
        // One rating per stem and crown region. Row ids are 3·s + r + 1, so s = 1, r = 2 gives id
        // 6 for stem 2 with rating 0.
        double[][] ratings = {{2, 1, 0}, {0, 0, 0}};
        for (int s = 0; s < 2; s++) {
            for (int r = 0; r < 3; r++) {
                dmr.addRow(3 * s + r + 1, s + 1, ratings[s][r]);
            }
        }
        // species is the parent of Stem, so an atom on species_name reaches stems through
        // species_id.
        relate(db, "species", "Stem", "species_id");
        relate(db, "Stem", "Stem_DMR", "stem_id");
        db.close();
        return file;
    }
}
