package edu.telviro.scidb.CanopyViewPlugins.extractors;

import edu.telviro.scidb.CanopyViewPlugins.entities.Redwood;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Extracts redwood data from a datasource whose type must be
 * recognized.  The extractor implementation class will be
 * instantiated through a factory method based on the kind of
 * file passed.
 */
public abstract class RedwoodExtractor {

   public abstract File getDataSource();

   public abstract void setDataSource(File source);

   public abstract String[] getTreeNames();

   public abstract Redwood getTree(String treeName);


   /**
    * File fileSource's type must be one of Excel (xls) or
    * Microsoft Access (mdb).
    *
    * @throws IllegalArgumentException if the file passed was not of
    *                                  a valid type.
    */
   public static RedwoodExtractor makeExtractor(File fileSource) throws IllegalArgumentException {
      // Determine the source's file extension.
      String extension = fileSource.getName().substring(
         fileSource.getName().lastIndexOf('.') + 1,
         fileSource.getName().length() );
      RedwoodExtractor result = null;

      if (extension.equalsIgnoreCase("xls")) {
         // Is Excel file.
         result = new ExcelRedwoodExtractor();
      }
      else if (extension.equalsIgnoreCase("mdb")) {
         // Is Access file.
         result = new JDBCRedwoodExtractor();
      }
      else {
         // Invalid datasource.
         throw new IllegalArgumentException("Datasource file not recognized as an"
            + " Excel or an Access file.");
      }
      result.setDataSource(fileSource);

      return result;
   }



   /**
    *  Encapsulates extracting redwood data from an Excel file.
    *  The format the file must be in:
    *  <ul>
    *    <li>The first two rows are not read as data.
    *    <li>The second row holds column names.  It can actually
    *        be blank without any effect on extraction, but we
    *        assume a specific number of columns so column names
    *        should be named as follows for redundancy.  Of course,
    *        name for extra columns can be anything.</li>
         <ul>
         <li>A: name of the tree the row belongs to</li>
         <li>B: name of the line the row belongs to</li>
         <li>C: X-value of point.</li>
         <li>D: Y-value of point.</li>
         <li>E: Elevation.  Z-value of point.</li>
         <li>F: Radius.  Float value.</li>
         <li>G: Sequence ID.</li>
         <li>H: First extra column.</li>
         <li>...</li>
         </ul>
    *    <li>From row 3 down consecutive rows with the same value
    *        for column B are vertices of the same line.  Rows with
    *        an empty column A are skipped.</li>
    *  </ul>
    */
   public static final class ExcelRedwoodExtractor extends RedwoodExtractor {

      // Columns' indexes in each row.
      private static final int TREE_ID = 0;
      private static final int LINE_ID = 1;
      private static final int X = 2;
      private static final int Y = 3;
      private static final int Z = 4;
      private static final int RADIUS = 5;
      private static final int SEQUENCE_ID = 6;
      private static final int EXTRA = 7;  // First extra column's index.

      private static final int DATA_SHEET = 0;
      private static final int FIRST_DATA_ROW = 2;

      private File excelFile;
      private Sheet worksheet;

      // Associates the name of each tree with its info.
      private final Map treeInfoLookup = new HashMap();

      private static class TreeInfo {
         int id;

         // 0-based index of the first row, and number of rows.
         int firstRow;
         int rowCount;
      }


      private ExcelRedwoodExtractor() {}


      public File getDataSource() {
         return excelFile;
      }


      public void setDataSource(File excelFile) {
         Workbook workbook = null;
         try {
            workbook = Workbook.getWorkbook(excelFile);
         }
         catch (Exception exc) {
            System.err.println("setDatabase(): invalid data source");
            return;
         }

         worksheet = workbook.getSheet(DATA_SHEET);
         populateInfoLookup();
         this.excelFile = excelFile;
      }


      // Assume that the rows are sorted by tree identifier.
      private void populateInfoLookup() {
         int idCounter = 0;  // Used for determining tree IDs.
         String prevTreeName = "";  // tree_name field of previous row.
         TreeInfo currentTree = null;
         for (int i = FIRST_DATA_ROW; i < worksheet.getRows(); i++) {
         
            // Extract the tree name.
            Cell cell = worksheet.getCell(TREE_ID, i);
         
            if (cell.getContents().length() == 0)  // Found blank Tree_ID.
               continue;
            else if (cell.getContents().equals(prevTreeName))
               // Update row count for current tree.
               currentTree.rowCount = i - currentTree.firstRow + 1;
            else {
               // Is different from the last tree name.
            
               // Map the previous tree; guard against null to catch first pass.
               if (currentTree != null)
                  treeInfoLookup.put(prevTreeName, currentTree);
            
               // Update info for new tree.
               currentTree = new TreeInfo();

               currentTree.id = idCounter++;
               currentTree.firstRow = i;
               currentTree.rowCount = 1;
               prevTreeName = cell.getContents();
            }
         }
         // Add the last tree that was processed.
         if (currentTree != null)
            treeInfoLookup.put(prevTreeName, currentTree);
      }
   

