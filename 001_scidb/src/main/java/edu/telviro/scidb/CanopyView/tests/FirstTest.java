/*
 * Runs JUnit 3 tests against a new Viewer window. setUp packs and shows a fresh frame before each
 * test method, and tearDown disposes of it afterwards, so every test starts with its own visible
 * window. The tests check that the frame is visible, that its title contains CanopyView, and that
 * parsing three sample EML files writes nothing to standard error. main runs the suite through the
 * text runner.
 */
package edu.telviro.scidb.CanopyView.tests;

import edu.telviro.scidb.CanopyView.GUI.Viewer;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FirstTest extends TestCase {

	protected Viewer viewer;

	@Override
	protected void setUp() 
	{
		// Create a viewer
		viewer = new Viewer();
		viewer.pack();

		// Show the viewer so events propogate
		viewer.setVisible(true);
	}
	
	public static Test suite()
	{
		return new TestSuite(FirstTest.class);
	}
	

	@Override
	protected void tearDown() 
	{
		// Close the viewer and it's resources
		viewer.dispose();
	}

	public void testIsVisible() 
	{
		assertTrue(viewer.isVisible());
	}

	public void testTitle()
	{
		assertTrue(viewer.getTitle().indexOf("CanopyView")>-1);
	}

	public void testOpenDataPackages() 
	{
		FileOutputStream fileStream = null;
		File tempFile = new File("temptest.txt");
		try {
			// Deleting and recreating the file makes it start empty, so output left from an
			// earlier run cannot fail the check below.
			if(tempFile.exists())
				tempFile.delete();
			tempFile.createNewFile();
			fileStream = new FileOutputStream(tempFile);
		}
		catch(Exception ex) { ex.printStackTrace();}
		
		// Redirect error output so that any parse errors end up in the temp file
		PrintStream printStream = new PrintStream(fileStream);
		System.setErr(printStream);
		// These paths are relative to the working directory, so the test must run from the folder
		// that contains data/.
		viewer.parseEML(new File("data/PolyLineTree.xml"));
		viewer.parseEML(new File("data/StemWithARTS.xml"));
		viewer.parseEML(new File("data/StemWithTaperAndReit.xml"));
		
		// A first read of -1 means the file is empty, so none of the three parses printed anything
		// to standard error.
		try { assertTrue((new FileInputStream(tempFile)).read() == -1); }
		catch(Exception ex) {ex.printStackTrace();}
	}
	
	
	private static Vector getViewerComponents(Component comp)
    {
        Field classFields[] = comp.getClass().getDeclaredFields();
        Vector fields = new Vector();
        for (int i = 0; i < classFields.length; i++)
        {
            if (!classFields[i].getType().toString().startsWith("class javax.swing")) {
            }
            else
            {
                fields.add(classFields[i]);
            }
        }
        return fields;
    }
	
	private void getRenderer()
    {
        int top = 0;
    }
	
	public static void main(String args[]) {
		TestRunner.run( FirstTest.suite());
	}
}
