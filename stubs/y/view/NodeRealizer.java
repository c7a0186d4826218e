// Stand-in for yFiles (y.view.NodeRealizer): a small working replacement, not the real library.
package y.view;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/** The picture of a node: its box (x, y is the top-left corner), fill colour and label. */
public abstract class NodeRealizer {
	private double x = 0;
	private double y = 0;
	private double width = 30;
	private double height = 30;
	private Color fillColor = Color.cyan;
	private final NodeLabel label = new NodeLabel(this);

	public abstract NodeRealizer createCopy();

	/** Copies box, colour and label from r into this realizer. */
	protected void copyFrom(NodeRealizer r) {
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		fillColor = r.fillColor;
		label.setText(r.label.getText());
		label.setFontSize(r.label.getFontSize());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getCenterX() {
		return x + width / 2;
	}

	public double getCenterY() {
		return y + height / 2;
	}

	public void setCenter(double cx, double cy) {
		x = cx - width / 2;
		y = cy - height / 2;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Sets the size; the centre stays where it is. */
	public void setSize(double w, double h) {
		double cx = getCenterX();
		double cy = getCenterY();
		width = w;
		height = h;
		setCenter(cx, cy);
	}

	public NodeLabel getLabel() {
		return label;
	}

	public String getLabelText() {
		return label.getText();
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Rectangle2D getBoundingBox() {
		return new Rectangle2D.Double(x, y, width, height);
	}

	/** Adds this node's box to r; a rectangle of negative width counts as empty. */
	public void calcUnionRect(Rectangle2D r) {
		if (r.getWidth() < 0 || r.getHeight() < 0)
			r.setRect(getBoundingBox());
		else
			r.add(getBoundingBox());
	}
}
