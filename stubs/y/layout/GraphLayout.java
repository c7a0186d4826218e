// Stand-in for yFiles (y.layout.GraphLayout): a small working replacement, not the real library.
package y.layout;

import y.base.Edge;
import y.base.Node;
import y.view.Graph2D;

/** Computed node centres, kept apart from the graph until apply() puts them in. */
public class GraphLayout {
	private final Node[] nodes;
	private final double[] centerX;
	private final double[] centerY;

	public GraphLayout(Node[] nodes, double[] centerX, double[] centerY) {
		this.nodes = nodes;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** Moves each node (still in graph) to its centre and clears the bends of every edge. */
	public void apply(Graph2D graph) {
		// yFiles' GraphLayout is an interface with no apply method.
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].getGraph() == graph) graph.getRealizer(nodes[i]).setCenter(centerX[i], centerY[i]);
		for (Edge e : graph.getEdgeArray())
			graph.getRealizer(e).clearBends();
		graph.updateViews();
	}
}
