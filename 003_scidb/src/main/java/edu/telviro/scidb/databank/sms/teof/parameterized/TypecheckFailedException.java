/*
 * Unchecked exception signalling that a value failed a type check, for instance during argument
 * postprocessing.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

public class TypecheckFailedException extends RuntimeException {

    public TypecheckFailedException() {
    }


    public TypecheckFailedException(String message) {
        super(message);
    }
    
}
