/*
 * Shows an HTML preview in a read-only scrolling editor above one button, whose click calls back
 * into the owning TemplatePreviewer's addTemplate, so the owner supplies both the preview text and
 * the add action.
 */
package edu.telviro.scidb.DataBank2.TemplatePreviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplatePreviewGUI extends JPanel
{	
	private JScrollPane jScrollPane; 
	private JEditorPane jEditorPane; 
	private JButton addButton;
	
	private TemplatePreviewer parent;
	
	public TemplatePreviewGUI(TemplatePreviewer parent)
	{
		super();
		this.parent = parent;
		
		this.setLayout(new BorderLayout());
		addEditor();
		addButtons();
	}

	private void addEditor()
	{
		jEditorPane = new JEditorPane();
		jEditorPane.setEditable(false);
		jEditorPane.setContentType("text/html");
				
		// The editor is wrapped in the scroll pane, and only the scroll pane is added, so long
		// previews scroll inside the 250 by 145 preferred area.
		jScrollPane = new JScrollPane(jEditorPane);
		jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane.setPreferredSize(new Dimension(250, 145));
		jScrollPane.setMinimumSize(new Dimension(10, 10));
		
		this.add(jScrollPane, BorderLayout.CENTER);
	}
	
	private void addButtons()
	{
		addButton = new JButton("Add Template to Design");
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				parent.addTemplate();
			}
		});
		this.add(addButton, BorderLayout.SOUTH);
	}
	
	public void setText(String text)
	{
		// The text is parsed as HTML because of the content type set in addEditor, and it replaces
		// the previous preview entirely.
		jEditorPane.setText(text);
		updateUI();
	}
}
