// Stand-in for yFiles (y.view.BendCursor): a small working replacement, not the real library.
package y.view;

/** Walks over a fixed array of bends. */
public class BendCursor {
	private final Bend[] bends;
	private int pos = 0;

	BendCursor(Bend[] bends) {
		this.bends = bends;
	}

	public boolean ok() {
		return pos < bends.length;
	}

	public void next() {
		pos++;
	}

	public Bend bend() {
		return ok() ? bends[pos] : null;
	}
}
