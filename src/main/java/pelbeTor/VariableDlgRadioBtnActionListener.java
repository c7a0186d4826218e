/*
 * Forwards the four type radio buttons of VariableDialog to its matching onRadioBtn method, so
 * picking a type enables only that type's inputs.
 */
package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**ラジオボタン押下時のアクションリスナ。*/
class VariableDlgRadioBtnActionListener implements ActionListener {
	/**コンストラクタ。*/
	VariableDlgRadioBtnActionListener(VariableDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**アクション実行処理。*/
	public void actionPerformed(ActionEvent e) {
		// The command is the decimal string set by createRadioButton, such as "10" for Range.
		// Codes outside 8 to 11 only print an error.
		byte cmd =
				Byte.parseByte(e.getActionCommand());
		switch (cmd) {
			case ON_RADIO_BTN_VALUE:
				adaptee.onRadioBtnValue();
				break;
			case ON_RADIO_BTN_BOOLEAN:
				adaptee.onRadioBtnBoolean();
				break;
			case ON_RADIO_BTN_RANGE:
				adaptee.onRadioBtnRange();
				break;
			case ON_RADIO_BTN_ENUM:
				adaptee.onRadioBtnEnum();
				break;
			default:
				System.err.println(
						"Invalid Action Command:VariableDlgRadioBtnActionListener");
				break;
		} // switch
	}

		public static final byte ON_RADIO_BTN_VALUE = 8;
		public static final byte ON_RADIO_BTN_BOOLEAN = 9;
		public static final byte ON_RADIO_BTN_RANGE = 10;
		public static final byte ON_RADIO_BTN_ENUM = 11;

	VariableDialog adaptee;
}
