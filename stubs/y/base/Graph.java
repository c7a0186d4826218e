// Stand-in for yFiles (y.base.Graph): a small working replacement, not the real library.
package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph. Nodes and edges keep their creation order, and every change is
 * announced to the listeners (see GraphEvent). A listener may remove the element it
 * is told about.
 */
public class Graph {
	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Edge> edges = new ArrayList<Edge>();
	private final List<GraphListener> listeners = new ArrayList<GraphListener>();
	private final Map<Object, Object> dataProviders = new HashMap<Object, Object>();
	private final Set<Object> removing = new HashSet<Object>();

	public Node createNode() {
		Node v = newNode();
		fireGraphEvent(GraphEvent.NODE_CREATION, v);
		return v;
	}

	/** Creates an edge, or returns null when an end is not a node of this graph. */
	public Edge createEdge(Node v, Node w) {
		Edge e = newEdge(v, w);
		if (e != null) fireGraphEvent(GraphEvent.EDGE_CREATION, e);
		return e;
	}

	/** Adds a node without announcing it (subclasses complete it, then announce it). */
	protected Node newNode() {
		Node v = new Node(this);
		nodes.add(v);
		return v;
	}

	/** Adds an edge without announcing it; null when an end is not a node of this graph. */
	protected Edge newEdge(Node v, Node w) {
		if (v == null || w == null || v.graph != this || w.graph != this) return null;
		Edge e = new Edge(this, v, w);
		edges.add(e);
		v.outEdges.add(e);
		w.inEdges.add(e);
		return e;
	}

	/** Removes v: event 2, then its edges (events 4 and 5 each), then event 3. */
	public void removeNode(Node v) {
		if (v == null || v.graph != this || !removing.add(v)) return;
		fireGraphEvent(GraphEvent.PRE_NODE_REMOVAL, v);
		List<Edge> adjacent = new ArrayList<Edge>(v.outEdges);
		adjacent.addAll(v.inEdges);
		for (Edge e : adjacent) removeEdge(e);
		nodes.remove(v);
		v.graph = null;
		fireGraphEvent(GraphEvent.POST_NODE_REMOVAL, v);
		removing.remove(v);
	}

	/** Removes e: event 4, then event 5. */
	public void removeEdge(Edge e) {
		if (e == null || e.graph != this || !removing.add(e)) return;
		fireGraphEvent(GraphEvent.PRE_EDGE_REMOVAL, e);
		edges.remove(e);
		e.source.outEdges.remove(e);
		e.target.inEdges.remove(e);
		e.graph = null;
		fireGraphEvent(GraphEvent.POST_EDGE_REMOVAL, e);
		removing.remove(e);
	}

	public Node[] getNodeArray() {
		return nodes.toArray(new Node[0]);
	}

	public Edge[] getEdgeArray() {
		return edges.toArray(new Edge[0]);
	}

	public NodeCursor nodes() {
		return new NodeCursor(getNodeArray());
	}

	public EdgeCursor edges() {
		return new EdgeCursor(getEdgeArray());
	}

	public int nodeCount() {
		return nodes.size();
	}

	public int edgeCount() {
		return edges.size();
	}

	public void addGraphListener(GraphListener listener) {
		listeners.add(listener);
	}

	protected void fireGraphEvent(int type, Object data) {
		GraphEvent event = new GraphEvent(this, type, data);
		for (GraphListener listener : listeners.toArray(new GraphListener[0]))
			listener.onGraphEvent(event);
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}

	/** Maps made by createEdgeMap are not kept by this graph: nothing to release. */
	public void disposeEdgeMap(EdgeMap map) {
	}

	public void addDataProvider(Object key, Object provider) {
		dataProviders.put(key, provider);
	}

	public Object getDataProvider(Object key) {
		return dataProviders.get(key);
	}
}
