/*
 * Holds a typed value that is either one string or an ordered list of child arguments; simple
 * types read the string, list and tuple types read the child list. For tuple types a name-to-child
 * map is built by pairing each component name of the type, in order, with the child at the same
 * position. That map must be rebuilt whenever the child list or the type changes, as merge does.
 * Constructors and updateTypeInformation store type.copy(...) results, while transplantState and
 * reverse share or change state in place.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Argument {
    private Type type;

    private String simpleValue;

    // format is [x_0, x_1, ..., x_{n-1}].
    private List<Argument> complexValue;

    // populated when 'type' is a TupleType.
    private Map<String, Argument> componentLookup;

    // v----- CONSTRUCTORS AND INITIALIZERS -----v

    public Argument(Type type, String value) {
        // Only simpleValue is set and complexValue stays null, so this constructor suits simple
        // types; length, arity and getValue(int) need a child list.
        this.type = type.copy(type.getName());
        this.simpleValue = value;
    }

    public Argument(Type type, List<Argument> value) {
        this.type = type.copy(type.getName());
        // The list itself is copied, so later changes to the caller's list are not seen here, but
        // the child Argument objects are shared.
        this.complexValue = new ArrayList<Argument>(value);
        if (type instanceof TupleType) {
            this.populateComponentLookup();
        }
    }

    // make a copy of the given argument.
    protected Argument(Argument other) {
        this.type = other.type.copy(other.type.getName());
        this.simpleValue = other.simpleValue;
        // As in the list constructor, the new list and map hold the same child objects as `other`.
        if (other.complexValue != null) this.complexValue = new ArrayList<Argument>(other.complexValue);
        if (other.componentLookup != null) {
            this.componentLookup = new HashMap<String, Argument>();
            this.componentLookup.putAll(other.componentLookup);
        }
    }

    // turns into `other`. no copy happens.  array and value, etc., become same.
    void transplantState(Argument other) {
        // After this call both objects hold the same list and map, so merge, reverse or unmap on
        // one shows through the other.
        if (!other.getType().equals(this.type)) {
            throw new IllegalArgumentException("type mismatch");
        }
        this.simpleValue = other.simpleValue;
        this.complexValue = other.complexValue;
        this.componentLookup = other.componentLookup;
    }

    // v----- PUBLIC INTERFACE METHODS -----v

    public void updateTypeInformation(Type type) {
        this.type = type.copy(type.getName());
        // The lookup is rebuilt from this.type, so complexValue must already hold at least one
        // child per component name.
        if (type instanceof TupleType) {
            this.populateComponentLookup();
        }
    }

    private void populateComponentLookup() {
        this.componentLookup = new HashMap<String, Argument>();
        int index = 0;
        for (Iterator<String> i = ((TupleType) this.type).iterateComponentNames(); i.hasNext(); ) {
            // Example: names a, b with children [x, y] give {a=x, b=y}; fewer children than names
            // throws IndexOutOfBoundsException, and a repeated name keeps the later child.
            this.componentLookup.put(i.next(), this.complexValue.get(index++));
        }
    }

    public Type getType() {
        return this.type;
    }

    public boolean isSimple() {
        return this.getType() instanceof SimpleType;
    }

    public boolean isList() {
        return this.getType() instanceof ListType;
    }

    public boolean isTuple() {
        return this.getType() instanceof TupleType;
    }

    public String getValue() {
        return this.simpleValue;
    }

    public Argument getValue(int index) {
        return this.complexValue.get(index);
    }

    public Argument getValue(String componentName) {
        return this.componentLookup.get(componentName);
    }

    public boolean hasComponentWithName(String name) {
        return (this.componentLookup != null)
                && this.componentLookup.containsKey(name);
    }

    public int length() {
        return this.complexValue.size();
    }

    public int arity() {
        return this.complexValue.size();
    }

    public Argument sublist(int beginIndex, int length) {
        // Example: with 5 children, sublist(3, 4) takes subList(3, min(5, 7)) = elements 3 and 4;
        // the result keeps this argument's type.
        return new Argument(this.type, new ArrayList(this.complexValue.subList(
                beginIndex,
                Math.min(this.length(), beginIndex + length))));
    }

    public Argument reverse() {
        // Reverses this argument's own list and returns this, not a copy; the tuple lookup maps
        // names to objects, so it stays aligned.
        Collections.reverse(this.complexValue);
        return this;
    }

    public void merge(Argument other) {
        if (this.isTuple() && other.isTuple()) {
            for (Iterator<String> i = ((TupleType) other.getType()).iterateComponentNames(); i.hasNext(); ) {
                String name = i.next();
                // All names are checked before anything changes, so a collision leaves this
                // argument as it was.
                if (this.componentLookup.containsKey(name)) {
                    throw new IllegalArgumentException("name collision: '" + name + '\'');
                }
            }
            // The lookup is rebuilt by position, so the extended type's name order must match this
            // concatenation of children.
            this.complexValue.addAll(other.complexValue);
            ((TupleType) this.type).extendWith((TupleType) other.getType());
            this.populateComponentLookup();
        } else {
            throw new UnsupportedOperationException("operation only supported between tuples");
        }
    }

    public void unmap(TupleType type) {
        if (!this.isTuple()) {
            throw new UnsupportedOperationException("operation only supported on tuples");
        }
        ((TupleType) this.type).subtract(type);
        for (Iterator<String> i = type.iterateComponentNames(); i.hasNext(); ) {
            // The child is found by identity (==), so only the first occurrence of that object is
            // removed from the list.
            Argument removed = this.componentLookup.remove(i.next());
            for (int j = 0; j < this.complexValue.size(); j++) {
                if (this.complexValue.get(j) == removed) {
                    this.complexValue.remove(j);
                    break;
                }
            }
        }
    }

    // v----- EQUALITY AND STRING COERCION -----v

    public boolean equals(Object other) {
        if (other instanceof Argument) {
            Argument other_ = (Argument) other;
            if (!other_.type.equals(this.type)) {
                return false;
            }
            // Simple values compare by string; list and tuple values compare their children
            // element by element after the types match.
            if (this.isSimple()) {
                return other_.simpleValue.equals(this.simpleValue);
            } else {
                return other_.complexValue.equals(this.complexValue);
            }
        } else {
            return false;
        }
    }

    public String toString() {
        if (this.type instanceof SimpleType) {
            return this.getValue();
        } else if (this.type instanceof ListType) {
            StringBuffer buffer = new StringBuffer();
            buffer.append('[');
            if (this.complexValue.size() > 0) {
                // Example: children "1" and "2" give "[1, 2]"; an empty list gives "[]".
                buffer.append(this.complexValue.get(0));
            }
            for (int i = 1; i < this.complexValue.size(); i++) {
                buffer.append(", ").append(this.complexValue.get(i));
            }
            buffer.append(']');
            return buffer.toString();
        } else
        {
            StringBuffer buffer = new StringBuffer();
            // Every type that is neither simple nor list takes this tuple form, e.g. "(a, b)", and
            // reads the first child without a size check.
            buffer.append('(').append(this.complexValue.get(0));
            for (int i = 1; i < this.complexValue.size(); i++) {
                buffer.append(", ").append(this.complexValue.get(i));
            }
            buffer.append(')');
            return buffer.toString();
        }
    }
}
