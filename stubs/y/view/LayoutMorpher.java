// Stand-in for yFiles (y.view.LayoutMorpher): a small working replacement, not the real library.
package y.view;

import y.layout.GraphLayout;

/**
 * Applies a computed layout to the view's graph at once (no animation),
 * then fits the view to the graph.
 */
public class LayoutMorpher {
	private final Graph2DView view;
	private final GraphLayout layout;

	public LayoutMorpher(Graph2DView view, GraphLayout layout) {
		this.view = view;
		this.layout = layout;
	}

	public void execute() {
		layout.apply(view.getGraph2D());
		view.fitContent();
	}
}
