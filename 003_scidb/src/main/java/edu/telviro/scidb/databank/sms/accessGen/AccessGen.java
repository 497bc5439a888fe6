/*
 * Turns the schema model held by a Database into an Access-flavoured SQL script: CREATE TABLE
 * statements with bracket-quoted names, then ALTER TABLE statements adding primary and foreign
 * keys, then INSERT statements for seed rows. Column types and column flags are translated through
 * a ConvTypes lookup fixed to the Access mapping at construction. The public generateDatabase
 * entry points drive the package-private generators in a fixed order, and every generator writes
 * straight to the same PrintWriter, so output order equals call order.
 */
package edu.telviro.scidb.databank.sms.accessGen;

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

public class AccessGen {

    private Database db;

    /**
     * Access type and flag lookup; generateCol asks it for each column's SQL type name and for the
     * keywords behind the notNull and autoIncrement flags.
     */
    private ConvTypes conv;

    private int count = 1;

    public AccessGen(Database db) {
        conv = new TCConvTypesImplAccess();
        this.db = db;
    }

    /**
     * Renders the whole script into memory and returns it; if the writing overload throws, the
     * trace is printed and whatever text was written so far is returned.
     */
    public String generateDatabase() {
        /* no DBMS specific bits here */
        StringWriter sw = new StringWriter(1024);
        PrintWriter out = new PrintWriter(sw);
        try {
            generateDatabase(out);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return sw.toString();
    }

    public void generateDatabase(PrintWriter out) throws IOException {
        /* no DBMS specific bits here */

        // create tables
        for (Table table : db.getTables()) {
           // Tables come first because each foreign-key ALTER TABLE emitted below names both its
           // base and target table, which must already exist.
           generateTable(table, out);
        }

        // add relationships
        for (Relationship relationship : db.getRelationships()) {
           generateRelationships(relationship, out);
           // generateRelationships ends its statement without a newline, so one is added here to
           // separate the statements.
           out.print("\n");
        }

        // InserSQL
        for (Insert insert : db.getInserts()) {
           generateInsert(insert, out);
           // generateRow already ends each INSERT with a newline, so this adds a blank line after
           // every Insert group.
           out.print("\n");
        }
    }

    /**
     * Writes one CREATE TABLE with the columns comma-separated, e.g. columns a and b give CREATE
     * TABLE [T]( [a] … , [b] …); and then at most one primary-key ALTER TABLE.
     */
    void generateTable(Table table, PrintWriter out) throws IOException {
        out.print("CREATE TABLE "); // DBMS speciffic
        out.print("["+table.getName()+"]" + "("); // DBMS speciffic

        for (Iterator itr = table.getCols().iterator(); itr.hasNext(); ) {
            generateCol((Col) itr.next(), out);

            if (itr.hasNext()) {
                out.print(" ,");
            }
        }
        out.print("); \n"); // end table

        // go through the table again to look for primary keys
        for (Iterator itr = table.getPrimaryKeys().iterator(); itr.hasNext(); ) {
            // generatePrimaryKey consumes this iterator to its end, so the loop body runs once for
            // a non-empty key list and not at all for an empty one, producing a single composite
            // key statement.
            generatePrimaryKey(itr, out, table.getName());
        }
    }



    /**
     * Emits the bracket-quoted name, the type from the column's dataType property and the optional
     * flag keywords, each separated by spaces; a dataType with no mapping yields null, which
     * PrintWriter prints as the text null. The notNull and autoIncrement properties are tested
     * only for presence, not for their value.
     */
    void generateCol(Col col, PrintWriter out) throws IOException {
        out.print(" ");
        out.print("["+col.getName()+"]"); // DBMS speciffic
        out.print(" ");
        out.print(conv.getSQLTypeName((String) col
                .getProperty("dataType"))); // DBMS speciffic
        out.print(" ");
        if (col.getProperty("notNull") != null) {
            out.print(conv.getProperty("notNull")); // DBMS
            // speciffic
        }
        out.print(" ");
        if (col.getProperty("autoIncrement") != null)
            out.print(
                    conv.getProperty("autoIncrement")); // DBMS
            // speciffic
    }

    void generateRelationships(Relationship rel, PrintWriter out)
            throws IOException {
        out.print("ALTER TABLE "); // DBMS speciffic
        out.print("[" + rel.getBaseTable() + "]");
        out.print(" add constraint "); // DBMS speciffic
        // The hash below is widened to long before Integer.MAX_VALUE is added, so the sum cannot
        // wrap: a hash of 5 gives 2147483652, and the lowest hash, Integer.MIN_VALUE, gives -1, so
        // the number in front of _FK ranges from -1 to 4294967294.
        out.print(" ");

        // constraint name is derived from the hash of the relationship name
        out.print(Integer.valueOf(rel.getName().hashCode()).longValue()
                + Integer.MAX_VALUE);

        out.print("_FK Foreign Key ( "); // DBMS speciffic
        // Base columns are written in list order and pair positionally with the target columns
        // listed after references; a comma appears only between entries.
        for (Iterator itr = rel.getBaseCols().iterator(); itr.hasNext(); ) {
            out.print("[" + (String) itr.next() + "] ");
            out.print(" ");
            if (itr.hasNext()) {
                out.print(", ");
            }
        }
        out.print(") references "); // DBMS speciffic
        out.print("[" + rel.getTargetTable() + "]");
        out.print("( "); // DBMS speciffic
        for (Iterator itr = rel.getTargetCols().iterator(); itr.hasNext(); ) {
            out.print("[" + (String) itr.next() + "]");
            out.print(" ");
            if (itr.hasNext()) {
                out.print(", ");
            }
        }
        out.print("); "); // DBMS speciffic
    }

    /**
     * Takes the caller's iterator rather than a list and drains it, writing one constraint named
     * after the table plus _PK over every remaining column; with nothing left it writes nothing.
     */
    void generatePrimaryKey(Iterator itr, PrintWriter out, String tName)
            throws IOException {
        if (itr.hasNext()) {
            out.print("ALTER TABLE "); // DBMS speciffic
            out.print("[" + tName + "]");
            out.print(" add constraint "); // DBMS speciffic
            out.print("[" + tName);
            out.print("_PK] primary key ("); // DBMS speciffic
            while (itr.hasNext()) {
                Col col = (Col) itr.next();
                out.print("[" + col.getName() + "]");
                if (itr.hasNext()) {
                    out.print(" , ");
                }
            }
            out.print(");\n");
        }
    }

    /**
     * Each row of the Insert becomes its own INSERT statement against the Insert's target table.
     */
    void generateInsert(Insert ins, PrintWriter out) {
        // for all rows in a Insert
        for (Iterator itr = ins.getRows().iterator(); itr.hasNext(); ) {
            Row row = (Row) itr.next();
            generateRow(row, out, ins.getTargetTable());
        }
    }

    /**
     * Builds the column list and value list side by side so the n-th name pairs with the n-th
     * value, then joins them; e.g. cells a=1 and b=2 give INSERT INTO T (a, b)VALUES (1, 2);.
     * Values are written as their string form with no quoting added.
     */
    void generateRow(Row row, PrintWriter out, String targetTable) {
        // go through all cels in a row
        StringBuffer into = new StringBuffer(); // column list
        StringBuffer values = new StringBuffer(); // value list
        into.append("INSERT INTO " + targetTable + " (");
        values.append("VALUES (");
        for (Iterator itr = row.getData().iterator(); itr.hasNext(); ) {
            Data data = (Data) itr.next();
            into.append(data.getName());
            values.append(data.getValue());

            if (itr.hasNext()) { // if there is another cell
                into.append(", ");
                values.append(", ");
            }
        }
        into.append(')');
        values.append(')');
        // values is joined through its string form, so the finished statement is the column list,
        // the value list, a semicolon and a newline.
        into.append(values + ";\n");
        out.print(into);
    }

}
