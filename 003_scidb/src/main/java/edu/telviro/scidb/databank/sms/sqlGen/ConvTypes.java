package edu.telviro.scidb.databank.sms.sqlGen;

import edu.telviro.scidb.databank.sms.TDMConstraints;

/**
 * Interface provides methods necessary to convert data from 
 * the TCTypes used within the SchemaManagementSystem into 
 * a DBMS speciffic SQL_Types.
 * 
  */
public interface ConvTypes extends TDMConstraints{
    
    /**
     * 
     * @return String DBMS_NAME used
     * this implementation of ConvTypes is for this DBMS.
     */
    public String getDBMSName();
    
    /**
     *  
     * @param name dataType defined by TDMConstraints
     * @return DBMS specific name Sting of the matching TH data type
     */
    public String getSQLTypeName(String name);
    
    /**
     * 
     * @param name property from TDMConstaints
     * @return DBMS specific string of the matching property
     */
    public String getProperty(String name); 
}
