package edu.telviro.scidb.databank.sms.teof.parameterized;

import org.dom4j.Element;

/**
 * Represents a parameter type.
 */
public interface Type {

    /**
     * Assigns a value to a type and checks if the value is compatible
     * with the type.  If an assignment cannot be done, false is
     * returned and the reason for the incompatibility can be retrieved
     * by a call to {@link #getReasonForIncompatibility}.
     */
    boolean isAssignmentCompatible(Argument argument);


    /**
     * Returns the reason why an assignment to this type did not succeed.
     */
    String getReasonForIncompatibility();

    
    /**
     * Returns the name of the type.  Note that this is the actual
     * name of the type, which may be different from the user-assigned
     * name.
     */
    String getName();

    
    /**
     * Returns the signature of the type.  The signature details the
     * internal representation of the type.
     */
    String getSignature();


    /**
     * Returns the description attached to this type.  This is the
     * description used to propmt the user for a parameter value.
     */
    String getParameterDescription();

    
    /**
     * Performs post-processing on an argument value, such as enumerated
     * indexing.
     */
    void postprocessArgument(Argument argument);


    /**
     * Creates a copy of this type's definition (excluding the value).
     * @param name     the name of the new type
     */
    Type copy(String name);


    /**
     * Add an XML fragment describing this type to the specified
     * parent element and return the new element.
     */
    Element getAsXML(Element parent);
    
}
