/*
 * Copies an argument to act as the scope for postprocessing expressions. It adds the reserved name
 * this, which resolves to the copy itself; every other name is looked up among the copied tuple
 * components.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

class LocalEnvironment extends Argument {

    LocalEnvironment(Argument baseEnvironment) {
        super(baseEnvironment);
    }

    public boolean hasComponentWithName(String name) {
        return name.equals("this") || super.hasComponentWithName(name);
    }

    public Argument getValue(String componentName) {
        if (componentName.equals("this")) {
            return this;
        } else {
            return super.getValue(componentName);
        }
    }
}
