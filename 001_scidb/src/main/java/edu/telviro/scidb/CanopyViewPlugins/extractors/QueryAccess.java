package edu.telviro.scidb.CanopyViewPlugins.extractors;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Static helpers over the JDBC-ODBC bridge. Each call opens a new connection, which stays open
 * through the returned ResultSet or metadata until the caller closes it.
 */
public class QueryAccess{

   // Creates a Connection to the database.
   private static Connection makeConnection(String databasePath)
      throws ClassNotFoundException, SQLException{
      //initalized the driver gets the connection from the driver manager
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      //creates the url for the database
      String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};"
         + "DBQ=" + databasePath;
      // use no login and password
      return DriverManager.getConnection(url);
   }

   // Returns the set of records resulting from executing the query
   // given.  The database specified by databasePath must be in Microsoft
   // Access format.  Returns null if there was an error.
   public static ResultSet query(String databasePath,String sql){
      // Errors are printed and null is returned. A non-null result must later go through
      // closeConnection to release its connection.
      ResultSet rs = null;
      try{
         rs = queryWithExceptions(databasePath, sql);
      } catch(SQLException e){
         if (e.getMessage().indexOf("Invalid Cursor State") > 0) {

         }
         e.printStackTrace();
         System.err.println("Access data retreival failed " +
            e.getMessage());
      }
      return rs;      
   }

   // Returns the set of records resulting from executing the query
   // given.  The database specified by databasePath must be in Microsoft
   // Access format.  States exceptions for errors rather than using the
   // return value.
   public static ResultSet queryWithExceptions(String databasePath, String sql) 
      throws SQLException{
      // The statement stays open with its connection. Closing the connection through
      // closeConnection releases both.
      Connection conn = null;
      Statement s = null;
      try{
         conn = makeConnection(databasePath);
         s = conn.createStatement();
      } catch (ClassNotFoundException e){
         System.err.println("Error loading driver");
         e.printStackTrace();
         // The driver error is wrapped so that callers only deal with SQLException.
         throw new SQLException("Error loading driver", e);
      } catch(SQLException e){
         e.printStackTrace();
         System.err.println("Access conection failure: " + e.getMessage());
         throw e;
      }
      // execute the query and return the result set
      return s.executeQuery(sql);      
   }

   // Closes the connection that a query's result set was read through:
   // each query opens a connection of its own.
   public static void closeConnection(ResultSet rs){
      // A null result set, as returned by a failed query, is ignored.
      try{
         if (rs != null && rs.getStatement() != null)
            rs.getStatement().getConnection().close();
      } catch(SQLException e){
         e.printStackTrace();
      }
   }


   // Returns metadata about the database specified.
   public static DatabaseMetaData getMetadata(String databasePath){
      // Returns null if the driver cannot be loaded or the connection fails. Otherwise the
      // connection stays open, and it is reached through getConnection() on the metadata.
      Connection conn = null;
      DatabaseMetaData dmd = null;
         
      try{
         conn = makeConnection(databasePath);
         dmd = conn.getMetaData();
      } catch (ClassNotFoundException e){
         System.err.println("Error loading driver");
         e.printStackTrace();
      } catch(SQLException e){
         e.printStackTrace();
         System.err.println("Access conection failure: " + e.getMessage());
      }

      return dmd;
   }

   
   /**
    * Returns false both when the column is absent and when the lookup fails.
    */
   public static boolean hasColumn(String databasePath, String target_table, String col_name){
      boolean result = false;
      try{
         ResultSet rs = getMetadata(databasePath).getColumns(null, null, target_table, col_name);
         result = rs.next();
      }catch(SQLException e){
         System.err.println("Error retrieving column information");
         e.printStackTrace();
      }
      return result;
   }

}
