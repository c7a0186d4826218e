/*
 * Swing action registered under the name "CUT" that calls cut on the diagram viewer MainFrame
 * reports as current, and does nothing when there is none.
 */
package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pelbeTor.MainFrame;

class CutAction extends AbstractAction {
    public CutAction() {
        super("CUT");
    }

    public void actionPerformed(ActionEvent e) {
    	if (MainFrame.getCurrentDiagramViewer() != null)
    		  MainFrame.getCurrentDiagramViewer().cut();
    }
}
