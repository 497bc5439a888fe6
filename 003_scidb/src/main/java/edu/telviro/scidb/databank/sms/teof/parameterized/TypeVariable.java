package edu.telviro.scidb.databank.sms.teof.parameterized;

import org.dom4j.Element;

/**
 * Represents a type variable.  Used to indicate the form of an
 * argument without fixing the underlying type.  Since type variables
 * have no concrete format, this class is implemented as a singleton.
 */
public final class TypeVariable implements Type {

    /**
     * This is the only instance. copy returns it and ignores the name.
     */
    public static final TypeVariable INSTANCE = new TypeVariable();


    private TypeVariable() {
    }


    public boolean isAssignmentCompatible(Argument argument) {
        // A type variable never accepts a value, and its reason stays null.
        return false;
    }


    public String getReasonForIncompatibility() {
        return null;
    }


    public String getName() {
        return null;
    }

    
    public String getSignature() {
        return "_";
    }


    public String getParameterDescription() {
        return null;
    }


    public void postprocessArgument(Argument argument) {
    }


    public TypeVariable copy(String name) {
        return INSTANCE;
    }


    public Element getAsXML(Element parent) {
        // Type variables have no XML form, so reaching this counts as a program error.
        throw new AssertionError();
    }


    public String toString() {
        return "(type variable)";
    }

}
