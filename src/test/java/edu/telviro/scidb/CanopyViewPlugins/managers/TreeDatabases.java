package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestDatabases.table;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Table;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Small data files of the schemas the Redwoods, Whorls, Eucalyptus and Volumes managers read, and state files
 * that name a manager and its data file.
 */
class TreeDatabases {

    /** Redwood points: tree, line, x, y, z, radius, sequence id, one extra value. */
    private static final Object[][] REDWOOD_POINTS = {
        {"Atlas", "trunk", 0, 0, 0, 2, 1, 0.1},
        {"Atlas", "trunk", 0, 0, 30, 1, 2, 0.2},
        {"Atlas", "limb", 0, 0, 20, 0.3, 1, 0.3},
        {"Atlas", "limb", 5, 0, 25, 0.2, 2, 0.4},
        {"Iluvatar", "trunk", 0, 0, 0, 1.5, 1, 0.5},
        {"Iluvatar", "trunk", 0, 0, 20, 0.5, 2, 0.6}};

    /** Two redwoods: Atlas, a 30 m trunk with a limb, at the origin; Iluvatar, a 20 m trunk, at (10, 5, 0). */
    static File redwoodMdb(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table tree = table(db, "Tree", "id LONG", "name TEXT", "LocationX DOUBLE", "LocationY DOUBLE", "LocationZ DOUBLE");
        tree.addRow(1, "Atlas", 0.0, 0.0, 0.0);
        tree.addRow(2, "Iluvatar", 10.0, 5.0, 0.0);
        Table line = table(db, "Line", "id LONG", "name TEXT", "partOf LONG");
        line.addRow(1, "trunk", 1);
        line.addRow(2, "limb", 1);
        line.addRow(3, "trunk", 2);
        Table point = table(db, "Point", "id LONG", "x DOUBLE", "y DOUBLE", "z DOUBLE", "partOf LONG", "radius DOUBLE",
                "sequenceId DOUBLE", "bark DOUBLE");
        int[] lineOf = {1, 1, 2, 2, 3, 3};
        for (int i = 0; i < REDWOOD_POINTS.length; i++) {
            Object[] p = REDWOOD_POINTS[i];
            point.addRow(i + 1, p[2], p[3], p[4], lineOf[i], p[5], p[6], p[7]);
        }
        db.close();
        return file;
    }

