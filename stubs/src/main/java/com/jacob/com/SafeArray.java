// Stands in for JACOB's com.jacob.com.SafeArray (a COM SAFEARRAY): here only a byte array.
package com.jacob.com;

public class SafeArray {

    private final byte[] bytes;

    SafeArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes;
    }
}
