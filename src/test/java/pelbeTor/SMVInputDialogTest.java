package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.Test;

public class SMVInputDialogTest {

	@Test
	public void applyAndSave() throws Exception {
		Gui.newFile();
		// The dialog is still showing after the call; the last showing SMVInputDialog is taken.
		Gui.edt(() -> Gui.frame().modelChecking("MODULE main\n"));
		SMVInputDialog d = null;
		for (Window w : Window.getWindows())
			if (w instanceof SMVInputDialog && w.isShowing())
				d = (SMVInputDialog) w;
		// The first text area holds the SMV text, the second the property.
		JTextArea smv = Gui.find(d, JTextArea.class), property = data.FSMEditingTest.all(d, JTextArea.class).get(1);
		assertEquals("MODULE main\n", smv.getText());
		assertEquals(new File("default.smv").getCanonicalPath(), new File(d.getTitle()).getCanonicalPath());

		// Apply adds the property on its own lines and empties its box; an empty one adds nothing
		property.setText("SPEC AG !x");
		Gui.click(d, "Apply");
		// The second Apply finds the box empty and adds nothing.
		Gui.click(d, "Apply");
		assertEquals("MODULE main\n\nSPEC AG !x\n", smv.getText());
		assertEquals("", property.getText());

		// Save writes the text to the chosen file, .smv added; a cancelled chooser writes nothing
		File file = File.createTempFile("model", "");
		// Only the temporary name is used; Save adds .smv to it.
		file.delete();
		Gui.answer(Gui.chooseFile(file));
		Gui.click(d, "Save");
		File saved = new File(file.getPath() + ".smv");
		saved.deleteOnExit();
		assertEquals("MODULE main\n\nSPEC AG !x\n", Files.readString(saved.toPath()));
		assertEquals(saved.getPath(), d.getTitle());
		Gui.answer((java.util.function.Consumer<Window>) w -> Gui.find(w, JFileChooser.class).cancelSelection());
		smv.setText("changed");
		Gui.click(d, "Save");
		assertEquals(saved.getPath(), d.getTitle());
		assertEquals("MODULE main\n\nSPEC AG !x\n", Files.readString(saved.toPath()));

		// a file that cannot be written keeps the title, and Execution then runs no tool
		File dir = new File(file.getPath() + "dir.smv");
		// The chosen name maps to dir.smv, which is a directory, so the save fails. The saved file
		// is made a directory too, so Execution cannot write its file.
		assertTrue(dir.mkdir() && saved.delete() && saved.mkdir());
		dir.deleteOnExit();
		Gui.answer(Gui.chooseFile(new File(file.getPath() + "dir")));
		Gui.click(d, "Save");
		assertEquals(saved.getPath(), d.getTitle());
		Gui.messages.clear();
		Gui.click(d, "Execution");
		assertEquals(1, Gui.messages.size());
		assertTrue(Gui.messages.get(0), Gui.messages.get(0).startsWith("Error occured : "));
		Gui.click(d, "Close");
		assertFalse(d.isDisplayable());
	}
}