    /** The same redwoods in an Excel sheet: a title row, a row of column names, then one row per point. */
    static File redwoodXls(File file) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("Redwoods", 0);
        sheet.addCell(new Label(0, 0, "Redwood survey"));
        String[] columns = {"Tree", "Line", "X", "Y", "Elevation", "Radius", "Sequence", "Bark"};
        for (int c = 0; c < columns.length; c++) {
            sheet.addCell(new Label(c, 1, columns[c]));
        }
        for (int r = 0; r < REDWOOD_POINTS.length; r++) {
            sheet.addCell(new Label(0, r + 2, (String) REDWOOD_POINTS[r][0]));
            sheet.addCell(new Label(1, r + 2, (String) REDWOOD_POINTS[r][1]));
            for (int c = 2; c < columns.length; c++) {
                sheet.addCell(new jxl.write.Number(c, r + 2, ((Number) REDWOOD_POINTS[r][c]).doubleValue()));
            }
        }
        book.write();
        book.close();
        return file;
    }

    /**
     * Two whorled stems: stem 1 with a whorl of four branches round the stem at 5 to 5.6 m and one of two branches
     * (two quadrants) at 9 to 9.3 m; stem 2 with one branch.
     */
    static File whorlMdb(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table stem = table(db, "Stem", "Stem_id LONG", "LocationXYZ_X DOUBLE", "LocationXYZ_Y DOUBLE", "LocationXYZ_Z DOUBLE");
        stem.addRow(1, 0.0, 0.0, 0.0);
        stem.addRow(2, 6.0, 0.0, 0.0);
        Table taper = table(db, "Stem_taper", "taper_id LONG", "stem_id LONG", "height DOUBLE", "diameter DOUBLE");
        taper.addRow(1, 1, 0.0, 40.0);
        taper.addRow(2, 1, 10.0, 20.0);
        taper.addRow(3, 1, 20.0, 2.0);
        taper.addRow(4, 2, 0.0, 30.0);
        taper.addRow(5, 2, 12.0, 4.0);
        Table branch = table(db, "Branch", "branch_id LONG", "stem_id LONG", "height DOUBLE", "diameter DOUBLE",
                "azimuth DOUBLE", "percent_cover DOUBLE", "slope LONG", "extent DOUBLE");
        branch.addRow(1, 1, 5.0, 4.0, 10.0, 50.0, 0, 2.0);
        branch.addRow(2, 1, 5.2, 4.0, 100.0, 50.0, 0, 2.5);
        branch.addRow(3, 1, 5.4, 4.0, 190.0, 50.0, 0, 2.0);
        branch.addRow(4, 1, 5.6, 4.0, 280.0, 50.0, 0, 2.0);
        branch.addRow(5, 1, 9.0, 3.0, 45.0, 50.0, 10, 1.5);
        branch.addRow(6, 1, 9.3, 3.0, 135.0, 50.0, 10, 1.5);
        branch.addRow(7, 2, 6.0, 3.0, 0.0, 50.0, 0, 1.0);
        db.close();
        return file;
    }

    /** Two eucalypts: Blue Gum with a live and a dead branch, both with kites; Karri with a live branch without one. */
    static File eucalyptusMdb(File file) throws IOException {
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, file);
        Table tree = table(db, "Tree", "Tree_id LONG", "Tree_Name TEXT");
        tree.addRow(1, "Blue Gum");
        tree.addRow(2, "Karri");
        Table trunk = table(db, "Trunk", "Trunk_id LONG", "Tree_KEY LONG", "RingHeight DOUBLE", "RingCirc DOUBLE");
        trunk.addRow(1, 1, 0.0, 300.0);
        trunk.addRow(2, 1, 10.0, 200.0);
        trunk.addRow(3, 1, 20.0, 60.0);
        trunk.addRow(4, 2, 0.0, 250.0);
        trunk.addRow(5, 2, 15.0, 80.0);
        Table branch = table(db, "Branch_simple", "Branch_simple_id LONG", "Tree_key LONG", "Start_circ_cm DOUBLE",
                "Height LONG", "TrunkAnchorAzi LONG", "Azimuth LONG", "Slope LONG", "UpArc LONG", "DownArc LONG",
                "RightArc LONG", "LeftArc LONG", "Distance LONG", "Living LONG");
        branch.addRow(1, 1, 40.0, 8, 90, 90, 20, 15, 10, 20, 20, 4, 1);
        branch.addRow(2, 1, 30.0, 12, 270, 270, 10, 10, 10, 15, 15, 3, 0);
        branch.addRow(3, 2, 25.0, 9, 0, 0, 15, 0, 0, 10, 10, 3, 1);
        db.close();
        return file;
    }

    /** A legacy ASCII VTK volume of 3 x 3 x 2 points with the densities 10, 20, ..., 180. */
    static File volume(File file) throws IOException {
        StringBuilder vtk = new StringBuilder("# vtk DataFile Version 2.0\nleaf area density\nASCII\n"
                + "DATASET STRUCTURED_POINTS\nDIMENSIONS 3 3 2\nSPACING 1 1 1\nORIGIN 0 0 0\nPOINT_DATA 18\n"
                + "SCALARS density float\nLOOKUP_TABLE default\n");
        for (int i = 0; i < 18; i++) {
            vtk.append(10 + 10 * i).append(i % 6 == 5 ? "\n" : " ");
        }
        write(file, vtk.toString());
        return file;
    }

    /** A state file naming managers (short class names) each with its data file, as the catalog writes them. */
    static File state(File file, String... managersAndDataFiles) throws IOException {
        StringBuilder state = new StringBuilder("<canopyView><managers>");
        for (int i = 0; i < managersAndDataFiles.length; i += 2) {
            state.append("<manager><class>edu.telviro.scidb.CanopyViewPlugins.managers.").append(managersAndDataFiles[i])
                    .append("</class><datasource>").append(managersAndDataFiles[i + 1]).append("</datasource></manager>");
        }
        write(file, state.append("</managers></canopyView>").toString());
        return file;
    }

    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
