/*
 * Swing action registered under the name "COPY" that calls copy on the diagram viewer MainFrame
 * reports as current, and does nothing when there is none.
 */
package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pelbeTor.MainFrame;

class CopyAction extends AbstractAction {
    public CopyAction() {
        super("COPY");
    }
    public void actionPerformed(ActionEvent e) {
    	if (MainFrame.getCurrentDiagramViewer() != null)
    		  MainFrame.getCurrentDiagramViewer().copy();
    }
}
