/*
 * Contract shared by all template conditions: test a Template, write itself as XML under a parent
 * element, and give readable text.
 */
package edu.telviro.scidb.databank.sms.teof.conditionalVizInfo;

import edu.telviro.scidb.databank.sms.teof.Template;

import org.dom4j.Element;

public interface Condition {
    boolean satisfiedBy(Template template);

    Element getAsXML(Element parent);

    String getDescription();
}
