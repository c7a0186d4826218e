/*
 * Swing action that multiplies the graph view's zoom by 1.2 and repaints it, so 1.0 becomes 1.2
 * and then 1.44.
 */
package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import y.view.Graph2DView;

class Zoom extends AbstractAction
{
	Graph2DView vi;
	
	public Zoom(Graph2DView v) {
		super("Zoom");
		vi = v;
	}
	public void actionPerformed(ActionEvent e)
	{
		vi.setZoom(vi.getZoom()*1.2);
	
		vi.repaint();
	}
}
