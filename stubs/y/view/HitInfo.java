// Stand-in for yFiles (y.view.HitInfo): a small working replacement, not the real library.
package y.view;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import y.base.Edge;
import y.base.Node;

/**
 * What lies at a point of the graph: the topmost node, else a bend, else an
 * edge label, else an edge (each null when missed).
 */
public class HitInfo {
	private Node node;
	private Bend bend;
	private Edge edge;
	private EdgeLabel edgeLabel;

	HitInfo(Graph2DView view, double x, double y) {
		Graph2D graph = view.getGraph2D();
		double tol = 5 / view.getZoom();
		Node[] nodes = graph.getNodeArray();
		for (int i = nodes.length - 1; i >= 0 && node == null; i--) {
			if (graph.getRealizer(nodes[i]).getBoundingBox().contains(x, y)) node = nodes[i];
		}
		if (node != null) return;
		Edge[] edges = graph.getEdgeArray();
		for (int i = edges.length - 1; i >= 0; i--) {
			EdgeRealizer er = graph.getRealizer(edges[i]);
			for (int j = 0; j < er.bendCount(); j++) {
				Bend b = er.getBend(j);
				if (Math.abs(b.getX() - x) <= tol && Math.abs(b.getY() - y) <= tol) {
					bend = b;
					edge = edges[i];
					return;
				}
			}
		}
		for (int i = edges.length - 1; i >= 0; i--) {
			Rectangle2D lb = view.edgeLabelBounds(edges[i]);
			if (lb != null && lb.contains(x, y)) {
				edge = edges[i];
				edgeLabel = graph.getRealizer(edges[i]).getLabel();
				return;
			}
		}
		for (int i = edges.length - 1; i >= 0; i--) {
			List<Point2D> pts = view.edgePoints(edges[i]);
			for (int j = 1; j < pts.size(); j++) {
				if (Line2D.ptSegDist(pts.get(j - 1).getX(), pts.get(j - 1).getY(),
						pts.get(j).getX(), pts.get(j).getY(), x, y) <= tol) {
					edge = edges[i];
					return;
				}
			}
		}
	}

	public Node getHitNode() {
		return node;
	}

	/** the edge hit directly, at its label or at one of its bends */
	public Edge getHitEdge() {
		return edge;
	}

	public EdgeLabel getHitEdgeLabel() {
		return edgeLabel;
	}

	public Bend getHitBend() {
		return bend;
	}
}
