/*
 * Negates one child Condition. Evaluation inverts the child's result, XML wraps the child's
 * element in a Not element, and the description puts "not " in front of the child's text, for
 * example "not (A or B)".
 */
package edu.telviro.scidb.databank.sms.teof.conditionalVizInfo;

import edu.telviro.scidb.databank.sms.teof.Template;

import org.dom4j.Element;

public class NotCondition implements Condition {
    private Condition operand;

    public NotCondition(Condition operand) {
        this.operand = operand;
    }

    public boolean satisfiedBy(Template template) {
        return !this.operand.satisfiedBy(template);
    }

    public Element getAsXML(Element parent) {
        Element notElement = parent.addElement("Not");
        this.operand.getAsXML(notElement);
        return notElement;
    }

    public String getDescription() {
        return "not " + this.operand.getDescription();
    }
}
