/*
 * Finds and parses the template (.teof), info (.dsr) and mask (.mask) files below a base directory
 * and a mask directory, joining each relative name to its root by plain string concatenation. The
 * tree builders walk directories recursively and wrap infos and templates in Swing tree nodes.
 * getTemplatesAndInfos also records every info it sees in infoLookupByPath, which getInfoByPath
 * reads later, so that lookup works only after a listing has run. getTemplate parses one file and
 * then follows inheritsFrom properties on the template, its entities and their observations,
 * loading each base through getTemplate again. Workspaces are built or refilled from the
 * attributes and Template children of a workspace XML document.
 */
package edu.telviro.scidb.databank.sms.teof.parser;

import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Mask;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Target;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.parsers.SAXParser;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TemplateBrowserImpl implements Serializable, TemplateBrowser {

    private String basepath;

    private String maskpath;

    /**
     * Filled only by getTemplatesAndInfos, keyed by each info's raw path; a later file with the
     * same raw path overwrites the earlier entry.
     */
    private Map<String, Info> infoLookupByPath;

    public TemplateBrowserImpl(String basepath, String maskpath) {
        this.basepath = basepath;
        this.maskpath = maskpath;
        this.infoLookupByPath = new HashMap<String, Info>();
    }

    public TemplateBrowserImpl(String basepath) {
        this(basepath, null);
    }

    public String getBasePath() {
        return basepath;
    }

    public String getMaskPath() {
        return maskpath;
    }

    public Info getInfo(String file) {
        // Plain concatenation, so basepath and file must supply the separator between them;
        // callers in this class prefix "/".
        return getInfo(new File(basepath + file));
    }

    public Info getInfo(File file) {
        return XMLPar.parseInfo(file, 1, null);
    }

    public Info getInfoByPath(String path) {
        return infoLookupByPath.get(path);
    }

    public DefaultMutableTreeNode getTemplateTree(String rootNodeName, String directoryName) {
        // The root info uses rootNodeName as its name, raw name and path alike.
        return getTemplateSubTree(directoryName, new InfoImpl(rootNodeName, rootNodeName, rootNodeName, "", ""));
    }

    /**
     * Recursive: lists the .dsr and .teof files of one directory; each info whose path is not
     * "custom" becomes a child subtree, and each template becomes a leaf unless it is named
     * sourcedata or hidden from the catalog.
     */
    public DefaultMutableTreeNode getTemplateSubTree(String path, XMLObject templateOrInfo) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(templateOrInfo);

        List list = getTemplatesAndInfos("/" + path);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            XMLObject o = (XMLObject) iter.next();
            if (o instanceof Info) {
                Info i = (Info) o;
                if (!i.getPath().equals("custom")) {
                    DefaultMutableTreeNode child = getTemplateSubTree(i.getPath(), i);
                    if (child != null) {
                        node.add(child);
                    } else
                        node.add(new DefaultMutableTreeNode(i));
                }
            } else if (o instanceof Template) {
                Template t = (Template) o;

                // Determine if the template is visible in the catalog or not
                boolean visibleInCatalog = true;

                // Only "false" or "no" in any case, or exactly "0", hide a template; any other
                // value, such as "yes" or "1", keeps it visible.
                if (t.getProperty("visibleInCatalog") != null) {
                    String property = (String)t.getProperty("visibleInCatalog");

                    visibleInCatalog = !(property.equalsIgnoreCase("false") ||
                                         property.equalsIgnoreCase("no") ||
                                         property.equals("0"));
                }

                if (!t.getName().equalsIgnoreCase("sourcedata") && visibleInCatalog) {
                   node.add(new DefaultMutableTreeNode(t));
                }
            } else
                System.err.println("Template tree builder recieved unknown type: " + o);
        }

        return node;
    }

    /**
     * Starts at the base directory itself (empty relative path) under a root info named
     * "Templates".
     */
    public DefaultMutableTreeNode getTree() {

        String templateString = new String("Templates");
        String emptyString = new String("");
        InfoImpl info = new InfoImpl(templateString, // name
                                     templateString, // rawName
                                     templateString, // path
                                     emptyString, //description
                                     emptyString); // found in map

        return getSubTree("", info);
    }

    /**
     * An info whose path lists as a directory is expanded recursively; otherwise its path is
     * loaded as a .teof template only to copy the template's type onto the info, which then
     * becomes a leaf.
     */
    public DefaultMutableTreeNode getSubTree(String path, Info parentFolderInfo) {

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(parentFolderInfo);

        List list = getInfos("/" + path);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Info info = (Info) iter.next();
            List subInfosList = getInfos("/" + info.getPath());

            if (subInfosList != null) {
                DefaultMutableTreeNode child = getSubTree(info.getPath(), info);

                //if the child has subentries then add to tree
                if (child != null) {
                    node.add(child);
                }
            } else {
                // A template that fails to parse yields null here and its info is left out of the
                // tree.
                Template smsTemplate = getTemplate("/" + info.getPath(), 1, null, null);
                if (smsTemplate == null)
                    continue;
                String type = (String) smsTemplate.getProperty("type");
                if (!info.getName().equalsIgnoreCase("sourcedata")) {
	                info.setProperty("type", type);
	                DefaultMutableTreeNode child = new DefaultMutableTreeNode(info);
	                node.add(child);
                }
            }
        }
        // Returning null for a folder with no children makes the caller at the level above drop
        // that folder.
        if (node.children().hasMoreElements()) {
            return node;
        } else {
            return null;
        }
    }

    public WorkspaceImpl buildWorkspace(File xmlFile) {
        return buildFromWorkSpaceTEOFXML(xmlFile);
    }

    /**
     * Uses the Xerces SAX parser; a parse error prints the stack trace and yields null instead of
     * a workspace.
     */
    public WorkspaceImpl buildFromWorkSpaceTEOFXML(File xmlFile) {
        SAXReader sr = new SAXReader();
        sr.setXMLReader(new SAXParser());
        try {
            Document doc = sr.read(xmlFile);
            return buildFromWorkSpaceTEOFXML(doc);
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On a parse error the given workspace is left untouched.
     */
    public void reBuildWorkspace(File xmlFile, Workspace aWorkspace) {
        SAXReader sr = new SAXReader();
        sr.setXMLReader(new SAXParser());
        try {
            Document doc = sr.read(xmlFile);
            reBuildFromWorkSpace(doc, aWorkspace);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Root attributes become workspace properties in a TreeMap, sorted by attribute name; each
     * Template child is parsed with mode -1 and added in document order.
     */
    public WorkspaceImpl buildFromWorkSpaceTEOFXML(Document doc) {
        WorkspaceImpl ws = null;
        Element root = doc.getRootElement();
        Iterator itr;
        Map map = new TreeMap();
        itr = root.attributes().iterator();
        while (itr.hasNext()) {
            Attribute attr = (Attribute) itr.next();
            map.put(attr.getName(), attr.getValue());
        }
        ws = new WorkspaceImpl(map);
        itr = root.elements("Template").iterator();
        while (itr.hasNext()) {
            Element tmpl = (Element) itr.next();
            ws.addTemplate(XMLPar.parseTemplate(tmpl, -1, null));
        }
        return ws;
    }

    private void reBuildFromWorkSpace(Document doc, Workspace aWorkspace) {
        Element root = doc.getRootElement();
        Iterator itr;
        Map map = new TreeMap();
        itr = root.attributes().iterator();
        while (itr.hasNext()) {
            Attribute attr = (Attribute) itr.next();
            map.put(attr.getName(), attr.getValue());
        }

        // Properties are replaced and all templates removed before the parsed ones are added, so
        // the workspace ends up holding only what the file lists.
        aWorkspace.setProperties(map);
        aWorkspace.removeAllTemplates();

        itr = root.elements("Template").iterator();
        while (itr.hasNext()) {
            Element tmpl = (Element) itr.next();
            aWorkspace.addTemplate(XMLPar.parseTemplate(tmpl, -2, null));
        }
    }

    /**
     * Parses each .mask file directly inside maskpath, not in subdirectories; the order follows
     * File.listFiles, which guarantees none.
     */
    public List getMasks() {
        File location = new File(maskpath);
        File[] files = location.listFiles(new maskFilenameFilter());
        List filesList = Arrays.asList(files);
        Iterator itr = filesList.iterator();
        LinkedList list = new LinkedList();
        while (itr.hasNext()) {
            File file = (File) itr.next();
            System.err.println("mask file is:  " + file.getPath());
            Mask mask = getMask(file);
            list.add(mask);
        }
        return list;
    }

    /**
     * Same listing as getMasks, but each mask file is read as an info.
     */
    public List getMaskInfos() {
        File location = new File(maskpath);
        File[] files = location.listFiles(new maskFilenameFilter());
        List filesList = Arrays.asList(files);
        Iterator itr = filesList.iterator();
        LinkedList list = new LinkedList();
        while (itr.hasNext()) {
            File file = (File) itr.next();
            System.err.println("mask file is:  " + file.getPath());
            Info info = getInfo(file);
            list.add(info);
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when the location cannot be listed as a directory;
     * getSubTree relies on that to tell folders from templates.
     */
    public List getInfos(String path) {
        File location = new File(basepath + path);
        File[] files = location.listFiles(new dsrteofFilenameFilter());
        if (files == null) {
            return null;
        }
        List filesList = Arrays.asList(files);
        Iterator itr = filesList.iterator();
        LinkedList list = new LinkedList();
        while (itr.hasNext()) {
            File file = (File) itr.next();
            Info info = getInfo(file);
            list.add(info);
        }
        return list;
    }

    /**
     * Depth-first walk with an explicit stack; directories are only traversed, and only files
     * ending in .teof, in any case, become infos, so .dsr files are not collected.
     */
    private List<Info> getInfosRecursively(String path) {
        Stack<File> toExplore = new Stack<File>();
        List<Info> infos = new ArrayList<Info>();
        FileFilter teofFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(".teof");
            }
        };

        //path is relative to basepath
        toExplore.push(new File(basepath + path));
        while (!toExplore.empty()) {
            File directory = toExplore.pop();
            File[] contents = directory.listFiles(teofFilter);
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].isDirectory()) {
                    toExplore.push(contents[i]);
                } else {
                    infos.add(getInfo(contents[i]));
                }
            }
        }

        return infos;
    }

    // .dsr files become infos, every other matching file is parsed as a template
    public List getTemplatesAndInfos(String path) {
        // Unlike getInfos, a location that cannot be listed gives an empty list rather than null.
        File location = new File(basepath + path);

        File[] files = location.listFiles(new dsrteofFilenameFilter());
        List templatesAndInfos = new ArrayList();

        if (files == null)
            return templatesAndInfos;

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.getName().toLowerCase().endsWith(".dsr")) {
                Info info = getInfo(file);
                templatesAndInfos.add(info);
                infoLookupByPath.put(info.getRawPath(), info);
            } else {
                Template t = getTemplate(file, 1, null, null);
                // A template that fails to parse is skipped and not recorded.
                if (t == null)
                    continue;
                templatesAndInfos.add(t);
                infoLookupByPath.put(t.getInfo().getRawPath(), t.getInfo());
            }
        }

        return templatesAndInfos;

    }

    private static class teofFilenameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.endsWith(".teof")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Suffixes are matched case-sensitively here, so a file named X.DSR is not listed even though
     * getTemplatesAndInfos lower-cases names when testing for .dsr.
     */
    private static class dsrteofFilenameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.endsWith(".dsr")) {
                return true;
            }

            if (name.endsWith(".teof")) {
                return true;
            }

            return false;
        }
    }

    private static class maskFilenameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name.endsWith(".mask")) {
                return true;
            }
            return false;
        }
    }

    public Mask getMask(File file) {
        Mask mask = XMLPar.parseMask(file, null);

        return mask;
    }

    public Mask getMask(String file) {
        // The name is joined to maskpath as given; no extension is added, unlike getTemplate.
        File fileObj = new File(maskpath + file);
        Mask mask = XMLPar.parseMask(fileObj, null);

        return mask;
    }

    public Template getTemplate(String file, int parsingMode, Info info, Argument environment) {
        return getTemplate(new File(basepath + file + ".teof"), parsingMode, info, environment);
    }

    /**
     * A parse error prints a message and returns null. Modes 1 and -1 parse without info or
     * environment; any other mode dereferences info, so it must be non-null.
     */
    public Template getTemplate(File file, int parsingMode, Info info, Argument environment) {
        Element templateElement = null;
        Template template = null;
        try {
            templateElement = (new SAXReader()).read(file).getRootElement();
        } catch (DocumentException e) {
            System.err.println("an error occurred while parsing a template");
            e.printStackTrace();
        }

        if (templateElement != null) {

            // the parsing mode selects which XMLPar.parseTemplate variant is used
            if (parsingMode == 1) {
                template = XMLPar.parseTemplate(templateElement, parsingMode, null);
            } else if (parsingMode == -1) {
                template = XMLPar.parseTemplate(templateElement, parsingMode, null, null);
            } else {
                template = XMLPar.parseTemplate(templateElement, parsingMode, info.getExtendedTemplateParameterType(), environment);
            }

            // Runs only when an environment is passed, in which case info must also be non-null.
            if (environment != null && info.isTemplateParameterized())
                environment.unmap(info.getTemplateParameterType());

            // Inheritance is resolved on the parsed template with the same mode, info and
            // environment, so bases loaded through getTemplate resolve their own chains
            // recursively.
            resolveInheritsFrom(template, parsingMode, info, environment);
        }
        return template;
    }

    private Element getTemplateDOM(String templatePath) throws DocumentException {
        return getTemplateDOM(new File(basepath + templatePath + ".teof"));
    }

    private Element getTemplateDOM(File file) throws DocumentException {
        return (new SAXReader()).read(file).getRootElement();
    }

    /**
     * A utility operation that collects the parameter elements of all
     * templates the given template inherits from, following the
     * inheritsFrom chain.
     */
    private List getBaseTemplateParameters(Element template) throws DocumentException {
        List baseParameters = new ArrayList();

        // Walks the chain nearest base first, appending each base's Parameter children; the
        // starting template's own parameters are not included.
        while (template.attribute("inheritsFrom") != null) {
            template = getTemplateDOM(template.attributeValue("inheritsFrom"));
            Element parameter = template.element("Parameter");

            if (parameter != null) {
                Iterator i = parameter.elementIterator();

                while (i.hasNext())
                    baseParameters.add(i.next());
            }
        }

        return baseParameters;
    }


    private void resolveInheritsFrom(Template template, int parsingMode, Info info, Argument environment) {
        // DescriptiveData templates skip inheritance; the type property must be present, as it is
        // dereferenced. Entities are resolved before the template itself, and observations before
        // their entity, so children are merged before their parent.
        if (!template.getProperty("type").equals("DescriptiveData")) {
            Iterator iterEnts = template.getEntities().iterator();
            while (iterEnts.hasNext()) {
                Entity entity = (Entity) iterEnts.next();
                resolveInheritsFrom(entity, parsingMode, info, environment);
            }
            if (template.hasProperty("inheritsFrom")) {
                String path = (String) template.getProperty("inheritsFrom");
                Template tmpl = getTemplate(path, parsingMode, info, environment);

                // XMLMerge.merge gets the current template first and the loaded base second.
                XMLMerge.merge(template, tmpl);
            }
        }
    }

    private void resolveInheritsFrom(Entity entity, int parsingMode, Info info, Argument environment) {
        Iterator iterObs = entity.getObservations().iterator();
        while (iterObs.hasNext()) {
            Observation obs = (Observation) iterObs.next();
            resolveInheritsFrom(obs, parsingMode, info, environment);
        }
        if (entity.hasProperty("inheritsFrom")) {
            String path = (String) entity.getProperty("inheritsFrom");
            Template tmpl = getTemplate(path, parsingMode, info, environment);
            // The base for an entity is the first entity of the referenced template.
            Entity entityTpl = (Entity) tmpl.getEntities().iterator().next();

            XMLMerge.merge(entity, entityTpl);
        }
    }

    private void resolveInheritsFrom(Observation observation, int parsingMode, Info info, Argument environment) {
        if (observation.hasProperty("inheritsFrom")) {
            String path = (String) observation.getProperty("inheritsFrom");
            Template tmpl = getTemplate(path, parsingMode, info, environment);
            // The base for an observation is the first observation of the first entity of the
            // referenced template.
            Observation observationTpl = (Observation) ((Entity) tmpl.getEntities().iterator().next()).getObservations().iterator().next();
            XMLMerge.merge(observation, observationTpl);
        }
    }

    /**
     * Uses only the first target's path, collects .teof infos below it recursively, loads each
     * non-parameterized template with mode -1, and keeps those whose first entity is named like
     * the dependency; with no match the list is empty.
     */
    public List<Template> getTemplatesToSatisfyDependency(Dependancy dependency) {

        //FIND ALL INTERESTING INFOS
        String target = ((Target) dependency.getTargets().iterator().next()).getPathName();
        List<Info> infos = getInfosRecursively('/' + target);
        List<Template> templates = new ArrayList<Template>();

        //RETRIEVE TEMPLATE FOR EACH INFO , AND CHECK IT SATISFIES THE DEPENDENCY
        for (Info info : infos) {

            //NOTE: template_parameterized templates are not considered
            if (info.isTemplateParameterized()) {
                continue;
            }

            Template template = getTemplate(info.getPath(), -1, null, null);
            if (template == null) {
                continue;
            }

            //CHECK ENTITY NAME
            if (!(template.getFirstEntity().getName().equals(dependency.getName()))) {
                continue;
            }

            //COPY TYPE INFORMATION FROM THE TEMPLATE INTO ITS INFO
            template.getInfo().setProperty("type", template.getProperty("type"));

            templates.add(template);

        }

        return templates;

    }

}
