package edu.telviro.scidb.jacob.utils;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import edu.telviro.scidb.jacob.microsoft.dao.Properties;
import edu.telviro.scidb.jacob.microsoft.dao.Property;

/**
 * This class provides static methods for common Jacob property-related tasks.
 */
public final class PropertyUtils {

    /**
     * The set of known property types. Each constant's value is the code of the same constant in
     * {@link edu.telviro.scidb.jacob.microsoft.dao.DataTypeEnum DataTypeEnum}.
     */
    public static enum PropertyType {

        /** The integer property type */
        INTEGER(3),
        /** The long property type */
        LONG(4),
        /** The string property type */
        STRING(10);
        /**
         * These codes are passed directly to CreateProperty and compared with Property.getType(),
         * so they must equal the DataTypeEnum codes.
         */
        private int value;

        private PropertyType(int value) {
            this.value = value;
        }

        /**
         * Returns the integral value that corresponds to this constant.
         *
         * @return The integral value that corresponds to this constant.
         */
        int value() {
            return value;
        }
    }

    /** This class should be passed around with nothing other than static call. */
    private PropertyUtils() {
    }

    /**
     * Returns the properties object of the given object.
     *
     * @param propertiedObject The {@link com.jacob.com.Dispatch Dispatch} to obtain the properties
     * object of.
     * @return The properties object of the given object.
     */
    public static Properties getProperties(Dispatch propertiedObject) {
        // Reads the late-bound "Properties" member and wraps a new Properties object on every
        // call.
        return new Properties(Dispatch.get(propertiedObject, "Properties").toDispatch());
    }

    /**
     * Returns whether or not the given object has the given property.
     *
     * @param properties The properties object to search for <code>propertyName</code>.
     * @param propertyName The name of the property.
     * @return Whether or not the given object has the given property.
     */
    public static boolean hasProperty(Properties properties, String propertyName) {
        // Costs a full scan of the collection when the name is absent.
        if (getProperty(properties, propertyName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether or not the given object has the given property.
     *
     * @param propertiedObject The {@link com.jacob.com.Dispatch Dispatch} to query about
     * <code>propertyName</code>.
     * @param propertyName The name of the property.
     * @return Whether or not the given object has the given property.
     */
    public static boolean hasProperty(Dispatch propertiedObject, String propertyName) {
        return hasProperty(getProperties(propertiedObject), propertyName);
    }

    /**
     * Returns the property with the given name, or <code>null</code> if it could not be found.
     *
     * @param properties The properties object to search for <code>propertyName</code>.
     * @param propertyName The name of the property.
     * @return The property with the given name, or <code>null</code> if it could not be found.
     */
    public static Property getProperty(Properties properties, String propertyName) {
        // The count is read once. The first property whose name equals propertyName exactly, with
        // case sensitivity, is returned; an empty collection or no match gives null.
        int count = properties.getCount();
        for (int i = 0; i < count; i++) {
            Property property = properties.getItem(new Variant(i));
            if (property.getName().equals(propertyName)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns the property with the given name, or <code>null</code> if it could not be found.
     *
     * @param propertiedObject The {@link com.jacob.com.Dispatch Dispatch} to query about
     * <code>propertyName</code>.
     * @param propertyName The name of the property.
     * @return The property with the given name, or <code>null</code> if it could not be found.
     */
    public static Property getProperty(Dispatch propertiedObject, String propertyName) {
        return getProperty(getProperties(propertiedObject), propertyName);
    }

    /**
     * Add a new property with the given name, type, and initial value.
     *
     * If a property with the given name already exists, it is replaced if its property type is
     * different from <code>propertyType</code>; otherwise only its value is set.
     *
     * @param object The {@link com.jacob.com.Dispatch Dispatch} to set the property
     * <code>propertyName</code> for.
     * @param propertyName The name of the property.
     * @param propertyType The type of the property.
     * @param propertyValue The value of the property.
     */
    public static void setProperty(Dispatch object, String propertyName, PropertyType propertyType, Variant propertyValue) {
        Properties properties = getProperties(object);
        Property property = getProperty(properties, propertyName);
        // A property of the same type is updated in place. A type mismatch cannot be changed in
        // place here, so the property is rebuilt.
        if (property != null && property.getType() == propertyType.value()) {
            property.setValue(propertyValue);
        } else {
            if (property != null) {
                // The old property is deleted first so its name is free for the append below.
                properties.delete(propertyName);
            }
            // CreateProperty is called on the owning object, and the result only joins its
            // collection once appended.
            properties.append(
                  Dispatch.call(
                    object,
                    "CreateProperty",
                    propertyName,
                    propertyType.value(),
                    propertyValue).toObject());
        }
    }
}
