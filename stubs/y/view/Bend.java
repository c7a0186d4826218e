// Stand-in for yFiles (y.view.Bend): a small working replacement, not the real library.
package y.view;

/** A point an edge's line goes through. */
public class Bend {
	private double x;
	private double y;
	boolean selected = false;

	Bend(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "Bend(" + x + ", " + y + ")";
	}
}
