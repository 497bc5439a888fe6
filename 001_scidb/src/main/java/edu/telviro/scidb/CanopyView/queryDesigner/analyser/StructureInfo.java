package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

/**
 * Encapsulates various structures for tables that are used to make decisions
 * about queries that operate on those tables.
 *
 */
public interface StructureInfo {

    /** ie. "OrderMaster" */
    public String getFocusTableName();
    
    /**
     * Every ONE_TO_ONE and ONE_TO_MANY subquery is matched against this column.
     */
    public String getFocusTablePrimaryKeyName();
    
    /**
     * Gets a list of all data elements having any direct relationship to
     * the focus table of interest.
     * 
     * @return an array of attribute infos 
     */
    public AttributeInfo[] getAttributeInfos();
}
