/*
 * Runs two hand-run end-to-end checks of template processing. Each loads the same template from a
 * catalog at a relative path, adds it to a new workspace, writes the workspace XML to a .teof file
 * in the working directory, builds a database model from the workspace, and then produces Access
 * and SQL Server scripts. test1 also prints the model as EML, while test2 prints the model and
 * both scripts to standard output before writing them. Exceptions are printed and the run carries
 * on, so later steps can act on a partly built workspace.
 */
package edu.telviro.scidb.databank.sms;

import edu.telviro.scidb.databank.sms.accessGen.AccessGen;
import edu.telviro.scidb.databank.sms.sqlGenMSSQL7.SQLGenMSSQL7;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDM;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDMImpl;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.WorkspaceImpl;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowserImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Test the TEOF-TDM processing
 * This test is tied to the installation path layout.
 */

public class TestTemplateLib {

    /**
     * test1 runs before test2, and both name their script files after the database, so a shared
     * database name means test2's files replace test1's.
     */
    public static void main(String[] args) {
	test1();
    test2();
    }

    /**
     * The catalog path is relative to the working directory, so this only finds templates when run
     * from a folder beside databank.templates.
     */
    public static void test1() {

    // Open the stem2 template
	TemplateBrowser cat =  new TemplateBrowserImpl("../databank.templates/src/schema/");
    Template stem = cat.getTemplate("canopy/stem2/stem4bShaw", -1, null, null);

    // Now create a TEOF that imports this template
    Workspace workspace =  new WorkspaceImpl("testWorkspace");
    // The catalog the template came from is attached to the workspace before the template is
    // added.
    workspace.setCatalog(cat);
    try {
        workspace.addTemplate(stem);
    } catch (Exception e) {
        // A failed add is only printed, so the export and database build below still run on
        // whatever the workspace holds.
        e.printStackTrace();
    }
    // This finally writes the TEOF to disk
    StringWriter sw = new StringWriter();
    Document doc = workspace.getAsXML();
    OutputFormat outFormat = OutputFormat.createPrettyPrint();
    // With the workspace name testWorkspace this gives ./testWorkspace.teof.
    File file = new File("./" + workspace.getName() + ".teof");
    FileOutputStream fos = null;
    try {
        fos = new FileOutputStream(file);
        // The document is fetched again here, and this second result is the one written to the
        // file.
        doc = workspace.getAsXML();
        XMLWriter xmlwriter = new XMLWriter(fos, outFormat);
        xmlwriter.write(doc);
        fos.close();
    } catch (IOException ei) {
        ei.printStackTrace();
     }
    // Get a DB from the workspace
	MakeTDM mtdm = new MakeTDMImpl(workspace);
	Database db = mtdm.getDatabase();
	org.dom4j.DocumentFactory docfac = new org.dom4j.DocumentFactory();
	org.dom4j.Element eml = docfac.createElement("eml" );
	// The model is written into the supplied eml root element, which is then serialized below.
	db.getAsEML(eml); 
    java.io.StringWriter stringWriter=new java.io.StringWriter();
    // Uses a three-space indent with new lines enabled.
    org.dom4j.io.XMLWriter writer=new org.dom4j.io.XMLWriter(stringWriter, new org.dom4j.io.OutputFormat("   ",true));
    try{ 
    	// A write failure is ignored without output, so the printed text may be empty or partial.
    	writer.write(eml);	
    }catch(Exception ex){
    	 
    }
    System.out.println(stringWriter.toString());

  // Code to write out db scripts
    AccessGen ag = new AccessGen(db);
	SQLGenMSSQL7 sg = new SQLGenMSSQL7(db);

	try { 
		// For a database named db1 the Access script goes to ./db1.access.sql, and the SQL Server
		// script to ./db1.mssql.sql.
		java.io.FileWriter filew = new java.io.FileWriter("./" + db.getName() + ".access" + ".sql");
		filew.write(ag.generateDatabase());
		filew.flush();
		filew.close();
		
		filew = new java.io.FileWriter("./" + db.getName() + ".mssql" + ".sql");
		filew.write(sg.generateDatabase());
		filew.flush(); 
		filew.close();
	} catch(java.io.IOException ex){
		ex.printStackTrace();
		
	}
  
}

    public static void test2() {

        // Open the stem2 template
    	TemplateBrowser cat =  new TemplateBrowserImpl("../databank.templates/src/schema/");
    	 String catalogPath = cat.getBasePath();
        Template test = cat.getTemplate("canopy/stem2/stem4bShaw", -1, null, null);

        Workspace workspace =  new WorkspaceImpl("temp", "23"); 
        workspace.setCatalog(cat);
        
        try {
            workspace.addTemplate(test);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This finally writes the TEOF to disk
        StringWriter sw = new StringWriter();
        Document doc = workspace.getAsXML();
  
        OutputFormat outFormat = OutputFormat.createPrettyPrint();
        File file = new File("./" + workspace.getName() + ".teof");
        FileOutputStream fos  = null;
        try {
            fos = new FileOutputStream(file);
            doc = workspace.getAsXML();
            XMLWriter xmlwriter = new XMLWriter(fos, outFormat);
            xmlwriter.write(doc);
            fos.close();
        } catch (IOException ei) {
            ei.printStackTrace();
        }

        // Get a DB from the workspace
        MakeTDM mtdm = new MakeTDMImpl(workspace);
        Database db = mtdm.getDatabase();
        // Prints whatever the model's toString returns.
        System.out.println(db);
       
        // Code to write out db scripts
        AccessGen ag = new AccessGen(db);
		// The scripts are generated again when written to files below, so the console and the
		// files come from separate calls.
		System.out.print("----------Access-SQL-------\n" + ag.generateDatabase() + "----------Access-SQL-------\n");
		
		SQLGenMSSQL7 sg = new SQLGenMSSQL7(db);		
	    System.out.print("----------SQLServer-SQL-------\n" + sg.generateDatabase() + "----------SQLServer-SQL-------\n");
  
		try { 
			System.out.print("----------Access-SQL-------------- written out in working directory ./" + db.getName() + ".access" + ".sql\n");
			java.io.FileWriter filew = new java.io.FileWriter("./" + db.getName() + ".access" + ".sql");
			filew.write(ag.generateDatabase());
			filew.flush();
			filew.close();
			
			System.out.print("----------SQLServer-SQL------- written out in working directory ./" + db.getName() + ".mssql" + ".sql\n");
			filew = new java.io.FileWriter("./" + db.getName() + ".mssql" + ".sql");
			filew.write(sg.generateDatabase());
			filew.flush(); 
			filew.close();
			
		} catch(java.io.IOException ex){
			ex.printStackTrace();
			
		}
  
    }


    /**
     * Prints the runtime class, the value and its type to standard error, then returns the value
     * unchanged so the call can wrap an expression; a null argument throws NullPointerException at
     * getClass.
     */
    protected Object error(Object object) {
        System.err.println("In Class name:  " + this.getClass().getName()
                           + " this value:  " + object
                           + " of Type:  " + object.getClass().getName());
        return object;
    }



}
