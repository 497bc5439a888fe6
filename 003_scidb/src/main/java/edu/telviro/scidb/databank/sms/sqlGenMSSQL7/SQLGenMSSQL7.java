package edu.telviro.scidb.databank.sms.sqlGenMSSQL7;

import edu.telviro.scidb.databank.sms.TDMConstraints;
import edu.telviro.scidb.databank.sms.sqlGen.ConvTypes;
import edu.telviro.scidb.databank.sms.tdm.Col;
import edu.telviro.scidb.databank.sms.tdm.Data;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.Insert;
import edu.telviro.scidb.databank.sms.tdm.Relationship;
import edu.telviro.scidb.databank.sms.tdm.Row;
import edu.telviro.scidb.databank.sms.tdm.Table;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

/**
 * Generates SQL scripts for MS SQL Server 7.
 */
public class SQLGenMSSQL7 implements TDMConstraints {
	
	// the tdm from which we produce SQL
	private Database db;
	
	// the SQL specific type conversion
	private ConvTypes conv;
	
	/**
	 * Generate SQL with SQL Server specific data Types
	 * 
	 */
	
	public SQLGenMSSQL7(Database db) {
		this.conv = new ConvTypesImplMSSQL7();
		this.db = db;
	}
	
	/**
	 * DBMS independent method for generating SQL
	 */
	public String generateDatabase() {
		// no DBMS secific bits
		StringWriter sw = new StringWriter(1024);
		PrintWriter out = new PrintWriter(sw);
		try {
			generateDatabase(out);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * Drops and recreates the whole database, ending each batch with "go". Tables come before
	 * foreign keys, and foreign keys before inserts, so every reference exists when it is added.
	 */
	public void generateDatabase(PrintWriter out) throws IOException {
		// points that may need specific DBMS code
		out.print("use master \n go \n"); //DBMS Specific
		out.print("drop DATABASE "); //DBMS Specific
		out.print(this.db.getName());
		out.print("\n go \n");
		out.print("CREATE DATABASE "); //DBMS Specific
		out.print(this.db.getName());
		out.print("\n go \n");
		out.print("use ");
		out.print(this.db.getName());
		out.print("\n go \n");
		// create tables
		for (Iterator itr = this.db.getTables().iterator(); itr.hasNext();)
			generateTable((Table) itr.next(), out);
		
		// add relationships
		for (Iterator itr = this.db.getRelationships().iterator(); itr.hasNext();)
			generateRelationships((Relationship) itr.next(), out);
		
		// InserSQL
		for (Iterator itr = this.db.getInserts().iterator(); itr.hasNext();)
			generateInsert((Insert) itr.next(), out);
	}
	
	
	
	
	void generateTable(Table table, PrintWriter out) throws IOException {
		// Each table is dropped right before it is created.
		out.print("DROP TABLE ");
		out.print(table.getName());
		out.print("\n");
		out.print("CREATE TABLE "); // DBMS speciffic
		out.print(table.getName());
		out.print("(\n");
		for (Iterator itr = table.getCols().iterator(); itr.hasNext();) {
			generateCol((Col) itr.next(), out);
			// The separator goes only between columns, so one column gives no trailing comma.
			if (itr.hasNext()) {
				out.print(" ,");
				out.print("\n");
			}
		}
		out.print(")\n go \n"); // end table
		// go through the table again to look for primary keys
		for (Iterator itr = table.getPrimaryKeys().iterator(); itr.hasNext();) {
			// generatePrimaryKey drains this same iterator, so the loop body runs once and emits
			// one constraint listing every key column.
			generatePrimaryKey(itr, out, table.getName());
		}
	}
	
	void generateCol(Col col, PrintWriter out) throws IOException {
		out.print("\t");
		out.print(col.getName()); // DBMS specific
		out.print(" ");
		out.print(this.conv.getSQLTypeName((String) col
				.getProperty("dataType"))); // DBMS
		// speciffic
		out.print(" ");
		if (col.getProperty("notNull") != null) {
			out.print(this.conv.getProperty("notNull")); // DBMS
			// speciffic
		}
		out.print(" ");
		if (col.getProperty("autoIncrement") != null)
			out.print(this.conv
					.getProperty("autoIncrement")); // DBMS
		// speciffic
	}
	
	void generateRelationships(Relationship rel, PrintWriter out)
	throws IOException {
		out.print("ALTER TABLE "); // DBMS speciffic
		out.print(rel.getBaseTable()); // DBMS speciffic
		out.print("\n");
		out.print("add constraint "); // DBMS speciffic
		out.print(" ");
		// The constraint is named after the relationship plus "_FK", so relationship names must be
		// unique within the database.
		out.print(rel.getName());
		out.print("_FK Foreign Key ( \n"); // DBMS speciffic
		for (Iterator itr = rel.getBaseCols().iterator(); itr.hasNext();) {
			out.print((String) itr.next());
			out.print(" ");
			if (itr.hasNext()) {
				out.print(", ");
			}
		}
		out.print(")\n references "); // DBMS speciffic
		out.print(rel.getTargetTable());
		out.print("( \n"); // DBMS speciffic
		for (Iterator itr = rel.getTargetCols().iterator(); itr.hasNext();) {
			out.print((String) itr.next());
			out.print(" ");
			if (itr.hasNext()) {
				out.print(", ");
			}
		}
		out.print(")\n go \n "); // DBMS speciffic
	}
	
	void generatePrimaryKey(Iterator itr, PrintWriter out, String tName)
	throws IOException {
		if (itr.hasNext()) {
			out.print("alter table "); // DBMS speciffic
			out.print(tName);
			out.print("\n add constraint "); // DBMS speciffic
			out.print(tName);
			// A clustered key stores the rows in key order, and SQL Server allows only one
			// clustered index per table.
			out.print("_PK primary key clustered ("); // DBMS function
			while (itr.hasNext()) {
				Col col = (Col) itr.next();
				out.print(col.getName());
				if (itr.hasNext()) {
					out.print(" , ");
				}
			}
			out.print(")\n go \n");
		}
	}
	
	void generateInsert(Insert ins, PrintWriter out) {
		// for all rows in a Insert
		for (Iterator itr = ins.getRows().iterator(); itr.hasNext();) {
			Row row = (Row) itr.next();
			generateRow(row, out, ins.getTargetTable());
		}
	}
	
	/**
	 * Every value is quoted as text, so numbers rely on the server's conversion. A null value
	 * becomes the text 'null', not SQL NULL.
	 */
	void generateRow(Row row, PrintWriter out, String targetTable) {
		// go through all cels in a row
		StringBuffer into = new StringBuffer();
		StringBuffer values = new StringBuffer();
		into.append("INSERT INTO " + targetTable + " ( ");
		values.append("VALUES ( '");
		for (Iterator itr = row.getData().iterator(); itr.hasNext();) {
			Data data = (Data) itr.next();
			into.append(data.getName());
			// double single quotes so the value stays inside its literal
			values.append(String.valueOf(data.getValue()).replace("'", "''"));
			
			if (itr.hasNext()) { // if there is another cell
				into.append(" , ");
				values.append("' , '");
			}
		}
		into.append(" ) ");
		values.append("' )");
		// Cells a=1 and b=x'y on table T give "INSERT INTO T ( a , b ) VALUES ( '1' , 'x''y' ) ;".
		into.append(values + " ;\n");
		out.print(into);
	}
}
