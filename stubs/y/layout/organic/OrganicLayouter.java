// Stand-in for yFiles (y.layout.organic.OrganicLayouter): a small working replacement, not the real library.
package y.layout.organic;

/** Holds the key under which the preferred edge lengths (a y.base.EdgeMap) are registered on the graph. */
public class OrganicLayouter {
	public static final Object PREFERRED_EDGE_LENGTH_DATA = "y.layout.organic.OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA";
}
