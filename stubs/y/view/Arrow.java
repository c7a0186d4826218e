// Stand-in for yFiles (y.view.Arrow): a small working replacement, not the real library.
package y.view;

/** The kind of arrow drawn at an edge end. */
public class Arrow {
	public static final Arrow NONE = new Arrow();
	public static final Arrow STANDARD = new Arrow();

	private Arrow() {
	}
}
