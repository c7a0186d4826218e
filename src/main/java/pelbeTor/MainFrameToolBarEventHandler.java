package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("unused")
class MainFrameToolBarEventHandler implements ActionListener {

	public static final int ON_TOOLBAR_NEW = 0;
	public static final int ON_TOOLBAR_OPEN = 10;
	public static final int ON_TOOLBAR_SAVE = 20;
	public static final int ON_TOOLBAR_EXIT = 30;

	public static final int ON_TOOLBAR_FIND = 41;
	public static final int ON_TOOLBAR_IO = 42;
	public static final int ON_TOOLBAR_ZOOMIN = 40;
	public static final int ON_TOOLBAR_ZOOMOUT = 50;
	public static final int ON_TOOLBAR_SELECTED = 60;
	public static final int ON_TOOLBAR_DELETE_SELECTION = 70;
	public static final int ON_BTN_FITTOSIZE = 80;
	public static final int ON_TOOLBAR_AUTOALIGN = 90;

	public static final int ON_TOOLBAR_COPY = 100;
	public static final int ON_TOOLBAR_PASTE = 110;
	public static final int ON_TOOLBAR_CUT = 120;
	public static final int ON_TOOLBAR_SELECTALL = 130;

	public static final int ON_TOOLBAR_DEBUG = 1900;
	
	public static final int ON_TOOLBAR_MODEL_CHECKING = 200;
        public static final int ON_TOOLBAR_QUICK_CHECK = 210;

	MainFrame adaptee;

	MainFrameToolBarEventHandler(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent event) {
		int actionCmd = Integer.parseInt(event.getActionCommand());

		switch (actionCmd) {
		case ON_TOOLBAR_NEW:
			adaptee.onToolBarNew();
			break;
		case ON_TOOLBAR_OPEN:
			adaptee.onToolBarOpen();
			break;
		case ON_TOOLBAR_SAVE:
			adaptee.onToolBarSave();
			break;
		case ON_TOOLBAR_EXIT:
			adaptee.onToolBarExit();
			break;
		case ON_TOOLBAR_ZOOMIN:
			adaptee.onToolBarZoonIn();
			break;
                case ON_TOOLBAR_FIND:
			adaptee.onFind();
                        break;
		case ON_TOOLBAR_IO:
			adaptee.onViewIO();
                        break;
		case ON_TOOLBAR_ZOOMOUT:
			adaptee.onToolBarZoomOut();
			break;
		case ON_TOOLBAR_SELECTED:
			adaptee.onToolBarSelected();
			break;
		case ON_TOOLBAR_DELETE_SELECTION:
			adaptee.onToolBarDeleteSelection();
			break;
		case ON_BTN_FITTOSIZE:
			adaptee.onToolBarFitToSize();
			break;
		case ON_TOOLBAR_AUTOALIGN:
			adaptee.onToolBarAutoAlign();
			break;
		case ON_TOOLBAR_COPY:
			adaptee.onToolBarCopy();
			break;
		case ON_TOOLBAR_PASTE:
			adaptee.onToolBarPaste();
			break;
		case ON_TOOLBAR_CUT:
			adaptee.onToolBarCut();
			break;
		case ON_TOOLBAR_SELECTALL:
			adaptee.onToolBarSelectAll();
			break;
		case ON_TOOLBAR_MODEL_CHECKING:
			adaptee.onToolBarModelChecking();
			break;
                case ON_TOOLBAR_QUICK_CHECK:
			adaptee.onToolBarQuickCheck();
			break;
		case ON_TOOLBAR_DEBUG:
			adaptee.onToolBarDebug();
			break;
		default:
			System.err
					.println("Invalud Action Command:MainFrameToolBarEventHandler");
		}
	}
}
