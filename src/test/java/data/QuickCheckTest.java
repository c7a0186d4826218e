/*
 * Runs Verification > Quick Check on the current tab, finds the resulting panel by name and reads
 * its error list. The specs checked are built with the other test classes' helpers. Errors are
 * planted in SDT cells and FSM transitions and then cleared, and the parser the panel holds is
 * also tested alone on statements. The @After method closes the check tabs that File > New leaves
 * open.
 */
package data;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import pelbeTor.Gui;
import pelbeTor.MainFrame;
import y.base.Node;

public class QuickCheckTest {

	/** Verification > Quick Check on the current tab, and its panel */
	static QuickCheckPanel check(String name) {
		// The panel is found by its name among every component of the frame; null if there is
		// none.
		Gui.menu("Verification", "Quick Check");
		for (QuickCheckPanel p : FSMEditingTest.all(Gui.frame(), QuickCheckPanel.class))
			if (name.equals(p.name))
				return p;
		return null;
	}

	static Node ynode(NuSpec spec) {
		// Maps the spec's reference node to its y node in Root's graph.
		return MainFrame.env.node2ynode(spec.getRefNode(), MainFrame.env.getRoot());
	}

	static void edge(Node a, Node b) {
		// Transitions are always drawn in the Root viewer, whatever tab is current.
		DiagramViewer root = MainFrame.env.getViewer("Root");
		Gui.edt(() -> root.graph.createEdge(a, b));
	}

	static List<String> errors(QuickCheckPanel p) {
		// The list keeps the order in which the panel lists the errors.
		return (List) Collections.list(p.errors.elements());
	}

	static boolean clean(QuickCheckPanel p) {
		// A clean check shows a label reading "No Error Exists".
		for (JLabel l : FSMEditingTest.all(p, JLabel.class))
			if (l.getText().trim().equals("No Error Exists"))
				return true;
		return false;
	}

	/** File > New leaves Quick Check tabs open: close them for the tests that follow */
	@After
	public void closeTabs() {
		// Both names are closed after every test, whichever of them the test opened.
		for (String name : new String[] { "Root", "f_x" })
			Gui.edt(() -> Gui.frame().closeQuickCheck("Quick Check of " + name));
	}

