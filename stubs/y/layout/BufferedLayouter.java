// Stand-in for yFiles (y.layout.BufferedLayouter): a small working replacement, not the real library.
package y.layout;

import y.layout.organic.SmartOrganicLayouter;
import y.view.Graph2D;

/** Runs a layouter without touching the graph; the result is applied later (LayoutMorpher). */
public class BufferedLayouter {
	private final SmartOrganicLayouter layouter;

	/**
	 * yFiles accepts any Layouter here.
	 */
	public BufferedLayouter(SmartOrganicLayouter layouter) {
		this.layouter = layouter;
	}

	public GraphLayout calcLayout(Graph2D graph) {
		return layouter.calcLayout(graph);
	}
}
