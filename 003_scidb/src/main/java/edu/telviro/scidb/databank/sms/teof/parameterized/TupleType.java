/*
 * Models a tuple parameter type as an ordered, non-empty array of component types, and answers
 * each Type operation by walking that array and delegating to each component.
 * isAssignmentCompatible and postprocessArgument pair component i with argument value i, so the
 * order of the components is the tuple's positional order. extendWith and subtract replace the
 * array in place, so every holder of a shared TupleType sees the change. A compatibility check
 * leaves its failure reason in a field that getReasonForIncompatibility reads, so that getter is
 * meaningful only right after a check.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

/**
 * Represents a tuple data type.  A tuple data type is defined by
 * its (ordered) component names, and the component data types.
 */
public class TupleType implements Type {

    private String name;
    private String description;
    /**
     * The constructor checks that this is non-empty; getSignature and toString read element 0
     * without a length test.
     */
    private Type[] componentTypes;

    private String postprocessingExpression;

    /**
     * Cleared at the start of every isAssignmentCompatible call and set only when a component
     * rejects its value, so it stays null for a non-tuple argument or an arity mismatch.
     */
    private String reasonForIncompatibility;


    
    /**
     * Create a new tuple type from an array of components.
     * @param name       the variable name of this tuple
     * @param componentTypes   the name variables and types of the components
     */
    public TupleType(String name, String description, Type[] componentTypes) {
        // The caller's array is stored as given, not copied, so later writes to that array show up
        // in this type.
        if (componentTypes.length == 0)
            throw new IllegalArgumentException("a tuple must have at least one component");
                
        this.name = name;
        this.description = description;
        this.componentTypes = componentTypes;
    }

    
    public TupleType(String name,
                     String description,
                     List<Type> componentTypes) {

        this(name, description, componentTypes.toArray(new Type[0]));
    }

    
    public TupleType(String name, Type[] componentTypes) {
        this(name, null, componentTypes);
    }

    
    public TupleType(String name, List<Type> componentTypes) {
        this(name, null, componentTypes);
    }

    
    protected void setName(String name) {
        this.name = name;
    }
    
    
    /**
     * Appends the other tuple's components after this one's, e.g. (a, b) extended with (c) becomes
     * (a, b, c); the component objects are shared, and other is left unchanged.
     */
    public void extendWith(TupleType other) {
        Type[] temp = new Type[componentTypes.length + other.componentTypes.length];

        System.arraycopy(componentTypes, 0, temp, 0, componentTypes.length);
        System.arraycopy(other.componentTypes, 0, temp, componentTypes.length, other.componentTypes.length);

        componentTypes = temp;
    }
    

    /**
     * For each name of other, in order, removes only the first remaining component with that name,
     * so subtracting (x) from (x, y, x) leaves (y, x); names with no match are ignored.
     */
    public void subtract(TupleType other) {
        List<Type> difference = new LinkedList<Type>(Arrays.asList(componentTypes));

        Iterator<String> i = other.iterateComponentNames();

        while (i.hasNext()) {
            String name = i.next();
                  
            Iterator<Type> j = difference.iterator();

            while (j.hasNext()) {
                if (j.next().getName().equals(name)) {
                    j.remove();
                    break;
                }
            }
        }

        componentTypes = difference.toArray(new Type[0]);
    }
    

    public void setPostprocessingExpression(String postprocessingExpression) {
        this.postprocessingExpression = postprocessingExpression;
    }

    
    /**
     * Checks components in order and stops at the first one that rejects its value; a 3-component
     * tuple given a 2-value argument fails at once, without calling any component.
     */
    public boolean isAssignmentCompatible(Argument argument) {
        reasonForIncompatibility = null;

        if (argument.isTuple()) {
            if (argument.arity() != componentTypes.length)
                return false;

            for (int i = 0; i < componentTypes.length; i++) {
                if (!componentTypes[i].isAssignmentCompatible(argument.getValue(i))) {
                    reasonForIncompatibility = componentTypes[i].getReasonForIncompatibility();
                    return false;
                }
            }

            return true;
        } else
            return false;
    }


