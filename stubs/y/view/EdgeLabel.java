// Stand-in for yFiles (y.view.EdgeLabel): a small working replacement, not the real library.
package y.view;

import java.awt.geom.Point2D;

import y.base.Edge;

/** The label of an edge, drawn at the middle of the edge. */
public class EdgeLabel extends YLabel {
	private final EdgeRealizer owner;
	byte alignment = 0;

	EdgeLabel(EdgeRealizer owner) {
		this.owner = owner;
	}

	public Edge getEdge() {
		return owner.edge;
	}

	public void setAlignment(byte alignment) {
		this.alignment = alignment;
	}

	/** The point half way along the edge's line (source centre, bends, target centre). */
	public Point2D getLocation() {
		double[] xs = owner.pathX();
		double[] ys = owner.pathY();
		if (xs.length == 0) return new Point2D.Double(0, 0);
		double length = 0;
		for (int i = 1; i < xs.length; i++)
			length += Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
		double rest = length / 2;
		for (int i = 1; i < xs.length; i++) {
			double step = Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
			if (step > 0 && rest <= step) {
				double t = rest / step;
				return new Point2D.Double(xs[i - 1] + t * (xs[i] - xs[i - 1]), ys[i - 1] + t * (ys[i] - ys[i - 1]));
			}
			rest -= step;
		}
		return new Point2D.Double(xs[0], ys[0]);
	}
}
