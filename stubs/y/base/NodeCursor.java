// Stand-in for yFiles (y.base.NodeCursor): a small working replacement, not the real library.
package y.base;

/** Walks over a fixed array of nodes (a snapshot taken when the cursor was made). */
public class NodeCursor {
	private final Node[] nodes;
	private int pos = 0;

	public NodeCursor(Node[] nodes) {
		this.nodes = nodes;
	}

	public boolean ok() {
		return pos < nodes.length;
	}

	public void next() {
		pos++;
	}

	public Node node() {
		return ok() ? nodes[pos] : null;
	}

	public void toFirst() {
		pos = 0;
	}
}
