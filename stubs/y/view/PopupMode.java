// Stand-in for yFiles (y.view.PopupMode): a small working replacement, not the real library.
package y.view;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import y.base.Node;

/**
 * Shows a context menu on right click: the one from getNodePopup over a node,
 * the one from getEdgeLabelPopup over an edge or its label.
 */
public class PopupMode extends ViewMode {

	public JPopupMenu getNodePopup(Node v) {
		return null;
	}

	public JPopupMenu getEdgeLabelPopup(EdgeLabel label) {
		return null;
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		HitInfo hit = getHitInfo(translateX(e.getX()), translateY(e.getY()));
		JPopupMenu pm = null;
		if (hit.getHitNode() != null) {
			pm = getNodePopup(hit.getHitNode());
		} else if (hit.getHitEdge() != null) {
			pm = getEdgeLabelPopup(getGraph2D().getRealizer(hit.getHitEdge()).getLabel());
		}
		if (pm != null) pm.show(e.getComponent(), e.getX(), e.getY());
	}
}
