// Stand-in for yFiles (y.view.ViewMode): a small working replacement, not the real library.
package y.view;

import javax.swing.event.MouseInputAdapter;

/**
 * Base of the view's interaction modes. A mode added with Graph2DView.addViewMode
 * receives the mouse events of the view's canvas (pressed, released, clicked,
 * dragged, moved); subclasses override the handlers they need.
 */
public class ViewMode extends MouseInputAdapter {
	/** the view this mode was added to */
	protected Graph2DView view;

	public Graph2D getGraph2D() {
		return view.getGraph2D();
	}

	/** view (canvas pixel) x to graph x */
	public double translateX(int x) {
		return view.toWorldX(x);
	}

	/** view (canvas pixel) y to graph y */
	public double translateY(int y) {
		return view.toWorldY(y);
	}

	/** what lies at the graph point (x, y) */
	public HitInfo getHitInfo(double x, double y) {
		return new HitInfo(view, x, y);
	}
}
