// Stand-in for yFiles (y.view.Graph2D): a small working replacement, not the real library.
package y.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.Node;
import y.base.NodeCursor;

/**
 * A graph whose nodes and edges have realizers (their pictures), with a selection.
 * updateViews() repaints every registered view component.
 */
public class Graph2D extends Graph {
	private final Map<Node, NodeRealizer> nodeRealizers = new HashMap<Node, NodeRealizer>();
	private final Map<Edge, EdgeRealizer> edgeRealizers = new HashMap<Edge, EdgeRealizer>();
	private final Set<Node> selectedNodes = new HashSet<Node>();
	private final Set<Edge> selectedEdges = new HashSet<Edge>();
	private final List<Component> views = new ArrayList<Component>();

	public Graph2D() {
	}

	public Node createNode() {
		return createNode(new ShapeNodeRealizer());
	}

	/** Creates a node centred at (x, y) with the given label. */
	public Node createNode(double x, double y, String label) {
		ShapeNodeRealizer r = new ShapeNodeRealizer();
		r.setCenter(x, y);
		r.setLabelText(label);
		return createNode(r);
	}

	/** Creates a node drawn by r; it is announced once r is attached. */
	public Node createNode(NodeRealizer r) {
		Node v = newNode();
		nodeRealizers.put(v, r);
		fireGraphEvent(GraphEvent.NODE_CREATION, v);
		updateViews();
		return v;
	}

	public Edge createEdge(Node v, Node w) {
		return createEdge(v, w, new EdgeRealizer());
	}

	/** Creates an edge drawn by r (a copy of r if r already draws an edge); null when an end is not in this graph. */
	public Edge createEdge(Node v, Node w, EdgeRealizer r) {
		Edge e = newEdge(v, w);
		if (e == null) return null;
		if (r.edge != null) r = r.createCopy();
		r.graph = this;
		r.edge = e;
		edgeRealizers.put(e, r);
		fireGraphEvent(GraphEvent.EDGE_CREATION, e);
		updateViews();
		return e;
	}

	public void removeNode(Node v) {
		super.removeNode(v);
		selectedNodes.remove(v);
		updateViews();
	}

	public void removeEdge(Edge e) {
		super.removeEdge(e);
		selectedEdges.remove(e);
		updateViews();
	}

	public NodeRealizer getRealizer(Node v) {
		return nodeRealizers.get(v);
	}

	public EdgeRealizer getRealizer(Edge e) {
		return edgeRealizers.get(e);
	}

	/** A new graph with copies of the nodes, edges and their realizers, in the same order; no listeners. */
	public Graph2D createCopy() {
		Graph2D copy = new Graph2D();
		Map<Node, Node> map = new HashMap<Node, Node>();
		for (Node v : getNodeArray())
			map.put(v, copy.createNode(getRealizer(v).createCopy()));
		for (Edge e : getEdgeArray())
			copy.createEdge(map.get(e.source()), map.get(e.target()), getRealizer(e).createCopy());
		return copy;
	}

	// selection

	public void setSelected(Node v, boolean selected) {
		if (selected && v.getGraph() == this) selectedNodes.add(v);
		else selectedNodes.remove(v);
		updateViews();
	}

	public void setSelected(Edge e, boolean selected) {
		if (selected && e.getGraph() == this) selectedEdges.add(e);
		else selectedEdges.remove(e);
		updateViews();
	}

	public boolean isSelected(Node v) {
		return selectedNodes.contains(v);
	}

	public boolean isSelected(Edge e) {
		return selectedEdges.contains(e);
	}

	public void setBendsSelected(Edge e, boolean selected) {
		EdgeRealizer r = getRealizer(e);
		for (int i = 0; i < r.bendCount(); i++) r.getBend(i).selected = selected;
		updateViews();
	}

	public NodeCursor selectedNodes() {
		List<Node> list = new ArrayList<Node>();
		for (Node v : getNodeArray())
			if (selectedNodes.contains(v)) list.add(v);
		return new NodeCursor(list.toArray(new Node[0]));
	}

	public EdgeCursor selectedEdges() {
		List<Edge> list = new ArrayList<Edge>();
		for (Edge e : getEdgeArray())
			if (selectedEdges.contains(e)) list.add(e);
		return new EdgeCursor(list.toArray(new Edge[0]));
	}

	public BendCursor selectedBends() {
		List<Bend> list = new ArrayList<Bend>();
		for (Edge e : getEdgeArray()) {
			EdgeRealizer r = getRealizer(e);
			for (int i = 0; i < r.bendCount(); i++)
				if (r.getBend(i).selected) list.add(r.getBend(i));
		}
		return new BendCursor(list.toArray(new Bend[0]));
	}

	public void unselectAll() {
		selectedNodes.clear();
		selectedEdges.clear();
		for (Edge e : getEdgeArray()) {
			EdgeRealizer r = getRealizer(e);
			for (int i = 0; i < r.bendCount(); i++) r.getBend(i).selected = false;
		}
		updateViews();
	}

	/** Selects (or unselects) every node and every bend. */
	public void selectAllNodesAndBends(boolean selected) {
		for (Node v : getNodeArray()) setSelected(v, selected);
		for (Edge e : getEdgeArray()) setBendsSelected(e, selected);
	}

	/** Removes the selected edges, the selected nodes (with their edges) and the selected bends. */
	public void removeSelection() {
		for (EdgeCursor ec = selectedEdges(); ec.ok(); ec.next()) removeEdge(ec.edge());
		for (NodeCursor nc = selectedNodes(); nc.ok(); nc.next()) removeNode(nc.node());
		for (Edge e : getEdgeArray()) {
			EdgeRealizer r = getRealizer(e);
			for (int i = r.bendCount() - 1; i >= 0; i--)
				if (r.getBend(i).selected) r.removeBend(r.getBend(i));
		}
		updateViews();
	}

	// views

	/** Makes updateViews() repaint c. */
	public void registerView(Component c) {
		// Any Component is accepted here; yFiles takes a View.
		if (!views.contains(c)) views.add(c);
	}

	public void updateViews() {
		for (Component c : views) c.repaint();
	}
}
