/*
 * Declares lookup of template, info and mask files below a base path and a mask path, the building
 * of Swing trees of folders and templates, and the building or refilling of workspaces from
 * workspace XML.
 */
package edu.telviro.scidb.databank.sms.teof.parser;

import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Mask;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import java.io.File;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.dom4j.Document;

/**
 *  Browses templates, infos and masks.
 *
 */
public interface TemplateBrowser {

    String getBasePath();

    String getMaskPath();

    Info getInfo(String file);

    Info getInfo(File file);

    /**
     * In TemplateBrowserImpl this finds only infos recorded by an earlier template listing, keyed
     * by raw path, and gives null otherwise.
     */
    Info getInfoByPath(String path);

    WorkspaceImpl buildWorkspace(File xmlFile);

    WorkspaceImpl buildFromWorkSpaceTEOFXML(File xmlFile);
    
    WorkspaceImpl buildFromWorkSpaceTEOFXML(Document doc);

    void reBuildWorkspace(File xmlFile, Workspace workspace);

    DefaultMutableTreeNode getTree();

    DefaultMutableTreeNode getSubTree(String path, Info parentFolderInfo);

    List getInfos(String path);

    Mask getMask(String file);

    /**
     * The String form resolves the name against the base path and adds the .teof extension before
     * delegating to the File form.
     */
    Template getTemplate(String file, int parsingMode, Info info, Argument environment);

    Template getTemplate(File file, int parsingMode, Info info, Argument environment);

    /**
     * Identifies templates capable of satisfying the specified
     * dependency.
     *
     * @return a possibly-empty list of templates which can fulfill
     * the dependency
     */
    List<Template> getTemplatesToSatisfyDependency(Dependancy dependency);

}
