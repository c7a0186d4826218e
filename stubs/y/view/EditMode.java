// Stand-in for yFiles (y.view.EditMode): a small working replacement, not the real library.
package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Editing with the left mouse button:
 * click on a node or edge selects it (ctrl/shift toggles it in the selection),
 * click on empty canvas creates a node there if node creation is allowed, else
 * clears the selection; a drag from a node to another node creates an edge if
 * edge creation is allowed, else moves the node with the rest of the selection;
 * a drag on a bend moves it, a drag on an edge makes a new bend there;
 * a drag on empty canvas selects the nodes in the rectangle.
 */
public class EditMode extends ViewMode {
	public boolean showNodeTips = false;
	public boolean allowBendCreation = true;
	public boolean allowMoveSelection = true;
	public boolean allowMoving = true;
	public boolean allowResizeNodes = true;
	public boolean allowEdgeCreation = true;
	public boolean allowNodeCreation = true;

	private static final int NONE = 0, EDGE = 1, MOVE = 2, BEND = 3, RUBBER = 4, NEW_BEND = 5;
	private int state = NONE;
	private boolean dragged;
	private boolean leftSource;	// the edge drag has left its source node (a self loop is meant)
	private int pressX, pressY;
	private double lastX, lastY, startX, startY;
	private HitInfo hit;
	private Bend bend;	// the bend being dragged

	public void showNodeTips(boolean b) {
		showNodeTips = b;
	}

	public void allowBendCreation(boolean b) {
		allowBendCreation = b;
	}

	public void allowMoveSelection(boolean b) {
		allowMoveSelection = b;
	}

	public void allowMoving(boolean b) {
		allowMoving = b;
	}

	public void allowResizeNodes(boolean b) {
		allowResizeNodes = b;
	}

	public void allowEdgeCreation(boolean b) {
		allowEdgeCreation = b;
	}

	public void allowNodeCreation(boolean b) {
		allowNodeCreation = b;
	}

	public void mousePressed(MouseEvent e) {
		state = NONE;
		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) return;
		dragged = false;
		leftSource = false;
		pressX = e.getX();
		pressY = e.getY();
		startX = lastX = translateX(e.getX());
		startY = lastY = translateY(e.getY());
		hit = getHitInfo(startX, startY);
		if (hit.getHitNode() != null) {
			if (allowEdgeCreation) state = EDGE;
			else if (allowMoving) state = MOVE;
		} else if (hit.getHitBend() != null) {
			if (allowMoving) state = BEND;
		} else if (hit.getHitEdge() != null) {
			if (allowBendCreation && hit.getHitEdgeLabel() == null) state = NEW_BEND;
		} else {
			state = RUBBER;
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (state == NONE) return;
		if (!dragged) {
			if (Math.abs(e.getX() - pressX) < 3 && Math.abs(e.getY() - pressY) < 3) return;
			dragged = true;
			if (state == NEW_BEND) {
				bend = createBend(hit.getHitEdge(), startX, startY);
				state = bend == null ? NONE : BEND;
			} else if (state == BEND) {
				bend = hit.getHitBend();
			}
			if (state == MOVE && !getGraph2D().isSelected(hit.getHitNode())) {
				if (!toggles(e)) getGraph2D().unselectAll();
				getGraph2D().setSelected(hit.getHitNode(), true);
			}
		}
		Graph2D graph = getGraph2D();
		double x = translateX(e.getX()), y = translateY(e.getY());
		if (state == EDGE) {
			NodeRealizer r = graph.getRealizer(hit.getHitNode());
			if (!r.getBoundingBox().contains(x, y)) leftSource = true;
			view.feedback = new Line2D.Double(r.getCenterX(), r.getCenterY(), x, y);
			view.getCanvasComponent().repaint();
		} else if (state == MOVE) {
			moveSelection(x - lastX, y - lastY);
			graph.updateViews();
		} else if (state == BEND) {
			bend.setLocation(x, y);
			graph.updateViews();
		} else if (state == RUBBER) {
			view.feedback = new Rectangle2D.Double(Math.min(startX, x), Math.min(startY, y),
					Math.abs(x - startX), Math.abs(y - startY));
			view.getCanvasComponent().repaint();
		}
		lastX = x;
		lastY = y;
	}

