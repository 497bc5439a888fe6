/*
 * Holds a workspace's property map and its ordered list of templates, and keeps the dependencies
 * between those templates linked. Templates enter through addTemplate, which checks entity-name
 * clashes and blocked specific dependencies before appending and rewiring any "resolvedBy" links.
 * getTemplates, and the XML, clone, equality and string forms that call it, first resolve specific
 * dependencies pass by pass, pulling missing templates from the catalog or a default browser, and
 * then match general dependencies to entity templates by name. Removing a template cascades to its
 * resolving templates that are not visible in the workspace and clears references held by the
 * rest.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;
import edu.telviro.scidb.functional.Function;
import edu.telviro.scidb.functional.Pair;
import edu.telviro.scidb.functional.SequenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class WorkspaceImpl implements Workspace, Serializable {

	/**
	 * Kept in insertion order; every lookup below scans it front to back and returns the first
	 * match.
	 */
	private List<Template> templates;
    /**
     * The two String constructors create a TreeMap, so keys come out sorted in toString and in the
     * XML attributes; "name" and "id" are read back as Strings.
     */
    private Map props;
    /**
     * May be null; then missing specific dependencies come from a default browser, and the
     * dependent check in canInstantiateTemplate is skipped.
     */
    private TemplateBrowser catalog;
	
	public WorkspaceImpl(String name) {
		this(name, "-1");
	}
	
	public WorkspaceImpl(String name, String id) {
        props = new TreeMap();
		templates = new LinkedList();
		this.setProperty("name", name);
		this.setProperty("id", id);
	}
	
	/**
	 * Stores the given map itself, not a copy, so later changes by the caller show through;
	 * cloneInstance passes a fresh TreeMap for that reason.
	 */
	public WorkspaceImpl(Map props) {
		this.props = props;
		templates = new LinkedList();
	}

	public void setName(String name) {
        setProperty("name", name);
    }

    public void setCatalog(TemplateBrowser _catalog) {
		catalog = _catalog;
	}

    public void setProperty(String name, Object value) {
        props.put(name,value);
    }

    public void removeProperty(String name) {
        props.remove(name);
    }

    /**
     * Replaces the whole map, so getName and getId now read from the new one.
     */
    public void setProperties(Map props) {
        this.props = props;
    }

    public String getName() {
        // Casts, so a non-String value stored under "name" fails here with ClassCastException.
        return (String)this.getProperty("name");
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public Map getProperties() {
        return props;
    }

    public String getId() {
        return (String)getProperty("id");
    }

    public List<Template> getTemplates() {
		// Specific resolution runs first because it may add templates, which the general pass can
		// then match by entity name.
		recursivelyResolveSpecificDependencies();
		resolveGeneralDependencies();
  		return templates;
  	}

	public List<Template> getEntityTemplates() {
		List<Template> entityTemplates = new ArrayList<Template>();
		// Scans the list as it stands, with no dependency resolution, so templates the system adds
		// appear only after getTemplates or another resolving call.
		for (Template template : templates) {
			if (template.getProperty("type").equals("Entity")) {
				entityTemplates.add(template);
			}
		}
		return entityTemplates;
	}

	public List<Entity> getEntities() {
		return SequenceUtils.map(new Function<Template, Entity>() {
			public Entity apply(Template template) {
				return template.getFirstEntity();
			}
		}, getEntityTemplates());
	}

    public List<Observation> getObservations() {
        List<Observation> observations = new ArrayList<Observation>();

        // include Observation templates and the named observations of Entity templates
        for (Template template : templates) {
            if (template.getType().equals("Observation")) {
                observations.add(template.getFirstEntity().getDefaultObservation());
            } else if (template.getType().equals("Entity")) {
                for (Observation observation: template.getFirstEntity().getObservations()) {
                    // Observations with an empty name are left out; Observation templates
                    // contribute only their default observation.
                    if (!observation.getName().equals("")) {
                        observations.add(observation);
                    }
                }
            }
        }
        return observations;
    }

    public List<DescriptiveData> getDescriptiveDatas() {
        List<DescriptiveData> descriptiveDatas = new ArrayList<DescriptiveData>();

        for (Template template : templates) {
            if (template.getType().equals("DescriptiveData")) {
                descriptiveDatas.add(template.getDescriptiveData());
            }
        }
        return descriptiveDatas;
    }


	private void recursivelyResolveSpecificDependencies() {
		while (resolveSpecificDependencies());
	}

	private boolean resolveSpecificDependencies() {
		// Missing targets are queued and added after the loops, because adding to the list while
		// iterating over it would fail the iterator.
		List<Dependancy> addQueue = new ArrayList<Dependancy>();
		for (Template template : templates) {
			for (Dependancy dependency : template.getDependancies()) {
				if (dependency.getProperty("type").equals("specific")) {
					if (!dependency.isResolved()) {
						Template resolvingTemplate = getTemplateByPath(dependency.getFirstTarget().getPathName());
						if (resolvingTemplate != null) {
							dependency.setResolvingTemplate(resolvingTemplate);
						}
						else {
                            addQueue.add(dependency);
						}
					}
					// Records the current status on the dependency; one queued this pass is
					// resolved once its template is created and reads true on the next pass.
					dependency.setProperty("dependancyResolvedStatus", dependency.isResolved());
				}
			}
		}
		for (Dependancy dependency : addQueue) {
			// A TemplateInstantiationFailedException from addTemplate propagates out of
			// getTemplates.
			addTemplate(createTemplateToResolveSpecificDependency(dependency));
		}
        // True tells the caller to run another pass.
        return addQueue.size() > 0;
	}

	private Template createTemplateToResolveSpecificDependency(Dependancy dependency) {
		Target target = dependency.getFirstTarget();
		Template newTemplate;
		if (catalog == null) {
			// Without a catalog the full path name is used; with one, the path is cut at the first
			// ':' and the target's argument is passed separately, so "a/b:x" looks up "a/b".
			newTemplate = new TemplateBrowserImpl("schema/", "mask/").getTemplate(target.getPathName(), -1, null, null);
		}
		else {
			newTemplate = catalog.getTemplate(StringUtils.substringBefore(target.getPathName(), ":"), 2, catalog.getInfoByPath(StringUtils.substringBefore(target.getPathName(), ":")), target.getArgument());
		}
		// Marks the template as added by the system and stamps the time it was created.
		newTemplate.setProperty("dependancyResolvedBy", "dependancyResolvedBySystem");
		newTemplate.setProperty("dateAdded", new Date().toString());
		dependency.setResolvingTemplate(newTemplate);
		return newTemplate;
	}

	private void resolveGeneralDependencies() {
		for (Template template : templates) {
			for (Dependancy dependency : template.getDependancies()) {
				// Only unresolved general dependencies; if no entity template matches, the
				// resolving template is set to null and the dependency stays unresolved.
				if (!dependency.isResolved() && dependency.getType() == Dependancy.Type.GENERAL) {
					dependency.setResolvingTemplate(getResolvingTemplateForGeneralDependency(dependency));
				}
			}
		}
	}

	public boolean isGeneralDependencyResolved(Dependancy dependency) {
        return getResolvedGeneralDependencyPath(dependency) != null;
	}

    public String getResolvedGeneralDependencyPath(Dependancy dependency) {
		// first search under the target path, then by matching name
		String targetPath = dependency.getFirstTarget().getPathName();
		for (Template template : getEntityTemplates()) {
			// A prefix match on the path plus an equal entity name, e.g. target "bio/" matches
			// "bio/cell", takes priority over a same-named entity elsewhere.
			if (template.getPath().startsWith(targetPath)
				&& template.getFirstEntity().getName().equals(dependency.getName())) {
				return template.getPath();
			}
		}
		// Fallback: the first entity template with the same entity name, wherever it lives.
		for (Template template : getEntityTemplates()) {
            // if there is something with this same name
			if ((template.getFirstEntity().getName().equals(dependency.getName()))) {
				return template.getPath();
			}
		}
		return null;
	}

	private Template getResolvingTemplateForGeneralDependency(Dependancy dependency) {
        String path = getResolvedGeneralDependencyPath(dependency);
        if (path == null) {
			return null;
		}
		// getTemplateByPath compares the raw path, so this yields null unless some template's raw
		// path equals the returned path.
		return getTemplateByPath(path);
	}

	public boolean isListDependencyResolved(Dependancy dependency) {
		// Resolved as soon as any target path is present; a dependency with no targets is
		// unresolved.
		for (Target target : dependency.getTargets()) {
			if (getTemplateByPath(target.getPathName()) != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isSpecificDependencyResolved(Dependancy dependency) {
		return isListDependencyResolved(dependency);
	}

    public boolean anyUnresolvedDependencies() {
		for (Template template : templates) {
			for (Dependancy dependency : template.getDependancies()) {
				if (!dependency.isResolved()) {
					return true;
				}
			}
		}
        return false;
    }

	public Template getTemplate(String name) {
		for (Iterator itr = templates.iterator(); itr.hasNext();) {
			Template template = (Template)itr.next();
			// Compares template names exactly; returns the first match, or null.
			if (template.getName().equals(name)) {
				return template;
			}
		}
		return null;
	}

	public Template getTemplateByPath(String path) {
		for (Iterator itr = templates.iterator(); itr.hasNext();) {
			Template template = (Template)itr.next();
			// Exact match on the raw path, not on getPath.
			if (template.getRawPath().equals(path)) {
				return template;
			}
		}
		return null;
	}

	public Entity getEntity(String name) {
		for (Entity entity : getEntities()) {
			if (entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}

	public boolean hasProperty(String name) {
		return props.containsKey(name);
	}

	public void addTemplate(Template template) throws TemplateInstantiationFailedException {
		Pair<Boolean, String> canInstantiate = canInstantiateTemplate(template);
		// On success the template is appended, linked back to this workspace, and every template's
		// pending "resolvedBy" link is retried now that a new path exists.
		if (canInstantiate.fst()) {
			templates.add(template);
			template.setWorkspace(this);
			attachTemplateDependents();
		} else {
			throw new TemplateInstantiationFailedException(canInstantiate.snd());
		}
    }

	private Pair<Boolean, String> canInstantiateTemplate(Template template) {
		return canInstantiateTemplate(template, template.getInfo().getDisplayName(), false);
	}

	private Pair<Boolean, String> canInstantiateTemplate(Template template, String nameToReport, boolean asDependent) {
		if (template.getType().equals("Entity")) {

			// The name clash is checked only for the top-level template, not for dependents
			// reached through the recursion.
			if (!asDependent && getEntity(template.getFirstEntity().getName()) != null) {
				return new Pair<Boolean, String>(false, '"' + nameToReport + "\" cannot be instantiated because an entity of type \"" + template.getFirstEntity().getName() + "\" is already present in the workspace.");
			}

			for (Dependancy dependency : template.getDependancies()) {
				// Blocked when the target path is absent but an entity with the dependency's name
				// already exists, since pulling in the target would clash with it.
				if (dependency.getType() == Dependancy.Type.SPECIFIC
					&& getTemplateByPath(dependency.getFirstTarget().getPathName()) == null
					&& getEntity(dependency.getName()) != null) {
					return new Pair<Boolean, String>(false, '"' + nameToReport + "\" cannot be instantiated because resolution of " + (asDependent ? "a dependent's" : "its") + " dependency on \"" + dependency.getFirstTarget().getPathName() + "\" is blocked by the presence of an incompatible \"" + dependency.getName() + "\" in the workspace.");
				}
			}

			for (Dependancy dependency : template.getDependancies()) {
				if (dependency.getType() == Dependancy.Type.SPECIFIC && catalog != null) {
					// Recurses into the template the catalog would supply, reporting failures
					// under the original display name.
					Pair<Boolean, String> dependentInstantiable = canInstantiateTemplate(catalog.getTemplate(dependency.getFirstTarget().getPathName(), 1, null, null), nameToReport, true);
					if (!dependentInstantiable.fst()) {
						return dependentInstantiable;
					}
				}
			}
		}
		// Templates that are not of type Entity always pass.
		return new Pair<Boolean, String>(true, null);
	}

	private void attachTemplateDependents() {
		for (Template template : templates) {
			for (Dependancy dependency : template.getDependancies()) {
				if (needsAttaching(dependency)) {
					// A "resolvedBy" path that matches no template sets null, and the link is
					// retried on the next addTemplate.
					dependency.setResolvingTemplate(getTemplateByPath(resolverPath(dependency)));
				}
			}
		}
	}

	private static boolean needsAttaching(Dependancy dependency) {
		return !dependency.isResolved() && resolverPath(dependency) != null;
	}

	private static String resolverPath(Dependancy dependency) {
		return (String) dependency.getProperty("resolvedBy");
	}

	public void removeTemplate(Template template) {
		// Matched by id, not by object identity; an id not found makes the call do nothing.
		int index = getTemplateIndexById(template.getId());
		if (index > -1) {
			templates.remove(index);
			for (Dependancy dependency : template.getDependancies()) {
				Template t = dependency.getResolvingTemplate();
				// Hidden part templates are removed recursively before other templates' references
				// are cleared.
				if (t != null && !t.isVisibleInWorkspace()) {
					removeTemplate(t); // recursively remove part templates;
				}
			}
			// clean up dependencies within other templates.
			for (Template t : templates) {
				for (Dependancy dependency : t.getDependancies()) {
					// Identity comparison against the removed instance.
					if (dependency.getResolvingTemplate() == template) {
						dependency.setResolvingTemplate(null);
					}
				}
			}

		}
	}

	private int getTemplateIndexById(long id) {
		for (int i = 0; i < templates.size(); i++) {
			Template t = (Template)templates.get(i);
			if (t.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public void removeAllTemplates() {
		// Only the list is replaced; the old templates keep their workspace reference and
		// dependency links.
		templates = new LinkedList();
	}

    public Workspace cloneInstance() {
		// The clone gets its own sorted copy of the top-level property map.
		WorkspaceImpl newWorkspace = new WorkspaceImpl(new TreeMap(props));
		newWorkspace.setCatalog(catalog);
		// getTemplates resolves this workspace first; each clone then passes addTemplate's checks,
		// which can throw.
		for (Iterator itr = getTemplates().iterator(); itr.hasNext();) {
			newWorkspace.addTemplate(((Template)itr.next()).cloneInstance());
		}
		return newWorkspace;
	}

    public Document getAsXML() {
		DocumentFactory docfac = new DocumentFactory();
		Element ele = docfac.createElement("Workspace");
		Document doc = docfac.createDocument(ele);

		// Declares the namespace prefixes on the root element.
		Namespace ns = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		ele.add(ns);

		ns = new Namespace("teof", "http://schemas.example/staticdatabank/teof.xsd");
		ele.add(ns);

		for (Iterator itr = props.keySet().iterator(); itr.hasNext();) {
           String key = (String)itr.next();
           // Every property value is written via toString, so values must be non-null.
           String value = props.get(key).toString();
           ele.addAttribute(key, value);
        }

		// getTemplates runs resolution first, so the XML includes templates the system added.
		for (Iterator itr = getTemplates().iterator(); itr.hasNext();) {
			Template tmpl = (Template)itr.next();
			tmpl.getAsXML(ele);
		}
		return doc;
	}

	public String getAsXMLString() {
		return getAsXML().asXML();
	}

    protected TemplateBrowser getCatalog() {
        return catalog;
    }

    public String toString() {
        // Also runs dependency resolution through getTemplates, so printing can add templates.
        return "WorkSpace :" + props + "\n" + getTemplates() +"\n";
    }

    public boolean equals(Object o) {
        if (! ((o instanceof Workspace)) ) {
            return false;
        }

        Workspace otherWorkspace = (Workspace)o;
        Map myProps = getProperties();
        Map otherProps = otherWorkspace.getProperties();

        if (! myProps.equals(otherProps) ) {
            return false;
        }

        List myTemplates = getTemplates();
        List otherTemplates = otherWorkspace.getTemplates();

        // Order-insensitive comparison by mutual containment, which does not count duplicates;
        // both sides are resolved first.
        if (! myTemplates.containsAll(otherTemplates) || ! otherTemplates.containsAll(myTemplates) ) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Uses only properties, which equal workspaces share, so it agrees with equals.
        return getProperties().hashCode();
    }

}
