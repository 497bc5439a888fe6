package edu.telviro.scidb.metadata;

import edu.telviro.scidb.functional.Function;
import edu.telviro.scidb.functional.SequenceUtils;
import edu.telviro.scidb.jacob.microsoft.dao.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A translator from data bank names to superficial names.
 *
 * For a discussion of superficial and data bank names, see the class comment for NameReader.
 */
public class NameTranslator {

    /**
     * The missing-object list is built once; the NameReader's collections are not changed after
     * construction.
     */
    private NameReader cachedNames;
    private List<String> cachedMissingObjects;

    public NameTranslator(Database database)
          throws IncompleteMetadataException {
        this(new NameReader(database));
    }

    /**
     * Create a name translator on the result of a name reader (in general, that name reader was
     * created simply to create this translator).
     *
     * @param cachedNames The result of a name reader to use.
     */
    NameTranslator(NameReader cachedNames) {
        this.cachedNames = cachedNames;
    }

    /**
     * Returns the superficial name of a data bank table, or <code>null</code> if it is unknown.
     *
     * @param tableName The data bank name of the table to return the superficial name of.
     * @return The superficial name of a data bank table.
     */
    public String translate(String tableName) {
        // Keyed by data bank name. Both unknown and missing tables give null.
        NameReader.TableInfo tableInfo = cachedNames.tableTranslations().get(tableName);
        return tableInfo == null ? null : tableInfo.superficialName;
    }

    /**
     * Returns the superficial name of data bank column.
     *
     * @param tableName The data bank name of the data bank table that
     * <code>columnName</code> is a column of.
     * @param columnName The data bank name of the column to return the superficial name of.
     * @return The superficial name of data bank column.
     */
    public String translate(String tableName, String columnName) {
        NameReader.TableInfo tableInfo = cachedNames.tableTranslations().get(tableName);
        // Null when the table is not translated or when no column carries that data bank name.
        return tableInfo == null ? null : tableInfo.columnTranslations.get(columnName);
    }

    public boolean exists(String tableName) {
        // True only for tables that were found and accepted as legitimate claimants.
        if (translate(tableName) != null) {
            return true;
        }
        return false;
    }

    public boolean exists(String tableName, String columnName) {
        if (translate(tableName, columnName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether or not all data bank objects expected in the data bank actually exist in the
     * data bank.
     *
     * @return Whether or not all data bank objects expected in the data bank actually exist in the
     * data bank.
     */
    public boolean allExist() {
        if (missingObjects().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns a list of missing data bank objects (missing both tables and columns).
     *
     * @return A list of missing data bank objects (missing both tables and columns).
     */
    public List<String> missingObjects() {
        // Built on first call; later calls return the same unmodifiable list.
        if (cachedMissingObjects == null) {
            cachedMissingObjects = new ArrayList<String>();
            cachedMissingObjects.addAll(cachedNames.missingTables());
            for (final Map.Entry<String, NameReader.TableInfo> table
                  : cachedNames.tableTranslations().entrySet()) {
                cachedMissingObjects.addAll(
                      SequenceUtils.map(
                        new Function<String, String>() {
                            @Override
                            public String apply(String columnName) {
                                // Missing tables are listed by plain name before any columns.
                                // Columns appear as "table.column" using data bank names, for
                                // example "Orders.Id", in the map's iteration order.
                                return new StringBuilder(table.getKey()).append('.').append(columnName).toString();
                            }
                        },
                        table.getValue().missingColumns));
            }
            cachedMissingObjects = Collections.unmodifiableList(cachedMissingObjects);
        }
        return cachedMissingObjects;
    }
}