	@Test
	public void errorsOfTheSpecsBelow() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 50, 100);
		SDT sdt = (SDT) FSMEditingTest.spec(Constants.SDT, "f_x", 200);
		FSM fsm = (FSM) FSMEditingTest.spec(Constants.FSM, "h_s", 350);
		// An IONode named f_y fed by f_x becomes an output whose name differs from f_x, the first
		// error.
		Node out = Gui.node(Constants.INPUT, "f_y", 500, 100);
		edge(x, ynode(sdt));
		edge(x, ynode(fsm));
		edge(ynode(sdt), out);
		SDTableData cd = sdt.getConData(), ad = sdt.getActData();
		cd.setValueAt(0, 0, "  x > 1");
		// An unfinished expression: only the prefix is checked, since the rest of the message
		// comes from the parser.
		cd.setValueAt(1, 0, "x >");
		cd.setValueAt(2, 0, "z = 1");
		ad.setValueAt(0, 0, "f_x := 1");
		ad.setValueAt(0, 1, "O");
		// Two actions checked in column 1 give "Multiple action Assigned".
		ad.setValueAt(2, 1, "O");
		DiagramViewer v = FSMEditingTest.open(fsm);
		Node a = FSMEditingTest.state(v, 50, "a"), b = FSMEditingTest.state(v, 200, "b");
		// c has no transition, and with only b -> a, both b and c are unreachable from initial
		// state a.
		FSMEditingTest.state(v, 350, "c");
		FSMEditingTest.edge(v, b, a, FSMEditingTest.transition(null, null, "q", "h_s := 1"));
		FSMEditingTest.open(MainFrame.env.getRoot());

		QuickCheckPanel p = check("Root");
		List<String> errors = errors(p);
		assertFalse(clean(p));
		assertEquals("Error At Root, Node f_x, f_y : Connected node and ouput node have different name.", errors.get(0));
		assertTrue(errors.get(1).startsWith("Error At f_x, Condition Row : 1 Col : 0 - "));
		assertEquals(List.of("Error At f_x, Condition Row : 2 Col : 0 - Undefined variable: z",
				"Error At f_x, Multiple action Assigned at Column 1",
				"Error At h_s, Transition b -> a, Condition - Undefined variable: q",
				"Error At h_s, Node c has no transition.",
				"Error At h_s, Node b : Unreachable from Initial State.",
				"Error At h_s, Node c : Unreachable from Initial State."), errors.subList(2, errors.size()));

		// a double click on an error opens its spec
		assertEquals(-1, Gui.frame().getTitleIndex("f_x"));
		Gui.edt(() -> {
			// Index 2 is an f_x error, and the double click opens the f_x tab.
			p.enumList.setSelectedIndex(2);
			p.enumList.dispatchEvent(new MouseEvent(p.enumList, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertNotEquals(-1, Gui.frame().getTitleIndex("f_x"));
	}

	@Test
	public void noErrorExists() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 50, 100);
		SDT sdt = (SDT) FSMEditingTest.spec(Constants.SDT, "f_x", 200);
		edge(x, ynode(sdt));
		sdt.getConData().setValueAt(0, 0, "x & k");
		sdt.getActData().setValueAt(0, 0, "f_x := true");
		sdt.getActData().setValueAt(0, 1, "O");
		SDTEditingTest.open(sdt);
		QuickCheckPanel p = check("f_x");
		assertEquals(List.of("Error At f_x, Condition Row : 0 Col : 0 - Undefined variable: k"), errors(p));
		Variable k = new Variable("k", Variable.constantType, "1");
		// Adding k as a constant defines it, so the undefined-variable error goes away.
		sdt.addConstant(k);
		// A second action in column 1 brings "Multiple action Assigned", cleared again when the
		// cell is emptied.
		sdt.getActData().setValueAt(1, 1, "O");
		assertEquals(List.of("Error At f_x, Multiple action Assigned at Column 1"), errors(check("f_x")));
		sdt.getActData().setValueAt(1, 1, "");
		assertTrue(clean(check("f_x")));
		// a constant removed after a check is undefined at the next
		sdt.removeConstant(k);
		assertEquals(List.of("Error At f_x, Condition Row : 0 Col : 0 - Undefined variable: k"), errors(check("f_x")));
		sdt.addConstant(k);
		assertTrue(clean(check("f_x")));
		FSMEditingTest.open(MainFrame.env.getRoot());
		assertTrue(clean(check("Root")));
	}

	/**
	 * The table gives x a range, mode an enumeration and f_out the boolean type, and k is passed
	 * in the list. ReInit is called on the class itself with the text, then hello returns "OK" for
	 * accepted text, otherwise a message.
	 */
	static String hello(eg1 parser, String text) {
		Hashtable table = new Hashtable();
		table.put("x", new Variable("x", Variable.rangeType, "0..10"));
		table.put("mode", new Variable("mode", Variable.enumType, "{on,off}"));
		table.put("f_out", new Variable("f_out", Variable.booleanType, "boolean"));
		eg1.ReInit(new ByteArrayInputStream(text.getBytes()));
		return parser.hello(table, List.of("k"));
	}

	@Test
	public void parserRules() {
		Gui.newFile();
		eg1 parser = check("Root").parser;
		// Each statement ends in a semicolon, and a lone ";" is accepted.
		for (String ok : new String[] { "x > 3 & k = 1;", "f_out := x + 1;", ";", "x >= 3 | !(k < 2);", "mode = on;",
				"f_out  :=  -x mod 2 * (k / 3) <= 4 ;", "true | x\t<= 10;" })
			assertEquals(ok, "OK", hello(parser, ok));
		// An unknown variable, enum value or misspelled literal is named in the message.
		assertTrue(hello(parser, "y = 1;").contains("y"));
		assertTrue(hello(parser, "mode = idle;").contains("idle"));
		assertTrue(hello(parser, "truex;").contains("truex"));
		for (String bad : new String[] { "x > ;", "x $ 1;", "x := 1 := 2;", "(x;", "1 := x;", "x 1;", "x = 1" })
			assertNotEquals(bad, "OK", hello(parser, bad));
		assertEquals("OK", hello(parser, "x = 1;"));
	}
}
