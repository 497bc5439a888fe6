/*
 * Leaf condition that holds when the template's first entity has an observation with the stored
 * name whose rq value matches the stored one, ignoring case. A template with no first entity, or
 * with no such observation, fails. It writes itself as an Observation element with name and rq
 * attributes, and it describes itself as text such as observation(name="x", rq="1-1").
 */
package edu.telviro.scidb.databank.sms.teof.conditionalVizInfo;

import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;

import org.dom4j.Element;

public class ObservationCondition implements Condition {
    private String observationName;
    private String observationRQ;

    public ObservationCondition(String observationName, String observationRQ) {
        this.observationName = observationName;
        this.observationRQ = observationRQ;
    }

    public boolean satisfiedBy(Template template) {
        Observation observation = null;
        if (template.getFirstEntity() != null) {
            observation = template.getFirstEntity().getObservation(this.observationName);
        }
        // The null check comes first, so getRq() runs only on a found observation;
        // equalsIgnoreCase lets "ONETOONE" match "oneToOne".
        return (observation != null)
                && observation.getRq().equalsIgnoreCase(this.observationRQ);
    }

    public Element getAsXML(Element parent) {
        Element observationElement = parent.addElement("Observation");
        observationElement.addAttribute("name", this.observationName);
        observationElement.addAttribute("rq", this.observationRQ);
        return observationElement;
    }

    public String getDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("observation(name=\"").append(this.observationName).append("\", rq=\"");
        // Only "oneToOne", in any case, prints as 1-1; every other rq value prints as 1-many.
        if (this.observationRQ.equalsIgnoreCase("oneToOne"))
            buffer.append("1-1");
        else
            buffer.append("1-many");
        buffer.append("\")");
        return buffer.toString();
    }
}
