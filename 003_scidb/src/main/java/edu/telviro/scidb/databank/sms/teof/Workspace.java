package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser;

import java.util.List;

import org.dom4j.Document;

/**
 * Methods to be implemented for a Workspace
 */
public interface Workspace extends PropertyObject {
    /**
     * * Returns the name of this workspace.
     *
     * @return String workspace name
     */
    public String getName();

    /**
     * Sets the name on this WorkSpace
     *
     * @param name workspace name
     */
    public void setName(String name);

    /**
     * The catalog is the TemplateBrowser this workspace uses.
     */
    public void setCatalog(TemplateBrowser catalog);

    public List<Template> getTemplates();

    public List<Template> getEntityTemplates();

    public List<Entity> getEntities();

    public Entity getEntity(String name);

    public List<Observation> getObservations();

    public List<DescriptiveData> getDescriptiveDatas();


    /**
     * *Adds the template to the current workspace
     *
     * @param template to add to this workspace
     */
    public void addTemplate(Template template) throws TemplateInstantiationFailedException;

    public void removeTemplate(Template template);

    void removeAllTemplates();

    /**
     * Looks up by name, while getTemplateByPath looks up by path. Names need not be unique, but
     * paths are what TemplateImpl.equals compares.
     */
    public Template getTemplate(String name);

    public Template getTemplateByPath(String path);

    public Workspace cloneInstance();

    public Document getAsXML();

    public String getAsXMLString();

    public boolean isGeneralDependencyResolved(Dependancy dep);

    public boolean isListDependencyResolved(Dependancy dep);

    public boolean isSpecificDependencyResolved(Dependancy dep);

    public String getResolvedGeneralDependencyPath(Dependancy dep);

    /**
     * True when at least one dependency in the workspace is still unresolved.
     */
    public boolean anyUnresolvedDependencies();

    public boolean equals(Object w);

    /**
     * Unchecked, so callers of addTemplate are not forced to catch it; the throws clause only
     * documents it.
     */
    public static class TemplateInstantiationFailedException extends RuntimeException {
        public TemplateInstantiationFailedException(String s) {
            super(s);
        }
    }
}
