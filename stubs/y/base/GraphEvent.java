// Stand-in for yFiles (y.base.GraphEvent): a small working replacement, not the real library.
package y.base;

/** A change of a Graph; the data is the node or edge concerned. */
public class GraphEvent {
	public static final int NODE_CREATION = 0;
	public static final int EDGE_CREATION = 1;
	public static final int PRE_NODE_REMOVAL = 2;
	public static final int POST_NODE_REMOVAL = 3;
	public static final int PRE_EDGE_REMOVAL = 4;
	public static final int POST_EDGE_REMOVAL = 5;

	private final Graph graph;
	private final int type;
	private final Object data;

	public GraphEvent(Graph graph, int type, Object data) {
		this.graph = graph;
		this.type = type;
		this.data = data;
	}

	public Graph getGraph() {
		return graph;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
