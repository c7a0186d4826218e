/*
 * Drives the View and Window menu commands and their toolbar buttons through the GUI. The commands
 * covered are regex Find, the I/O variable report, zooming, Auto Align for data-flow diagrams and
 * FSMs, and closing diagram tabs. Each test starts from a new file and prepares dialog answers
 * before the command that asks for them. Results are read back from the graph's selection and
 * realizers, or from the tab titles.
 */
package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

import y.base.Node;
import y.base.NodeCursor;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

import data.Constants;
import data.DiagramViewer;
import data.FSM;
import data.SDT;

public class ViewMenuTest {

	/**
	 * Gives the labels of the selected nodes in graph order, e.g. "[beta1]".
	 */
	static String selected(Graph2D graph) {
		List<String> names = new ArrayList<String>();
		for (NodeCursor c = graph.selectedNodes(); c.ok(); c.next())
			names.add(graph.getRealizer(c.node()).getLabelText());
		return names.toString();
	}

	/**
	 * Gives the centre as two doubles, so a node at 700, 700 reads "700.0,700.0".
	 */
	static String center(Graph2D graph, Node n) {
		NodeRealizer r = graph.getRealizer(n);
		return r.getCenterX() + "," + r.getCenterY();
	}

	@Test
	public void findSelectsNodeByRegex() {
		Gui.newFile();
		Gui.node(Constants.INPUT, "alpha", 100, 100);
		Gui.node(Constants.INPUT, "beta1", 300, 100);
		Gui.node(Constants.INPUT, "beta2", 500, 100);
		Graph2D graph = FileMenuTest.graph();
		Gui.answer("beta.", null);
		Gui.menu("View", "FIND");
		assertEquals("[beta1]", selected(graph));
		// Three "beta." answers, then null, end with beta2 selected, so the repeated finds do not
		// stop at the first match.
		Gui.answer("beta.", "beta.", "beta.", null);
		Gui.click(Gui.frame(), "Find");
		assertEquals("[beta2]", selected(graph));
		// For [alpha] to hold, "a.*" must match whole labels (beta1 contains an a), and "gamma",
		// which matches no label, must not clear that selection.
		Gui.answer("beta2", "a.*", "gamma", null);
		Gui.menu("View", "FIND");
		assertEquals("[alpha]", selected(graph));
	}

