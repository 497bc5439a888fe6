/*
 * Stores a display name for the database, each non-system table and each of their columns as
 * string properties, using a map from (table, column) pairs to names. writeNameMetadata first
 * writes the database-level list of table names, then, for each non-system table, its column list,
 * its own name and each column's name. The helper methods all look names up the same way: a key of
 * the table name alone for a table, and table plus column name for a column.
 */
package edu.telviro.scidb.metadata;

import com.jacob.com.Variant;

import edu.telviro.scidb.functional.Pair;
import edu.telviro.scidb.jacob.microsoft.dao.Database;
import edu.telviro.scidb.jacob.microsoft.dao.Field;
import edu.telviro.scidb.jacob.microsoft.dao.TableDef;
import edu.telviro.scidb.jacob.utils.PropertyUtils;
import edu.telviro.scidb.jacob.utils.PropertyUtils.PropertyType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NameWriter {

  /**
   * Map key for a table or a column; the one-argument form uses an empty column name, so a table's
   * own entry differs from the entries of its columns.
   */
  public static final class SuperficialName extends Pair<String, String> {
    public SuperficialName(String tableName) {
      this(tableName, "");
    }

    public SuperficialName(String tableName, String columnName) {
      super(tableName, columnName);
    }
  }

  /**
   * nameMappings should hold an entry for every non-system table and for every column of those
   * tables, because every property below is built from map lookups with no fallback.
   */
  public static void writeNameMetadata(Database database, Map<SuperficialName, String> nameMappings) {
    PropertyUtils.setProperty(database, "DataBankTables", PropertyType.STRING,
        new Variant(dataBankNameList(tableDataBankNames(nameMappings, database))));

    for (final TableDef table : database.getTableDefs()) {
      if (!Conventions.isSystemTable(table)) {
        PropertyUtils.setProperty(table, "DataBankColumns", PropertyType.STRING,
            new Variant(dataBankNameList(columnDataBankNames(nameMappings, table))));
        PropertyUtils.setProperty(table, "DataBankName", PropertyType.STRING,
            new Variant(dataBankName(nameMappings, table)));

        for (final Field column : table.getFields()) {
          PropertyUtils.setProperty(column, "DataBankName", PropertyType.STRING,
              new Variant(dataBankName(nameMappings, table, column)));
        }
      }
    }
  }

  private static List<String> tableDataBankNames(Map<SuperficialName, String> nameMappings, Database database) {
    // The capacity counts system tables too, so it is only an upper bound on the list's size.
    final List<String> names = new ArrayList<>(database.getTableDefs().getCount());
    for (final TableDef table : database.getTableDefs()) {
      if (!Conventions.isSystemTable(table)) {
        names.add(nameMappings.get(new SuperficialName(table.getName())));
      }
    }
    return names;
  }

  private static List<String> columnDataBankNames(Map<SuperficialName, String> nameMappings, TableDef table) {
    final List<String> names = new ArrayList<>(table.getFields().getCount());
    final String tableName = table.getName();
    for (final Field column : table.getFields()) {
      // Fields are not filtered, so positions in the joined list follow the order of getFields.
      names.add(nameMappings.get(new SuperficialName(tableName, column.getName())));
    }
    return names;
  }

  private static String dataBankNameList(List<String> dataBankNames) {
    // For example, ["Probe", "Site"] becomes "Probe###Site"; StringUtils.join writes a null
    // element, such as a missing mapping, as an empty string.
    return StringUtils.join(dataBankNames.iterator(), "###");
  }

  private static String dataBankName(Map<SuperficialName, String> nameMappings, TableDef table) {
    // The table's mapped name is joined to the text of its creation date with "##", for example
    // "Probe##" followed by that date's toString.
    return nameMappings.get(new SuperficialName(table.getName())) + "##" + table.getDateCreated().toString();
  }

  private static String dataBankName(Map<SuperficialName, String> nameMappings, TableDef table, Field column) {
    return nameMappings.get(new SuperficialName(table.getName(), column.getName()));
  }

}
