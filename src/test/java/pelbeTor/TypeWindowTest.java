/*
 * Checks the type window through the running GUI: it lists the variables of whichever diagram is
 * being edited as "name : type" in name order, and a double click on an entry edits that
 * variable's type. Each test builds a fresh diagram, adds nodes and edges on the event thread,
 * then compares the window's model against expected strings.
 */
package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.function.Consumer;

import net.infonode.docking.View;

import org.junit.Test;

import y.base.Node;
import y.view.Graph2D;

import data.Constants;
import data.SDT;

public class TypeWindowTest {

	/**
	 * The type window sits in the View of the first tab of the info tabbed window; if another view
	 * were there, the cast would throw ClassCastException.
	 */
	static TypeWindow typeWindow() {
		return (TypeWindow) ((View) Gui.frame().infoTabbedWindow.getChildWindow(0)).getComponent();
	}

	static String shown() {
		return Arrays.toString(typeWindow().dataModel.toArray());
	}

	@Test
	public void listsTypesOfCurrentSpec() {
		MainFrame frame = Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 100, 100);
		Node f = Gui.node(Constants.SDT, "f", 300, 100);
		Gui.node(Constants.SDT, "g", 300, 250);
		// This output node shares the label "f" with the SDT, yet the expected root list has f
		// only once, and the FOD "grp" adds no entry.
		Node y = Gui.node(Constants.INPUT, "f", 500, 100);
		Gui.node(Constants.FOD, "grp", 300, 400);
		Graph2D graph = MainFrame.getCurrentDiagramViewer().getView().getGraph2D();
		Gui.edt(() -> {
			graph.createEdge(x, f);
			graph.createEdge(f, y);
		});
		assertEquals("[f : boolean, g : boolean, x : boolean]", shown());
		Gui.edt(() -> frame.makeSDTEditorPanel((SDT) MainFrame.env.getSpec("f")));
		assertEquals("[f : boolean, x : boolean]", shown());
		Gui.edt(() -> frame.makeSDTEditorPanel((SDT) MainFrame.env.getSpec("g")));
		assertEquals("[g : boolean]", shown());
	}

	@Test
	public void doubleClickEditsType() {
		MainFrame frame = Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 100, 100);
		Node f = Gui.node(Constants.SDT, "f", 300, 100);
		Gui.edt(() -> MainFrame.getCurrentDiagramViewer().getView().getGraph2D().createEdge(x, f));
		SDT sdt = (SDT) MainFrame.env.getSpec("f");
		Gui.edt(() -> frame.makeSDTEditorPanel(sdt));
		Gui.answer(Gui.press("OK", "x"), "0", Gui.press("OK", "x"), "1");
		DescriptionWindowTest.popup("Memoriazble Variable of External input", "Add");
		DescriptionWindowTest.popup("Memoriazble Variable of External input", "Add");
		// These answers are set up before the double click below, which opens the dialog they
		// serve: Range is clicked, then OK is pressed with 0 and 3 given as the bounds.
		Gui.answer((Consumer<Window>) w -> {
			Gui.button(w, "Range").doClick(0);
			Gui.press("OK", null, null, "0", "3").accept(w);
		});
		Gui.edt(() -> {
			TypeWindow types = typeWindow();
			types.enumList.setSelectedIndex(1);
			Rectangle b = types.enumList.getCellBounds(1, 1);
			// clickCount 2 with BUTTON1 at a point 5 pixels inside row 1, which holds x because
			// the entries are sorted as [f, x].
			types.enumList.dispatchEvent(new MouseEvent(types.enumList, MouseEvent.MOUSE_CLICKED, 0, 0, b.x + 5, b.y + 5, 2, false,
					MouseEvent.BUTTON1));
		});
		assertEquals("[f : boolean, x : 0..3]", shown());
		assertEquals("x : 0..3", MainFrame.env.getTypeTable().get("x").toString());
		// The two memorizable variables added through the popups take the new range as well.
		assertEquals("[x_t0 : 0..3, x_t1 : 0..3]", sdt.getMemoVars().toString());
	}
}
