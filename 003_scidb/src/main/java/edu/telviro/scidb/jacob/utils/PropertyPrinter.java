/*
 * Opens an Access database through JACOB and, for each argument after the database path, prints
 * the properties of a table or of one of its columns, either every property or just one named
 * property. Each argument is split by a regex into a table, an optional column and an optional
 * property. The table and column are then looked up, and the resulting Properties collection goes
 * to printProperties, or to PropertyUtils.getProperty followed by printProperty. A bad argument
 * only prints a message to stderr and moves on to the next one. Once the database is opened, the
 * finally block quits Access and releases the COM thread.
 */
package edu.telviro.scidb.jacob.utils;

import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Variant;

import edu.telviro.scidb.jacob.microsoft.access.Application;
import edu.telviro.scidb.jacob.microsoft.dao.DataTypeEnum;
import edu.telviro.scidb.jacob.microsoft.dao.Field;
import edu.telviro.scidb.jacob.microsoft.dao.Properties;
import edu.telviro.scidb.jacob.microsoft.dao.Property;
import edu.telviro.scidb.jacob.microsoft.dao.TableDef;
import edu.telviro.scidb.jacob.microsoft.dao.TableDefs;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * via the JACOB COM interface, prints out properties of Access database objects.
 */
public final class PropertyPrinter {

    /**
     * <table name>.<column name>:<property name>
     * <table name>.<column name>
     * <table name>:<property name>
     * <table name>
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // At least the database path and one accessor are required; otherwise it exits with status
        // 1 before Access is started.
        if (args.length < 2) {
            System.err.println("usage: java PropertyPrinter <db file> "
                  + "((<table name> | <table name>.<column name>)[:<property name>])+");
            System.exit(1);
        }
        if (!(new File(args[0])).isFile()) {
            System.err.println(new StringBuilder(String.valueOf('\'')).append(args[0])
                .append("' does not exist or is not a file.").toString());
            System.exit(1);
        }
        // For "Orders.Total:Caption" this gives group 1 "Orders", group 2 "Total" and group 3
        // "Caption"; for "Orders" groups 2 and 3 are null. Because \w covers only letters, digits
        // and underscore, names with spaces or hyphens do not match.
        final Pattern accessor = Pattern.compile("(\\w+)(?:\\.(\\w+))?(?::(\\w+))?");
        final int TABLE_NAME_GROUP = 1;
        final int COLUMN_NAME_GROUP = 2;
        final int PROPERTY_NAME_GROUP = 3;
        Application access = new Application();
        try {
            access.openCurrentDatabase((new File(args[0])).getAbsolutePath());
            TableDefs tables = access.currentDb().getTableDefs();
            for (String objectName : Arrays.asList(args).subList(1, args.length)) {
                // use accessor to pick apart the object names
                Matcher nameMatcher = accessor.matcher(objectName);
                // matches() requires the whole argument to fit the pattern; a failure is reported
                // and only this argument is skipped.
                if (!nameMatcher.matches()) {
                    System.err.println(new StringBuilder().append("Invalid property accessor syntax: '")
                        .append(objectName).append("'.").toString());
                    continue;
                }

                // get the selected table
                TableDef table;
                try {
                    // Looking up a name that does not exist raises ComFailException, which is
                    // turned into a message and a skip to the next argument.
                    table = tables.getItem(new Variant(nameMatcher.group(TABLE_NAME_GROUP)));
                } catch (ComFailException e) {
                    System.err.println(new StringBuilder("Table '").append(nameMatcher.group(
                        TABLE_NAME_GROUP)).append("' not found.").toString());
                    continue;
                }

                // get the properties of the selected table or column
                Properties propertiesList;
                // With no column group, the table's own properties are used and the header reads
                // "table:"; otherwise it reads "table.column:".
                if (nameMatcher.group(COLUMN_NAME_GROUP) == null) {
                    propertiesList = table.getProperties();
                    System.out.println(new StringBuilder(String.valueOf(nameMatcher
                        .group(TABLE_NAME_GROUP))).append(':').toString());
                } else {
                    Field column;
                    try {
                        column = table.getFields().getItem(new Variant(nameMatcher
                            .group(COLUMN_NAME_GROUP)));
                    } catch (ComFailException e) {
                        System.err.println(new StringBuilder("Column '").append(nameMatcher
                            .group(COLUMN_NAME_GROUP)).append("' not found in table '").append(nameMatcher
                            .group(TABLE_NAME_GROUP)).append("'.").toString());
                        continue;
                    }
                    propertiesList = column.getProperties();
                    System.out.println(new StringBuilder(String.valueOf(nameMatcher
                        .group(TABLE_NAME_GROUP))).append('.').append(nameMatcher
                        .group(COLUMN_NAME_GROUP)).append(':').toString());
                }

                // print all requested properties
                if (nameMatcher.group(PROPERTY_NAME_GROUP) == null) {
                    printProperties(propertiesList, "   ", System.out);
                } else {
                    Property property = PropertyUtils.getProperty(propertiesList, nameMatcher
                        .group(PROPERTY_NAME_GROUP));
                    // PropertyUtils.getProperty compares names with String.equals, so the property
                    // name is case-sensitive and null means no exact match.
                    if (property == null) {
                        System.err.println(new StringBuilder("   Property '").append(nameMatcher
                            .group(PROPERTY_NAME_GROUP)).append("' not found.").toString());
                    } else {
                        printProperty(property, "   ", System.out);
                    }
                }
            }
        } finally {
            // quit still talks to Access over COM, so it has to run before ComThread.Release.
            access.quit();
            ComThread.Release();
        }
    }

    /**
     * Prints all the properties in <code>properties</code>.
     *
     * @param properties The properties to print.
     * @param indentation The indentation text to print before each line.
     * @param out The output stream to print to.
     */
    private static void printProperties(Properties properties, String indentation, PrintStream out) {
        // The count is read once and items are fetched by zero-based index wrapped in a Variant.
        int count = properties.getCount();
        for (int i = 0; i < count; i++) {
            printProperty(properties.getItem(new Variant(i)), indentation, out);
        }
    }

    /**
     * Prints a single property.
     *
     * @param property The property to print.
     * @param indentation The indentation text to print before each line.
     * @param out The output stream to print to.
     */
    private static void printProperty(Property property, String indentation, PrintStream out) {
        out.print(indentation);
        out.print(property.getName());
        out.print('=');
        try {
            Variant value = property.getValue();
            // A byte-array value is printed as hex; masking with 0xFF keeps negative bytes
            // positive, so -1 prints as "FF" and 10 as "A", with no zero padding.
            if (value.getvt() == (Variant.VariantByte | Variant.VariantArray)) {
                for (byte b : value.toSafeArray().toByteArray()) {
                    out.print(Integer.toHexString(b & 0xFF).toUpperCase());
                    out.print(' ');
                }
                out.println();
            } else {
                out.println(value);
            }
        } catch (ComFailException e) {
            // If the value cannot be read, a placeholder is printed instead and the type line
            // still follows.
            out.println("(property unreadable)");
        }
        // The type line uses the indentation twice, so "   " gives six spaces, for example "
        // (" followed by the type name from DataTypeEnum.toString and ")".
        out.print(indentation);
        out.print(indentation);
        out.print('(');
        out.print(DataTypeEnum.toString(property.getType()));
        out.println(')');
    }
}
