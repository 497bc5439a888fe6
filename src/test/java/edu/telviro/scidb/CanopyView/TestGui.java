package edu.telviro.scidb.CanopyView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds and works the components of CanopyView's windows, as a user would, for the tests. */
public class TestGui {

    /** All components of the given type inside the container. */
    public static <T extends Component> List<T> all(Container container, Class<T> type) {
        // Searched depth-first: a component is listed before the components nested inside it.
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The texts of the buttons inside the container. */
    public static List<String> buttonTexts(Container container) {
        List<String> texts = new ArrayList<String>();
        for (AbstractButton b : all(container, AbstractButton.class)) {
            texts.add(b.getText());
        }
        return texts;
    }

    /** The button with the given text, or null. */
    public static AbstractButton button(Container container, String text) {
        // The first match in depth-first order wins. A button with null text cannot match, because
        // text.equals is called on the given text.
        for (AbstractButton b : all(container, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** The item with the given text in the frame's menus, or null. */
    public static JMenuItem menuItem(JFrame frame, String text) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                // getItem returns null for separators, so the null check comes first.
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        return null;
    }

    /** Clicks the button on the event thread and waits until what it started is done or waiting for the user. */
    public static void click(final AbstractButton button) throws Exception {
        // invokeLater is used because a click that opens a modal dialog would block an
        // invokeAndWait until the dialog closes, and the test still has to work that dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // This empty task runs only after the queued click has been handled. It still runs while a
        // modal dialog is open, because the dialog's own event loop keeps taking tasks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** The showing window that holds a component of the given type, waiting up to 20 s for it. */
    public static <T extends Component> T await(Class<T> type) throws Exception {
        // 200 tries × 100 ms gives the 20 s limit.
        for (int i = 0; i < 200; i++) {
            T found = showing(type);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window showing a " + type.getSimpleName());
    }

    /** A component of the given type in a showing window, or null. */
    public static <T extends Component> T showing(Class<T> type) {
        // Only showing windows are searched, so disposed ones are skipped; the first match in
        // Window.getWindows order is returned.
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                List<T> found = all(w, type);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    /** Chooses the file in the file chooser that is showing, as a user would, and waits until it is taken. */
    public static void choose(final File file) throws Exception {
        final JFileChooser chooser = await(JFileChooser.class);
        // The file is set and approved on the event thread, as a user's action would be.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Lets the events queued by the approval run before returning.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Waits up to 20 s for the file to be written. */
    public static boolean awaitFile(File file) throws Exception {
        // Returns false after 20 s instead of throwing, so callers assert on the result.
        for (int i = 0; i < 200 && !file.isFile(); i++) {
            Thread.sleep(100);
        }
        return file.isFile();
    }

    /** True if an error message is showing. */
    public static boolean errorShowing() {
        // Any JOptionPane that is showing counts, whatever kind of message it holds.
        return showing(JOptionPane.class) != null;
    }
}
