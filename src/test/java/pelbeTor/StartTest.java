package pelbeTor;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void newFileShowsRootFod() {
		MainFrame frame = Gui.newFile();
		assertEquals("Root", MainFrame.env.getRoot().getName());
		Gui.newFile();
		assertEquals("[Do You want to save current model?\n]", Gui.messages.toString());
	}
}
