/*
 * Models an observation in a named data bank: a property map that must contain a name, an optional
 * entity, a list of entity names it applies to, and an ordered list of attributes. Adding an
 * attribute stamps it with an order number and a back-reference, replaces any attribute of the
 * same name, and marks the list unsorted. getAttributes then sorts the list only when needed, by
 * type rank and then order. Cloning, XML output and dependency collection all read through
 * getAttributes, so they see the sorted order.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.functional.CollectionUtils;
import edu.telviro.scidb.functional.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class ObservationImpl implements Observation, Serializable {

    private final String dataBankName;

    private List<Attribute> attributes;

    /**
     * Set to false by each public addAttribute; getAttributes sorts the list and sets it back to
     * true.
     */
    private boolean attributesSorted;

    private Entity entity;

    private Map props;

    private List<String> entitiesApplicableTo;

    public ObservationImpl(String dataBankName, String name) {
        this(dataBankName, CollectionUtils.initialize(new TreeMap<String,String>(), new Pair<String,String>("name", name),
                new Pair<String,String>("type", "structure")), null);
    }

    public ObservationImpl(String dataBankName, Map props) {
        this(dataBankName, props, null);
    }



    /**
     * Rejects a map without a name key and defaults rq to oneToOne. The map itself is kept, not
     * copied, so later setProperty calls write into the caller's map.
     */
    public ObservationImpl(String dataBankName, Map props, Entity entity) {
        if (!props.containsKey("name"))
            throw new IllegalArgumentException("no name specified for this observation");
        this.dataBankName = dataBankName;
        this.props = props;
        this.entity = entity;
        this.attributes = new LinkedList<Attribute>();
        this.attributesSorted = false;
        if (!hasProperty("rq"))
            setProperty("rq", "oneToOne");
        if (!hasProperty("name"))
            setProperty("name", "");
    }

    public void setName(String name) {
        setProperty("name", name);

    }

    public boolean hasUserDeclaredPK() {
        return getProperty("pkType") != null;
    }
    /**
     * Falls back to "ID" when no pkType is declared, which is the same case where
     * hasUserDeclaredPK returns false.
     */
    public String getPKType(){
        String pkType = (String) getProperty("pkType");
        return(pkType!=null) ? pkType : "ID";
    }

    public void setProperty(String name, Object value) {
        props.put(name, value);
    }

    public void removeProperty(String name) {
        props.remove(name);
    }

    public void setProperties(Map props) {
        this.props = props;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public String getDataBankName() {
        return dataBankName;
    }

    public String getDisplayName() {
        String displayName = (String) getProperty("displayName");
        if (displayName == null)
            displayName = (String) getProperty("name");
        return displayName;
    }

    public void setDisplayName(String displayName) {
        setProperty("displayName", displayName);
    }

    public String getDescription() {
        return (String) getProperty("description");
    }

    public String getRq() {
        return (String) getProperty("rq");
    }

    public void setRq(String rq) {
        setProperty("rq", rq);
    }

    public void setEntitiesApplicableTo(List<String> entitiesApplicableTo) {
        this.entitiesApplicableTo = entitiesApplicableTo;
    }

    public List<String> getEntitiesApplicableTo() {
        return entitiesApplicableTo;
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public Map getProperties() {
        return props;
    }

    /**
     * Returns the live list after sorting it in place when needed. Changes made directly to the
     * returned list do not reset the sorted flag.
     */
    public List<Attribute> getAttributes() {
        if (!attributesSorted)
            sortAttributes();
        return attributes;
    }

    // Orders attributes by type (ID, then references, then the rest), then by insertion order
    private void sortAttributes() {

        // Ranks ID as 1, Reference and StaticReference as 2, and every other type as 3, then
        // breaks ties by the order property. For example, adding text, id (ID) and ref (Reference)
        // gives them orders 0, 1 and 2, and the list sorts to id, ref, text. Every attribute needs
        // a non-null type and an Integer order.
        Comparator attributeComparator = new Comparator() {

            public int compare(Object o1, Object o2) {
                Attribute a1 = (Attribute) o1;
                Attribute a2 = (Attribute) o2;

                int a1RankingByType = getRankingByType(a1.getType());
                int a2RankingByType = getRankingByType(a2.getType());

                Integer a1SortOrder = (Integer) a1.getProperty("order");
                Integer a2SortOrder = (Integer) a2.getProperty("order");

                if (a1RankingByType == a2RankingByType) {
                    return a1SortOrder.compareTo(a2SortOrder);
                } else {
                    return new Integer(a1RankingByType).compareTo(new Integer(a2RankingByType));
                }

            }

            private int getRankingByType(String type) {
                if (type.equals("ID")) {
                    return 1;
                } else if (type.equals("Reference") || type.equals("StaticReference")) {
                    return 2;
                } else {
                    return 3;
                }
            }
        };
        Collections.sort(attributes, attributeComparator);
        attributesSorted = true;
    }

    /**
     * Searches the list in its current order, sorted or not, and returns the first match or null.
     */
    public Attribute getAttribute(String name) {
        for (Attribute attribute : attributes) {
            if (attribute.getName().equals(name))
                return attribute;
        }
        return null;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getAtrributeLocation(Attribute att) {
        return attributes.indexOf(att);
    }

    public boolean hasProperty(String name) {
        return props.containsKey(name);
    }

    /**
     * The order number is taken before the same-named attribute is removed, so a replacement sorts
     * after the others of its rank. With a, b and c present (orders 0, 1, 2), adding a new b gives
     * it order 3, while a and c keep 0 and 2.
     */
    public void addAttribute(Attribute attribute) {
        attribute.setProperty("order", new Integer(attributes.size()));
        attribute.setObservation(this);
        removeAttribute(attribute.getName());
        attributes.add(attribute);
        attributesSorted = false;
    }

    public void removeAttribute(Attribute att) {
        attributes.remove(att);
    }

    /**
     * When no attribute has that name, the list is asked to remove null, which finds nothing and
     * changes nothing.
     */
    public void removeAttribute(String name) {
        removeAttribute(getAttribute(name));
    }

    /**
     * Copies the property map into a new TreeMap and adds a clone of each attribute in sorted
     * order, which renumbers their orders from 0. The applicable-entity list is copied, but the
     * entity is left unset.
     */
    public Observation cloneInstance() {
        ObservationImpl obs = new ObservationImpl(dataBankName, new TreeMap(props));
        for (Iterator itr = getAttributes().iterator(); itr.hasNext();) {
            Attribute att = ((Attribute) itr.next());
            obs.addAttribute(att.cloneInstance());
        }
        if (entitiesApplicableTo != null)
            obs.setEntitiesApplicableTo(new ArrayList<String>(entitiesApplicableTo));
        return obs;
    }

    /**
     * Writes dataBankName and the comma-joined applicable entities before the properties, then one
     * child per attribute in sorted order. A null property value is passed to addAttribute as
     * null.
     */
    public Element getAsXML(Element parent) {
        Element element = parent.addElement("Observation");
        element.addAttribute("dataBankName", dataBankName);

        if (entitiesApplicableTo != null && !entitiesApplicableTo.isEmpty())
            element.addAttribute("applicableTo", StringUtils.join(entitiesApplicableTo.iterator(), ','));

        for (Map.Entry<?, ?> property : (Set<Map.Entry<?, ?>>) getProperties().entrySet())
            element.addAttribute((String) property.getKey(), property.getValue() != null ? property.getValue().toString()
                    : null);

        for (Attribute attribute : getAttributes())
            attribute.getAsXML(element);

        return element;
    }

    public String toString() {
        return "Observation : " + props + "\n" + attributes;
    }

    /**
     * @return dependencies of the attributes of this observation
     */
    public List getDependancies() {
        ArrayList list = new ArrayList();
        for (Iterator itr = this.getAttributes().iterator(); itr.hasNext();) {
            Attribute att = (Attribute) itr.next();
            list.addAll(att.getDependencies());
        }
        return list;
    }

    /**
     * Puts the attribute at the given index, moving it there if it is already present. It neither
     * sets order nor clears the sorted flag, so the position holds only until a later addAttribute
     * triggers a new sort.
     */
    void addAttribute(Attribute cta, int sortOrder) {
        if (attributes.contains(cta)) {
            attributes.remove(cta);
            attributes.add(sortOrder, cta);
        } else
            attributes.add(sortOrder, cta);
    }

    /**
     * Starts a new list and passes each attribute through addAttribute. Orders are therefore
     * renumbered from 0 in collection order, and a later attribute with a repeated name replaces
     * an earlier one.
     */
    public void setAttributes(Collection attributeList) {
        attributes = new LinkedList();
        for (Iterator i = attributeList.iterator(); i.hasNext();) {
            Attribute cta = (Attribute) i.next();
            addAttribute(cta);
        }
    }
}
