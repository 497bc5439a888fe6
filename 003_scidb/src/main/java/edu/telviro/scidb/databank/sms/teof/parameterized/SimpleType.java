/*
 * Type for a single string value that can reject blank strings and can run a postprocessing
 * expression. When blanks are not allowed, isAssignmentCompatible records a message for a blank
 * value; otherwise it accepts any simple Argument. getAsXML writes the settings as a CSimple
 * element.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import org.dom4j.Element;

public final class SimpleType implements Type {

    private String name;
    private String description;
    /**
     * Defaults to true, so blank values pass unless this is turned off.
     */
    private boolean emptyStringAllowed = true;

    private String postprocessingExpression;

    private String reasonForIncompatibility;

    // v----- CONSTRUCTORS AND TYPE CUSTOMIZATION -----v

    public SimpleType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public SimpleType(String name) {
        this(name, null);
    }

    public void setEmptyStringAllowed(boolean emptyStringAllowed) {
        this.emptyStringAllowed = emptyStringAllowed;
    }

    public void setPostprocessingExpression(String postprocessingExpression) {
        this.postprocessingExpression = postprocessingExpression;
    }

    // v----- TYPE INTERFACE IMPLEMENTATION -----v

    public boolean isAssignmentCompatible(Argument argument) {
        this.reasonForIncompatibility = null;
        // A whitespace-only string counts as empty, since "  " trims to length 0. The message uses
        // the argument's own type name, for example "'title' must have a value.".
        if (!emptyStringAllowed && argument.getValue().trim().length() == 0) {
            this.reasonForIncompatibility = '\'' + argument.getType().getName() + "' must have a value.";
            return false;
        }
        // With no blank-value failure, the reason stays null even when the argument is not simple.
        return argument.isSimple();
    }

    public String getReasonForIncompatibility() {
        return this.reasonForIncompatibility;
    }

    public String getName() {
        return this.name;
    }

    public String getSignature() {
        return "Simple";
    }

    public String getParameterDescription() {
        return this.description;
    }

    public void postprocessArgument(Argument argument) {
        if (this.postprocessingExpression != null) {
            // The result of the expression replaces the argument's contents in place; a result of
            // another type becomes a TypecheckFailedException.
            Argument result = new ExpressionEvaluator(new LocalEnvironment(argument)).evaluate(this.postprocessingExpression);
            try {
                argument.transplantState(result);
            } catch (IllegalArgumentException e) {
                throw new TypecheckFailedException(
                        "evaluation of postprocessing expression yielded value of different type");
            }
        }
    }

    public SimpleType copy(String name) {
        SimpleType copy = new SimpleType(name, this.description);
        copy.setEmptyStringAllowed(this.emptyStringAllowed);
        copy.setPostprocessingExpression(this.postprocessingExpression);
        return copy;
    }

    public Element getAsXML(Element parent) {
        Element csimple = parent.addElement("CSimple");
        csimple.addAttribute("name", this.name);
        csimple.addAttribute("description", this.description);
        csimple.addAttribute("allowEmptyString", String.valueOf(this.emptyStringAllowed));
        csimple.addAttribute("postprocessing", this.postprocessingExpression);
        return csimple;
    }

    // v----- STANDARD OBJECT INTERFACE METHODS -----v

    public boolean equals(Object other) {
        // Any two SimpleType objects are equal, whatever their names or settings. This lets
        // transplantState accept any simple result and lets Argument.equals compare simple values
        // by their strings alone.
        return other instanceof SimpleType;
    }

    public String toString() {
        return this.name + " : " + "Simple";
    }
}
