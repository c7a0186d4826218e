package pelbeTor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("unused")
class MainFrameMenuEventHandler implements ActionListener {


	public static final int ON_MENU_FILE_OPEN = 0;
	public static final int ON_MENU_FILE_NEW = 5;
	public static final int ON_MENU_FILE_CLOSE = 10;
	public static final int ON_MENU_FILE_CLOSEALL = 20;
	public static final int ON_MENU_FILE_SAVE = 30;
	public static final int ON_MENU_FILE_SAVE_AS = 40;
	public static final int ON_MENU_FILE_PRINT = 50;
	public static final int ON_MENU_FILE_EXIT = 60;
	public static final int ON_MENU_FILE_SAVE_DATA_ONLY = 70;
	public static final int ON_MENU_FILE_SAVE_IMAGE = 80;
	
	public static final int ON_MENU_EDIT_COPY = 100;
	public static final int ON_MENU_EDIT_PASTE = 120;
	public static final int ON_MENU_EDIT_CUT = 130;
	public static final int ON_MENU_EDIT_SELECTALL = 140;
	public static final int ON_MENU_EDIT_DELETE = 150;
			
	public static final int ON_MENU_SEARCH_NULL = 200;
		
	public static final int ON_MENU_HELP_ABOUT = 300;

	public static final int ON_MENU_VIEW_FIND = 401;
	public static final int ON_MENU_VIEW_IO= 402;

	public static final int ON_MENU_VIEW_AUTO_ALIGN = 400;
	public static final int ON_MENU_VIEW_FITTO_WINDOW = 410;
	public static final int ON_MENU_VIEW_ZOOM_SELECTED = 420;
	public static final int ON_MENU_VIEW_ZOOMOUT = 430;
	public static final int ON_MENU_VIEW_ZOOMIN = 440;

	public static final int ON_MENU_WINDOW_CLOSE_ALL = 500;
	public static final int ON_MENU_WINDOW_CLOSE = 510;
	
	public static final int ON_MENU_VERIFICATION_MODEL_CHECKING = 600;
        public static final int ON_MENU_VERIFICATION_QUICK_CHECK = 620;
	
	public MainFrame adaptee;

	MainFrameMenuEventHandler(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent event) {
		int actionCmd = Integer.parseInt(event.getActionCommand());
		switch (actionCmd) {
		case ON_MENU_FILE_OPEN:
			adaptee.onMenuFileOpen();
			break;
		case ON_MENU_FILE_NEW:
			adaptee.onMenuFileNew();
			break;
		case ON_MENU_FILE_CLOSE:
			adaptee.onMenuFileClose();
			break;
		case ON_MENU_FILE_CLOSEALL:
			adaptee.onMenuFileCloseAll();
			break;
		case ON_MENU_FILE_SAVE:
			adaptee.onMenuFileSave();
			break;
		case ON_MENU_FILE_SAVE_AS:
			adaptee.onMenuFileSaveAs();
			break;
		case ON_MENU_FILE_PRINT:
			adaptee.onMenuFilePrint();
			break;
		case ON_MENU_FILE_EXIT:
			adaptee.onMenuFileExit();
			break;
			
		case ON_MENU_FILE_SAVE_DATA_ONLY:
			adaptee.onMenuFileSaveDataOnly();
			break;
		case ON_MENU_FILE_SAVE_IMAGE:
			adaptee.onMenuFileSaveImage();
			break;

		case ON_MENU_EDIT_COPY:
			adaptee.onMenuEditCopy();
			break;
		case ON_MENU_EDIT_PASTE:
			adaptee.onMenuEditPaste();
			break;
		case ON_MENU_EDIT_CUT:
			adaptee.onMenuEditCut();
			break;
		case ON_MENU_EDIT_SELECTALL:
			adaptee.onMenuEditSelectAll();
			break;
		case ON_MENU_EDIT_DELETE:
			adaptee.onMenuEditDelete();
			break;
		case ON_MENU_HELP_ABOUT:
			adaptee.onMenuHelpAbout();
			break;

		case ON_MENU_VIEW_AUTO_ALIGN:
			adaptee.onMenuViewAutoAlign();
			break;
                case ON_MENU_VIEW_FIND:
			adaptee.onFind();
			break;
		case ON_MENU_VIEW_IO:
			adaptee.onViewIO();
                        break;
		case ON_MENU_VIEW_FITTO_WINDOW:
			adaptee.onMenuViewFitToWindow();
			break;
		case ON_MENU_VIEW_ZOOM_SELECTED:
			adaptee.onMenuViewZoomSelected();
			break;
		case ON_MENU_VIEW_ZOOMOUT:
			adaptee.onMenuViewZoomOut();
			break;
		case ON_MENU_VIEW_ZOOMIN:
			adaptee.onMenuViewZoomIn();
			break;

		case ON_MENU_WINDOW_CLOSE_ALL:
			adaptee.onMenuWindowCloseAll();
			break;
		case ON_MENU_WINDOW_CLOSE:
			adaptee.onMenuWindowClos();
			break;
			
		case ON_MENU_VERIFICATION_MODEL_CHECKING:
			adaptee.onMenuVerificationModelChecking();
			break;
		case ON_MENU_VERIFICATION_QUICK_CHECK:
			adaptee.onMenuVerificationQuickCheck();
			break;
		default:
			System.err.println("Invalid Action Command: MainFrameEventHandler");
		}
	}
}
