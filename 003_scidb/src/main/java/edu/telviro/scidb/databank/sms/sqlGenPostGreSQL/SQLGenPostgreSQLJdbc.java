package edu.telviro.scidb.databank.sms.sqlGenPostGreSQL;

import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.sqlGen.ConvTypes;
import edu.telviro.scidb.databank.sms.tdm.Col;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.Relationship;
import edu.telviro.scidb.databank.sms.tdm.Table;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;

/**
  Responsible for generating Postgres statements.
*/

public class SQLGenPostgreSQLJdbc implements TDMConstraints {
  /**
   * PostgreSQL variant of the SQL Server generator. It does not drop or create the database, it
   * drops each table before creating it, its primary keys are not clustered, and its foreign key
   * names come from rel.toString().
   */
  private Database db;
  private ConvTypes conv = new ConvTypesImplPostgreSQL();
  private Connection con;


  public SQLGenPostgreSQLJdbc(Database db) {
    super();
    this.db = db;
  }

  /**
   * This generates all statements necessary to create the TDM database.
    @return The Create statements.
  */
  public String generateDatabase() {
    StringWriter sw = new StringWriter(1024);
    PrintWriter out = new PrintWriter(sw);

    SQLConnectionPostgreSQL getter = new SQLConnectionPostgreSQL("field");
    Connection connection =  getter.getConnection();
// Create Database
    try {
      generateDatabase(out);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return sw.toString();
  }


  /** This generates statements necessary to create all the database.
   * Given a database object iteratre over its list of tables and
   * create them. Note, this code creates tables before relationships.
   * For many database engines table must be created before relationships.
   *@param out The output writer.
  */
  public void generateDatabase(PrintWriter out) throws IOException {
    // The connection to field is closed straight away. Tables are then built on a new connection
    // whose catalog is set to db.getName().
    SQLConnectionPostgreSQL getter = new SQLConnectionPostgreSQL("field");
    Connection connection =  getter.getConnection();

    //Close connection
    try {
      connection.close();
    } catch (Exception e) {
      System.out.println("Failure to close Database");
    }

    //Open connection to TDM or new database
    getter = new SQLConnectionPostgreSQL(db.getName());
    connection =  getter.getConnection();

      Iterator itr = db.getTables().iterator();
      while (itr.hasNext()) {
        generateTable((Table)itr.next(), connection);
      }
//finished tables, now write constraints
      itr = db.getRelationships().iterator();
      while (itr.hasNext()) {
        generateRelationships((Relationship)itr.next(), connection);
      }
  }


  /** This generates a create statement for a given table
   *@param table The table to create.
   *@param connection The database connection.
  */
  void generateTable(Table table, Connection connection) throws IOException {
    // Each table is dropped first so that a rerun can recreate it. A failed drop, such as for a
    // table that does not exist, is only logged, and "dropped table" prints regardless.
    StringBuffer statement  = new StringBuffer( "DROP TABLE ");
    statement.append( table.getName() );

    try {
      PreparedStatement st = connection.prepareStatement(statement.toString());
      st.execute();
    } catch (Exception e) {
      System.out.println("\n Failure to drop table "+ table.getName());
      System.out.println( table.getName() );
    }
    System.out.println("\n dropped table "+table.getName());

    // kludge is false only before the first column, so " , " separates columns without a leading
    // comma.
    boolean kludge = false;
    statement = new StringBuffer( "CREATE TABLE ");
    statement.append(table.getName());
    statement.append("( ");
    Iterator itr = table.getCols().iterator();
    while (itr.hasNext()) {
      if (kludge) {
        statement.append(" , ");
      } else
        kludge = true;

      generateCol((Col)itr.next(), statement);
    }
    statement.append(")");

    try {
      PreparedStatement st = connection.prepareStatement(statement.toString());
      st.execute();
    } catch (Exception e) {
      System.out.println("\n Failure to create table ");
      System.out.println( table.getName() );
    }
    // The primary key is added right after its table, so it exists before any relationship that
    // references it.
    generatePrimaryKey(table.getPrimaryKeys().iterator(), connection, table.getName());
  }



  /** This generates a create statement for a given column
   *@param col The column to create.
   *@param statement The statement the column definition is appended to.
  */
  void generateCol(Col col,  StringBuffer statement)  throws IOException {
    statement.append(col.getName());
    statement.append(" ");
    // The type name is mapped through conv. notNull and autoIncrement only need to be present, and
    // their SQL text comes from conv.
    statement.append(conv.getSQLTypeName((String)col.getProperty("dataType")));
    statement.append(" ");
    if (col.getProperty("notNull") != null) {
      statement.append(conv.getProperty("notNull"));
    }
    statement.append(" ");
    if (col.getProperty("autoIncrement") != null) {
      statement.append(conv.getProperty("autoIncrement"));
    }
    statement.append(" ");
  }




  /**
   * Adds a foreign key named rel.toString() followed by "_FK", pairing base and target columns by
   * position. The constraint name therefore depends on what Relationship.toString returns.
   */
  void generateRelationships(Relationship rel, Connection connection)
    throws IOException
  {
    StringBuffer statement = new StringBuffer();
    statement.append( "ALTER TABLE ");
    statement.append(rel.getBaseTable());
    statement.append( " add constraint ");
    statement.append(rel.toString());
    statement.append( "_FK Foreign Key ( ");

    Iterator itr = rel.getBaseCols().iterator();
    while (itr.hasNext()) {
      statement.append((String)itr.next());
      statement.append(" ");
      if ( itr.hasNext()) {
        statement.append( ", ");
      }
    }

    statement.append( ") references ");
    statement.append( rel.getTargetTable());
    statement.append ("( ");
    itr = rel.getTargetCols().iterator();
    while (itr.hasNext()) {
      statement.append((String)itr.next());
      statement.append(" ");
      if ( itr.hasNext()) {
        statement.append( ", ");
      }
    }
    statement.append( ") ");


    // Failure is only printed, without a stack trace, and the next relationship is still
    // attempted.
    try {
      PreparedStatement st = connection.prepareStatement(statement.toString());
      st.execute();
    } catch (Exception e) {
      System.out.println("\n Failure to create relationship");
    }
    System.out.println("Just created a relationship");

  }

  /**
   * Adds a primary key named <table>_PK over the iterator's columns, in order. With no key
   * columns, an empty statement is executed and its failure is logged.
   */
  void generatePrimaryKey( Iterator itr ,  Connection connection, String tName   )
    throws IOException
  {
    StringBuffer statement  = new StringBuffer();
    Col col;

    if ( itr.hasNext() ) {
      statement.append( "alter table ");
      statement.append(tName);
      statement.append(" add constraint " );
      statement.append(tName);
      statement.append("_PK primary key (");
      while ( itr.hasNext() ) {
        col = (Col) itr.next();
        col.getName();
        statement.append (col.getName());
        System.out.println(statement.toString());
        if ( itr.hasNext() )
          statement.append( " , ");
      }
      statement.append(") ");
    }

    System.out.println(statement.toString());

    try {
      PreparedStatement st = connection.prepareStatement(statement.toString());
      st.execute();
    } catch (Exception e) {
      System.out.println("\n Failure to primary key");
     }

    System.out.println("just created new primary key");
  }







}
