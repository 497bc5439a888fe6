/*
 * Opens a window showing a template's file as HTML in an editor pane. The constructor makes the
 * window visible and empty, and setTemplate later loads the file into it.
 */
package edu.telviro.scidb.TemplateEditor;

import edu.telviro.scidb.databank.sms.teof.Template;

import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * This class displays a teof file
 */
public class TemplateEditor extends JFrame{

	JEditorPane editorPane;
	String basePath;

	public TemplateEditor(String basePath){
		super("Template Editor");		
		this.basePath = basePath;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(600,200);
		editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		JScrollPane scrollPane = new JScrollPane(editorPane);
		getContentPane().add(scrollPane);
		// The frame is shown before any template is set, so it first appears blank.
		show();		
	}
	
	public void setTemplate(Template t){
		// For a basePath of "/data" and a template path of "a/b", the page URL becomes
		// "file:/data/a/b.teof". On IOException the trace is printed and the pane keeps its
		// earlier content.
		File file = new File(t.getPath()+".teof");
		try{
			editorPane.setPage("file:" + basePath + "/" +file.getPath());
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
}
