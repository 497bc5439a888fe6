/*
 * Opens one JDBC connection to a SQL Server instance when constructed and exposes it until close
 * is called. Any failure while connecting is printed and leaves the connection null, so
 * getConnection can return null and close then returns false.
 */
package edu.telviro.scidb.databank.sms.sqlGenMSSQL7;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLConnection {
	 private Connection connection = null;

	 public SQLConnection(String database) {
		 this.connection = this.createConnection(database);
	 }
	
	
	 public Connection getConnection() {
		 return this.connection;
	 }
	
	
	 public boolean close() {
		 if (this.connection == null) {
			 return false;
		 }
		 try {
			 this.connection.close();
		 } catch (SQLException e) {
			 e.printStackTrace();
			 return false;
		 }
		 return true;
	 }
	
	// connects to the server and selects the given database as catalog
	 private Connection createConnection(String database) {
		 String url = "jdbc:inetdae:db.example:1433";
		 String login = "sa";
		 String password = "<password>";
		 Connection connectionInside = null;
	
		 try {
			 // Loading the driver class by name lets it register with DriverManager; the login
			 // timeout is in seconds and bounds the getConnection call below.
			 Class.forName("com.inet.tds.TdsDriver").newInstance();
			 DriverManager.setLoginTimeout(10);
			
			 connectionInside = DriverManager.getConnection(url, login, password);
			 connectionInside.getMetaData();
			 // setCatalog switches the session to the named database, so statements on this
			 // connection run against it.
			 connectionInside.setCatalog(database);
			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return connectionInside;
	 }
}
