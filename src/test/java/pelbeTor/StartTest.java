/*
 * Checks what the main frame shows at start and after File > New, along with the About box and the
 * Debug dump. titles() and rows() turn docking windows and trees into lists of labels, so each
 * test compares a whole layout as one string. All tests share the single frame from Gui: the start
 * test only reads that frame, and the others begin with newFile().
 */
package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.JTree;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;

import org.junit.Test;

import data.Constants;
import data.FOD;
import data.FODViewer;

public class StartTest {

	/**
	 * Titles of the direct child windows only, in their order.
	 */
	static String titles(DockingWindow w) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < w.getChildWindowCount(); i++)
			titles.add(w.getChildWindow(i).getTitle());
		return titles.toString();
	}

	/**
	 * Only the rows currently shown count, each as its node's toString(), so collapsed children
	 * are left out.
	 */
	static List<String> rows(JTree tree) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
		return rows;
	}

	@Test
	public void startShowsMenusToolBarAndWindows() {
		MainFrame frame = Gui.frame();
		Gui.edt(() -> {
			assertTrue(frame.isShowing());
			List<String> menus = new ArrayList<String>();
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu m = frame.getJMenuBar().getMenu(i);
				menus.add(m.getText() + m.getItemCount());
			}
			// Each menu appears as its text followed by its item count, which includes separators
			// because JMenu.getItemCount counts them.
			assertEquals("[File12, Edit5, View7, Window2, Verification2, Help1]", menus.toString());
			List<String> tools = new ArrayList<String>();
			// Only the toolbar's JButtons are listed, by tool tip; separators and other components
			// are skipped.
			for (Component c : Gui.find(frame, JToolBar.class).getComponents())
				if (c instanceof JButton)
					tools.add(((JButton) c).getToolTipText());
			assertEquals("[New File, Open File, Save File, Exit, Cut(Ctrl+X), Copy(Ctrl+C), Paste(Ctrl+V), Delete selection, SelectAll, "
					+ "Find, View IO Vars, Zoom In, Zoom Out, Zoom Selected, Fit to size, Auto Align, Quick Check, Model Checking, Debug]",
					tools.toString());
			assertEquals("[Hierarchy Window]", titles(frame.hierarchyTabWindow));
			assertEquals("[Description Window]", titles(frame.descriptionTabWindow));
			assertEquals("[Type Window, Console Window]", titles(frame.infoTabbedWindow));
			assertTrue(((View) frame.infoTabbedWindow.getChildWindow(0)).getComponent() instanceof TypeWindow);
			assertSame(MainFrame.consolePanel, ((View) frame.infoTabbedWindow.getChildWindow(1)).getComponent());
			assertTrue(frame.diagramTabbedWindow.isShowing());
		});
	}

	@Test
	public void newFileShowsRootFod() {
		MainFrame frame = Gui.newFile();
		Gui.node(Constants.FOD, "g", 100, 100);
		Gui.messages.clear();
		Gui.answer(JOptionPane.CANCEL_OPTION); // Cancel keeps the model
		Gui.click(frame, "New File");
		FOD root = MainFrame.env.getRoot();
		assertEquals(1, root.getNodeCount());
		// No discards the changed model, so the New below gives a fresh root; both New commands
		// asked the same question.
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.menu("File", "New");
		assertEquals("[Do You want to save current model?\n, Do You want to save current model?\n]", Gui.messages.toString());
		Gui.edt(() -> {
			FOD fresh = MainFrame.env.getRoot();
			assertNotSame(root, fresh);
			assertEquals("Root", fresh.getName());
			assertEquals(0, fresh.getNodeCount());
			assertEquals("NuSRS Editor 2.0", frame.getTitle());
			assertEquals("[Root]", titles(frame.diagramTabbedWindow));
			assertSame(fresh, ((FODViewer) MainFrame.getCurrentDiagramViewer()).getModel());
			assertSame(fresh, frame.hierarchyPanel.tree.getModel().getRoot());
			assertEquals("[Root]", rows(frame.hierarchyPanel.tree).toString());
			assertSame(fresh, DescriptionWindowPanel.rootDiagram);
			assertEquals("[Root, Description, , TemplateNumber, , Input, Output, Constant, Local Clock Variable, "
					+ "Previous State Variable, Memoriazble Variable of External input]", rows(frame.descriptionPanel.tree).toString());
		});
	}

	@Test
	public void aboutDebugAndConsole() {
		MainFrame frame = Gui.newFile();
		List<String> about = new ArrayList<String>();
		// The About dialog is recorded by class, modality and first label before OK is pressed,
		// then checked to be closed.
		Gui.answer((Consumer<Window>) w -> {
			about.add(w.getClass().getSimpleName() + " " + ((JDialog) w).isModal() + " "
					+ Gui.find(w, JLabel.class).getText());
			Gui.press("OK").accept(w);
			about.add("closed " + !w.isShowing());
		});
		Gui.menu("Help", "About");
		assertEquals("[MainFrame_AboutBox true NuSRS Editor 2.0, closed true]", about.toString());

		Gui.node(Constants.INPUT, "x", 100, 100);
		Gui.node(Constants.SDT, "f", 300, 100);
		// An empty run through invokeAndWait waits for the events already queued, so the console
		// holds all earlier output before its length is taken.
		Gui.edt(() -> {});
		int start = MainFrame.consolePanel.textArea.getText().length();
		Gui.click(frame, "Debug");
		Gui.edt(() -> {});
		String shown = MainFrame.consolePanel.textArea.getText().substring(start);
		// Only the text printed after start is checked: it lists x as i_x and f, both at Root,
		// followed by the integrity check.
		assertTrue(shown, shown.contains(": i_x\t: @ Root\t:\n") && shown.contains(": f\t: @ Root\t:\ntestIntegrity(): true\n"));
		assertTrue(shown, shown.contains("f=f : boolean") && shown.contains("x=x : boolean"));
	}
}
