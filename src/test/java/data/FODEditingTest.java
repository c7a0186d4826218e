/*
 * Drives the editor of the root FOD and its inner FODs through the main window, as a user would.
 * Nodes and transitions are made by choosing a tool, queuing the answers for the prompts that
 * follow, and then calling createNode or createEdge on the event thread. A helper returns null
 * when the graph dropped the new element again. Renames go through a synthetic right-click popup
 * and the label editor. Each test starts with Gui.newFile, and messages() drains Gui.messages so
 * that each assertion sees only the messages raised since the last drain.
 */
package data;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

import pelbeTor.Gui;
import pelbeTor.MainFrame;
import y.base.Edge;
import y.base.Node;
import y.view.NodeRealizer;

/** FOD editing: nodes, transitions, opening nodes, rename, and the Edit menu */
public class FODEditingTest {

	/**
	 * Read on every call rather than kept in a field, so each test sees the environment the frame
	 * currently holds.
	 */
	static Env env() {
		return MainFrame.env;
	}

	/**
	 * Follows the selected editor tab; it is null while an SDT table tab is selected, as the test
	 * at its end asserts.
	 */
	static DiagramViewer viewer() {
		return MainFrame.getCurrentDiagramViewer();
	}

	/** a click on empty canvas with the tool of this tip in the current FOD, the name prompts answered; null if refused */
	static Node node(String tool, Object... names) {
		// The tool whose tip matches is chosen first, so the createNode below draws that kind of
		// node.
		Gui.click(viewer().getParent(), tool);
		// Answers are queued before the node exists, so each prompt takes the next one in order; a
		// refused name prompts again, so extra names act as retries and a null answer cancels.
		Gui.answer(names);
		Node[] n = new Node[1];
		// Each new node goes 150 to the right of the last, so nodes never overlap: with two nodes
		// already present it lands at x = 400. The one-slot array lets the lambda hand its result
		// back.
		Gui.edt(() -> n[0] = viewer().graph.createNode(100 + 150 * viewer().graph.getNodeArray().length, 100, ""));
		// A refused node is taken out of the graph again, so a graph of null marks the refusal.
		return n[0].getGraph() == null ? null : n[0];
	}

	/** a drag from a to b with the Transition tool, the dialogs answered; null if refused */
	static Edge edge(Node a, Node b, Object... answers) {
		Gui.click(viewer().getParent(), "Transition");
		Gui.answer(answers);
		Edge[] e = new Edge[1];
		Gui.edt(() -> e[0] = viewer().graph.createEdge(a, b));
		// As with nodes, a refused transition is removed again and leaves no graph.
		return e[0].getGraph() == null ? null : e[0];
	}

	static void open(NuSpec spec) {
		Gui.edt(() -> Gui.frame().makeEditorPanel(spec, env()));
	}

	static FOD fod(String name) {
		return (FOD) env().getSpec(name);
	}

