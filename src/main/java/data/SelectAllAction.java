package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pelbeTor.MainFrame;

/**
 * Selection of all elements on the Diagram
 */
class SelectAllAction
    extends AbstractAction {

    public SelectAllAction() {
        // "SelectAll" becomes the action's name.
        super("SelectAll");
    }

    /**
     * Calls the selectAll Method
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {

        // With no diagram viewer open, nothing is selected.
        if (MainFrame.getCurrentDiagramViewer() != null) {
            MainFrame.getCurrentDiagramViewer().selectAll();
        }
    }
}
