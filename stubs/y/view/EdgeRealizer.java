// Stand-in for yFiles (y.view.EdgeRealizer): a small working replacement, not the real library.
package y.view;

import java.util.ArrayList;
import java.util.List;

import y.base.Edge;

/** The picture of an edge: a line from source to target through its bends, an arrow and a label. */
public class EdgeRealizer {
	Graph2D graph;
	Edge edge;
	private final EdgeLabel label = new EdgeLabel(this);
	private Arrow targetArrow = Arrow.NONE;
	private final List<Bend> bends = new ArrayList<Bend>();

	/** A copy of label, arrow and bends, not yet bound to an edge. */
	public EdgeRealizer createCopy() {
		EdgeRealizer copy = new EdgeRealizer();
		copy.label.setText(label.getText());
		copy.label.setFontSize(label.getFontSize());
		copy.label.alignment = label.alignment;
		copy.targetArrow = targetArrow;
		for (Bend b : bends) copy.appendBend(b.getX(), b.getY());
		return copy;
	}

	public EdgeLabel getLabel() {
		return label;
	}

	public String getLabelText() {
		return label.getText();
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public Arrow getTargetArrow() {
		return targetArrow;
	}

	public void setTargetArrow(Arrow arrow) {
		targetArrow = arrow;
	}

	public int bendCount() {
		return bends.size();
	}

	public Bend getBend(int i) {
		return bends.get(i);
	}

	public BendCursor bends() {
		return new BendCursor(bends.toArray(new Bend[0]));
	}

	public Bend appendBend(double x, double y) {
		return insertBend(bends.size(), x, y);
	}

	Bend insertBend(int i, double x, double y) {
		Bend b = new Bend(x, y);
		bends.add(i, b);
		return b;
	}

	public void clearBends() {
		bends.clear();
	}

	void removeBend(Bend b) {
		bends.remove(b);
	}

	/** x coordinates of the line: source centre, bends, target centre (bends only when unbound). */
	double[] pathX() {
		return path(true);
	}

	double[] pathY() {
		return path(false);
	}

	private double[] path(boolean wantX) {
		boolean bound = graph != null && edge != null;
		int ends = bound ? 2 : 0;
		double[] p = new double[bends.size() + ends];
		int i = 0;
		if (bound) {
			NodeRealizer s = graph.getRealizer(edge.source());
			p[i++] = wantX ? s.getCenterX() : s.getCenterY();
		}
		for (Bend b : bends) p[i++] = wantX ? b.getX() : b.getY();
		if (bound) {
			NodeRealizer t = graph.getRealizer(edge.target());
			p[i++] = wantX ? t.getCenterX() : t.getCenterY();
		}
		return p;
	}
}
