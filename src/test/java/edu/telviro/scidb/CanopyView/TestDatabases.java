/*
 * Builds small Access 2000 files with Jackcess for the manager tests. table() turns "name TYPE"
 * strings into columns and makes the first column the primary key. polyLineTree and betsy each
 * create a database in the given file, add tables and rows through table(), close it and return
 * the same File. Values passed to addRow go in column order, so every row must follow the column
 * list its table was built with.
 */
package edu.telviro.scidb.CanopyView;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Table;
import io.github.spannm.jackcess.TableBuilder;

import java.io.File;
import java.io.IOException;

/** Small Access databases of the schemas the CanopyView managers read, for the tests. */
public class TestDatabases {

    /** Adds a table whose columns are given as "name TYPE"; the first is the primary key. */
    public static Table table(Database db, String name, String... columns) throws IOException {
        // Columns are added in the order of the varargs, and that order fixes the order of the
        // values each addRow call must give.
        TableBuilder builder = new TableBuilder(name);
        for (String column : columns) {
            // Each spec is split on single spaces, so names must hold none: "plot_id LONG" gives
            // c[0] "plot_id" and c[1] "LONG". c[1] must be the exact name of a DataType constant,
            // or valueOf throws IllegalArgumentException.
            String[] c = column.split(" ");
            builder.addColumn(new ColumnBuilder(c[0], DataType.valueOf(c[1])));
        }
        // The key is the name part of the first spec; with no specs at all, columns[0] throws
        // ArrayIndexOutOfBoundsException.
        return builder.withPrimaryKey(columns[0].split(" ")[0]).toTable(db);
    }

    /** A plot with two poly line trees: the schema of PlotManager and PolyLineTreeManager. */
    public static File polyLineTree(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        // Plot 1, whose axis offset and local origin are all zero.
        table(db, "Plot", "plot_id LONG", "axisOffset DOUBLE", "plot_name TEXT", "plot_type TEXT", "plot_size TEXT",
                "comment TEXT", "localOrigin_X DOUBLE", "localOrigin_Y DOUBLE", "localOrigin_Elevation DOUBLE",
                "localOrigin_Comment TEXT").addRow(1, 0.0, "Test plot", "rectangle", "10 x 10 m", "", 0.0, 0.0, 0.0, "");
        // Plot 1 gets three of the corners of a 10 x 10 square: SW (0,0), SE (10,0) and NE
        // (10,10).
        Table coords = table(db, "Plot_coords", "plot_coords_id LONG", "plot_id LONG", "X DOUBLE", "Y DOUBLE",
                "Elevation DOUBLE", "Comment TEXT");
        coords.addRow(1, 1, 0.0, 0.0, 0.0, "SW");
        coords.addRow(2, 1, 10.0, 0.0, 0.0, "SE");
        coords.addRow(3, 1, 10.0, 10.0, 0.0, "NE");
        // Two stems in plot 1: a live one at (2,3) that is 15 high, and a dead one at (7,6) that
        // is 8 high.
        Table stem = table(db, "Stem", "Stem_id LONG", "Plot_id LONG", "Live_status_status BOOLEAN", "Stem_petname TEXT",
                "Comment TEXT", "location_X DOUBLE", "location_Y DOUBLE", "location_Z DOUBLE", "DBH DOUBLE", "height DOUBLE");
        stem.addRow(1, 1, true, "Old Red", "", 2.0, 3.0, 0.0, 40.0, 15.0);
        stem.addRow(2, 1, false, "Snag", "", 7.0, 6.0, 0.0, 20.0, 8.0);
        // Each polyline belongs to one stem and gets two points straight up from the stem's
        // location, from 0 to the stem's height. Polyline 1, for stem 1, runs from (2,3,0) to
        // (2,3,15).
        Table polyline = table(db, "polyline", "polyline_id LONG", "stem_id LONG", "status TEXT");
        Table points = table(db, "polyline_points", "polyline_points_id LONG", "polyline_id LONG", "X DOUBLE", "Y DOUBLE",
                "Z DOUBLE");
        polyline.addRow(1, 1, "live");
        points.addRow(1, 1, 2.0, 3.0, 0.0);
        points.addRow(2, 1, 2.0, 3.0, 15.0);
        polyline.addRow(2, 2, "dead");
        points.addRow(3, 2, 7.0, 6.0, 0.0);
        points.addRow(4, 2, 7.0, 6.0, 8.0);
        // The database is closed before the file is returned, so the code under test opens a
        // finished file.
        db.close();
        return file;
    }

    /** One of Betsy's stems with a branch and its quadrats: the schema of BetsyManager. */
    public static File betsy(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        // Betsy is stem 1, at the origin; TreeHt (30) and Height (28) are separate columns with
        // different values.
        table(db, "Stem", "Stem_id LONG", "Stem_petname TEXT", "Comment TEXT", "location_X DOUBLE", "location_Y DOUBLE",
                "location_Z DOUBLE", "DBH DOUBLE", "TreeHt DOUBLE", "Height DOUBLE", "ThiessenArea DOUBLE", "HtClass LONG")
                .addRow(1, "Betsy", "", 0.0, 0.0, 0.0, 100.0, 30.0, 28.0, 200.0, 3);
        // Branch 1 is on stem 1, at height 12.
        table(db, "Branch", "Branch_id LONG", "Stem_id LONG", "Height DOUBLE", "Extension DOUBLE", "Diameter DOUBLE",
                "Azimuth DOUBLE").addRow(1, 1, 12.0, 5.0, 20.0, 45.0);
        Table quadrat = table(db, "Quadrat", "Quadrat_id LONG", "Branch_id LONG", "Position TEXT");
        Table cover = table(db, "Quadrat_EpiPercentCover", "Quadrat_EpiPercentCover_id LONG", "Quadrat_id LONG",
                "EpiFuncGroup_id LONG", "PercentCover DOUBLE");
        // Quadrat q (1 to 3) sits on branch 1 at positions[q - 1] and gets two cover rows, ids
        // 2q-1 and 2q, for groups 1 and 2. For example, quadrat 2 is MIDDLE and gets rows 3 and 4,
        // with covers 20 and 40.
        String[] positions = {"INNER", "MIDDLE", "OUTER"};
        for (int q = 1; q <= 3; q++) {
            quadrat.addRow(q, 1, positions[q - 1]);
            cover.addRow(2 * q - 1, q, 1, 10.0 * q);
            cover.addRow(2 * q, q, 2, 20.0 * q);
        }
        db.close();
        return file;
    }
}
