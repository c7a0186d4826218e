package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FSMToolBarAcitonListener implements ActionListener {

	public static final byte ON_BTN_SELECT = 0;
	public static final byte ON_BTN_STATE = 1;
	public static final byte ON_BTN_TRANSITION = 2;

	private EditorPanel adaptee;

	FSMToolBarAcitonListener(EditorPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent event) {
		byte cmd = Byte.parseByte(event.getActionCommand());
		switch (cmd) {
			case ON_BTN_SELECT:
				adaptee.onBtnSelectFSM();
				break;
			case ON_BTN_STATE:
				adaptee.onBtnState();
				break;
			case ON_BTN_TRANSITION:
				adaptee.onBtnTrasition();
				break;
			default:
				System.err
						.println("Invalid Button Action Command: FSM ToolBar");
		}

	}
}