	/** a mouse event at the graph point (x, y) of the viewer's canvas, the view centred there; a press is a right (popup) press */
	static void mouse(DiagramViewer v, double x, double y, int id, int clicks) {
		// Centring the view on (x, y) puts that graph point in the middle of the canvas, so the
		// event is sent at half the view size: an 800 by 600 view gets the event at (400, 300).
		v.getView().setCenter(x, y);
		JComponent c = v.getView().getCanvasComponent();
		Dimension d = v.getView().getViewSize();
		// Only presses are sent as right-button popup triggers; every other event id is a plain
		// left-button event.
		boolean right = id == MouseEvent.MOUSE_PRESSED;
		c.dispatchEvent(new MouseEvent(c, id, 0, right ? InputEvent.BUTTON3_DOWN_MASK : 0, d.width / 2, d.height / 2,
				clicks, right, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	static void doubleClick(DiagramViewer v, Node n) {
		NodeRealizer r = v.graph.getRealizer(n);
		Gui.edt(() -> mouse(v, r.getCenterX(), r.getCenterY(), MouseEvent.MOUSE_CLICKED, 2));
	}

	/** Rename in the popup menu of a right click at (x, y), the name typed into the label editor */
	static void rename(DiagramViewer v, double x, double y, String name) {
		Gui.edt(() -> {
			// The right press opens the popup menu, whose first item is taken to be Rename.
			mouse(v, x, y, MouseEvent.MOUSE_PRESSED, 1);
			// The popup the press just opened heads the menu selection path.
			JPopupMenu pm = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			((JMenuItem) pm.getComponent(0)).doClick(0);
			// Hiding the popup keeps it from lingering over the canvas for the next event.
			pm.setVisible(false);
			// Rename opens an in-place text field on the canvas, and posting its action event
			// commits the name as Enter would.
			JTextField field = Gui.find(v.getView().getCanvasComponent(), JTextField.class);
			field.setText(name);
			field.postActionEvent();
		});
	}

	static void rename(DiagramViewer v, Node n, String name) {
		NodeRealizer r = v.graph.getRealizer(n);
		rename(v, r.getCenterX(), r.getCenterY(), name);
	}

	static void rename(DiagramViewer v, Edge e, String name) {
		// An edge is hit at the midpoint of its end nodes: ends at (100, 100) and (250, 100) give
		// (175, 100).
		NodeRealizer s = v.graph.getRealizer(e.source()), t = v.graph.getRealizer(e.target());
		rename(v, (s.getCenterX() + t.getCenterX()) / 2, (s.getCenterY() + t.getCenterY()) / 2, name);
	}

	/** the nodes as the program prints them (i_ input, o_ output), * for an inner I/O node */
	static String nodes(Diagram d) {
		List<String> l = new ArrayList<String>();
		for (Iterator i = d.getNodeIterator(); i.hasNext();) {
			NuNode n = (NuNode) i.next();
			// print supplies the i_ or o_ prefix, and only inner I/O nodes get the star.
			l.add(n.print() + (n instanceof IONode && ((IONode) n).isInternal() ? "*" : ""));
		}
		return l.toString();
	}

	static String transitions(Diagram d) {
		List<String> l = new ArrayList<String>();
		for (Iterator i = d.getTransitionIterator(); i.hasNext();) {
			Transition t = (Transition) i.next();
			// The format is source-name>target, so an unnamed transition reads a->f.
			l.add(t.getSource() + "-" + t.getName() + ">" + t.getTarget());
		}
		return l.toString();
	}

	static String types() {
		// The TreeSet sorts the names, so the result does not depend on the table's order.
		return new TreeSet(env().getTypeTable().keySet()).toString();
	}

	static String messages() {
		// The messages are cleared after they are read, so the next call returns only new ones.
		String s = Gui.messages.toString();
		Gui.messages.clear();
		return s;
	}

	@Test
	public void toolsCreateEachKindOfNode() {
		Gui.newFile();
		FOD root = env().getRoot();
		Node in = node("IONode", "in");
		node("Function Node", "f");
		node("Group Node", "g");
		node("History Node", "h");
		node("Timed History Node", "t");
		assertEquals("[i_in, f, g, h, t]", nodes(root));
		assertSame(root.getNode(0), env().ynode2node(in));
		assertEquals("in", viewer().graph.getRealizer(in).getLabelText());
		assertTrue(env().getSpec("f") instanceof SDT);
		assertTrue(env().getSpec("g") instanceof FOD);
		assertFalse(((FSM) env().getSpec("h")).isTTS());
		assertTrue(((FSM) env().getSpec("t")).isTTS());
		// Group g has no entry here, while the input, function and history nodes each do.
		assertEquals("[f, h, in, t]", types());
		assertEquals(5, env().getByScope(root).size());

		// Drains the creation messages so the next assertion sees only the refusals.
		messages();
		// Four answers: blank, containing a meta character, the used name f, then null to cancel;
		// the node is refused after four prompts.
		assertNull(node("Group Node", "", "a;b", "f", null));
		assertEquals("[Enter group node name: , Name should not be blank, Enter group node name: , "
				+ "Name should not contain meta character, Enter group node name: , Name has already been used: f, "
				+ "Enter group node name: ]", messages());
		assertNull(node("IONode", "in", null));
		assertEquals("[Enter I/O node name: , Name for input node has already been used: in, Enter I/O node name: ]", messages());
		// A function node may reuse the name of an input node, which brings the graph to six
		// nodes.
		assertNotNull(node("Function Node", "in"));
		assertEquals(6, viewer().graph.getNodeArray().length);
		messages();

		open(fod("g"));
		// The refusal comes before any prompt, so no answers are queued.
		assertNull(node("IONode"));
		assertNull(node("History Node", "h", null));
		assertEquals("[IONode can only be added to root FOD, Enter history node name: , Name has already been used: h, "
				+ "Enter history node name: ]", messages());
		assertEquals("[]", nodes(fod("g")));
	}

	/** the rules of addEdge */
	@Test
	public void transitionsFollowTheRules() {
		Gui.newFile();
		FOD root = env().getRoot();
		Node a = node("IONode", "a"), b = node("IONode", "b");
		Node f = node("Function Node", "f"), f2 = node("Function Node", "f2");
		Node g1 = node("Group Node", "g1"), g2 = node("Group Node", "g2");
		open(fod("g1"));
		node("Function Node", "x");
		open(root);
		messages();

		assertNull(edge(a, b));
		assertNull(edge(f, f));
		assertEquals("[Invalid transition, Invalid self transition]", messages());
		assertEquals("[i_a, i_b, f, f2, g1, g2]", nodes(root));

		// a->f puts a among f's inputs, and a repeat of it is refused below.
		edge(a, f);
		edge(f, f2);
		assertNull(edge(a, f));
		assertEquals("[a]", env().getSpec("f").getInputs().toString());
		assertEquals("[f]", env().getSpec("f2").getInputs().toString());
		// An edge into IONode b turns it into an output (o_b), with a warning because f2 and b
		// differ in name.
		edge(f2, b);
		assertNull(edge(f, b));
		assertNull(edge(b, f));
		assertEquals("[Transition already exists, Warning: Connected node and ouput node have different name: f2 / b, "
				+ "Output node can only have one incoming edge, Transition from output node]", messages());
		assertEquals("[i_a, o_b, f, f2, g1, g2]", nodes(root));

		edge(a, g1);
		edge(f, g2);
		// Between two groups the dialog asks for a name: "x y" is refused, and the queued null
		// cancels the retry.
		assertNull(edge(g1, g2, Gui.press("OK", "x y"), null));
		// x exists in g1, so g1 gains an inner output o_x* fed by x, and g2 gains an inner input
		// i_x*.
		Edge gx = edge(g1, g2, Gui.press("OK", "x"));
		// g2 has no node z: there is only a warning, the transition is kept, and f2 gains input z.
		edge(g2, f2, Gui.press("OK", "z"));
		assertEquals("[Name should not contain meta character, Warning: no node named z in g2]", messages());
		assertEquals("[a->f, f->f2, f2->b, a->g1, f->g2, g1-x>g2, g2-z>f2]", transitions(root));
		assertEquals("x", viewer().graph.getRealizer(gx).getLabelText());
		assertEquals("[x, i_a, o_x*]", nodes(fod("g1")));
		assertEquals("[x->x]", transitions(fod("g1")));
		assertEquals(1, fod("g1").getSubGraph().getEdgeArray().length);
		assertEquals("[i_f*, i_x*, o_z*]", nodes(fod("g2")));
		assertEquals("[f, z]", env().getSpec("f2").getInputs().toString());
	}

	/** removeEdge undoes what addEdge made */
	@Test
	public void removedTransitionsTakeTheirEffectsAlong() {
		Gui.newFile();
		FOD root = env().getRoot();
		Node a = node("IONode", "a"), f = node("Function Node", "f"), f2 = node("Function Node", "f2");
		Node g1 = node("Group Node", "g1"), g2 = node("Group Node", "g2");
		open(fod("g1"));
		node("Function Node", "x");
		node("Function Node", "y");
		open(root);
		// Six transitions covering each kind that addEdge builds, removed together below.
		Edge[] e = { edge(a, f), edge(f, f2), edge(a, g1), edge(f, g2), edge(g1, g2, Gui.press("OK", "x")),
				edge(g1, f2, Gui.press("OK", "y")) };
		assertEquals("[x, y, i_a, o_x*, o_y*]", nodes(fod("g1")));
		assertEquals("[i_f*, i_x*]", nodes(fod("g2")));
		assertEquals("[f, y]", env().getSpec("f2").getInputs().toString());

		// Each edge is removed on the event thread, where the graph listeners run.
		Gui.edt(() -> {
			for (Edge edge : e)
				viewer().graph.removeEdge(edge);
		});
		assertEquals("[]", transitions(root));
		assertEquals("[]", env().getSpec("f").getInputs().toString());
		assertEquals("[]", env().getSpec("f2").getInputs().toString());
		assertEquals("[x, y]", nodes(fod("g1")));
		assertEquals("[]", transitions(fod("g1")));
		// Only x and y remain in g1's graph; the inner I/O nodes and their edge are gone with the
		// transitions.
		assertEquals(2, fod("g1").getSubGraph().getNodeArray().length);
		assertEquals("[]", nodes(fod("g2")));
		assertEquals("[a, f, f2, x, y]", types());
	}

	@Test
	public void doubleClickOrHierarchyOpensTheNodesSpec() {
		Gui.newFile();
		DiagramViewer root = viewer();
		Node g = node("Group Node", "g"), f = node("Function Node", "f"), i = node("IONode", "i");
		node("History Node", "h");
		// A double click on a group opens its FOD in a new tab.
		doubleClick(root, g);
		assertSame(fod("g"), viewer().getModel());
		assertNotEquals(-1, Gui.frame().getTitleIndex("g"));

		open(env().getRoot());
		// A double click on an I/O node opens nothing, so the current viewer stays the root's.
		doubleClick(root, i);
		assertSame(root, viewer());
		// A function node opens an SDT table panel; no diagram viewer is current afterwards.
		doubleClick(root, f);
		assertEquals(-1, Gui.frame().getTitleIndex("h"));
		SDTPanel table = Gui.find(Gui.frame(), SDTPanel.class);
		assertSame(env().getSpec("f"), table.getModel());
		assertNull(MainFrame.getCurrentDiagramViewer());

		// The history node's FSM was never opened; the hierarchy tree opens it.
		hierarchyDoubleClick("h");
		assertTrue(viewer() instanceof FSMViewer);
		assertSame(env().getSpec("h"), viewer().getModel());
		DiagramViewer opened = env().getViewer("g");
		// An already open spec is brought back with the viewer it had.
		hierarchyDoubleClick("g");
		assertSame(opened, viewer());
	}

	static void hierarchyDoubleClick(String name) {
		Gui.edt(() -> {
			// The loop condition keeps only trees rooted at the environment's root FOD; the first
			// row whose label matches gets a left double click 5 pixels into its bounds, and fail
			// runs only when no row matched.
			for (JTree tree : all(Gui.frame(), JTree.class)) {
				for (int row = 0; tree.getModel().getRoot() == env().getRoot() && row < tree.getRowCount(); row++)
					if (name.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
						Rectangle r = tree.getRowBounds(row);
						tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + r.height / 2,
								2, false, MouseEvent.BUTTON1));
						return;
					}
			}
			fail("no " + name + " in the hierarchy");
		});
	}

	/**
	 * A depth-first walk that lists a matching parent before its children.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		if (type.isInstance(c))
			l.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				l.addAll(all(child, type));
		return l;
	}

	@Test
	public void renameReachesEveryPlaceOfTheName() {
		Gui.newFile();
		DiagramViewer root = viewer();
		Node a = node("IONode", "a"), g = node("Group Node", "g"), f = node("Function Node", "f");
		open(fod("g"));
		DiagramViewer inner = viewer();
		Node x = node("Function Node", "x");
		open(env().getRoot());
		Edge gf = edge(g, f, Gui.press("OK", "x"));
		messages();

		// The rename reaches the spec, the node, the label and the tab title, and the same viewer
		// is now found under the new name.
		rename(root, g, "gg");
		FOD gg = fod("gg");
		assertEquals("gg", gg.getName());
		assertEquals("gg", env().get(g).name);
		assertEquals("gg", root.graph.getRealizer(g).getLabelText());
		assertNotEquals(-1, Gui.frame().getTitleIndex("gg"));
		assertEquals(-1, Gui.frame().getTitleIndex("g"));
		assertSame(inner, env().getViewer("gg"));

		// A used name, a blank one and one with a meta character are all refused, and the labels
		// keep their old names.
		rename(root, f, "gg");
		rename(root, f, "");
		rename(root, a, "a-b");
		assertEquals("[Cannot rename f to gg:\nName has already been used: gg, Cannot rename f to :\nName should not be blank, "
				+ "Cannot rename a to a-b:\nName should not contain meta character]", messages());
		assertEquals("f", root.graph.getRealizer(f).getLabelText());
		assertEquals("a", env().get(a).name);

		rename(root, a, "b");
		open(gg);
		// Renaming inner x to y carries over to the transition label, to g's inner output and to
		// f's inputs.
		rename(inner, x, "y");
		assertEquals("[b, f, y]", types());
		assertEquals("[gg-y>f]", transitions(env().getRoot()));
		assertEquals("y", root.graph.getRealizer(gf).getLabelText());
		assertEquals("[y, o_y*]", nodes(gg));
		assertEquals("[y]", env().getSpec("f").getInputs().toString());

		open(env().getRoot());
		// b is already an input name, so this is refused; the YES answered below lets the next
		// rename also rename the linked function node.
		rename(root, gf, "b");
		Gui.answer(JOptionPane.YES_OPTION);
		rename(root, gf, "z");
		assertEquals("[Cannot rename y to b:\nName for input node has already been used: b, "
				+ "Also want to rename linked function node y @ gg?]", messages());
		assertEquals("[gg-z>f]", transitions(env().getRoot()));
		assertEquals("[z, o_z*]", nodes(gg));
		assertEquals("z", inner.graph.getRealizer(x).getLabelText());
		assertEquals("[b, f, z]", types());
		assertTrue(env().testIntegrity());

		// an edge from an input node is renamed as well
		Edge cf = edge(node("IONode", "c"), f);
		rename(root, cf, "w");
		assertEquals("[gg-z>f, c-w>f]", transitions(env().getRoot()));
		assertEquals("[z->z]", transitions(gg));
	}

	@Test
	public void editMenuCutsCopiesPastesAndDeletes() {
		Gui.newFile();
		FOD root = env().getRoot();
		Node a = node("IONode", "a"), f = node("Function Node", "f"), f2 = node("Function Node", "f2");
		edge(a, f);
		// Selects a and f; the transition between them is copied along with them.
		Gui.edt(() -> {
			viewer().graph.setSelected(a, true);
			viewer().graph.setSelected(f, true);
		});
		// Each paste adds one more underscore to every copied name: a_ and f_, then a__ and f__.
		Gui.menu("Edit", "Copy");
		Gui.menu("Edit", "Paste");
		Gui.menu("Edit", "Paste");
		assertEquals("[i_a, f, f2, i_a_, f_, i_a__, f__]", nodes(root));
		assertEquals("[a->f, a_->f_, a__->f__]", transitions(root));
		assertEquals("[a__]", env().getSpec("f__").getInputs().toString());
		assertEquals("[a, a_, a__, f, f2, f_, f__]", types());
		assertEquals(7, env().getByScope(root).size());

		Gui.edt(() -> {
			viewer().graph.unselectAll();
			viewer().graph.setSelected(f2, true);
		});
		// The cut removes f2's spec, and the paste restores the name f2 because it is free again.
		Gui.menu("Edit", "Cut");
		assertEquals("[i_a, f, i_a_, f_, i_a__, f__]", nodes(root));
		assertNull(env().getSpec("f2"));
		Gui.menu("Edit", "Paste");
		assertEquals("[i_a, f, i_a_, f_, i_a__, f__, f2]", nodes(root));

		Gui.menu("Edit", "SelectAll");
		// Answering NO keeps all seven nodes; YES then deletes everything, types included.
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.menu("Edit", "Delete");
		assertEquals(7, root.getNodeCount());
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.menu("Edit", "Delete");
		assertEquals("[]", nodes(root));
		assertEquals("[]", transitions(root));
		assertEquals("", env().toString());
		assertEquals("[]", types());
	}

	/** a deleted group takes the tabs and viewers of its inner specs along */
	@Test
	public void deletedGroupClosesItsInnerTabs() {
		Gui.newFile();
		Node g = node("Group Node", "g");
		open(fod("g"));
		node("History Node", "h");
		open(env().getSpec("h"));
		open(env().getRoot());
		Gui.edt(() -> viewer().graph.setSelected(g, true));
		Gui.answer(JOptionPane.YES_OPTION);
		// Deleting the group closes its own tab and the tab of the history node inside it.
		Gui.menu("Edit", "Delete");
		assertEquals(-1, Gui.frame().getTitleIndex("g"));
		assertEquals(-1, Gui.frame().getTitleIndex("h"));
		assertEquals("", env().toString());

		// The freed name h can be used again and opened in a new viewer.
		node("History Node", "h");
		open(env().getSpec("h"));
		assertSame(env().getSpec("h"), viewer().getModel());
	}
}
