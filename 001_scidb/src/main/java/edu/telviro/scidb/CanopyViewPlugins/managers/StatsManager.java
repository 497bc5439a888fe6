/*
 * Registers a manager named "Stats" that has no menu or dependencies and ignores the visualisation
 * panel and the frame. getPanel returns the helpPanel field. setActiveDatabase keeps the file and
 * builds a template translator for it. canVisualize accepts any database.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;
import edu.telviro.scidb.CanopyView.managers.Manager;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPanel;

public class StatsManager implements Manager {

    private JPanel helpPanel;
    private File database;
    private DatabaseTemplateTranslator dtt;
    private AbstractButton getManagerButton;

    public JMenu getMenu() {
        return null;
    }
    
    public JPanel getPanel() {
        return helpPanel;
    }
      
    public String getName() {
        return "Stats";
    }

    public void registerVisPanel(vtkSuperPanel vsp) {
    }

    public void registerFrame(Frame f) {
    }

    public String[] getDependencies() {
        return null;
    }

    public void registerDependency(Manager m) {
    }

    public File getActiveDatabase() {
        return database;
    }

    public void setActiveDatabase(File f) {
        database = f;
        // A new translator is built on each call, so it always matches the current database file.
        dtt = new DatabaseTemplateTranslator(database);
    }
        

    public void itemStateChanged(ItemEvent ie) {
    }

    public void registerButton(AbstractButton ab) {
        getManagerButton = ab;
    }

    public AbstractButton getButton() {
        return getManagerButton;
    }

    /**
     * Ignores the translator argument and always returns true.
     */
    public boolean canVisualize(DatabaseTemplateTranslator dtt) {
        return true;
    }
}
