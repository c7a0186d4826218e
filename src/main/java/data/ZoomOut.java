/*
 * Swing action that divides a graph view's zoom by 1.2, so 1.2 becomes 1.0, then repaints.
 */
package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import y.view.Graph2DView;

class ZoomOut extends AbstractAction{
	Graph2DView view;
	public ZoomOut(Graph2DView view)
	{ super("mZoom");
	  this.view = view;
	}
	public void actionPerformed(ActionEvent e)
	{
		view.setZoom(view.getZoom()/1.2);
		view.repaint();
	}
}
