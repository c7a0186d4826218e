// Stand-in for yFiles (y.base.Edge): a small working replacement, not the real library.
package y.base;

/** A directed edge of a Graph; getGraph() is null once removed. */
public class Edge {
	Graph graph;
	final Node source;
	final Node target;

	Edge(Graph graph, Node source, Node target) {
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	public Graph getGraph() {
		return graph;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}
}
