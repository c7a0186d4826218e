/*
 * Mirrors everything written to System.out and System.err into a read-only scrolling text area,
 * while still passing each byte on to the stream that was in place before. The constructor
 * replaces both global streams, so each write goes first to the earlier stream and its text is
 * then queued for the area; a second Console would chain onto the first.
 */
package pelbeTor;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Console Window: shows what the program writes to System.out and System.err,
 * and still passes it on to the terminal.
 */
public class Console extends JPanel {

	JTextArea textArea = new JTextArea();

	public Console() {
		setLayout(new BorderLayout());
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		System.setOut(redirect(System.out));
		System.setErr(redirect(System.err));
	}

	private PrintStream redirect(final PrintStream terminal) {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}
			public void write(byte[] b, int off, int len) {
				terminal.write(b, off, len);
				append(new String(b, off, len));
			}
		}, true);
	}

	private void append(final String text) {
		// Writes can come from any thread, so the text is appended on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.append(text);
				// Moving the caret to the end keeps the newest output scrolled into view.
				textArea.setCaretPosition(textArea.getDocument().getLength());
			}
		});
	}
}
