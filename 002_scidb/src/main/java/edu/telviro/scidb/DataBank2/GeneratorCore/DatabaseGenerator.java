package edu.telviro.scidb.DataBank2.GeneratorCore;

import com.jacob.com.ComThread;

import edu.telviro.scidb.DataBank2.DatabankUtilities;
import edu.telviro.scidb.DataBank2.GeneratorWizard.GeneratorWizard;
import edu.telviro.scidb.DataBank2.GraphicalWorkspace.GraphicalWorkspace;
import edu.telviro.scidb.databank.sms.accessGen.AccessGen;
import edu.telviro.scidb.databank.sms.excelGen.ExcelGen;
import edu.telviro.scidb.databank.sms.tdm.Col;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.Table;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDM;
import edu.telviro.scidb.databank.sms.tdm.extractor.MakeTDMImpl;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.VisualizationInfo;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.jacob.microsoft.access.Application;
import edu.telviro.scidb.metadata.NameWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.lang.SystemUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * This class contains static methods that should be used to generate a data package
 * and its constituent files.
 *
 */
public class DatabaseGenerator 
{
    /**
     * Creates a DataBank2 datapackage from the input <code>Workspace</code> object
     * and creates the associated .mdb and .xml files.
     *
     * @param baseFileName      A <code>File</code> object representing the base name
     *                          that should be used when naming the files created
     *                          by this method.
     * @param workspace         The <code>Workspace</code> object that is being
     *                          modeled as a data package.
     * @throws SQLException     If an error occurred while an .mdb database was
     *                          being generated.
     * @throws ClassNotFoundException If an error occurred while an .mdb database
     *                                was being generated.
     */
    public static void createDatapackage(File baseFileName, Workspace workspace) throws SQLException, ClassNotFoundException
    {
        // A single MakeTDMImpl model is built and shared, so the .mdb and the .xml describe the
        // same database model.
        File mdbFile = DatabankUtilities.appendIfNecessaryTo(".mdb", baseFileName);
        DatabankUtilities.createBlankDatabase(mdbFile);
        
        MakeTDMImpl mt = new MakeTDMImpl(workspace);
        
        generateDatabase(mdbFile, mt);
        generateEML(DatabankUtilities.appendIfNecessaryTo(".xml", baseFileName), mt);
    }
    
    /**
     * Creates a DataBank data package.
     * 
     * @param data                  The workspace that is being output.
     * @param destinationDirectory  Where the files should be stored.
     * @param createDatabase        Whether or not a Microsoft Access database should be created.
     * @param createForms           Whether or not Microsoft Access data entry forms should be 
     * 								created.  This parameter is ignored if createDatabase is false.
     * @param createWorkbook        Whether a Microsoft Excel workbook should be created.
     * @param createDocumentation   Whether or not HTML documentation of the files being created
     * 								should be created.
     * @param existingFiles         A list of the files generated for this data package; the
     *                              CanopyView state file is added to it when one is created.
     *                              This list should contain instances of the
     *                              {@link GeneratorWizard.FileInfo} class.
     * @throws IOException          If there is an error writing the files to the
     *                              destination directory.
     * @throws ClassNotFoundException	Thrown by DatabaseGenerator.generateDatabase if an error
     * 									occurs while the database is being created.
     * @throws SQLException	Thrown by DatabaseGenerator.generateDatabase if an error
     * 						occurs while the database is being created.
     */
    public static void generateDataPackage(
            Workspace data, File destinationDirectory,
            boolean createDatabase, boolean createForms,
            boolean createWorkbook, boolean createDocumentation,
            List<GeneratorWizard.FileInfo> existingFiles) throws SQLException, ClassNotFoundException, IOException
    {
        ///////////////////////////////////////////////////////////////////////
        // Make sure the destination directory exists.
        ///////////////////////////////////////////////////////////////////////
        if(!destinationDirectory.exists() && !destinationDirectory.mkdirs())
            throw new IOException("Could not create a folder for the data package.");
        
        ///////////////////////////////////////////////////////////////////////
        // Create the files corresponding to the items checked for output.
        ///////////////////////////////////////////////////////////////////////
        File datapackageFile = new File(destinationDirectory, destinationDirectory.getName());
        
        // A CanopyView state file is only written when a database is created, because it names the
        // .mdb file as its data source.
        boolean makeCVState = false;
        if(createDatabase)
        {
            // Every output is named after the destination folder; for example, the folder "plots"
            // gets plots/plots.mdb, plots/plots.cvstate, plots/plots.xls, plots/plots_eml.xml and
            // plots/plots.html.
            generateDatabase(new File(datapackageFile.getAbsolutePath() + ".mdb"), data);
            makeCVState = generateCVStateFile(new File(datapackageFile.getAbsolutePath() + ".cvstate"), 
                    new File(datapackageFile.getAbsolutePath() + ".mdb"), data);
            // The forms are added to the .mdb just generated, so this step must follow
            // generateDatabase.
            if(createForms)
                AccessFormGenerator.generateAccessInputForms(new File(datapackageFile.getAbsolutePath() + ".mdb"), data);
        }
        if(createWorkbook)
            generateExcelWorkbook(datapackageFile, data);
        // EML is written no matter which options are checked.
        generateEML(new File(datapackageFile.getAbsolutePath() + "_eml.xml"), data);
        
        // Only a GraphicalWorkspace can save itself; other workspaces get no _workspace.xml.
        if (data instanceof GraphicalWorkspace)
        	((GraphicalWorkspace) data).saveWorkspace(new File(
        			datapackageFile.getAbsolutePath() + "_workspace.xml"));
        
        // The state file is added to the list before the documentation is generated, so the
        // documentation lists it.
        if(makeCVState)
            existingFiles.add(new GeneratorWizard.FileInfo(datapackageFile.getName() + ".cvstate", 
            		"a CanopyView state file"));
        // This runs last so that the documentation sees every entry added to existingFiles above.
        if(createDocumentation)
            generateDocumentation(datapackageFile, data, existingFiles);
    }
    
