/*
 * Conjunction node in a tree of template conditions: it holds a list of child Condition objects
 * and hands every operation to them in list order. Evaluation stops at the first child that fails.
 * XML output nests each child's element under one And element, and the description joins the child
 * descriptions inside parentheses.
 */
package edu.telviro.scidb.databank.sms.teof.conditionalVizInfo;

import edu.telviro.scidb.databank.sms.teof.Template;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class AndCondition implements Condition {
    private List operands;

    public AndCondition(List operands) {
        this.operands = operands;
    }

    /**
     * An empty operand list yields true, because no child can fail.
     */
    public boolean satisfiedBy(Template template) {
        Iterator i = this.operands.iterator();
        while (i.hasNext()) {
            if (!((Condition) i.next()).satisfiedBy(template))
                return false;
        }
        return true;
    }

    public Element getAsXML(Element parent) {
        Element addElement = parent.addElement("And");
        Iterator i = this.operands.iterator();
        while (i.hasNext()) {
            ((Condition) i.next()).getAsXML(addElement);
        }
        return addElement;
    }

    public String getDescription() {
        StringBuffer buffer = new StringBuffer();
        if (this.operands.size() > 0) {
            // Example: children described as A, B and C give "(A and B and C)"; an empty operand
            // list gives an empty string.
            buffer.append('(').append(((Condition) this.operands.get(0)).getDescription());
            Iterator i = this.operands.subList(1, this.operands.size()).iterator();
            while (i.hasNext()) {
                buffer.append(" and ").append(((Condition) i.next()).getDescription());
            }
            buffer.append(')');
        }
        return buffer.toString();
    }
}
