package edu.telviro.scidb.databank.sms.sqlGenPostGreSQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens one connection when constructed. Errors are only printed, so getConnection returns null if
 * the open failed.
 */
public class SQLConnectionPostgreSQL {
  private Connection connection = null;

  /** Connect to new database or master database.
   *@param database database to connect to.
  */
  public SQLConnectionPostgreSQL( String database ) {
    connection =  createConnection( database );
  }
  /** Get Connection object
   *@return Connection: SQL Connection object.
  */
  public Connection getConnection() {
    return connection;
  }

  /** Close Connection object
   *@return boolean: If true database closed without error.
  */
  public boolean close() {
    try{
      connection.close();
      return true;
    }catch (SQLException e) {
      e.printStackTrace(  );
      return false;
    }
  }

  private Connection createConnection( String database ) {
// The URL always names the database field. The requested database reaches the connection only
// through setCatalog below.
String url = "jdbc:postgresql://localhost:5432/field";
String login = "databank_dev";
String password = "<password>";

Connection connectionInside = null;

               try {
                  Class.forName("org.postgresql.Driver").newInstance();

// Sets the timeout so you won't wait for ever
                  DriverManager.setLoginTimeout(10);

                  connectionInside = DriverManager.getConnection(url, login, password);


                  connectionInside.getMetaData();


connectionInside.setCatalog( database );


                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }

                  return connectionInside;


  }
}
