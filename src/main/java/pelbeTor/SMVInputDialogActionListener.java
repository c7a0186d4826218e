/*
 * Routes button clicks to the dialog that owns them: each button carries one of four integer codes
 * as its action command text, and actionPerformed parses that text and calls the matching handler
 * on the dialog given to the constructor.
 */
package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * SMVActionListener : ActionListener for the Buttons.
 */
class SMVInputDialogActionListener implements ActionListener {
	/**
	 * These codes only need to be distinct, since they travel as decimal strings in the action
	 * command.
	 */
	public static final int ON_BTN_APPLY     = 100;
	public static final int ON_BTN_SAVE      = 200;
	public static final int ON_BTN_CLOSE     = 300;
	public static final int ON_BTN_EXECUTION = 400;
	
	SMVInputDialog adaptee;
	
	/**Constructor : 
	 * 
	 * @param adaptee SMVDialog
	 */
	SMVInputDialogActionListener(SMVInputDialog adaptee) { 
		this.adaptee = adaptee;
	}
	
	/**Action Listener.
	 * Handling the input event("Button Click").
	 */
	public void actionPerformed(ActionEvent event) { 
		// Throws NumberFormatException for non-numeric commands; buttons from createButton set the
		// code's text, e.g. "200" for Save.
		int actionCmd = Integer.parseInt(event.getActionCommand());
		
		switch(actionCmd){
			case ON_BTN_APPLY : 
				adaptee.onButtonApply();
				break;
			case ON_BTN_SAVE :
				adaptee.onButtonSave();
				break;
			case ON_BTN_CLOSE :
				adaptee.onButtonClose();
				break;
			case ON_BTN_EXECUTION :
				adaptee.onButtonExecution();
				break;
			// Unknown codes are only logged, and no handler runs.
			default :
				System.err.println(
					"Invalid Action Command:"+"SMVInputDialogActionListener::actionPerformed()");
				break;
		}
	}
}
