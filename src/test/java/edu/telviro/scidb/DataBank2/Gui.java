package edu.telviro.scidb.DataBank2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper acting as the user of the DataBank2 windows: runs actions on the event thread,
 * finds components, clicks mouse buttons and menu items and answers the modal dialogs that
 * come up, in the order a test expects them.
 */
public class Gui {

	/**
	 * Entries are {title, Consumer<Dialog>} in the order the dialogs must come up; guarded by
	 * Gui.class.
	 */
	private static final LinkedList<Object[]> expected = new LinkedList<Object[]>();
	/**
	 * Titles and messages of dialogs closed without an expected answer; cleared only by reset.
	 */
	private static final List<String> unexpected = new ArrayList<String>();
	/**
	 * Started once by the first expectation and polling for the rest of the run.
	 */
	private static Thread watcher;

	/** Runs the action on the event thread and returns its result. */
	public static <T> T onEdt(final Callable<T> action) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(action.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Exceptions of a Runnable arrive wrapped by invokeAndWait.
	 */
	public static void onEdt(final Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Expects a modal dialog with the given title to come up next; the answer is run on it on the
	 * event thread. Dialogs that nobody expects are closed and make {@link #assertDialogsAnswered} fail.
	 */
	public static synchronized void expectDialog(String title, Consumer<Dialog> answer) {
		expected.add(new Object[] { title, answer });
		if (watcher == null) {
			watcher = new Thread(Gui::watch, "dialog answerer");
			// Daemon, so the endless polling loop does not keep the JVM alive.
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	/** Answers an option pane dialog with the given input value (or option for a confirm dialog). */
	public static void expectOptionPane(String title, final Object value) {
		expectDialog(title, dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			// Integers are taken as confirm options such as YES_OPTION. Any other value is an
			// input value, closed with OK.
			if (!(value instanceof Integer)) {
				pane.setInputValue(value);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				pane.setValue(value);
			}
		});
	}

	/** Answers an option pane dialog by choosing the item shown as the given text and pressing OK. */
	public static void expectChoice(String title, final String item) {
		expectDialog(title, dialog -> {
			JComboBox<?> box = find(dialog, JComboBox.class, b -> true);
			// No break: the last matching item wins. With no match OK is still pressed on the
			// current selection.
			for (int i = 0; i < box.getItemCount(); i++) {
				if (item.equals(String.valueOf(box.getItemAt(i)))) {
					box.setSelectedIndex(i);
				}
			}
			click(dialog, "OK");
		});
	}

	public static synchronized void assertDialogsAnswered() {
		List<String> left = new ArrayList<String>();
		for (Object[] e : expected) {
			left.add((String) e[0]);
		}
		// Expectations are cleared even when the checks fail, so they never carry into the next
		// check.
		expected.clear();
		assertTrue("unexpected dialogs: " + unexpected, unexpected.isEmpty());
		assertTrue("dialogs that did not come up: " + left, left.isEmpty());
	}

	public static synchronized void reset() {
		expected.clear();
		unexpected.clear();
	}

	private static void watch() {
		// the dialogs answered, with the time of the answer
		Map<Dialog, Long> handled = new WeakHashMap<Dialog, Long>();
		long strangerSince = 0;
		while (true) {
			try {
				Thread.sleep(100);
				long now = System.currentTimeMillis();
				Dialog showing = null;
				// With several unanswered modal dialogs showing, the last in window order is
				// taken.
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
						Long answered = handled.get(w);
						if (answered == null) {
							showing = (Dialog) w;
						} else if (now - answered > 15000) { // an answer that did not close it
							close((Dialog) w, "still open after its answer: ");
						}
					}
				}
				if (showing == null) {
					strangerSince = 0;
					continue;
				}
				Object[] next;
				synchronized (Gui.class) {
					// Only the head of the queue is compared. A dialog whose title matches a later
					// entry counts as unexpected.
					next = expected.isEmpty() ? null : expected.getFirst();
					if (next != null && next[0].equals(showing.getTitle())) {
						expected.removeFirst();
					} else {
						next = null;
					}
				}
				final Dialog dialog = showing;
				if (next != null) {
					// Waits for layout before answering, so showing fields and buttons are found.
					Thread.sleep(200); // let it lay out as a user would see it
					@SuppressWarnings("unchecked")
					final Consumer<Dialog> answer = (Consumer<Dialog>) next[1];
					handled.put(dialog, now);
					// The answer runs on the event thread, which the modal dialog's own event loop
					// keeps serving.
					SwingUtilities.invokeLater(() -> answer.accept(dialog));
					strangerSince = 0;
				} else if (strangerSince == 0) {
					strangerSince = now;
				} else if (now - strangerSince > 5000) {
					// Marked as handled so it is reported again if disposing does not close it
					// within 15 s.
					handled.put(dialog, now);
					close(dialog, "");
					strangerSince = 0;
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void close(Dialog dialog, String why) {
		synchronized (Gui.class) {
			// Locked because the test thread reads this list in assertDialogsAnswered.
			unexpected.add(why + dialog.getTitle() + describe(dialog));
		}
		SwingUtilities.invokeLater(dialog::dispose);
	}

	private static String describe(Dialog dialog) {
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		return pane == null ? "" : ": " + pane.getMessage();
	}

	/** Finds the first component of the type that the test accepts, depth first, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		// The whole tree is collected first; matches are tried in depth-first pre-order.
		List<T> all = findAll(root, type);
		for (T c : all) {
			if (test.test(c)) {
				return c;
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		collect(root, type, result);
		return result;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> result) {
		if (type.isInstance(c)) {
			result.add(type.cast(c));
		}
		// A menu's popup is not among its children, so it is walked explicitly; items of closed
		// menus are found too.
		if (c instanceof JMenu) {
			collect(((JMenu) c).getPopupMenu(), type, result);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, result);
			}
		}
	}

	/** Clicks the showing button, or the menu item, with the given text in the container. */
	public static void click(Container root, String text) {
		AbstractButton button = find(root, AbstractButton.class,
				b -> text.equals(b.getText()) && (b.isShowing() || b instanceof JMenuItem));
		if (button == null) {
			fail("no button '" + text + "' showing");
		}
		button.doClick();
	}

	/** Types the text into the n-th showing text field of the container. */
	public static void type(Container root, int n, String text) {
		List<JTextField> fields = new ArrayList<JTextField>();
		for (JTextField f : findAll(root, JTextField.class)) {
			if (f.isShowing()) {
				fields.add(f);
			}
		}
		// n counts only showing fields, in depth-first order; fewer fields throw
		// IndexOutOfBoundsException.
		fields.get(n).setText(text);
	}

	/** Selects the item shown as the given text in the n-th showing combo box of the container. */
	public static void select(Container root, int n, String item) {
		List<JComboBox> boxes = new ArrayList<JComboBox>();
		for (JComboBox b : findAll(root, JComboBox.class)) {
			if (b.isShowing()) {
				boxes.add(b);
			}
		}
		JComboBox box = boxes.get(n);
		// Unlike expectChoice, the first matching item wins and no match fails.
		for (int i = 0; i < box.getItemCount(); i++) {
			if (item.equals(String.valueOf(box.getItemAt(i)))) {
				box.setSelectedIndex(i);
				return;
			}
		}
		fail("no item " + item);
	}

	/** Selects the row of the showing tree in the container whose node reads as the given text. */
	public static void selectRow(Container root, String text) {
		JTree tree = find(root, JTree.class, t -> t.isShowing());
		for (int row = 0; row < tree.getRowCount(); row++) {
			// Only rows of expanded nodes are searched.
			if (text.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
				tree.setSelectionRow(row);
				return;
			}
		}
		fail("no tree row " + text);
	}

	/** Chooses the item with the given text from the popup menu that is showing (following submenus). */
	public static void choose(String... path) {
		JPopupMenu popup = null;
		// The last showing popup found is used.
		for (Window w : Window.getWindows()) {
			for (JPopupMenu p : findAll(w, JPopupMenu.class)) {
				if (p.isShowing()) {
					popup = p;
				}
			}
		}
		if (popup == null) {
			fail("no popup menu showing");
		}
		Component menu = popup;
		for (int i = 0; i < path.length; i++) {
			final String text = path[i];
			JMenuItem item = find(menu instanceof JMenu ? ((JMenu) menu).getPopupMenu() : menu, JMenuItem.class,
					m -> text.equals(m.getText()) && m.isVisible());
			if (item == null) {
				fail("no menu item " + text);
			}
			menu = item;
		}
		// Hidden first, because doClick does not return while a modal dialog it opens is up.
		popup.setVisible(false);
		((JMenuItem) menu).doClick();
	}

	/** Presses a mouse button on a component as the user does, clickCount times in a row. */
	public static void press(JComponent c, Rectangle at, int button, int clickCount) {
		// Only BUTTON3 gets its own mask; any other button is sent with BUTTON1's.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// 5 px in from the left edge, or the middle of narrower cells. A 120x40 rectangle at (10,
		// 20) gives (15, 40); a 1x1 one gives its own corner.
		int x = at.x + Math.min(5, at.width / 2);
		int y = at.y + at.height / 2;
		for (int i = 1; i <= clickCount; i++) {
			long now = System.currentTimeMillis();
			// The rising click count makes the i-th press read as part of a multi-click.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, i, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, i, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, i, false, button));
		}
	}

	/** The tree path to the catalog node with the given display name, made visible. */
	public static TreePath show(JTree tree, String displayName) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Breadth first, so the shallowest node with the name wins.
		for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (displayName.equals(displayName((XMLObject) node.getUserObject()))) {
				TreeNode[] nodes = node.getPath(); // from the catalog root, above the root of this tab's tree
				// Nodes [catalog, canopy, lichen] with the root at index 1 give the path [canopy,
				// lichen], which this tree can show.
				TreePath path = new TreePath(Arrays.copyOfRange(nodes, Arrays.asList(nodes).indexOf(root), nodes.length));
				tree.scrollPathToVisible(path);
				return path;
			}
		}
		fail("no catalog node " + displayName);
		// Not reached; fail throws.
		return null;
	}

	public static String displayName(XMLObject templateOrInfo) {
		// Anything that is not a Template is cast to Info.
		Info info = templateOrInfo instanceof Template ? ((Template) templateOrInfo).getInfo() : (Info) templateOrInfo;
		return info.getDisplayName();
	}

	/** Disposes all windows left by a test. */
	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		// Clears answers and unexpected dialogs for the next test.
		reset();
	}
}
