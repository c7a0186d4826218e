/*
 * Drives the description tree of the main frame the way a user does, with mouse events dispatched
 * on the event thread, and checks what edits and popup menu commands leave in the model. mouse()
 * turns a row label into an event at that row, and popup() and edit() build right clicks and
 * double clicks from it. Dialogs opened along the way are answered from the answers queued in Gui
 * beforehand, in the order they appear. Each test begins with Gui.newFile(), so it starts from a
 * fresh model.
 */
package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

import y.base.Node;

import data.Constants;
import data.FOD;
import data.SDT;

public class DescriptionWindowTest {

	static JTree tree() {
		return Gui.frame().descriptionPanel.tree;
	}

	/**
	 * Finds the row by its label and takes the first match, so a label shared by several rows,
	 * such as the empty values of a fresh root, hits the topmost one. The event lands five pixels
	 * inside the row bounds. Right clicks carry button 3 and its down mask; the others carry
	 * button 1 with no mask.
	 */
	static MouseEvent mouse(JTree tree, String row, int id, int count, boolean right, boolean popup) {
		int i = StartTest.rows(tree).indexOf(row);
		assertTrue(row + " in " + StartTest.rows(tree), i >= 0);
		Rectangle b = tree.getRowBounds(i);
		return new MouseEvent(tree, id, 0, right ? InputEvent.BUTTON3_DOWN_MASK : 0, b.x + 5, b.y + 5, count, popup,
				right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
	}

	/** a right click on the row (the popup trigger on press, as under X11), then the item of the popup menu */
	static void popup(String row, String item) {
		Gui.edt(() -> {
			JTree tree = tree();
			tree.dispatchEvent(mouse(tree, row, MouseEvent.MOUSE_PRESSED, 1, true, true));
			tree.dispatchEvent(mouse(tree, row, MouseEvent.MOUSE_RELEASED, 1, true, false));
			DescriptionTreeActionPopUp menu = Gui.frame().descriptionPanel.popUpMenu;
			// Gui.button matches the item by its text or tool tip, and the menu is then hidden so
			// no popup stays open for the next step.
			Gui.button(menu, item).doClick(0);
			menu.setVisible(false);
		});
	}

	/** a double click on the row, the text typed into the cell editor and Enter; false when no editor opens */
	static boolean edit(String row, String text) {
		// A one-element array carries the result out of the lambda run on the event thread.
		boolean[] editing = new boolean[1];
		Gui.edt(() -> {
			JTree tree = tree();
			tree.dispatchEvent(mouse(tree, row, MouseEvent.MOUSE_PRESSED, 1, false, false));
			tree.dispatchEvent(mouse(tree, row, MouseEvent.MOUSE_CLICKED, 2, false, false));
			// An open cell editor shows up as a JTextField inside the tree; postActionEvent stands
			// for Enter and commits the text.
			JTextField field = Gui.find(tree, JTextField.class);
			editing[0] = field != null;
			if (editing[0]) {
				field.setText(text);
				field.postActionEvent();
			}
		});
		return editing[0];
	}

	@Test
	public void descriptionAndTemplateNumber() {
		Gui.newFile();
		FOD root = MainFrame.env.getRoot();
		// The rows here read Root, Description, "", TemplateNumber, "". The first "" is the
		// description's value, and once that says "the root", the next edit("") reaches the
		// template number's value.
		assertTrue(edit("", "the root"));
		assertEquals("the root", root.getDescription());
		assertTrue(edit("", "7"));
		assertEquals("7", root.getTemplateNum());
		// A category row opens no editor, so the edit reports false and the rows stay as asserted
		// below.
		assertFalse(edit("Constant", "no"));
		assertEquals("[Root, Description, the root, TemplateNumber, 7, Input, Output, Constant, Local Clock Variable, "
				+ "Previous State Variable, Memoriazble Variable of External input]", StartTest.rows(tree()).toString());
	}

	@Test
	public void cancelledEditKeepsOldText() {
		Gui.newFile();
		assertTrue(edit("", "kept"));
		Gui.edt(() -> {
			JTree tree = tree();
			// The description row is now found by its new label "kept".
			tree.dispatchEvent(mouse(tree, "kept", MouseEvent.MOUSE_CLICKED, 2, false, false));
			Gui.find(tree, JTextField.class).setText("dropped");
			tree.cancelEditing(); // as Escape does
		});
		assertEquals("kept", MainFrame.env.getRoot().getDescription());
		assertTrue(StartTest.rows(tree()).contains("kept"));
		Gui.edt(() -> { // a click on another row keeps the edit
			JTree tree = tree();
			tree.dispatchEvent(mouse(tree, "kept", MouseEvent.MOUSE_CLICKED, 2, false, false));
			Gui.find(tree, JTextField.class).setText("left");
			// Pressing on Input ends the edit with the typed text, which the assertion below reads
			// from both the tree and the model.
			tree.dispatchEvent(mouse(tree, "Input", MouseEvent.MOUSE_PRESSED, 1, false, false));
		});
		assertTrue(StartTest.rows(tree()).contains("left") && "left".equals(MainFrame.env.getRoot().getDescription()));
	}

	@Test
	public void constantsAndClocks() {
		Gui.newFile();
		Gui.messages.clear();
		FOD root = MainFrame.env.getRoot();
		// Each Add consumes one queued answer; the dialog's first text field gets the name and the
		// second the value.
		Gui.answer(Gui.press("OK", "c1", "5"));
		popup("Constant", "Add");
		// These answers serve the next two Adds: the first repeats c1, and the second holds a meta
		// character and is then cancelled. The messages asserted below show that both were
		// refused.
		Gui.answer(Gui.press("OK", "c1", "6"), Gui.press("OK", "c;2", "6").andThen(Gui.press("Cancel")));
		popup("Constant", "Add");
		popup("Constant", "Add");
		// null keeps the name field as it is, so only the value becomes 8.
		Gui.answer(Gui.press("OK", null, "8"));
		popup("c1 := 5", "Edit");
		popup("Constant", "Delete"); // not offered on a category
		assertEquals("[c1 := 8]", root.getConstants().toString());

		// Both presses act on the same clock dialog. The first leaves the range empty and draws
		// "Please enter range", and the second fills in 0 and 10; the second field is left
		// untouched each time.
		Gui.answer(Gui.press("OK", "clk", null, "", "").andThen(Gui.press("OK", null, null, "0", "10")));
		popup("Local Clock Variable", "Add");
		String[] shown = new String[1];
		// Records what the edit dialog shows before pressing OK. "clkfalse true0..10" means the
		// name is shown but not editable and the range option is selected with 0..10; only the end
		// field changes, to 20.
		Gui.answer((Consumer<Window>) w -> {
			VariableDialog d = (VariableDialog) w;
			shown[0] = d.nameTextField.getText() + d.nameTextField.isEditable() + " " + d.rangeRadioButton.isSelected()
					+ d.startTextField.getText() + ".." + d.endTextField.getText();
			Gui.press("OK", null, null, null, "20").accept(w);
		});
		popup("clk : 0..10", "Edit");
		assertEquals("clkfalse true0..10", shown[0]);
		assertEquals("[clk : 0..20]", root.getClocks().toString());
		assertEquals("[Duplicated name: c1, Cannot contain meta character, Please enter range]", Gui.messages.toString());
		assertTrue(StartTest.rows(tree()).containsAll(Arrays.asList("c1 := 8", "clk : 0..20")));

		popup("c1 := 8", "Delete");
		popup("clk : 0..20", "Delete");
		assertEquals("[][]", root.getConstants().toString() + root.getClocks());
		// Eleven is the row count of a fresh model's tree, as listed in StartTest.
		assertEquals(11, tree().getRowCount());
	}

	@Test
	public void previousStateAndMemorizableVariables() {
		MainFrame frame = Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 100, 100);
		Node f = Gui.node(Constants.SDT, "f", 300, 100);
		// The edge makes x an input of f, which the memorizable variable x_t0 relies on.
		Gui.edt(() -> MainFrame.getCurrentDiagramViewer().getView().getGraph2D().createEdge(x, f));
		SDT sdt = (SDT) MainFrame.env.getSpec("f");
		Gui.edt(() -> frame.makeSDTEditorPanel(sdt));
		// Opening f's editor switches the description tree to f.
		assertSame(sdt, DescriptionWindowPanel.rootDiagram);
		Gui.messages.clear();

		// Going by the messages asserted below, "one" is asked for again, 1 then makes f_t1, and
		// the second Add's 1 repeats it.
		Gui.answer("one", "1", "1");
		popup("Previous State Variable", "Add");
		popup("Previous State Variable", "Add");
		// The answers alternate between the input-choosing dialog and the cycle prompts: zz names
		// no input, x with "zero" then 0 gives x_t0, and x with 0 again is a duplicate.
		Gui.answer(Gui.press("OK", "zz"), Gui.press("OK", "x"), "zero", "0", Gui.press("OK", "x"), "0");
		popup("Memoriazble Variable of External input", "Add");
		popup("Memoriazble Variable of External input", "Add");
		popup("Memoriazble Variable of External input", "Add");
		assertEquals("[f_t1 : boolean]", sdt.getPrevStateVars().toString());
		assertEquals("[x_t0 : boolean]", sdt.getMemoVars().toString());
		assertEquals("[Enter cycle, Enter cycle, Enter cycle, Duplicated name: f_t1, No input variable named zz, "
				+ "Entery cycle, Entery cycle, Entery cycle, Duplicated name: x_t0]", Gui.messages.toString());

		popup("f_t1 : boolean", "Delete");
		popup("x_t0 : boolean", "Delete");
		assertEquals("[][]", sdt.getPrevStateVars().toString() + sdt.getMemoVars());
		assertFalse(StartTest.rows(tree()).contains("x_t0 : boolean"));
	}
}