	@Test
	public void viewIOVarsListsInputsAndOutputs() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 100, 100);
		Node f = Gui.node(Constants.SDT, "f", 300, 100);
		Node y = Gui.node(Constants.INPUT, "f", 500, 100);
		Gui.node(Constants.INPUT, "z", 100, 300);
		Graph2D graph = FileMenuTest.graph();
		Gui.edt(() -> {
			graph.createEdge(x, f);
			graph.createEdge(f, y);
		});
		Gui.menu("View", "View IO Vars");
		List<String> reports = new ArrayList<String>();
		Gui.edt(() -> {
			// Only report windows that are showing are read, and each is disposed so that it does
			// not reach a later test. The unconnected input z is still listed under the inputs.
			for (Window w : Window.getWindows())
				if (w instanceof MessageReport && w.isShowing()) {
					reports.add(((MessageReport) w).getTitle() + "\n" + Gui.find(w, JTextArea.class).getText());
					w.dispose();
				}
		});
		assertEquals("[I/O variables at Root\n// Input variables\nx\nz\n\n// Output variables\nf\n]", reports.toString());
	}

	@Test
	public void zoomAndFit() {
		Gui.newFile();
		Gui.node(Constants.INPUT, "x", 0, 100);
		Node f = Gui.node(Constants.SDT, "f", 3000, 100);
		DiagramViewer viewer = MainFrame.getCurrentDiagramViewer();
		Graph2DView view = viewer.getView();
		Gui.edt(() -> view.setZoom(1.0));
		Gui.menu("View", "Zoom In");
		assertEquals(1.2, view.getZoom(), 1e-9);
		Gui.click(Gui.frame(), "Zoom Out");
		// 0.96 = 1.2 × 0.8, so Zoom In and Zoom Out use factors 1.2 and 0.8, which do not cancel
		// each other out.
		assertEquals(0.96, view.getZoom(), 1e-9);
		Gui.menu("View", "Zoom Selected");
		// With nothing selected, Zoom Selected leaves the zoom unchanged.
		assertEquals(0.96, view.getZoom(), 1e-9);
		Gui.edt(() -> view.getGraph2D().setSelected(f, true));
		Gui.menu("View", "Zoom Selected");
		assertEquals(2.0, view.getZoom(), 1e-9);
		Gui.menu("View", "Fit to Window");
		// The nodes are 3000 apart horizontally, so a fitting zoom is at most the view width
		// divided by 3000.
		assertTrue(view.getZoom() + "", view.getZoom() > 0 && view.getZoom() <= view.getViewSize().width / 3000.0);
	}

	@Test
	public void autoAlignFod() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 700, 700);
		Node f = Gui.node(Constants.SDT, "f", 10, 10);
		Node g = Gui.node(Constants.FOD, "g", 10, 10);
		Node y = Gui.node(Constants.INPUT, "f", 10, 400);
		Graph2D graph = FileMenuTest.graph();
		Gui.edt(() -> {
			graph.createEdge(x, f);
			graph.getRealizer(graph.createEdge(f, y)).appendBend(600, 600);
		});
		// Answering NO leaves the layout untouched: x stays at 700, 700.
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.menu("View", "Auto Align");
		assertEquals("700.0,700.0", center(graph, x));
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.click(Gui.frame(), "Auto Align");
		// right is the viewer width minus 80, kept within 500..800. For a width of 1000, right =
		// 800 and middle = 440, which puts f at 400,60 and g at 480,190.
		double right = Math.max(500, Math.min(800, MainFrame.getCurrentDiagramViewer().getWidth() - 80));
		double middle = (80 + right) / 2;
		assertEquals("80.0,40.0", center(graph, x));
		assertEquals(right + ",40.0", center(graph, y));
		assertEquals((middle - 40) + ",60.0", center(graph, f));
		assertEquals((middle + 40) + ",190.0", center(graph, g));
		// Edge 1 is f→y, whose bend at 600, 600 is dropped by the alignment.
		assertEquals(0, graph.getRealizer(graph.getEdgeArray()[1]).bendCount());
	}

	@Test
	public void autoAlignFsmSpreadsStates() {
		MainFrame frame = Gui.newFile();
		Gui.node(Constants.FSM, "h", 100, 100);
		FSM fsm = (FSM) MainFrame.env.getSpec("h");
		Gui.edt(() -> frame.makeEditorPanel(fsm, MainFrame.env));
		Graph2D graph = FileMenuTest.graph();
		Node[] states = new Node[3];
		for (int i = 0; i < states.length; i++) {
			// A copy is needed because the lambda can only capture an effectively final variable.
			int n = i;
			Gui.answer("s" + i);
			Gui.edt(() -> states[n] = graph.createNode(100 + n, 100, ""));
		}
		assertEquals(3, fsm.getNodeCount());
		// A null answer cancels, so the nearly stacked states stay put (states[1] at 101,100).
		Gui.answer((Object) null);
		Gui.menu("View", "Auto Align");
		assertEquals("101.0,100.0", center(graph, states[1]));
		Gui.answer("0");
		Gui.menu("View", "Auto Align");
		for (int i = 0; i < states.length; i++)
			for (int j = i + 1; j < states.length; j++) {
				NodeRealizer a = graph.getRealizer(states[i]), b = graph.getRealizer(states[j]);
				double d = Math.hypot(a.getCenterX() - b.getCenterX(), a.getCenterY() - b.getCenterY());
				// Each of the three pairs must end up more than 70 apart after aligning with
				// answer "0".
				assertTrue(i + "-" + j + ": " + d, d > 70);
			}
	}

	@Test
	public void windowCloseAndCloseAll() {
		MainFrame frame = Gui.newFile();
		Gui.node(Constants.SDT, "f", 100, 100);
		Gui.node(Constants.FOD, "g", 300, 100);
		Gui.edt(() -> {
			frame.makeSDTEditorPanel((SDT) MainFrame.env.getSpec("f"));
			frame.makeEditorPanel(MainFrame.env.getSpec("g"), MainFrame.env);
		});
		assertEquals("[Root, f, g]", StartTest.titles(frame.diagramTabbedWindow));
		Gui.menu("Window", "Close");
		// Close removes the selected tab (g), selects f, and makes f's spec the root diagram of
		// the description panel.
		assertEquals("[Root, f]", StartTest.titles(frame.diagramTabbedWindow));
		assertEquals("f", frame.diagramTabbedWindow.getSelectedWindow().getTitle());
		assertSame(MainFrame.env.getSpec("f"), DescriptionWindowPanel.rootDiagram);
		Gui.edt(() -> frame.changeFocusOn(0));
		Gui.menu("Window", "Close");
		assertEquals("[f]", StartTest.titles(frame.diagramTabbedWindow));
		Gui.edt(() -> frame.makeEditorPanel(MainFrame.env.getRoot(), MainFrame.env));
		Gui.menu("Window", "Close All");
		assertEquals("[]", StartTest.titles(frame.diagramTabbedWindow));
		// Close with no tabs open must not fail; New then brings back a shown Root tab.
		Gui.menu("Window", "Close");
		Gui.menu("File", "New");
		assertEquals("[Root]", StartTest.titles(frame.diagramTabbedWindow));
		Gui.edt(() -> assertTrue(frame.diagramTabbedWindow.isShowing()));
	}
}
