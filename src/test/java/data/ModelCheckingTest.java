/*
 * Runs Verification > Model Checking on the current tab and checks fragments of the SMV input the
 * dialog shows, for a plain FSM, a timed FSM with a clock, an SDT and the root FOD. Specs, states
 * and transitions are built with the helpers of the other test classes, and an input is wired in
 * Root so it appears among the inputs. Conversion problems are checked through Gui.messages.
 */
package data;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JTextArea;

import org.junit.Test;

import pelbeTor.Gui;
import pelbeTor.MainFrame;
import pelbeTor.SMVInputDialog;
import y.base.Node;

public class ModelCheckingTest {

	/** Verification > Model Checking on the current tab: the SMV input its window shows, the window closed */
	static String smv() {
		// The dialog is looked up among all windows once the menu action has run; the first text
		// area of each showing SMVInputDialog is read, and the dialog is disposed so a later call
		// finds only its own. The result stays null if none is showing.
		Gui.menu("Verification", "Model Checking");
		String[] text = new String[1];
		Gui.edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SMVInputDialog && w.isShowing()) {
					text[0] = FSMEditingTest.all(w, JTextArea.class).get(0).getText();
					w.dispose();
				}
		});
		return text[0];
	}

	@Test
	public void fsm() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 50, 100);
		FSM fsm = (FSM) FSMEditingTest.spec(Constants.FSM, "h_ctl", 200);
		// Wiring input x to the machine is what lists x under inputs in its VAR section.
		QuickCheckTest.edge(x, QuickCheckTest.ynode(fsm));
		DiagramViewer v = FSMEditingTest.open(fsm);
		Node idle = FSMEditingTest.state(v, 50, "idle"), run = FSMEditingTest.state(v, 200, "run"),
				stop = FSMEditingTest.state(v, 350, "stop");
		FSMEditingTest.edge(v, idle, run, FSMEditingTest.transition(null, null, "x > 1", "h_ctl := 1"));
		// An empty action still yields a transition: stop appears among the next STATE cases.
		FSMEditingTest.edge(v, idle, stop, FSMEditingTest.transition(null, null, "!x", ""));
		// h_out is not the machine's own variable, which raises the message checked below.
		FSMEditingTest.edge(v, run, idle, FSMEditingTest.transition(null, null, "x = 0", "h_out := 0"));
		String smv = smv();
		assertTrue(smv.contains("MODULE main\nVAR\n  h_ctl : boolean;\n  -- inputs\n  x : boolean;\n\n"
				+ "STATE : {idle, run, stop};\n"));
		assertTrue(smv.contains("init(STATE) := idle;\nnext(STATE) := case\n  FROM-idle-TO-run-taken : run;\n"
				+ "  FROM-idle-TO-stop-taken : stop;\n  FROM-run-TO-idle-taken : idle;\n  1 : STATE;\nesac;"));
		assertTrue(smv.contains("init(h_ctl) := 0;\nnext(h_ctl) := case\n  FROM-idle-TO-run-taken : 1;\n"
				+ "  FROM-run-TO-idle-taken : 0;\n  1 : h_ctl;\nesac;"));
		assertTrue(smv.contains("in-stop := STATE = stop;\n"));
		assertTrue(smv.contains("  FROM-idle-TO-stop-enabled := in-idle & (!x);\n"));
		assertTrue(smv.contains("\nFROM-run-TO-idle-taken := FROM-run-TO-idle-enabled;\n"));
		// The two transitions leaving idle give the property that they are never taken together.
		assertTrue(smv.endsWith("properties\nSPEC AG !(FROM-idle-TO-run-taken & FROM-idle-TO-stop-taken)\n"));
		assertTrue(Gui.messages.contains("h_out  is not output variable h_ctl\n"));

		// without states there is no initial state to start from
		FSMEditingTest.open(MainFrame.env.getRoot());
		// A new FSM with no states yields empty text and the "No initial state" message.
		FSMEditingTest.open(FSMEditingTest.spec(Constants.FSM, "h_e", 350));
		assertEquals("", smv());
		assertTrue(Gui.messages.contains("No initial state - Cannot convert to SMV input!\n"));
	}

	@Test
	public void ttsWithClock() {
		Gui.newFile();
		FSM tts = (FSM) FSMEditingTest.spec(Constants.TTS, "th_t", 200);
		// The clock is added before editing and is declared in VAR with its range 0..10.
		tts.addClock(new Variable("t", Variable.rangeType, "0..10"));
		DiagramViewer v = FSMEditingTest.open(tts);
		Node a = FSMEditingTest.state(v, 50, "a"), b = FSMEditingTest.state(v, 200, "b");
		FSMEditingTest.edge(v, a, b, FSMEditingTest.transition("1", "5", "go", "th_t := 1"));
		FSMEditingTest.edge(v, b, a, FSMEditingTest.transition(null, null, "!go", "th_t := 0"));
		String smv = smv();
		assertTrue(smv.contains("VAR\n  th_t : boolean;\n  t : 0..10;\n"));
		// The clock counts up while in a with t below the end time 5 and condition go true; the
		// time window [1, 5] also guards FROM-a-TO-b.
		assertTrue(smv.contains("init(t) := 0;\nnext(t) := case\n  in-a & t < 5 & (go) : t + 1;\n  1:0;\nesac;"));
		assertTrue(smv.contains("  FROM-a-TO-b-enabled := in-a & 1 <= t & t <= 5 & (go);\n"
				+ "  FROM-b-TO-a-enabled := in-b & (!go);\n"));
	}

	@Test
	public void sdtAndFod() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 50, 100);
		SDT sdt = (SDT) FSMEditingTest.spec(Constants.SDT, "f_x", 200);
		QuickCheckTest.edge(x, QuickCheckTest.ynode(sdt));
		SDTableData cd = sdt.getConData(), ad = sdt.getActData();
		// Row 0 holds the condition with T, F and T in columns 1 to 3; actions are checked at
		// column 1 (row 0) and column 2 (row 1), so column 3 has none and is ignored.
		cd.setValueAt(0, 0, "x > 1");
		cd.setValueAt(0, 1, "T");
		cd.setValueAt(0, 2, "F");
		cd.setValueAt(0, 3, "T");
		ad.setValueAt(0, 0, "f_x := 1");
		ad.setValueAt(1, 0, "f_x := 0");
		ad.setValueAt(0, 1, "O");
		ad.setValueAt(1, 2, "O");
		SDTEditingTest.open(sdt);
		String smv = smv();
		assertTrue(Gui.messages.contains("  No checked action at column 3: ignored\n"));
		assertTrue(smv.contains("VAR\n  f_x : boolean;\n  -- inputs\n  x : boolean;\n\nSTATE : {_init_, s0, s1};\n"));
		assertTrue(smv.contains("init(STATE) := _init_;\n"));
		// Column 1 (x > 1 true) gives f_x := 1 and column 2 gives 0, as the values of s1 to s0 and
		// s0 to s1.
		assertTrue(smv.contains("  FROM-s1-TO-s0-taken : 1;\n"));
		assertTrue(smv.contains("  FROM-s0-TO-s1-taken : 0;\n"));
		assertTrue(smv.contains("  FROM-s0-TO-s1-enabled := in-s0 & (!( x > 1 ));\n"));
		assertTrue(smv.endsWith("SPEC AG !( 0\n || FROM-_init_-TO-s0-taken & FROM-_init_-TO-s1-taken)\n\n"
				+ "-- Coverage check property\nSPEC AG (in-_init_ -> AX ! in-_init_)\n"));

		FSMEditingTest.open(MainFrame.env.getRoot());
		// From Root each spec becomes its own module under main, with a cycle counter and no SPEC
		// lines.
		smv = smv();
		assertTrue(smv.startsWith("-- SMV Input for Root\n\nMODULE m_x\nVAR x : boolean;\n\n-- SMV Input for f_x\n\n"
				+ "MODULE m_f_x(x, cycle, sec)\n"));
		assertFalse(smv.contains("SPEC"));
		assertTrue(smv.contains("MODULE main\nVAR\n  x : m_x;\n  f_x : m_f_x(x.x, cycle, sec);\n  cycle : 0..20;\n"));
		assertTrue(smv.endsWith("sec := cycle = 20;\n\n"));
	}
}
