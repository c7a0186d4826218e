package data;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import pelbeTor.Gui;
import pelbeTor.MainFrame;
import y.base.Edge;
import y.base.Node;
import y.view.PopupMode;

public class FSMEditingTest {

	/** a function, history or timed history node made in Root with its tool, and its spec */
	static NuSpec spec(byte tool, String name, double x) {
		Node n = Gui.node(tool, name, x, 100);
		// Function, history and timed history nodes are reference nodes, and the spec is read from
		// them.
		return ((RefNode) MainFrame.env.get(n).node).getSpec();
	}

	/** the spec opened in its editor tab, as a double click on its node does */
	static DiagramViewer open(NuSpec spec) {
		Gui.edt(() -> Gui.frame().makeEditorPanel(spec, MainFrame.env));
		return MainFrame.env.getViewer(spec.getName());
	}

	/** a state drawn with the State tool, its name prompt answered with each given name in turn */
	static Node state(DiagramViewer v, double x, Object... names) {
		Gui.answer(names);
		Node[] n = new Node[1];
		// States are placed at y = 200. Creating the node stands for the State tool's click.
		Gui.edt(() -> n[0] = v.graph.createNode(x, 200, ""));
		return n[0].getGraph() == null ? null : n[0];
	}

	static Edge edge(DiagramViewer v, Node a, Node b, Consumer<Window> dialog) {
		if (dialog != null)
			Gui.answer(dialog);
		Edge[] e = new Edge[1];
		Gui.edt(() -> e[0] = v.graph.createEdge(a, b));
		return e[0].getGraph() == null ? null : e[0];
	}

	/** the transition dialog's answer: time start, end, condition and action typed (null skips one), then OK */
	static Consumer<Window> transition(String... texts) {
		return Gui.press("OK", texts);
	}

	/** the viewer's popup mode, as the view's canvas has it */
	static PopupMode popup(DiagramViewer v) {
		return all(v.getView().getCanvasComponent(), PopupMode.class).get(0);
	}

	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		// PopupMode is not a component. It is found among the mouse listeners instead.
		for (Object l : c.getMouseListeners())
			if (type.isInstance(l))
				found.add(type.cast(l));
		if (c instanceof Container)
			for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	@Test
	public void statesAndTransitions() {
		Gui.newFile();
		FSM fsm = (FSM) spec(Constants.FSM, "h_ctl", 100);
		DiagramViewer v = open(fsm);
		assertTrue(v instanceof FSMViewer);

		// Blank and "a b" are refused in turn before "idle" is accepted.
		Node idle = state(v, 50, "", "a b", "idle");
		assertTrue(Gui.messages.containsAll(List.of("Name should not be blank",
				"Name should not contain - " + List.of(DiagramViewer.forbiddenNameParts))));
		Node run = state(v, 250, "idle", "run");
		assertTrue(Gui.messages.contains("State name has already been used"));
		// The cast passes one null answer (a cancel) rather than a null array.
		assertNull(state(v, 400, (Object) null));
		NuNode s1 = MainFrame.env.get(idle).node, s2 = MainFrame.env.get(run).node;
		assertEquals(List.of(s1, s2), fsm.nodes);
		assertEquals(2, v.graph.getNodeArray().length);
		// The first state becomes the initial one and is drawn cyan.
		assertSame(s1, fsm.getInitialState());
		assertEquals(Color.cyan, v.graph.getRealizer(idle).getFillColor());
		assertEquals(Color.white, v.graph.getRealizer(run).getFillColor());

		// a transition gets its condition and action; the time of a plain FSM is disabled
		boolean[] timeEnabled = new boolean[1];
		Edge e = edge(v, idle, run, transition(null, null, "x > 1", "h_ctl := 1")
				.andThen(w -> timeEnabled[0] = all(w, JTextComponent.class).get(0).isEnabled()));
		assertFalse(timeEnabled[0]);
		FSMTransition tr = fsm.getTransition(s1, s2);
		assertEquals("x > 1 / h_ctl := 1", tr.label());
		assertEquals(tr.label(), v.graph.getRealizer(e).getLabelText());
		assertSame(e, tr.getEdge());

		// the same transition again, a cancelled one, and OK without text are refused
		assertNull(edge(v, idle, run, null));
		assertTrue(Gui.messages.contains("Transition already exists"));
		assertNull(edge(v, run, idle, Gui.press("Cancel")));
		// OK with no text is refused with a message and the dialog asks again. The second answer
		// fills the condition.
		assertNotNull(edge(v, run, idle, transition().andThen(transition(null, null, "x = 0"))));
		assertTrue(Gui.messages.contains("Please enter conditions/Actions"));
		assertEquals(2, fsm.transitions.size());
		assertEquals(2, v.graph.getEdgeArray().length);
		assertEquals("x = 0", fsm.getTransition(s2, s1).label());
		// an action alone makes a transition too
		assertNotNull(edge(v, idle, idle, transition(null, null, null, "h_ctl := 0")));
		assertEquals(" / h_ctl := 0", fsm.getTransition(s1, s1).label());

		// Edit on the transition's popup, Set initial state on the state's
		Gui.answer(transition(null, null, "x > 2", ""));
		Gui.click(popup(v).getEdgeLabelPopup(v.graph.getRealizer(e).getLabel()), "Edit");
		assertEquals("x > 2", v.graph.getRealizer(e).getLabelText());
		assertEquals("x > 2", tr.getConditions());
		Gui.click(popup(v).getNodePopup(run), "Set initial state");
		assertSame(s2, fsm.getInitialState());
		assertEquals(Color.cyan, v.graph.getRealizer(run).getFillColor());
		assertEquals(Color.white, v.graph.getRealizer(idle).getFillColor());

		// the machine loses its initial state with the state
		Gui.edt(() -> v.graph.removeNode(run));
		assertNull(fsm.getInitialState());
	}

	@Test
	public void timedTransition() {
		Gui.newFile();
		FSM tts = (FSM) spec(Constants.TTS, "th_t", 100);
		DiagramViewer v = open(tts);
		Node a = state(v, 50, "a"), b = state(v, 250, "b");
		boolean[] timeEnabled = new boolean[1];
		edge(v, a, b, transition(" 1 ", "5", "go", "th_t := 1")
				.andThen(w -> timeEnabled[0] = all(w, JTextComponent.class).get(0).isEnabled()));
		assertTrue(timeEnabled[0]);
		FSMTransition tr = tts.getTransition("a", "b");
		assertTrue(tr.hasTime());
		assertEquals("[1, 5] go / th_t := 1", tr.label());
	}
}
