// Stand-in for yFiles (y.view.Graph2DViewActions): a small working replacement, not the real library.
package y.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Keyboard actions of a view: only Delete, which removes the selected nodes and edges.
 */
public class Graph2DViewActions {
	public static final String DELETE_SELECTION = "DELETE_SELECTION";

	private final Graph2DView view;

	public Graph2DViewActions(Graph2DView view) {
		this.view = view;
	}

	public ActionMap createActionMap() {
		ActionMap amap = new ActionMap();
		amap.put(DELETE_SELECTION, new AbstractAction("Delete") {
			public void actionPerformed(ActionEvent e) {
				view.getGraph2D().removeSelection();
				view.getGraph2D().updateViews();
			}
		});
		return amap;
	}

	public InputMap createDefaultInputMap(ActionMap amap) {
		InputMap imap = new InputMap();
		if (amap.get(DELETE_SELECTION) != null)
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_SELECTION);
		return imap;
	}
}
