/*
 * Checks TemplateBrowserImpl against a template directory that sits beside this module. It must
 * load a known template by its path, and a workspace holding that template must survive being
 * written out as XML and read back with buildWorkspace.
 */
package edu.telviro.scidb.databank.sms.tests;

import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TemplateBrowserTest extends TestCase
{
    public static void main(String[] args) {
        TestRunner.run(TemplateBrowserTest.class);
    }
    
    /**
     * Collects every public test method of this class so a runner can execute them together.
     */
    public static Test suite() {
        return new TestSuite(TemplateBrowserTest.class);
    }
    
	private TemplateBrowserImpl catalog;
	private String aKnownGoodInfoPath;
	public TemplateBrowserTest()
	{
	}
	
	protected void setUp() throws Exception
	{
		// The path is relative to the working directory, so the templates are found only when the
		// tests run from a directory next to the templates module.
		catalog = new TemplateBrowserImpl("../databank.templates/src/schema/");
		// You may need to change this if you have not checked out Templates as a sibling module to Databank
		aKnownGoodInfoPath = "canopy/branch/branch";
	}



	public void testGetSMSCatalog()
	{
		assertTrue(catalog != null);
		assertTrue(catalog.getBasePath() != null);
		
		Template anInfo = catalog.getTemplate(aKnownGoodInfoPath,-1,null,null);
		assertTrue(anInfo != null);
		assertTrue( anInfo.getPath().equals(aKnownGoodInfoPath) );
	}

	
	public void testGetTemplate()
	{
		Template template = catalog.getTemplate(aKnownGoodInfoPath,-1,null,null);
		assertTrue(template != null);
		assertTrue( template.getPath().equals(aKnownGoodInfoPath) );
	}
	
	public void testBuildWorkspace() throws IOException 
	{
		Workspace workspace = new WorkspaceImpl("Workspace");
		workspace.setCatalog(catalog);
		
		workspace.addTemplate(catalog.getTemplate(aKnownGoodInfoPath,-1,null,null));
		
		// The workspace XML is written, flushed and closed before buildWorkspace reads the file,
		// so the parser sees the whole document.
		File out = File.createTempFile("tempForCatalogTest", "tmp");		
		String xml = workspace.getAsXMLString();
		FileWriter file = new FileWriter(out.getAbsolutePath());
		file.write(xml);
		file.flush();
		file.close();
		
		//reopen the workspace.
		Workspace rebuiltWorkspace = catalog.buildWorkspace(out);
		rebuiltWorkspace.setCatalog(catalog);
		
		// The template is looked up by the same path it was added under, which shows the path
		// survived the trip through the XML file.
		Template reconstructedInfo = rebuiltWorkspace.getTemplateByPath(aKnownGoodInfoPath);
		assertTrue(reconstructedInfo != null);
		assertTrue( reconstructedInfo.getPath().equals(aKnownGoodInfoPath) );
		
		//remove the temporary file.
		out.delete();
	}
}
