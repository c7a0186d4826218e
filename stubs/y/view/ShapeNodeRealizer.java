// Stand-in for yFiles (y.view.ShapeNodeRealizer): a small working replacement, not the real library.
package y.view;

/** A node drawn as a rectangle, round rectangle or ellipse. */
public class ShapeNodeRealizer extends NodeRealizer {
	public static final byte RECT = 0;
	public static final byte ROUND_RECT = 1;
	public static final byte ELLIPSE = 2;

	private byte shapeType = RECT;

	public NodeRealizer createCopy() {
		ShapeNodeRealizer copy = new ShapeNodeRealizer();
		copy.copyFrom(this);
		copy.shapeType = shapeType;
		return copy;
	}

	public byte getShapeType() {
		return shapeType;
	}

	public void setShapeType(byte shapeType) {
		this.shapeType = shapeType;
	}
}