	public void mouseReleased(MouseEvent e) {
		if (hit == null || e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) return;
		Graph2D graph = getGraph2D();
		view.feedback = null;
		double x = translateX(e.getX()), y = translateY(e.getY());
		int s = state;
		state = NONE;
		HitInfo h = hit;
		hit = null;
		if (!dragged) {
			click(e, h, startX, startY);
		} else if (s == EDGE) {
			Node target = getHitInfo(x, y).getHitNode();
			if (target != null && (target != h.getHitNode() || leftSource)) {
				graph.unselectAll();
				graph.createEdge(h.getHitNode(), target);
			}
		} else if (s == RUBBER) {
			Rectangle2D box = new Rectangle2D.Double(Math.min(startX, x), Math.min(startY, y),
					Math.abs(x - startX), Math.abs(y - startY));
			if (!toggles(e)) graph.unselectAll();
			Node[] nodes = graph.getNodeArray();
			for (int i = 0; i < nodes.length; i++) {
				if (box.contains(graph.getRealizer(nodes[i]).getBoundingBox())) graph.setSelected(nodes[i], true);
			}
			Edge[] edges = graph.getEdgeArray();
			for (int i = 0; i < edges.length; i++) {
				if (graph.isSelected(edges[i].source()) && graph.isSelected(edges[i].target()))
					graph.setSelected(edges[i], true);
			}
		}
		graph.updateViews();
		view.getCanvasComponent().repaint();
	}

	public void mouseMoved(MouseEvent e) {
		if (!showNodeTips) return;
		Node n = getHitInfo(translateX(e.getX()), translateY(e.getY())).getHitNode();
		String tip = n == null ? null : getGraph2D().getRealizer(n).getLabelText();
		JComponent c = view.getCanvasComponent();
		if (tip != null && tip.length() == 0) tip = null;
		if (tip == null ? c.getToolTipText() != null : !tip.equals(c.getToolTipText())) c.setToolTipText(tip);
	}

	private void click(MouseEvent e, HitInfo h, double x, double y) {
		Graph2D graph = getGraph2D();
		if (h.getHitNode() != null) {
			Node n = h.getHitNode();
			if (toggles(e)) {
				graph.setSelected(n, !graph.isSelected(n));
			} else {
				graph.unselectAll();
				graph.setSelected(n, true);
			}
		} else if (h.getHitEdge() != null) {
			Edge ed = h.getHitEdge();
			if (toggles(e)) {
				graph.setSelected(ed, !graph.isSelected(ed));
			} else {
				graph.unselectAll();
				graph.setSelected(ed, true);
			}
		} else if (!toggles(e)) {
			graph.unselectAll();
			if (allowNodeCreation && e.getClickCount() == 1) {
				graph.updateViews();
				graph.createNode(x, y, "");
			}
		}
	}

	/** inserts a bend at (x, y) into the segment of e nearest to it; null for a self loop without bends */
	private Bend createBend(Edge e, double x, double y) {
		EdgeRealizer er = getGraph2D().getRealizer(e);
		if (e.source() == e.target() && er.bendCount() == 0) return null;
		List<Point2D> pts = view.edgePoints(e);
		int best = 1;
		double dist = Double.MAX_VALUE;
		for (int i = 1; i < pts.size(); i++) {
			double d = Line2D.ptSegDist(pts.get(i - 1).getX(), pts.get(i - 1).getY(),
					pts.get(i).getX(), pts.get(i).getY(), x, y);
			if (d < dist) {
				dist = d;
				best = i;
			}
		}
		// the new bend goes before bend number best - 1
		return er.insertBend(best - 1, x, y);
	}

	/** moves the selected nodes, and the bends of edges between them */
	private void moveSelection(double dx, double dy) {
		Graph2D graph = getGraph2D();
		for (NodeCursor nc = graph.selectedNodes(); nc.ok(); nc.next()) {
			NodeRealizer r = graph.getRealizer(nc.node());
			r.setLocation(r.getX() + dx, r.getY() + dy);
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge ed = ec.edge();
			if (graph.isSelected(ed.source()) && graph.isSelected(ed.target())) {
				EdgeRealizer er = graph.getRealizer(ed);
				for (int i = 0; i < er.bendCount(); i++) {
					Bend b = er.getBend(i);
					b.setLocation(b.getX() + dx, b.getY() + dy);
				}
			}
		}
	}

	private static boolean toggles(MouseEvent e) {
		return e.isControlDown() || e.isShiftDown();
	}
}
