// Stands in for JACOB's com.jacob.com.ComFailException: a failed COM call (unknown name, missing item, host error).
package com.jacob.com;

public class ComFailException extends RuntimeException {

    public ComFailException(String message) {
        super(message);
    }
}
