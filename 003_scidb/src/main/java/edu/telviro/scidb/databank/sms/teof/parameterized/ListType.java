/*
 * Type for list Arguments, made of an element type plus limits on length and duplicates.
 * isAssignmentCompatible tests the length bounds, then duplicates, then each element through the
 * element type, and keeps a readable message for the first failure. postprocessArgument runs the
 * element type's postprocessing on every element before the list's own expression runs. copy also
 * copies the element type, and getAsXML writes the settings as a CList element.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public final class ListType implements Type {

    private String name;
    private String description;
    private Type elementType;

    /**
     * With the defaults there is no limit: duplicates are allowed and any length from 0 to
     * Integer.MAX_VALUE passes.
     */
    private boolean duplicatesAllowed = true;
    private int minimumLength = 0;
    private int maximumLength = Integer.MAX_VALUE;

    private String postprocessingExpression;

    /**
     * Written by every isAssignmentCompatible call and read by getReasonForIncompatibility, so it
     * holds the message from the most recent check on this type object; it is null after a pass or
     * after a non-list argument.
     */
    private String reasonForIncompatibility;

    // v----- CONSTRUCTORS AND TYPE CUSTOMIZATION -----v

    public ListType(String name, String description, Type elementType) {
        this.name = name;
        this.description = description;
        this.elementType = elementType;
    }

    public ListType(String name, Type elementType) {
        this(name, null, elementType);
    }

    public void setDuplicatesAllowed(boolean duplicatesAllowed) {
        this.duplicatesAllowed = duplicatesAllowed;
    }

    public void setMinimumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public void setMaxiumumLength(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    public void setPostprocessingExpression(String postprocessingExpression) {
        this.postprocessingExpression = postprocessingExpression;
    }

    // v----- TYPE INTERFACE IMPLEMENTATION -----v

    public boolean isAssignmentCompatible(Argument argument) {
        this.reasonForIncompatibility = null;
        if (argument.isList()) {
            if (argument.length() < this.minimumLength) {
                // Example: a minimum of 2 on a list named ids that holds one element gives "'ids'
                // must have at least 2 elements."; a limit of 1 uses the singular "element.".
                this.reasonForIncompatibility = '\'' + this.name + "' must have at least " + this.minimumLength
                                                + (this.minimumLength == 1 ? " element." : " elements.");
                return false;
            }
            if (argument.length() > this.maximumLength) {
                this.reasonForIncompatibility = '\'' + this.name + "' must have no more than " + this.maximumLength
                                                + (this.maximumLength == 1 ? " element." : " elements.");
                return false;
            }
            // Duplicates are found through Argument.equals in hasDuplicate.
            if (!this.duplicatesAllowed && hasDuplicate(argument)) {
                this.reasonForIncompatibility = "Duplicate elements are not allowed in '" + this.name + "'.";
                return false;
            }
            // An empty list has no elements to check, so it passes once the bounds and duplicate
            // rules hold.
            if (argument.length() == 0) {
                return true;
            }
            for (int i = 0; i < argument.length(); i++) {
                if (!this.elementType.isAssignmentCompatible(argument.getValue(i))) {
                    // Takes over the element type's message for the first failing element; later
                    // elements are not checked.
                    this.reasonForIncompatibility = this.elementType.getReasonForIncompatibility();
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public String getReasonForIncompatibility() {
        return this.reasonForIncompatibility;
    }

    public String getName() {
        return this.name;
    }

    public String getSignature() {
        // Wraps the element's signature in brackets: a list of simple values gives [Simple], and a
        // list of such lists gives [[Simple]].
        return '[' + this.elementType.getSignature() + ']';
    }

    public String getParameterDescription() {
        return this.description;
    }

    public Type getElementType() {
        return this.elementType;
    }

    public void postprocessArgument(Argument argument) {
        // Elements are processed first; the environment copy shares these same child objects, so
        // the list expression sees their processed values.
        for (int i = 0; i < argument.length(); i++) {
            this.elementType.postprocessArgument(argument.getValue(i));
        }
        if (this.postprocessingExpression != null) {
            Argument result = new ExpressionEvaluator(new LocalEnvironment(argument)).evaluate(this.postprocessingExpression);
            try {
                argument.transplantState(result);
            } catch (IllegalArgumentException e) {
                throw new TypecheckFailedException(
                        "evaluation of postprocessing expression yielded value of different type");
            }
        }
    }

    public ListType copy(String name) {
        // The element type is copied too, so changing the copy's element type does not reach this
        // one.
        ListType copy = new ListType(name, this.description, this.elementType.copy(this.elementType.getName()));
        copy.setDuplicatesAllowed(this.duplicatesAllowed);
        copy.setMinimumLength(this.minimumLength);
        copy.setMaxiumumLength(this.maximumLength);
        copy.setPostprocessingExpression(this.postprocessingExpression);
        return copy;
    }

    public Element getAsXML(Element parent) {
        Element clist = parent.addElement("CList");
        clist.addAttribute("name", this.name);
        clist.addAttribute("description", this.description);
        clist.addAttribute("allowDuplicates", String.valueOf(this.duplicatesAllowed));
        clist.addAttribute("minimumLength", String.valueOf(this.minimumLength));
        clist.addAttribute("maximumLength", String.valueOf(this.maximumLength));
        clist.addAttribute("postprocessing", this.postprocessingExpression);
        return clist;
    }

    // v----- STANDARD OBJECT INTERFACE METHODS -----v

    public boolean equals(Object other) {
        // Only element types are compared; name, description, bounds and the duplicate setting are
        // ignored. Because SimpleType.equals accepts any SimpleType, all lists of simple values
        // are equal.
        return (other instanceof ListType)
                && ((ListType) other).elementType.equals(this.elementType);
    }

    public String toString() {
        String element = this.elementType.toString();
        // Strips the "name : " prefix from the element's text: "x : Simple" becomes "Simple", so
        // the result is "ids : [Simple]".
        if (element.indexOf(':') > -1) {
            element = element.substring(element.indexOf(':') + 2);
        }
        return this.name + " : " + '[' + element + ']';
    }

    // v----- HELPERS -----v

    private static boolean hasDuplicate(Argument argument) {
        // Each element is checked against all earlier ones with Argument.equals, so the cost grows
        // with the square of the length.
        List<Argument> list = new ArrayList<Argument>(argument.length());
        for (int i = 0; i < argument.length(); i++) {
            if (list.contains(argument.getValue(i))) {
                return true;
            }
            list.add(argument.getValue(i));
        }
        return false;
    }
}
