/*
 * Stores a taper table as rows of two doubles filled in order through a cursor, plus a base
 * distance and a parent branch id that defaults to -1. setNumberOfRecords must come before
 * addNextRecord, because it allocates the rows and resets the cursor.
 */
package edu.telviro.scidb.CanopyViewPlugins.entities;

/**
 For a particular Species, a Reit is created to hold a given trees H (height) and D (diameter) values throughout the length of the stem.
 */
public class Reit {
    private double[][] reitTaper;
    private double baseDist;
    private int parentBranchID = -1;
    private int numberOfRecords = 0;
    private int cursor = 0;
    
   
 
    public double getHeight() {
        vtkUtil.sort(reitTaper);
        // Returns column 0 of the last row after passing the table to vtkUtil.sort; a null or
        // empty table throws.
        return reitTaper[reitTaper.length - 1][0];
    }
    
    public void setReitTaper(double[][] reitTaper) {
        this.reitTaper = reitTaper;
    }
    
    public double[][] getReitTaper() {
        return reitTaper;
    }
    
  
    
    public void setBaseDist(double baseDist) {
        this.baseDist = baseDist;
    }
    
    public double getBaseDist() {
        return baseDist;
    }
    
  
    
    public int getParentBranchID() {
        return parentBranchID;
    }
    
    public void setParentBranchID(int parentBranchID) {
        this.parentBranchID = parentBranchID;
    }
    
  
    
    public void setNumberOfRecords(int numberOfRecords) {
        reitTaper = new double[numberOfRecords][2];
        this.numberOfRecords = numberOfRecords;
        cursor = 0;
    }
    
    public void addNextRecord(double x, double y) {
        // Records beyond the allocated count are silently dropped.
        if(cursor >= numberOfRecords) {
            return;
        }
        
        reitTaper[cursor][0] = x;
        reitTaper[cursor][1] = y;
        
        cursor++;
        
        }
}
