/*
 * Declares what each pluggable manager provides to the menu/button handler: a menu, panel, button
 * and name, and whether it can visualize a translated database template. The host hands it the
 * visualization panel, frame, dependent managers and active database file. Extending ItemListener
 * lets it listen directly on selectable controls.
 */
package edu.telviro.scidb.CanopyView.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyViewPlugins.managers.DatabaseTemplateTranslator;

import java.awt.Frame;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * The interface for a Manager, as used in the menu/button handler
 */
public interface Manager extends ItemListener{

    public JMenu getMenu();

    public JPanel getPanel();

    public boolean canVisualize(DatabaseTemplateTranslator translator);

    public String getName();

    public void registerVisPanel(vtkSuperPanel visualization);

    public void registerFrame(Frame frame);

    public String[] getDependencies();

    public void registerDependency(Manager manager);

    public File getActiveDatabase();

    public void setActiveDatabase(File activeDatabase);

    public void registerButton(AbstractButton button);

    public AbstractButton getButton();


}
