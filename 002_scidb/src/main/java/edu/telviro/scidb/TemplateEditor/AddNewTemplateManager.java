/*
 * Builds a brand-new template from the values entered in a TemplateEditorView, writes it to a Teof
 * file and registers it in the catalog. The constructor shows the view modally in mode 0. Through
 * the view, the save request reaches saveTemplate, which overrides TemplateManager. saveTemplate
 * calls makeNewTemplate to assemble template, info, entity and observation property maps from the
 * form. It then attaches the plain and reference attributes to a single observation and hands the
 * result to the base class through setTemplate. The catalog is only updated when the file write
 * reports success.
 */
package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.DataBank2.Catalog.Catalog;
import edu.telviro.scidb.DataBank2.Catalog.CatalogFileUtilities;
import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.AttributeImpl;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.DependancyImpl;
import edu.telviro.scidb.databank.sms.teof.EntityImpl;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.ObservationImpl;
import edu.telviro.scidb.databank.sms.teof.Target;
import edu.telviro.scidb.databank.sms.teof.TargetImpl;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.TemplateImpl;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class AddNewTemplateManager extends TemplateManager {

	private final String EMPTY = "";

	private Map templateProps;

	private Map infoProps;

	private Map entityProps;

	private String infoPath;

	private TemplateEditorView gui;

	public AddNewTemplateManager(Frame creator, Catalog catalog, String infoPath, DefaultMutableTreeNode DefaultMutableTreeNode, String templateType) {

		// No template exists yet, so the base class gets null here; makeNewTemplate supplies one
		// later through setTemplate.
		super(catalog, null, DefaultMutableTreeNode, templateType);
		this.infoPath = infoPath;
		// Mode 0 is what this manager passes, where ModifyTemplateManager passes 1.
		gui = new TemplateEditorView(creator, this, templateType, 0);
		gui.setModal(true);
		gui.show();
	}
/**
 * 
 * @return String of the path for the new Teof file, built from the info path and the display name
 */
	private String makeTemplatePath() {

		String displayName = gui.getDisplayName();

		// Plain concatenation with no separator added, so an infoPath of "data/info/" and a
		// display name of "Soil" give "data/info/Soil".
		return infoPath + displayName;

	}

	/**
	 * Each row map from the attribute panel becomes one attribute, named by its "name" entry and
	 * keeping the whole row map as its properties.
	 */
	private List getAttributeList() {

		List list = new ArrayList();
		Attribute attribute;

		for (Iterator iter = gui.getAttributePanel().getUpdatedData().iterator(); iter.hasNext();) {

			Map map = (Map) iter.next();
			attribute = new AttributeImpl((String) map.get("name"), map);
			list.add(attribute);
		}

		return list;
	}

	/**
	 * Each reference row yields an attribute with fixed reference properties. It carries one
	 * dependency named after the row's referenceTarget, and that dependency holds one target for
	 * the row's pathname.
	 */
	private List getRefAttributeList() {

		List list = new ArrayList();
		Attribute attribute;
		Dependancy dep;
		Target target;

		for (Iterator iter = gui.getReferencePanel().getUpdatedData().iterator(); iter.hasNext();) {

			Map mtmp = (Map) iter.next();

			attribute = new AttributeImpl((String) mtmp.get("name"), makeReferenceProps(mtmp));

			dep = getDependency(mtmp.get("referenceTarget"), mtmp.get("type"));
			target = getTarget(mtmp.get("pathname"));

			// The link is set in both directions: the target knows its dependency and the
			// dependency lists the target.
			target.setDependancy(dep);
			dep.addTarget(target);

			attribute.addDependency(dep);
			list.add(attribute);

		}

		return list;

	}

	/**
	 * Only name and referenceTarget are copied from the row; dataType "Reference" is the value
	 * ModifyTemplateManager uses to separate reference attributes from plain ones when reloading.
	 */
	private Map makeReferenceProps(Map mtmp) {
		Map map = new TreeMap();

		map.put("name", mtmp.get("name"));
		map.put("referenceTarget", mtmp.get("referenceTarget"));

		map.put("description", "Foreign Key");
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

	private Map makeTemplateProps() {

		Map props = new TreeMap();

		props.put("name", gui.getTemplateName());// form
		props.put("path", makeTemplatePath());
		props.put("type", getTemplateType());
		props.put("description", gui.getDescription());

		return props;

	}

	private Map makeInfoProps() {

		Map props = new TreeMap();

		props.put("name", gui.getTemplateName());// form
		props.put("displayName", gui.getDisplayName());// form
		props.put("path", makeTemplatePath());
		props.put("displayDescription", gui.getDescription());

		String large = gui.getImage();
		if (large.equals(EMPTY)) {
			props.remove("image");
		} else {
			props.put("image", large);
		}

		String small = gui.getImageSmall();
		if (small.equals(EMPTY)) {
			props.remove("imageSmall");
		} else {
			props.put("imageSmall", small);
		}

		return props;

	}

	private Map makeEntityProps() {

		Map props = new TreeMap();

		props.put("name", gui.getEntityName());

		// An "Autonumber" choice leaves no pkType key at all.
		if (gui.editingEntity() && !gui.getPrimaryKeyType().equals("Autonumber")) {
			props.put("pkType", gui.getPrimaryKeyType());
		}

		return props;

	}

	private Map makeObservationProps() {

		Map props = new TreeMap();

		props.put("name", gui.getTemplateName());// form
		props.put("type", "structure");

		if (gui.editingObservation() && !gui.getPrimaryKeyType().equals("Autonumber")) {
			props.put("pkType", gui.getPrimaryKeyType());
		}

		return props;

	}

	/**
	 * Plain attributes are added before reference attributes, so the observation keeps that order.
	 */
	private Observation addAttributesToObservation(List list, List list1, Observation observation) {

		Iterator baseAttrs = list.iterator();
		Iterator referenceAttrs = list1.iterator();

		while (baseAttrs.hasNext()) {
			observation.addAttribute((Attribute) baseAttrs.next());
		}

		while (referenceAttrs.hasNext()) {
			observation.addAttribute((Attribute) referenceAttrs.next());
		}

		return observation;

	}

	private Template makeNewTemplate() {

		EntityImpl entity;
		Observation observation;

		Template template = new TemplateImpl(makeTemplateProps());

		InfoImpl info = new InfoImpl(makeInfoProps());

		// For an "Entity" template the entity carries the form's entity name and properties and
		// the observation is empty-named. Otherwise the entity is empty and the observation is
		// named after the template.
		if (getTemplateType().equals("Entity")) {

			entity = new EntityImpl(gui.getEntityName(), makeEntityProps(), template);
			observation = new ObservationImpl(EMPTY, EMPTY);

		} else {
			entity = new EntityImpl(EMPTY, EMPTY);
			observation = new ObservationImpl(gui.getTemplateName(), makeObservationProps(), entity);
		}

		observation = addAttributesToObservation(getAttributeList(), getRefAttributeList(), observation);

		template.addInfo(info);
		template.addEntity(entity);
		template.getFirstEntity().addObservation(observation);

		// Stores the built template in the base class so getTemplate sees it after saving.
		setTemplate(template);

		return template;
	}

	@Override
	protected void saveTemplate() {

		Template tmp = makeNewTemplate();

		// The file goes under the base path joined with the template's own path.
		if (CatalogFileUtilities.writeToTeofFile(tmp, super.getBasePath() + tmp.getPath())) {

			getCatalog().addNewTemplateToTheCatalog(tmp, getParentNode());
		}

	}

}
