/*
 * Opens a modal editor on an existing template, fills it from the template's entity and
 * observations, and on save writes the edited values back into the same template objects before
 * rewriting its file. Loading turns plain attributes into attribute rows, sends Reference
 * attributes to reference rows and lists each named observation. Saving rebuilds the attribute
 * list from the panel rows, appends reference attributes, then drops observations whose rows were
 * deleted. currentPath and observationList keep the open-time state that saving compares against.
 */
package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.DataBank2.Catalog.Catalog;
import edu.telviro.scidb.DataBank2.Catalog.CatalogFileUtilities;
import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.AttributeImpl;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.DependancyImpl;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Target;
import edu.telviro.scidb.databank.sms.teof.TargetImpl;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModifyTemplateManager extends TemplateManager {

	private final String EMPTY = "";

	private Catalog catalog;

	private String basePath;

	/**
	 * Field initializers run after the superclass constructor, so this reads the template passed
	 * to it; "Entity" makes makeAttributeTableList use the default observation, any other value
	 * the observation named after the template.
	 */
	private String templateType = (String) getTemplate().getProperty("type");

	/**
	 * Path as it was when the editor opened; saveTemplate compares the possibly recomputed path
	 * against it to decide on a rename.
	 */
	private String currentPath;

	private List attributeTableList;

	/**
	 * Rows of name, reference target, dependency type and target path name, filled while scanning
	 * attributes rather than by loadReferences.
	 */
	private List referenceTableList;

	private List observationTableList;

	/**
	 * Snapshot of the entity's observations; setObservations walks it to find the ones removed in
	 * the panel.
	 */
	private List observationList;

	private TemplateEditorView gui;

	public ModifyTemplateManager(Frame creator, Catalog catalog, Template template, DefaultMutableTreeNode node) {

		super(catalog, template, node, ((String) template.getProperty("type")));

		attributeTableList = new ArrayList();
		referenceTableList = new ArrayList();
		observationTableList = new ArrayList();
		observationList = new ArrayList();

		currentPath = new String(getTemplate().getPath());
		gui = new TemplateEditorView(creator, this, templateType, 1);
		loadTemplate();
		gui.setModal(true);
		gui.show();
	}

	/**
	 * Order matters: loadAttributes fills referenceTableList as a side effect, and loadReferences
	 * builds observationTableList that loadObservations shows, so reordering would hand empty
	 * lists to the panels.
	 */
	private void loadTemplate() {
		loadInfo();
		loadAttributes();
		loadReferences();

		// The key type reaches the view only when one is user-declared; otherwise the view keeps
		// its own setting.
		if (gui.editingEntity() && getEntity().hasUserDeclaredPK()) {
			gui.setPrimaryKeyType(getEntity().getPKType());
		} else if (gui.editingObservation() && getObservation().hasUserDeclaredPK()) {
			gui.setPrimaryKeyType(getObservation().getPKType());
		}

		if (gui.editingEntity()) {
			loadObservations();
		}
	}

	private void loadInfo() {

		gui.setTemplateName(getTemplate().getName());
		gui.setEntityName(getTemplate().getFirstEntity().getName());
		gui.setDisplayName((String) getTemplate().getInfo().getProperty("displayName"));
		gui.setDescription((String) getTemplate().getInfo().getProperty("displayDescription"));
		gui.setImage((String) getTemplate().getInfo().getProperty("image"));
		gui.setImageSmall((String) getTemplate().getInfo().getProperty("imageSmall"));
		gui.disableComponentsOnLoad();

	}

	private void loadAttributes() {

		makeAttributeTableList();
		List list = getAttributeTableList();
		gui.getAttributePanel().setCurrentData(list);

	}

	private void loadObservations() {
		gui.addObservationPanel();
		List list = getObservationTableList();
		gui.getObservationPanel().setCurrentData(list);
	}

	private void loadReferences() {
		gui.addReferencePanel();
		makeObservationTableList();
		List list = getReferenceTableList();
		gui.getReferencePanel().setCurrentData(list);
	}

	private List getAttributeTableList() {
		return attributeTableList;
	}

	private List getReferenceTableList() {
		return referenceTableList;
	}

	private List getObservationTableList() {
		return observationTableList;
	}

	private void makeAttributeTableList() {

		List bigList;

		if (templateType.equals("Entity")) {

			bigList = getTemplate().getFirstEntity().getDefaultObservation().getAttributes();

		} else {

			bigList = getTemplate().getFirstEntity().getObservation(getTemplate().getName()).getAttributes();

		}

		for (Iterator iter = bigList.iterator(); iter.hasNext();) {

			Vector row = new Vector();
			Attribute att = (Attribute) iter.next();

			// selects the Reference Attributes and adds them to
			// referenceTableList
			if (att.getProperty("dataType").equals("Reference")) {

				addToReferenceTableList(att);

				continue;
			} else {

				// Each row lines up with ATTRIBUTE_PROP_NAMES, one cell per property name.
				for (int i = 0; i < TemplateEditorConstants.ATTRIBUTE_PROP_NAMES.length; i++) {
					row.add(att.getProperty(TemplateEditorConstants.ATTRIBUTE_PROP_NAMES[i]));
				}
				attributeTableList.add(row);
			}
		}
	}

	private void addToReferenceTableList(Attribute att) {

		Vector vect = new Vector();

		// The dependency is looked up under the attribute's own referenceTarget, and only its
		// first target's path name goes into the row.
		Dependancy dep = att.getDependency((String) att.getProperty("referenceTarget"));

		vect.add(att.getProperty("name"));
		vect.add(att.getProperty("referenceTarget"));
		vect.add(dep.getProperty("type"));
		vect.add(dep.getFirstTarget().getPathName());

		referenceTableList.add(vect);
	}

	private void makeObservationTableList() {

		// observationList keeps track of all the Observations currently in the entity

		observationList = new ArrayList(getTemplate().getFirstEntity().getObservations());

		// Observations with an empty name are left out of the panel and are also never removed by
		// setObservations.
		for (Iterator iter = observationList.iterator(); iter.hasNext();) {

			Vector row = new Vector();
			Observation tmp = (Observation) iter.next();

			if (!tmp.getName().equals("")) {

				for (int i = 0; i < TemplateEditorConstants.OBSERVATION_PROP_NAMES.length; i++) {
					row.add(tmp.getProperty(TemplateEditorConstants.OBSERVATION_PROP_NAMES[i]));
				}

				observationTableList.add(row);
			}
		}
	}

	private void setTemplateProps() {

		getTemplate().setProperty("name", gui.getTemplateName());// form
		getTemplate().setProperty("description", gui.getDescription());

		// inheritsFrom is dropped whenever the view returned a description;
		// noNamespaceSchemaLocation is dropped on every save.
		if (getTemplate().getProperty("description") != null) {
			getTemplate().getProperties().remove("inheritsFrom");
		}

		getTemplate().getProperties().remove("noNamespaceSchemaLocation");
	}

	private void setInfoProps() {

		getTemplate().getInfo().setProperty("name", gui.getEntityName());// form

		String oldDisplayName = (String) getTemplate().getInfo().getProperty("displayName");
		String newDisplayName = gui.getDisplayName();

		// Compared ignoring case, so changing "Birds" to "birds" keeps the old path while the new
		// display name is still stored below.
		if (!oldDisplayName.equalsIgnoreCase(newDisplayName)) {
			setAllPath(newDisplayName);
		}

		getTemplate().getInfo().setProperty("displayName", newDisplayName);

		getTemplate().getInfo().setProperty("displayDescription", gui.getDescription());

		// An empty field removes the property instead of storing an empty string; the small image
		// follows the same rule.
		if (gui.getImage().equals(EMPTY)) {
			getTemplate().getInfo().removeProperty("image");
		} else {
			getTemplate().getInfo().setProperty("image", gui.getImage());
		}

		if (gui.getImageSmall().equals(EMPTY)) {
			getTemplate().getInfo().removeProperty("imageSmall");
		} else {
			getTemplate().getInfo().setProperty("imageSmall", gui.getImageSmall());
		}
	}

	private void setAllPath(String displayName) {
		String path = CatalogFileUtilities.makeNewTemplatePath(getTemplate().getPath(), displayName);

		getTemplate().setProperty("path", path);

		getTemplate().getInfo().setProperty("path", path);
	}

	private void setEntityProps() {
		getTemplate().getFirstEntity().setProperty("name", gui.getEntityName());

		if (gui.editingEntity()) {
			// "Autonumber" is stored as a null pkType; any other choice is stored as given.
			getTemplate().getFirstEntity().setProperty("pkType",
					gui.getPrimaryKeyType().equals("Autonumber") ? null : gui
							.getPrimaryKeyType());
		}
	}

	/**
	 * Replaces the target observation's whole attribute list with new AttributeImpl objects built
	 * from the panel's Map rows. For entity templates observationName stays empty, so attributes
	 * go to the observation with the empty name. Reference attributes are not among these rows, so
	 * setReferences must run afterwards.
	 */
	private void setBaseAttributes() {

		Observation observation;
		Attribute attribute;
		Map attrProps;
		String observationName = EMPTY;

		List list = new ArrayList();

		Iterator iter = gui.getAttributePanel().getUpdatedData().iterator();

		if (getTemplateType().equals("Observation")) {
			observationName = gui.getTemplateName();

			// Found by the template's old name before setName below renames it, so later lookups
			// by the new name succeed.
			observation = (getTemplate().getFirstEntity().getObservation(getTemplate().getName()));
			observation.setProperty("name", observationName);
			observation.setProperty("displayName", gui.getDisplayName());

			// Built from the path before setInfoProps may recompute it.
			String newPath = CatalogFileUtilities.makeNewTemplatePath(getTemplate().getPath(), gui.getDisplayName());

			observation.setProperty("path", newPath);
			observation
					.setProperty(
							"pkType",
							gui.getPrimaryKeyType().equals("Autonumber") ? null : gui
									.getPrimaryKeyType());

			getTemplate().setName(observationName);
		}

		while (iter.hasNext()) {
			attrProps = (Map) iter.next();
			attribute = new AttributeImpl((String) attrProps.get("name"), attrProps);
			attribute.setObservation(getTemplate().getFirstEntity().getObservation(observationName));
			list.add(attribute);
		}

		getTemplate().getFirstEntity().getObservation(observationName).setAttributes(list);

	}

	/**
	 * Each row becomes a Reference attribute holding one dependency named after its target, which
	 * holds one target with the row's path name; both are linked in both directions before the
	 * attribute is appended.
	 */
	private void setReferences() {

		String currentObsName = EMPTY;
		Attribute tmp;
		Map referenceAttrProps;
		Dependancy dep;
		Target target;

		Iterator iter = gui.getReferencePanel().getUpdatedData().iterator();

		if (getTemplateType().equals("Observation")) {
			// Matches the name setBaseAttributes just gave the observation.
			currentObsName = gui.getTemplateName();
		}

		while (iter.hasNext()) {

			referenceAttrProps = (Map) iter.next();

			tmp = new AttributeImpl((String) referenceAttrProps.get("name"), makeReferenceProps(referenceAttrProps));

			dep = getDependency(referenceAttrProps.get("referenceTarget"), referenceAttrProps.get("type"));

			target = getTarget(referenceAttrProps.get("pathname"));

			target.setDependancy(dep);
			dep.addTarget(target);

			tmp.addDependency(dep);

			tmp.setObservation(getTemplate().getFirstEntity().getObservation(currentObsName));

			getTemplate().getFirstEntity().getObservation(currentObsName).addAttribute(tmp);

		}
	}

	private Map makeReferenceProps(Map mtmp) {
		Map map = new TreeMap();

		map.put("name", mtmp.get("name"));
		map.put("referenceTarget", mtmp.get("referenceTarget"));

		map.put("description", "Foreign Key");
		// This dataType is what makeAttributeTableList checks on the next load to show the
		// attribute as a reference row.
		map.put("dataType", "Reference");

		return map;
	}

	private Target getTarget(Object obj) {

		Map smap = new TreeMap();

		smap.put("pathname", obj);

		return new TargetImpl(smap);
	}

	private Dependancy getDependency(Object obj, Object obj1) {

		Map smap = new TreeMap();

		smap.put("name", obj);
		smap.put("type", obj1);

		return new DependancyImpl(smap);
	}

	/**
	 * Only removes: a snapshot observation is dropped when no panel row has its name, and added
	 * rows create nothing. With snapshot A, B and rows A, C, only B is removed.
	 */
	private void setObservations(List obsList) {

		for (int i = 0; i < observationList.size(); i++) {

			Observation tmp = ((Observation) observationList.get(i));

			if (!tmp.getName().equals("") && !findObservation(tmp, obsList)) {

				getTemplate().getFirstEntity().removeObservation(tmp);
			}
		}
	}

	private boolean findObservation(Observation obs, List obsList) {

		for (Iterator iter = obsList.iterator(); iter.hasNext();) {

			// the rows of the observation panel
			Map tmp = (Map) iter.next();

			if (obs.getName().equals(tmp.get("name"))) {

				return true;
			}
		}

		return false;
	}

	private void updateTemplate() {

		// Runs first because it finds the observation by the template's old name and resets the
		// attribute list that setReferences then appends to.
		setBaseAttributes();
		setTemplateProps();
		setInfoProps();
		setEntityProps();
		setReferences();

		if (gui.editingEntity()) {
			setObservations(gui.getObservationPanel().getUpdatedData());
		}
	}

	@Override
	protected void saveTemplate() {

		updateTemplate();

		String newFullPath = super.getBasePath() + getTemplate().getPath();

		// The file is moved from its open-time location before being overwritten at the new one.
		if (!currentPath.equalsIgnoreCase(getTemplate().getPath())) {
			CatalogFileUtilities.renameTemplateFile(super.getBasePath() + currentPath, newFullPath);
		}

		// The catalog node is refreshed only when the overwrite reports success.
		if (CatalogFileUtilities.overwriteTeofFile(getTemplate(), newFullPath)) {
			getCatalog().updateTemplateNodeInTheCatalog(getTemplate());
		}

	}
}
