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

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: one MainFrame for all tests, run on the event thread, and the
 * modal dialogs it opens answered in the order queued with answer():
 * a String is typed into an input dialog (null cancels it), an Integer is the
 * option chosen in a confirm dialog, a Consumer gets any other dialog.
 * Messages are closed without taking an answer; without a queued answer, a
 * question is answered No, an input cancelled and any other modal dialog
 * closed. Every JOptionPane message is kept in messages.
 */
public class Gui {

	static final LinkedList answers = new LinkedList();
	public static final List<String> messages = new ArrayList<String>();
	static MainFrame frame;

	public static MainFrame frame() {
		if (frame == null) {
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
				if (e.getID() == WindowEvent.WINDOW_OPENED)
					SwingUtilities.invokeLater(() -> opened(((WindowEvent) e).getWindow()));
			}, AWTEvent.WINDOW_EVENT_MASK);
			edt(() -> frame = new MainFrame());
		}
		return frame;
	}

	/** File > New on a fresh env, answers and messages cleared */
	public static MainFrame newFile() {
		frame();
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

	public static void edt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		Throwable[] failure = new Throwable[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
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
		if (!w.isShowing() || !(w instanceof JDialog))
			return;
		JOptionPane pane = find(w, JOptionPane.class);
		if (pane != null)
			messages.add(String.valueOf(pane.getMessage()));
		if (pane != null && !pane.getWantsInput() && pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
			pane.setValue(JOptionPane.OK_OPTION);
			return;
		}
		Object a = answers.isEmpty() ? null : answers.removeFirst();
		if (a instanceof Consumer) {
			((Consumer<Window>) a).accept(w);
		} else if (pane == null) {
			if (((JDialog) w).isModal())
				w.dispose();
		} else if (pane.getWantsInput()) {
			if (a != null)
				pane.setInputValue(a);
			pane.setValue(a == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
		} else {
			pane.setValue(a instanceof Integer ? a : JOptionPane.NO_OPTION);
		}
	}
}
