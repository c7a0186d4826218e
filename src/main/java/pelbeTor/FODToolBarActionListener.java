/*
 * Turns FOD toolbar clicks into EditorPanel handler calls. Each button's action command is one of
 * these byte constants as decimal text, and the switch maps it to the matching onBtn* method.
 */
package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * tool bar listener
 */

class	FODToolBarActionListener implements ActionListener
{
	// fod tool bar tool item
	public static final byte	ON_BTN_SELECT	=	1;
	public static final byte	ON_BTN_IONODE	=	2;
	public static final byte	ON_BTN_GNODE	=	3;
	public static final byte	ON_BTN_FNODE	=	4;
	public static final byte	ON_BTN_HNODE	=	5;
	public static final byte	ON_BTN_THNODE	=	6;
	/**
	 * No case in actionPerformed handles this value, so a button carrying it reaches the default
	 * branch.
	 */
	public static final byte	ON_BTN_STATENODE=	7;
	public static final byte	ON_BTN_TRANSITION=	8;


	private EditorPanel adaptee;
	FODToolBarActionListener(EditorPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		//get the command id
		byte cmd =	Byte.parseByte(e.getActionCommand());
		switch(cmd)
		{
			case ON_BTN_SELECT:		adaptee.onBtnSelectFOD();		break;
			case ON_BTN_IONODE:		adaptee.onBtnIONode();			break;
			case ON_BTN_GNODE:		adaptee.onBtnGNode();			break;
			case ON_BTN_FNODE:		adaptee.onBtnFNode();			break;
			case ON_BTN_HNODE:      adaptee.onBtnHNode();			break;
			case ON_BTN_THNODE:     adaptee.onBtnTHNode();			break;
			case ON_BTN_TRANSITION:	adaptee.onBtnTransition();		break;
			default:
					System.err.println("Invalid Button Action Command: FOD ToolBar");
					break;
		}
	}
}
