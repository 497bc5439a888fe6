// Stands in for JACOB's com.jacob.com.Variant (a COM VARIANT): holds the plain Java value of an argument or answer.
package com.jacob.com;

public class Variant {

    public static final short VariantByte = 17;
    public static final short VariantArray = 8192;

    private final Object value;

    public Variant(Object value) {
        this.value = value;
    }

    /** the COM type of the value: only byte arrays, which callers test for, are told apart; others give 0 */
    public short getvt() {
        return value instanceof byte[] ? (short) (VariantByte | VariantArray) : 0;
    }

    public Dispatch toDispatch() {
        return (Dispatch) value;
    }

    public Object toObject() {
        return value;
    }

    public short toShort() {
        return ((Number) value).shortValue();
    }

    public int toInt() {
        return ((Number) value).intValue();
    }

    public float toFloat() {
        return ((Number) value).floatValue();
    }

    public boolean toBoolean() {
        return (Boolean) value;
    }

    public SafeArray toSafeArray() {
        return new SafeArray((byte[]) value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
