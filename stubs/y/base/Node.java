// Stand-in for yFiles (y.base.Node): a small working replacement, not the real library.
package y.base;

import java.util.ArrayList;
import java.util.List;

/** A node of a Graph; it knows its graph (null once removed) and its edges. */
public class Node {
	Graph graph;
	final List<Edge> inEdges = new ArrayList<Edge>();
	final List<Edge> outEdges = new ArrayList<Edge>();

	Node(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	public Edge firstInEdge() {
		return inEdges.isEmpty() ? null : inEdges.get(0);
	}

	public Edge firstOutEdge() {
		return outEdges.isEmpty() ? null : outEdges.get(0);
	}
}