    /**
     * Generates a new .mdb database file that contains the given workspace's data.
     * 
     * @param mdbFile   The .mdb file should be output to; this file does not
     *                  need to exist at the time of this method's invocation.
     * @param workspace The workspace that uses the .mdb file generated by this
     *                  method for persistent storage.
     * @throws SQLException If an error occurs while a SQL statement was being
     *              executed.
     * @throws ClassNotFoundException If an error occurred while an .mdb database
     *                                was being generated.
     */
    public static void generateDatabase(File mdbFile, Workspace workspace) throws SQLException, ClassNotFoundException
    {
        // The .mdb extension is appended only when missing. A blank database is created first, and
        // the model's tables are then generated into it.
        mdbFile = DatabankUtilities.appendIfNecessaryTo(".mdb", mdbFile);
        DatabankUtilities.createBlankDatabase(mdbFile);
        
        generateDatabase(mdbFile, new MakeTDMImpl(workspace));
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Methods for generating files using Jacob.
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Runs the Access commands generated from tdm's database model against the
     * given .mdb file, then adds the DataBank name metadata and the column
     * descriptions and hides the tables that are not visible.
     */
    private static void generateDatabase(File mdbFile, MakeTDM tdm) throws SQLException, ClassNotFoundException
    {
        // The generated Access script is split on newlines and run one command at a time, in
        // order. The table-creating commands come first because the metadata, description and
        // hiding steps below work on tables that already exist.
        StringTokenizer st = new StringTokenizer((new AccessGen(tdm.getDatabase())).generateDatabase(),"\n");
        
        while (st.hasMoreTokens())
        {
            String rule = st.nextToken();
            if (rule.length() > 0)
                DatabankUtilities.executeAccessCommand(mdbFile, rule);
        }
        
        // Add metadata to the database recording the column and table names
        // used while storing data in a DataBank database.
        addDataBankMetadata(tdm.getDatabase(), mdbFile);
        
        // Add descriptions to any column that has them.
        addDescriptions(tdm.getDatabase(), mdbFile);
        
        // Tables that are not marked as visible are hidden in Access.
        hideHiddenTables(tdm.getDatabase(), mdbFile);
    }
   
    /**
     * The base file gets .xls appended when missing; for example, plots/plots becomes
     * plots/plots.xls.
     */
    private static void generateExcelWorkbook(File xlsFile, Workspace workspace)
    {
        xlsFile = DatabankUtilities.appendIfNecessaryTo(".xls", xlsFile);
        MakeTDMImpl mt = new MakeTDMImpl(workspace);
        new ExcelGen(mt.getDatabase()).GenerateWorkbook(xlsFile);
    }
    
    /**
     * Hides tables from the user if they would not have a reason to interact
     * with them.  Currently, this is any table that is not marked as visible.
     */
    private static void hideHiddenTables(Database database, File mdbFile)
    {
        StringBuffer shellCommand = new StringBuffer();
        boolean shouldRun = false;
        
        // Create the shell command to run.
        shellCommand.append("cscript bat\\hideTables.vbs ").append('"').append(mdbFile.getAbsolutePath()).append('"');
        
        // Every table that is not visible becomes one extra argument after the database path.
        for(Table table : (Collection<Table>) (Collection) database.getTables())
            if(!table.isVisible())
            {
                shellCommand.append(" \"").append(table.getName()).append('"');
                shouldRun = true;
            }
        
        // The script is only started when at least one table is hidden.
        if(shouldRun)
            try
            {
                Process proc = Runtime.getRuntime().exec(shellCommand.toString());
                
                System.out.println(shellCommand);
                
                // waitFor blocks until the script exits. A nonzero exit code shows the script's
                // output in a modal dialog; IO and interruption errors are only printed, and
                // generation continues.
                int result = proc.waitFor();
                
                if(result != 0)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    StringBuffer error = new StringBuffer();
                    
                    while(in.ready())
                    {
                        if(error.length() > 0)
                            error.append('\n');
                        
                        error.append(in.readLine());
                    }
                    
                    JOptionPane.showMessageDialog(null, error.toString(), 
                            "Internal Error while Hiding Tables", 
                            JOptionPane.ERROR_MESSAGE);
                }
            } 
            catch (IOException e) 
            {
                // There is really not much that can be done in this case
                // aside from reporting the error.
                e.printStackTrace();
            } 
            catch (InterruptedException e) 
            {
                // There is really not much that can be done in this case
                // aside from reporting the error.
                e.printStackTrace();
            }            
    }
    
