/*
 * Builds a workspace holding one template from the template catalog on disk, turns it into a
 * Database with MakeTDMImpl, and checks that ExcelGen writes a workbook file from that database.
 */
package edu.telviro.scidb.databank.sms.tests;

import edu.telviro.scidb.databank.sms.excelGen.ExcelGen;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDMImpl;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.io.File;

import junit.framework.TestCase;

public class ExcelGenTest extends TestCase {
	
	Database database;
	Workspace workspace;
	
	protected void setUp() 
	{
		// Build workspace object
		Workspace workspace = new WorkspaceImpl("jUnit_Workspace");

		// Create catalog
		TemplateBrowserImpl catalog;
		catalog = new TemplateBrowserImpl("../databank.templates/src/schema/");
		workspace.setCatalog(catalog);

		// Add datasheet to workspace
		workspace.addTemplate(catalog.getTemplate("canopy/stem2/stem4bShaw",-1,null,null));

		// Build database
		MakeTDMImpl makeTDM = new MakeTDMImpl(workspace);
		// JUnit runs setUp before each test, so testGenerate works on a database built from the
		// single template added above.
		database = makeTDM.getDatabase();
	}	
    
	public void testGenerate()
	{
		ExcelGen excelGen = new ExcelGen(database);
		// The workbook goes to the JVM temporary directory under a fixed file name.
		File file = new File(System.getProperty("java.io.tmpdir"), "test.xls");
		excelGen.GenerateWorkbook(file);
		
		assertTrue(file.exists());
		
	}
}
