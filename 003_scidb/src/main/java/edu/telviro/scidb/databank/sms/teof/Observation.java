package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;

import java.util.Collection;
import java.util.List;

import org.dom4j.Element;

/**
 * An observation within a data bank, with named attributes and settings kept as properties.
 */
public interface Observation extends PropertyObject {

    String getName();

    void setName(String name);

    String getDisplayName();

    void setDisplayName(String displayName);

    String getDescription();

    String getRq();
    
    void setRq(String rq);

    String getDataBankName();

    /**
     * True only when a "pkType" property is set; otherwise getPKType falls back to a default.
     */
    boolean hasUserDeclaredPK();

    /**
     * Returns the type of primary key this observation has.
     */
    String getPKType();

    /**
     * Null until a list is set.
     */
    List<String> getEntitiesApplicableTo();

    List<Attribute> getAttributes();

    void addAttribute(Attribute attribute);

    Attribute getAttribute(String name);

    void removeAttribute(String name);

    void removeAttribute(Attribute attribute);

    void setEntity(Entity entity);

    Entity getEntity();

    /**
     * Creates a copy of this Observation, including copies of its {@link Attribute}s.
     */
    Observation cloneInstance();

    /**
     * @return dependencies of the attributes of this observation
     */
    List getDependancies();

    Element getAsXML(Element parent);

    /**
     * Replaces the {@link Attribute}s of this observation
     * @param satellites collection of {@link Attribute}s that will be added
     */
    void setAttributes(Collection satellites);
}
