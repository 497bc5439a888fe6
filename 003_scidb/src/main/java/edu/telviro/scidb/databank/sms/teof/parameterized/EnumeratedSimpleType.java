/*
 * Simple type whose value must be one of a fixed set of options. Each option pairs an outward
 * value, which its toString returns, with an inward value, which is what gets checked. A candidate
 * Argument passes when it is simple and its string equals some option's inward value exactly. An
 * optional postprocessing expression can then rewrite the argument in place, and the type writes
 * itself and its options as a CEnumeration XML element.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.List;

import org.dom4j.Element;

public final class EnumeratedSimpleType implements Type {

    private String name;
    private String description;
    private List<Option> valuesAllowed;
    private String postprocessingExpression;

    public static class Option {

        public String outwardValue;
        public String inwardValue;

        public Option(String outwardValue, String inwardValue) {
            this.outwardValue = outwardValue;
            this.inwardValue = inwardValue;
        }

        /**
         * Private, so options are written out only through the enclosing type's getAsXML.
         */
        private Element getAsXML(Element parent) {
            Element option = parent.addElement("Option");
            option.addAttribute("inwardValue", this.inwardValue);
            option.addAttribute("outwardValue", this.outwardValue);
            return option;
        }

        public String toString() {
            return this.outwardValue;
        }
    }

    // v----- CONSTRUCTORS AND TYPE CUSTOMIZATION -----v

    public EnumeratedSimpleType(String name, String description, List<Option> valuesAllowed) {
        this.name = name;
        this.description = description;
        this.valuesAllowed = valuesAllowed;
    }

    public EnumeratedSimpleType(String name, List<Option> valuesAllowed) {
        this(name, null, valuesAllowed);
    }

    public void setPostprocessingExpression(String postprocessingExpression) {
        this.postprocessingExpression = postprocessingExpression;
    }

    // v----- TYPE INTERFACE IMPLEMENTATION -----v

    public EnumeratedSimpleType copy(String name) {
        // The copy shares the same options list object, so a change to the list shows in both
        // types.
        EnumeratedSimpleType copy = new EnumeratedSimpleType(name, this.description, this.valuesAllowed);
        copy.setPostprocessingExpression(this.postprocessingExpression);
        return copy;
    }

    public boolean isAssignmentCompatible(Argument argument) {
        if (argument.isSimple()) {
            for (Option option : this.valuesAllowed) {
                // The comparison is case-sensitive and uses only inwardValue, so an outward value
                // never matches.
                if (option.inwardValue.equals(argument.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getReasonForIncompatibility() {
        // No message is recorded when a check fails; callers always get null.
        return null;
    }

    public String getName() {
        return this.name;
    }

    public String getSignature() {
        return "Enumeration";
    }

    public String getParameterDescription() {
        return this.description;
    }

    public List<Option> getAllowableValues() {
        return this.valuesAllowed;
    }

    public void postprocessArgument(Argument argument) {
        if (this.postprocessingExpression != null) {
            // The expression is evaluated in a LocalEnvironment built from a copy of the argument,
            // where the name this refers to that copy; the result then replaces the argument's
            // contents.
            Argument result = new ExpressionEvaluator(new LocalEnvironment(argument)).evaluate(this.postprocessingExpression);
            try {
                argument.transplantState(result);
            } catch (IllegalArgumentException e) {
                throw new TypecheckFailedException(
                        "evaluation of postprocessing expression yielded value of different type");
            }
        }
    }

    public Element getAsXML(Element parent) {
        Element cenumeration = parent.addElement("CEnumeration");
        cenumeration.addAttribute("name", this.name);
        cenumeration.addAttribute("description", this.description);
        cenumeration.addAttribute("postprocessing", this.postprocessingExpression);
        for (Option option : this.valuesAllowed) {
            option.getAsXML(cenumeration);
        }
        return cenumeration;
    }

    // v----- STANDARD OBJECT INTERFACE METHODS -----v

    public String toString() {
        return this.name + " : " + "Enumeration";
    }
}
