/*
 * Implements a single-column foreign key: each side holds exactly one col name, handed out as a
 * one-element list.
 */
package edu.telviro.scidb.databank.sms.tdm;

import java.util.Collections;
import java.util.List;

public class RelationshipImpl implements Relationship {

    private String baseTable;
    private String baseCol;
    private String targetTable;
    private String targetCol;

    public RelationshipImpl(String baseTable, String baseCol, String targetTable, String targetCol) {
        this.baseTable = baseTable;
        this.baseCol = baseCol;
        this.targetTable = targetTable;
        this.targetCol = targetCol;
    }

    public String getName() {
        // Joins all four names with underscores; for example, base Site, col id, target Plot and
        // col siteId give Site_id_Plot_siteId.
        return baseTable + "_" + baseCol + "_" + targetTable + "_" + targetCol;
    }

    public String getBaseTable() {
        return baseTable;
    }

    public List<String> getBaseCols() {
        // singletonList is immutable, so callers cannot add cols to the returned list.
        return Collections.singletonList(baseCol);
    }

    public String getTargetTable() {
        return targetTable;
    }

    public List<String> getTargetCols() {
        return Collections.singletonList(targetCol);
    }

    public String toString() {
        return getName();
    }
}
