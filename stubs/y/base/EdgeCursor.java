// Stand-in for yFiles (y.base.EdgeCursor): a small working replacement, not the real library.
package y.base;

/** Walks over a fixed array of edges (a snapshot taken when the cursor was made). */
public class EdgeCursor {
	private final Edge[] edges;
	private int pos = 0;

	public EdgeCursor(Edge[] edges) {
		this.edges = edges;
	}

	public boolean ok() {
		return pos < edges.length;
	}

	public void next() {
		pos++;
	}

	public Edge edge() {
		return ok() ? edges[pos] : null;
	}
}