    public String getReasonForIncompatibility() {
        return reasonForIncompatibility;
    }
    

    public String getName() {
        return name;
    }
    
    
    /**
     * Builds e.g. "(a : S1, b : S2)" from each component's name and signature; element 0 is
     * written before the loop so that commas go only between entries.
     */
    public String getSignature() {
        StringBuffer buffer = new StringBuffer();

        buffer.append('(').append(componentTypes[0].getName());
        buffer.append(" : ").append(componentTypes[0].getSignature());

        for (int i = 1; i < componentTypes.length; i++) {
            buffer.append(", ").append(componentTypes[i].getName());
            buffer.append(" : ").append(componentTypes[i].getSignature());
        }
    
        buffer.append(')');

        return buffer.toString();
    }


    public String getParameterDescription() {
        return description;
    }

    
    /**
     * Returns the live internal array, so writes made through it alter this type.
     */
    public Type[] getComponentTypes() {
        return componentTypes;
    }
    
    
    /**
     * Components are postprocessed first, so the expression is evaluated over values that are
     * already processed; its result must be transplantable into the argument, and a rejected
     * transplant is rethrown as TypecheckFailedException.
     */
    public void postprocessArgument(Argument argument) {
        for (int i = 0; i < componentTypes.length; i++)
            componentTypes[i].postprocessArgument(argument.getValue(i));

        if (postprocessingExpression != null) {
            Argument result = (new ExpressionEvaluator(new LocalEnvironment(argument))).evaluate(postprocessingExpression);

            try {
                argument.transplantState(result);
            } catch (IllegalArgumentException e) {
                throw new TypecheckFailedException("evaluation of postprocessing expression yielded value of different type");
            }
        }
    }


    /**
     * Copies every component under its own name and keeps the description and postprocessing
     * expression; only the top-level name changes, and the stored incompatibility reason is not
     * carried over.
     */
    public TupleType copy(String name) {
        List<Type> copiedComponentTypes = new ArrayList<Type>(componentTypes.length);

        for (Type componentType : componentTypes)
            copiedComponentTypes.add(componentType.copy(componentType.getName()));

        TupleType copy = new TupleType(name, description, copiedComponentTypes);
        copy.setPostprocessingExpression(postprocessingExpression);

        return copy;
    }

    
    /**
     * Writes one CTuple element with name, description and postprocessing attributes, then lets
     * each component append its own child element in component order.
     */
    public Element getAsXML(Element parent) {
        Element ctuple = parent.addElement("CTuple");

        ctuple.addAttribute("name", name);
        ctuple.addAttribute("description", description);
        ctuple.addAttribute("postprocessing", postprocessingExpression);

        for (Type componentType : componentTypes)
            componentType.getAsXML(ctuple);

        return ctuple;
    }

    
    /**
     * Compares component types pairwise in order only; name, description and postprocessing
     * expression play no part in equality.
     */
    public boolean equals(Object other) {
        if (other instanceof TupleType) {
            TupleType other_ = (TupleType)other;

            if (other_.componentTypes.length != componentTypes.length)
                return false;
            
            for (int i = 0; i < componentTypes.length; i++)
                if (!other_.componentTypes[i].equals(componentTypes[i]))
                    return false;
            
            return true;
        } else
            return false;
    }
    
    
    /**
     * Produces e.g. "pos : (A, B)" from the tuple name and each component's own toString.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(name).append(" : (").append(componentTypes[0]);
        
        for (int i = 1; i < componentTypes.length; i++)
            buffer.append(", ").append(componentTypes[i]);

        buffer.append(')');

        return buffer.toString();
    }


    /**
     * Reads componentTypes at each step, so the iterator follows the array current at that moment;
     * removal is unsupported.
     */
    Iterator<String> iterateComponentNames() {
        return new Iterator<String>() {
                private int nextIndex = 0;
                
                public boolean hasNext() {
                    return nextIndex < componentTypes.length;
                }
                
                public String next() {
                    return componentTypes[nextIndex++].getName();
                }
                
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
    }
    
}
