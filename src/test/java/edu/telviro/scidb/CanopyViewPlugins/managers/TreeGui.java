package edu.telviro.scidb.CanopyViewPlugins.managers;

import static edu.telviro.scidb.CanopyView.TestGui.all;
import static edu.telviro.scidb.CanopyView.TestGui.awaitFile;
import static edu.telviro.scidb.CanopyView.TestGui.choose;
import static edu.telviro.scidb.CanopyView.TestGui.click;
import static edu.telviro.scidb.CanopyView.TestGui.menuItem;

import edu.telviro.scidb.CanopyView.GUI.Viewer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Works the tabbed panels of the tree and volume managers as a user would, for their tests. */
class TreeGui {

    /** The tabs of the manager panel showing. */
    static JTabbedPane tabs(Viewer viewer) {
        for (JTabbedPane tabs : all(viewer, JTabbedPane.class)) {
            if (tabs.isShowing()) {
                return tabs;
            }
        }
        return null;
    }

    /** Selects the tab, on the event thread. */
    static void selectTab(final JTabbedPane tabs, final int index) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(index);
            }
        });
    }

    /** Selects the item of the list, on the event thread. */
    static void select(final JList list, final int index) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list.setSelectedIndex(index);
            }
        });
    }

    /** What the list shows. */
    static List<String> items(JList list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i).toString());
        }
        return items;
    }

    /**
     * File > Export OBJ... into a new folder, which writes a file of vertices for each entity of the scene, named by
     * its material: material -> the numbers of vertices of its entities, sorted.
     */
    static Map<String, List<Integer>> exportObj(Viewer viewer, File folder) throws Exception {
        click(menuItem(viewer, "Export OBJ..."));
        choose(new File(folder, "t"));
        awaitFile(new File(folder, "tBole1.obj"));
        Map<String, List<Integer>> exported = new TreeMap<String, List<Integer>>();
        for (File file : folder.listFiles()) {
            String material = file.getName().substring(1).replaceFirst("\\d+\\.obj$", "");
            if (!exported.containsKey(material)) {
                exported.put(material, new ArrayList<Integer>());
            }
            exported.get(material).add(Files.readAllLines(file.toPath()).size());
            Collections.sort(exported.get(material));
        }
        return exported;
    }
}
