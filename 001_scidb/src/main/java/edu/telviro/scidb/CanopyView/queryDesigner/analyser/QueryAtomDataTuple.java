/*
 * Holds one condition of a user query: an attribute as left operand, an optional aggregate name,
 * an operator and a right-hand text. SQLQueryComposer turns each tuple into one WHERE term.
 */
package edu.telviro.scidb.CanopyView.queryDesigner.analyser;

import java.io.Serializable;

/**
 * The information required to create a query atom from a query tuple.
 *
 */
public class QueryAtomDataTuple implements Serializable {
    public AttributeInfo leftOperand;
    
    /**
     * Read only for ONE_TO_MANY operands, where it is written before the parenthesised column.
     */
    public String leftOperandFunctionApplied = null;  // "MIN"
    
    public String operator;                 // "="
    
    /**
     * Appended to the SQL verbatim, so string literals must already carry their quotes.
     */
    public String rightOperand;

    public QueryAtomDataTuple(String leftOperandFunctionApplied, 
            AttributeInfo leftOperand, String operator, String rightOperand) {
        this.leftOperandFunctionApplied = leftOperandFunctionApplied;
        this.leftOperand = leftOperand;
        this.operator = operator;
        this.rightOperand = rightOperand;
    }
}
