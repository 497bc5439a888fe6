/*
 * Builds the main frame of a template designer: a catalog, a template previewer and a graphical
 * workspace, each given this frame as its viewer, are laid out in split panes. The frame forwards
 * preview requests to the previewer and additions to the design to the workspace. New, Open and
 * Exit first check for unsaved work through mayDiscardDesign; Save does not. Closing the window
 * runs the same exit check as the Exit item.
 */
package edu.telviro.scidb.DataBank2;

import edu.telviro.scidb.DataBank2.ArgumentInput.ComplexArgumentInputForm;
import edu.telviro.scidb.DataBank2.Catalog.Catalog;
import edu.telviro.scidb.DataBank2.Conductor.Conductor;
import edu.telviro.scidb.DataBank2.GraphicalWorkspace.GraphicalWorkspace;
import edu.telviro.scidb.DataBank2.TemplatePreviewer.TemplatePreviewer;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.Workspace;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * The DataBank2 designer: the template catalog and the template preview on the left,
 * the graph of the design (the workspace) on the right.
 */
public class DataBank2 extends JFrame implements VelocityTemplateViewer, WorkspaceViewer {

	private Catalog catalog;
	private GraphicalWorkspace workspace;
	private TemplatePreviewer previewer;

	public DataBank2() {
		super("DataBank2");
		catalog = new Catalog(this);
		// The catalog is built first because both the workspace and the previewer are given it.
		workspace = new GraphicalWorkspace(this, catalog);
		previewer = new TemplatePreviewer(catalog, this);

		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, catalog.getPanel(), previewer.getJPanel());
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, workspace.getGraphPanel());
		// Extra height is shared equally between the catalog and the preview.
		left.setResizeWeight(0.5);
		main.setDividerLocation(300);
		getContentPane().add(main);
		setJMenuBar(createMenuBar());

		// Closing does nothing by itself; the listener below routes it through exit, which may
		// keep the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setSize(1000, 750);
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(menuItem("New", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The workspace is cleared only when the user may lose the current design.
				if (mayDiscardDesign()) {
					workspace.removeAllTemplates();
				}
			}
		}));
		file.add(menuItem("Open...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File boardFile;
				// Short-circuit order: the chooser appears only after the user has agreed to
				// discard, and no file means nothing is opened.
				if (mayDiscardDesign() && (boardFile = DatabankUtilities.chooseOpenFile(DataBank2.this, null, null)) != null) {
					workspace.openWorkspace(boardFile);
				}
			}
		}));
		file.add(menuItem("Save...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showSaveDialog(DataBank2.this) == JFileChooser.APPROVE_OPTION) {
					// Saving asks nothing about unsaved work and can overwrite a chosen file
					// without confirmation.
					workspace.saveWorkspace(DatabankUtilities.appendIfNecessaryTo(".xml", chooser.getSelectedFile()));
				}
			}
		}));
		file.addSeparator();
		file.add(menuItem("Exit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		}));
		JMenu help = new JMenu("Help");
		help.add(menuItem("Conductor", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Conductor(DataBank2.this);
			}
		}));
		menuBar.add(file);
		menuBar.add(help);
		return menuBar;
	}

	private static JMenuItem menuItem(String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}

	/**
	 * @return true if the design has no unsaved changes or the user agrees to lose them
	 */
	private boolean mayDiscardDesign() {
		// Asks only when there are unsaved changes; then only Yes returns true, while No or
		// closing the dialog returns false.
		return !workspace.needsToBeSaved()
				|| JOptionPane.showConfirmDialog(this, "The design has not been saved. Discard it?",
						"Unsaved Design", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private void exit() {
		if (mayDiscardDesign()) {
			// When the user refuses to discard, the application keeps running.
			System.exit(0);
		}
	}

	/**
	 * The two viewer interfaces are served by delegation: previews go to the previewer,
	 * observations to the workspace.
	 */
	public void render(Template template) {
		previewer.render(template);
	}

	public void render(Info info) {
		previewer.render(info);
	}

	public void addObservation(Info dataInfo) {
		workspace.addObservationWithUserInput(dataInfo);
	}

	/**
	 * Adds the template of the info to the design, asking first for the arguments of a parameterized template.
	 * @return the template added, or null if the user cancelled or it could not be added
	 */
	public Template addInfoToDesign(Info designInfo) {
		Template template;
		if (designInfo.isTemplateParameterized()) {
			// The dialogs build the argument; null means the user cancelled.
			Argument target = new ComplexArgumentInputForm(designInfo).showDialogsAndProduceArgument(this);
			if (target == null) {
				return null; // user cancelled
			}
			// The catalog path gets a leading '/' in both branches; only the parameterized call
			// passes the info and the argument.
			template = catalog.getTemplate('/' + designInfo.getPath(), 2, designInfo, target);
		} else {
			template = catalog.getTemplate('/' + designInfo.getPath(), -1, null, null);
		}
		try {
			workspace.addTemplateAndRedraw(template);
		} catch (Workspace.TemplateInstantiationFailedException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Cannot Add Template", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return template;
	}

	public static void main(String[] args) {
		new DataBank2().setVisible(true);
	}
}
