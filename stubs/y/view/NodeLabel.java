// Stand-in for yFiles (y.view.NodeLabel): a small working replacement, not the real library.
package y.view;

import java.awt.geom.Point2D;

/** The label of a node, drawn in the middle of the node. */
public class NodeLabel extends YLabel {
	private final NodeRealizer owner;

	NodeLabel(NodeRealizer owner) {
		this.owner = owner;
	}

	public Point2D getLocation() {
		return new Point2D.Double(owner.getCenterX(), owner.getCenterY());
	}
}
