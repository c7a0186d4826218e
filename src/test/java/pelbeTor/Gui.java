package pelbeTor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import data.FODViewer;
import y.base.Node;

/**
 * Test helper: one MainFrame for all tests, run on the event thread, and the
 * modal dialogs it opens answered in the order queued with answer():
 * a String is typed into an input dialog (null cancels it), an Integer is the
 * option chosen in a confirm dialog, a Consumer gets any other dialog.
 * Messages are closed without taking an answer; without a queued answer, a
 * question is answered No, an input cancelled and any other modal dialog
 * closed (so is a modal dialog a Consumer leaves open). Every JOptionPane
 * message is kept in messages.
 */
public class Gui {

	/**
	 * Raw list: it holds Strings, Integers and Consumers, taken first in, first out by opened().
	 */
	static final LinkedList answers = new LinkedList();
	public static final List<String> messages = new ArrayList<String>();
	static MainFrame frame;

	public static MainFrame frame() {
		if (frame == null) {
			// Installed before the frame is built, so dialogs opened while building it are handled
			// as well.
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
				if (e.getID() == WindowEvent.WINDOW_OPENED)
					SwingUtilities.invokeLater(() -> opened(((WindowEvent) e).getWindow()));
			}, AWTEvent.WINDOW_EVENT_MASK);
			// Created once on the event thread; later tests reuse it through newFile().
			edt(() -> frame = new MainFrame());
		}
		return frame;
	}

	/** File > New on a fresh env, answers and messages cleared */
	public static MainFrame newFile() {
		frame();
		// Answers left over from an earlier test would otherwise answer this test's dialogs.
		answers.clear();
		messages.clear();
		edt(() -> frame.newFile());
		return frame;
	}

	public static void answer(Object... given) {
		for (Object a : given)
			answers.add(a);
	}

	/** a dialog answer choosing the file in a file chooser */
	public static Consumer<Window> chooseFile(File file) {
		return w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** clicks an item of the frame's menu bar, e.g. menu("File", "Save As") */
	public static void menu(String menu, String item) {
		edt(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu m = frame.getJMenuBar().getMenu(i);
				// Items are looked at only in the menu with the matching text; getItem gives null
				// for a separator.
				for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
					if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
						m.getItem(j).doClick(0);
						// Only the first matching item is clicked.
						return;
					}
			}
			throw new AssertionError("no menu item " + menu + " > " + item);
		});
	}

	/** clicks the button with this tool tip or text in c, e.g. the frame's toolbar */
	public static void click(Container c, String name) {
		edt(() -> button(c, name).doClick(0));
	}

	/**
	 * A JMenu's items sit in its popup, so getMenuComponents is searched instead of getComponents.
	 * The first match in depth-first order is returned, null if none.
	 */
	static AbstractButton button(Component c, String name) {
		if (c instanceof AbstractButton
				&& (name.equals(((AbstractButton) c).getToolTipText()) || name.equals(((AbstractButton) c).getText())))
			return (AbstractButton) c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			AbstractButton found = button(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** a dialog answer typing the texts into its text fields in order (null skips one), then pressing the button */
	public static Consumer<Window> press(String button, String... texts) {
		// The fields in depth-first order; a text field's own children are not searched. More
		// texts than fields throws.
		return w -> {
			List<JTextComponent> fields = new ArrayList<JTextComponent>();
			collect(w, fields);
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
			button(w, button).doClick(0);
		};
	}

	static void collect(Component c, List<JTextComponent> fields) {
		if (c instanceof JTextComponent)
			fields.add((JTextComponent) c);
		else if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, fields);
	}

	/** a node drawn in the current FOD as a click with the tool of that type does, its name prompt answered */
	public static Node node(int type, String name, double x, double y) {
		FODViewer viewer = (FODViewer) MainFrame.getCurrentDiagramViewer();
		// The node's type is set first; the queued name then answers the name prompt the creation
		// opens.
		viewer.setTypeOfNodeTBD((byte) type);
		answer(name);
		Node[] node = new Node[1];
		edt(() -> node[0] = viewer.getView().getGraph2D().createNode(x, y, ""));
		return node[0];
	}

	public static void edt(Runnable r) {
		// invokeAndWait cannot be called on the event thread, and nested calls from dialog answers
		// already run there.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		Throwable[] failure = new Throwable[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					// Anything thrown is caught here and thrown again on the caller's thread, so
					// assertion errors fail the test.
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (failure[0] instanceof RuntimeException)
			throw (RuntimeException) failure[0];
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
	}

	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void opened(Window w) {
		// Only dialogs still showing are handled; the message is recorded before any answer.
		if (!w.isShowing() || !(w instanceof JDialog))
			return;
		JOptionPane pane = find(w, JOptionPane.class);
		if (pane != null)
			messages.add(String.valueOf(pane.getMessage()));
		// Plain messages are closed with OK and take no answer from the queue.
		if (pane != null && !pane.getWantsInput() && pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
			pane.setValue(JOptionPane.OK_OPTION);
			return;
		}
		// An empty queue gives null, which cancels an input or answers No.
		Object a = answers.isEmpty() ? null : answers.removeFirst();
		if (a instanceof Consumer) {
			((Consumer<Window>) a).accept(w);
			if (w.isShowing() && ((JDialog) w).isModal())
				w.dispose(); // left open by a failing step: the test must go on
		} else if (pane == null) {
			if (((JDialog) w).isModal())
				w.dispose();
		} else if (pane.getWantsInput()) {
			if (a != null)
				pane.setInputValue(a);
			pane.setValue(a == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
		} else {
			// An answer that is not an Integer, such as a String, is taken as No.
			pane.setValue(a instanceof Integer ? a : JOptionPane.NO_OPTION);
		}
	}
}
