/*
 * Tuple type that is always constructed with the name "parameter". It adds an optional custom
 * dialog class name and a map of named string arguments for that dialog's constructor.
 * usesCustomDialog reports whether a class name is set.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParameterType extends TupleType {
    private String customDialogClassName;
    private Map<String, String> customDialogConstructorArguments = new HashMap<String, String>();

    public ParameterType(Type[] componentTypes) {
        super("parameter", componentTypes);
    }

    public void setName(String name) {
    	super.setName(name);
    }

    /**
     * Each component type is copied, but the constructor-argument map is shared rather than
     * copied, so an argument added through either object shows in both.
     */
    public ParameterType copy(String name) {
        List<Type> copiedComponentTypes = new ArrayList<Type>();
        for (Type componentType : this.getComponentTypes()) {
            copiedComponentTypes.add(componentType.copy(componentType.getName()));
        }
        ParameterType copy = new ParameterType(copiedComponentTypes.toArray(new Type[0]));
        copy.customDialogClassName = this.customDialogClassName;
        copy.customDialogConstructorArguments = this.customDialogConstructorArguments;
        return copy;
    }

    public boolean usesCustomDialog() {
        return this.customDialogClassName != null;
    }

    public String getCustomDialogClassName() {
        return customDialogClassName;
    }

    public void setCustomDialogClassName(String customDialogClassName) {
        this.customDialogClassName = customDialogClassName;
    }

    public void addCustomDialogConstructorArgument(String name, String value) {
        this.customDialogConstructorArguments.put(name, value);
    }

    public Map<String, String> getCustomDialogConstructorArguments() {
        return this.customDialogConstructorArguments;
    }
}
