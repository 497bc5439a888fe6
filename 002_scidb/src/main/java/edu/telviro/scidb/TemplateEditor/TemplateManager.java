package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.DataBank2.Catalog.Catalog;
import edu.telviro.scidb.DataBank2.Catalog.CatalogFileUtilities;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class for the Template Editor driver. Holds the template being edited and the catalog it belongs to.
 */
public abstract class TemplateManager {

    private Template template;

    private Catalog catalog;

    private String templateType;

    private String basePath;

    private String infoPath;

    private DefaultMutableTreeNode parentNode; // the node a template is added to

    /**
     * Constructor
     * 
     * @param catalog
     * @param template
     * @param parentNode
     * @param templateType
     */
    public TemplateManager(Catalog catalog, Template template, DefaultMutableTreeNode parentNode, String templateType) {
        // catalog must be non-null; its base path is read once here and not refreshed later.
        this.parentNode = parentNode;
        this.basePath = catalog.getBasePath();
        this.catalog = catalog;
        this.template = template;
        this.templateType = templateType;

        // set these up so anything in this application can
        // utilize this information
        CatalogFileUtilities.setInfosByCatalogType(this.catalog);
    }

    /**
     * @return the catalog
     */
    protected Catalog getCatalog() {
        return catalog;
    }

    /**
     * @return the parentNode
     */
    protected DefaultMutableTreeNode getParentNode() {
        return parentNode;
    }

    /**
     * @return the basePath
     */
    protected String getBasePath() {
        return basePath;
    }

    /**
     * @return the template
     */
    public Template getTemplate() {
        return template;
    }

    /**
     * Retrieves the first Entity contained by this template.
     */
    public Entity getEntity() {
        return getTemplate().getFirstEntity();
    }

    /**
     * Retrieves the first Observation in the Entity contained by this template.
     */
    public Observation getObservation() {
        // Throws NoSuchElementException when the entity has no observations, and
        // ClassCastException if the first element is not an Observation. Which element comes first
        // depends on the collection's iteration order.
        return (Observation) getEntity().getObservations().iterator().next();
    }

    /**
     * @param template the template to set
     */
    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * @return the templateType
     */
    protected String getTemplateType() {
        return templateType;
    }

    /**
     * Checks if a template with the given display name already exists under the parent node
     * 
     * @param displayName display name to look for
     * @return true if the name already exists else false
     */
    protected boolean isDisplayNameExist(String displayName) {
        // Only direct children of parentNode are checked, and only those holding a Template. Each
        // such template's info needs a String displayName property, and the match is exact and
        // case-sensitive.
        for (int ii = 0; ii < parentNode.getChildCount(); ii++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) parentNode.getChildAt(ii);
            if ((n.getUserObject() instanceof Template)
                    && ((String) ((Template) n.getUserObject()).getInfo().getProperty(
                        "displayName")).equals(displayName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The implementers are responsible for calling the appropriate save method to properly process the newly created
     * template
     */
    protected abstract void saveTemplate();
}
