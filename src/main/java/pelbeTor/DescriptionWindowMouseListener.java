/*
 * Forwards mouse events to the description panel: a popup trigger opens the menu, and a double
 * click goes to onMouseDBLClicked.
 */
package pelbeTor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DescriptionWindowMouseListener extends MouseAdapter{
	private DescriptionWindowPanel adaptee;
	DescriptionWindowMouseListener(DescriptionWindowPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void mousePressed(MouseEvent event){
		// Checked on both press and release because platforms raise the popup trigger on different
		// ones.
		if(event.isPopupTrigger())
			adaptee.onMouseRButtonDown(event);
	}

	public void mouseReleased(MouseEvent event){
		if(event.isPopupTrigger())
			adaptee.onMouseRButtonDown(event);
	}
	
	public void mouseClicked(MouseEvent event){
		if(event.getClickCount() == 2)
	    	adaptee.onMouseDBLClicked(event);
	}

}