    /**
     * Adds metadata to the <code>currentDb</code> that documents the names
     * of columns and tables in the given database model.
     */
    private static void addDataBankMetadata(Database db, File mdbFile)
    {
        Application app;
        
        // Opens the .mdb through Access over COM. quit and ComThread.Release then close Access and
        // free this thread's COM state.
        app = new Application();
        app.openCurrentDatabase(mdbFile.getAbsolutePath());
        
        NameWriter.writeNameMetadata(app.currentDb(), nameMappings(db));
        	
        // Clean up.
        app.quit();
        ComThread.Release();
    }
    
    /**
     * Creates a {@link java.util.Map} that can be converted to metadata
     * identifying columns and tables in the given <code>db</code> and their corresponding
     * names in the DataBank workspace.
     * 
     * @param db    The database model that defines the columns and tables
     *              whose name should be added to the metadata. 
     * @return  A <code>Map</code> object containing mappings from column and
     *          table names in the database to their corresponding names in
     *          the DataBank workspace.
     */
    private static Map<NameWriter.SuperficialName, String> nameMappings(Database db)
    {
    	// Table entries are keyed by table name alone, and column entries by table name plus
    	// column name, so same-named columns in different tables do not collide.
    	HashMap<NameWriter.SuperficialName, String> map = new HashMap<NameWriter.SuperficialName, String>();
    	
    	for (Table t : (Collection<Table>) (Collection) db.getTables())
    	{
    		// Put this table.
    		map.put(new NameWriter.SuperficialName(t.getName()), t.getDataBankName());
    		
    		// Put its columns.
    		for (Col c : (Collection<Col>) (Collection) t.getCols())
    			map.put(new NameWriter.SuperficialName(t.getName(), c.getName()), c.getDataBankName());
    	}
    	
    	// The caller gets a read-only view of the map.
    	return Collections.unmodifiableMap(map);
    }
    
    
    /**
     * Adds descriptions to columns whose "description" property is neither
     * null nor empty.
     * 
     * @param mdbFile   The file that the descriptions should be added to.
     * @param db        The model that the descriptions come from.
     */
    private static void addDescriptions(Database db, File mdbFile)
    {
        StringBuffer cmd = new StringBuffer();
        
        // Create the shell command to run.
        cmd.append("cscript bat\\setDescription.vbs ").append('"').append(mdbFile.getAbsolutePath()).append('"');
        
        for(Table table : (Collection<Table>) (Collection) db.getTables())
            for(Col col : (Collection<Col>) (Collection) table.getCols())
            {
                Object prop = col.getProperty("description");
                
                if(prop != null && !prop.equals(""))
                	cmd.append(' ').append('"').append(table.getName()).append("\" ").append('"').append(col.getName()).append("\" ").append('"').append(prop.toString().replace("%", "%25").replace("\"", "%22")).append('"');
            }
        
        // This runs even when no column has a description, in which case the script only receives
        // the database path.
        try 
        {
            // Attempt to run the shell command.
            Process proc = Runtime.getRuntime().exec(cmd.toString());
            
            System.out.println(cmd);
            
            // waitFor blocks until the script exits. A nonzero exit code shows the script's
            // standard output in a modal dialog, and generation then continues.
            int result = proc.waitFor();
            
            if(result != 0)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                StringBuffer error = new StringBuffer();
                
                // Collects only the lines that are already buffered when the loop checks ready().
                while(in.ready())
                {
                    if(error.length() > 0)
                        error.append('\n');
                    
                    error.append(in.readLine());
                }
                
                JOptionPane.showMessageDialog(null, error.toString(), 
                        "Internal Error while Setting Column Descriptions", 
                        JOptionPane.ERROR_MESSAGE);
            }
        } 
        catch (IOException e) 
        {
            // There is really not much that can be done in this case
            // aside from reporting the error.
            e.printStackTrace();
        } 
        catch (InterruptedException e) 
        {
            // There is really not much that can be done in this case
            // aside from reporting the error.
            e.printStackTrace();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    public static void generateEML(File emlFile, Workspace workspace)
    {
        // The .xml extension is appended only when missing; the package path passes an _eml.xml
        // name, which already ends in .xml.
        emlFile = DatabankUtilities.appendIfNecessaryTo(".xml", emlFile);
        generateEML(emlFile, new MakeTDMImpl(workspace));
    }
    
    /**
     * Writes the EML document describing the database model to the given file.
     */
    private static void generateEML(File xmlFile, MakeTDMImpl mt)
    {
        try
        {
            // FileWriter uses the platform default encoding. A write failure is only printed and
            // is not reported to the caller.
            FileWriter fw = new FileWriter(xmlFile);
            fw.write(mt.getDatabase().getAsEML());
            fw.flush();
            fw.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private static void generateDocumentation(File baseFileName, Workspace data, List<GeneratorWizard.FileInfo> existingFiles)
    {
        Iterator it;
        
        File htmlFile = DatabankUtilities.appendIfNecessaryTo(".html", baseFileName);
        
        try
        {
            // If Velocity fails to initialize, the error is shown but the method still goes on to
            // build the context.
            Velocity.init();
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, 
                    "An error occurred while documentation was being created: " + e.getMessage(), 
                    "Error while Generating Data Package Documentation", 
                    JOptionPane.ERROR_MESSAGE);
        }
    
        VelocityContext context = new VelocityContext();
        context.put("filesGenerated", existingFiles);
        
        Vector entityGroups = new Vector();
        
        Iterator et = data.getEntityTemplates().iterator();
        
        // Iterate over all entity templates.
        while (et.hasNext())
        {
            Template template = (Template)et.next();
            
            // Use the first entity so we don't split observations 
            // across multiple entities.
            Entity entity = template.getFirstEntity();
            
            if (!template.isVisibleInWorkspace())
                continue;
            
            VelocityContext newContext = new VelocityContext();
            newContext.put("name", template.getInfo().getProperty("displayName"));
            newContext.put("description", template.getInfo().getProperty("displayDescription"));
            // The observation count comes from the first entity only.
            newContext.put("numberOfObservations", new Integer(entity.getObservations().size()));
            
            Vector observations = new Vector();
            it = entity.getObservations().iterator();
            
            // Create a vector of the entity's observations.
            while (it.hasNext())
            {
                Observation observation = (Observation)it.next();
                observations.add(observation);
            }
            
            newContext.put("observations", observations);
            entityGroups.add(newContext);
        }
        
        // Sorts the groups and drops consecutive groups that share a name.
        entityGroups = sortEntityList(entityGroups);
        context.put("entities", entityGroups);
        
        // Generate the documentation file using the created context and the
        // template velocityTemplates/documentationTemplate.vm.
        FileWriter fw = null;
        
        try
        {
            fw = new FileWriter(htmlFile);
            
            // The template path is relative and is looked up through Velocity's configured
            // resource loader.
            Velocity.getTemplate("velocityTemplates/documentationTemplate.vm").merge(context, fw);
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, 
                    "An error occurred while documentation was being created: " + e.getMessage(), 
                    "Error while Generating Data Package Documentation", 
                    JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Errors while closing the file are ignored so that they do not hide the earlier
            // dialog.
            try { if(fw != null) fw.close(); } catch(IOException e) { }
        }
    }
    
    private static boolean generateCVStateFile(File destinationFile, File mdbFile, Workspace workspace) throws IOException
    {
        VisualizationInfo viz;
        
        Vector vizzes = new Vector();
        for (Iterator i = workspace.getTemplates().iterator(); i.hasNext(); ) 
        {
            Template template = (Template) i.next();
            for (Iterator j = template.getVisualizationInfos().iterator(); j.hasNext(); )
            {
                if (!((viz = (VisualizationInfo) j.next()) == null) 
                		&& (!viz.isConditional() || (viz.getActivationCondition().satisfiedBy(template))))
                    vizzes.add(viz);
            }
        }
        
        // Written as UTF-8, which matches the XML default, since the declaration names no
        // encoding.
        PrintStream ps = new PrintStream(new FileOutputStream(destinationFile), false, "UTF-8");
        
        // println plus LINE_SEPARATOR leaves a blank line after the declaration.
        ps.println("<?xml version=\"1.0\"?>" + SystemUtils.LINE_SEPARATOR);
        ps.println("<canopyView>");
        
            ////////////////////////////////////////////////////////
              // Create the managers tag.
            ////////////////////////////////////////////////////////
            ps.println("\t<managers>");
        
            ////////
              // Necessary CanopyView state elements.
            ////////
              Vector usedManagers = new Vector();

            // A FlexManager reading from the .mdb file is always added.
            String className = "edu.telviro.scidb.CanopyViewPlugins.managers.FlexManager";
            ps.println("\t\t<manager>");
              ps.println("\t\t\t<class>" + className + "</class>");
              // Only the file name is written, so the state file expects the .mdb in its own
              // folder.
              ps.println("\t\t\t<datasource>" + mdbFile.getName() + "</datasource>");
              ps.println("\t\t</manager>");
            usedManagers.add(className);
            
            ps.println("\t</managers>");
        
        ps.println("</canopyView>");
        
        ps.close();
        
        // Always returns true; failures surface as an IOException instead.
        return true;        
    }

    private static Vector sortEntityList(Vector entityGroups)
    {
        Vector newEntities = new Vector(entityGroups.size());
        // Sorts the given vector in place by "name", ignoring case. A context without a name
        // causes a ClassCastException.
        Collections.sort(entityGroups, new Comparator(){
            public int compare(Object o1, Object o2)
            {
                if (o1 instanceof VelocityContext && o2 instanceof VelocityContext)
                {
                    VelocityContext vc1 = (VelocityContext)o1;
                    VelocityContext vc2 = (VelocityContext)o2;
                    
                    if (vc1.containsKey("name") && vc2.containsKey("name"))
                        return ((String)vc1.get("name")).toUpperCase().compareTo(((String)vc2.get("name")).toUpperCase());
                    else
                        throw new ClassCastException();
                }
                else
                    throw new ClassCastException();
            }
            
            public boolean equals(Object o)
            {
                return (this == o);
            }
        });
        
        Iterator eg = entityGroups.iterator();
        
        // Iterate over all entity groups.
        while(eg.hasNext())
        {
            VelocityContext vc = (VelocityContext)eg.next();
            
            // Observations are only sorted for groups that have any, also case-insensitively by
            // name.
            if(((Integer)vc.get("numberOfObservations")).intValue() > 0)
            {
                Collections.sort((Vector)vc.get("observations"), new Comparator(){
                    public int compare(Object o1, Object o2)
                    {
                        if (o1 instanceof Observation && o2 instanceof Observation)
                        {
                            Observation ob1 = (Observation)o1;
                            Observation ob2 = (Observation)o2;
                            
                            return ob1.getName().toUpperCase().compareTo(ob2.getName().toUpperCase());
                        }
                        else
                            throw new ClassCastException();
                    }
                    
                    public boolean equals(Object o)
                    {
                        return (this == o);
                    }
                });
            }
        }
        
        // Add the entity groups to the new vector (which is sorted);
        // consecutive entity groups with the same name are only added once.
        String name = null;
        eg = entityGroups.iterator();
        while (eg.hasNext())
        {
            VelocityContext context = (VelocityContext)eg.next();
              String candidateName = (String)context.get("name");
              // Names are compared exactly here, but the sort ignored case, and a stable sort
              // keeps template order among equal names. For example, Plot, plot, Plot stay in that
              // order and all three are kept, while Plot, Plot keeps only the first.
              if (!candidateName.equals(name))
              {
                  newEntities.add(context);
                  name = candidateName;
              }
        }
        
        return newEntities;
    }
}
