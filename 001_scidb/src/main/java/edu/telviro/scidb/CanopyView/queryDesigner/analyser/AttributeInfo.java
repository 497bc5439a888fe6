package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

import java.io.Serializable;

/**
 * This interface will be used to describe an attribute, its datasource, 
 * its cardinality, and all data required to generate a valid and efficient
 * query on the column.
 *
 */
public interface AttributeInfo extends Serializable {
    /**
     * Cardinality codes returned by getCardinality. SQLQueryComposer emits a condition only for
     * these three values.
     */
    public static final int LOCAL = 0;
    public static final int ONE_TO_ONE = 1;
    public static final int ONE_TO_MANY = 2;
    
    public String getTableName();
    public String getColumnName();

    /**
     * Tells if the attribute in question is a 1:1 association to the table of
     * interest or a 1:n association (when it needs an aggregation function)
     *
     * @return LOCAL, ONE_TO_ONE, or ONE_TO_MANY
     */
    public int getCardinality();
        
    /**
     * This is the column name of the key field that will be used to correlate
     * the resultset for the table with other parts of the normal query
     * interface.
     * 
     * @return the name of the key field for this item in the application's
     * table model
     */
    public String getFocusTableKeyName();
    
    /**
     * The column in getTableName()'s table that joins to getFocusTableKeyName(). It is empty for
     * LOCAL attributes built by AccessDBAnalyser.
     */
    public String getLocalTableKeyName();
}
