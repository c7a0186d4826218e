// Stand-in for yFiles (y.base.GraphListener): a small working replacement, not the real library.
package y.base;

public interface GraphListener {
	void onGraphEvent(GraphEvent event);
}