      public Redwood getTree(String treeName) {
         // Get info for the tree.
         TreeInfo treeInfo = (TreeInfo) treeInfoLookup.get(treeName);
      
         Redwood result = new Redwood( treeName );
         Redwood.Line currentLine = null;
         Cell[] row = null;
   
         int extraCols = 0;
         while ((EXTRA + extraCols < worksheet.getColumns())
                  && !worksheet.getCell(EXTRA + extraCols, FIRST_DATA_ROW)
                              .getType().equals(CellType.EMPTY))
            extraCols += 1;
         double[] extraValues = new double[extraCols];
         System.out.println("extra cols: " + extraCols);

         for (int i = treeInfo.firstRow; i < treeInfo.firstRow + treeInfo.rowCount; ) {
            if (worksheet.getCell(TREE_ID, i).getContents().length() == 0) {
               i++;
               continue;
            }
            String prevLineName, currentLineName;
            prevLineName = worksheet.getCell(LINE_ID, i).getContents();
            currentLineName = prevLineName;
            int currentPointNum = 1;
            int nextRow = i + 1;
         
            for (int j = i + 1; j < treeInfo.firstRow + treeInfo.rowCount; ++j) {
               if (worksheet.getCell(TREE_ID, j).getContents().length() == 0)
                  continue;
               currentLineName = worksheet.getCell(LINE_ID, j).getContents();
               if (currentLineName.equals(prevLineName)) {
                  currentPointNum++;
                  nextRow = j + 1;
               }
               else  // Is next line.
                  break;
            }

            currentLine = result.addLine(prevLineName, currentPointNum, extraCols);
            for (int j = i; j < nextRow; ++j) {
               if (worksheet.getCell(TREE_ID, j).getContents().length() == 0)
                  continue;
               row = worksheet.getRow(j);
            
               // Pull any extra data.
               for (int k = 0; k < extraCols; ++k)
                  extraValues[k] = ((NumberCell) row[k + EXTRA]).getValue();

               // The point id is the 1-based row number.
               currentLine.addPoint(((NumberCell) row[X]).getValue(),
                  ((NumberCell) row[Y]).getValue(),
                  ((NumberCell) row[Z]).getValue(),
                  ((NumberCell) row[RADIUS]).getValue(),
                  j + 1,
                  ((NumberCell) row[SEQUENCE_ID]).getValue(),
                  extraValues);
            }
            i = nextRow;
         }
      
         return result;
      }


      public String[] getTreeNames() {
         String[] result = (String[]) treeInfoLookup.keySet().toArray(new String[0]);
         Arrays.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
               return ((String) o1).compareTo((String) o2);
            }
         } );
         return result;
      }

   }   // End ExcelRedwoodExtractor


   public static final class JDBCRedwoodExtractor extends RedwoodExtractor {
   
      // Number of columns of the point table not corresponding to extra columns.
      private static final int NUM_BASE_COLS_POINT_TABLE = 7;

      private File dbFile;

      private JDBCRedwoodExtractor() {}

      public File getDataSource() {
         return dbFile;
      }

      public void setDataSource(File accessFile) {
         dbFile = accessFile;
      }

      public String[] getTreeNames() {
         ResultSet rs = QueryAccess.query(dbFile.getAbsolutePath(),
            "SELECT name FROM Tree");
         Vector treeNames = new Vector();
         try {
            if (rs == null) throw new SQLException("Access data retrieval failed");
            while (rs.next())
               treeNames.add(rs.getString(1));
         }
         catch (SQLException exc) {
            System.err.println("JDBCRedwoodExtractor.getTreeNames(): "
               + "error getting tree names");
         }
         Collections.sort(treeNames, new Comparator() {
            public int compare(Object o1, Object o2) {
               return ((String) o1).compareTo((String) o2);
            }
         } );

         return (String[]) treeNames.toArray(new String[0]);
      }


      public Redwood getTree (String treeName) {
         Redwood result = new Redwood(treeName);
         try {
            // Quotes in the name are doubled so the literal stays intact.
            ResultSet rs = QueryAccess.queryWithExceptions(dbFile.getAbsolutePath(),
               "SELECT id, locationX, locationY, locationZ "
               + "FROM Tree WHERE name='" + String.valueOf(treeName).replace("'", "''") + '\'');

            rs.next();
            int treeID = rs.getInt("id");
            result.setLocation(rs.getDouble("locationX"),
                               rs.getDouble("locationY"),
                               rs.getDouble("locationZ"));

            rs = QueryAccess.queryWithExceptions(dbFile.getAbsolutePath(),
                                   "SELECT id, name FROM Line "
                                    + "WHERE partOf=" + treeID);
            while (rs.next()) {  // Process a line.
               int lineId = rs.getInt("id");
               String lineName = rs.getString("name");

               ResultSet rs1 = QueryAccess.queryWithExceptions(
                  dbFile.getAbsolutePath(),
                  "SELECT * FROM Point WHERE partOf=" + lineId);
               
               ResultSet rs2 = QueryAccess.queryWithExceptions(
                  dbFile.getAbsolutePath(),
                  "SELECT COUNT(id) FROM Point WHERE partOf=" + lineId);
               rs2.next();
               // Get number of points in current line.
               int ptCount = rs2.getInt(1);

               // Determine the number of extra columns.
               int extraCount = rs1.getMetaData().getColumnCount()
                  - NUM_BASE_COLS_POINT_TABLE;

               double[] extraValues = new double[extraCount];  // To hold extra info.

               Redwood.Line currentLine = result.addLine(lineName, ptCount, extraCount);
               while (rs1.next()) {  // Process a point.
                  for (int i = 0; i < extraCount; i++)
                     extraValues[i] = rs1.getDouble(NUM_BASE_COLS_POINT_TABLE + i + 1);
                  currentLine.addPoint(
                     rs1.getDouble("x"), rs1.getDouble("y"), rs1.getDouble("z"),
                     rs1.getDouble("radius"), rs1.getInt("id"),
                     rs1.getDouble("sequenceId"), extraValues);
               }
            }
         }
         catch (SQLException exc) {
            System.err.println("JDBCRedwoodExtractor.getTree(): "
               + "error getting tree \"" + treeName + '"');
            return null;
         }

         return result;
      }

   } // End JDBCRedwoodExtractor

}
