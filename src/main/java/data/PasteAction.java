/*
 * Menu action "PASTE" that calls paste on the current diagram viewer, and does nothing when there
 * is none.
 */
package data;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pelbeTor.MainFrame;

class PasteAction
  extends AbstractAction {
  public PasteAction() {
    super("PASTE");
  }
  public void
  actionPerformed(ActionEvent e) {
    if (MainFrame.getCurrentDiagramViewer() != null) MainFrame.getCurrentDiagramViewer().paste();
  }
}
