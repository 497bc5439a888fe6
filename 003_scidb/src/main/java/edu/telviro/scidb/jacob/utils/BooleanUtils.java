package edu.telviro.scidb.jacob.utils;

/**
 * Utility methods for boolean values on Windows.
 */
public final class BooleanUtils {

    /**
     * The Windows numerical value for true.
     */
    public static final int vbTrue = -1;

    /**
     * The Windows numerical value for false.
     */
    public static final int vbFalse = 0;

    /**
     * Not instantiable.
     */
    private BooleanUtils() {}

    /**
     * Converts the given boolean value to the corresponding Windows integer value.
     *
     * @param value The boolean value to convert.
     * @return The Windows integer value.
     * @see #vbTrue
     * @see #vbFalse
     */
    public static int convertBoolean(boolean value) {
        // True maps to -1 because all bits are set, so a bitwise Not gives false: ~(-1) == 0.
        return (value)? vbTrue : vbFalse;
    }

}
