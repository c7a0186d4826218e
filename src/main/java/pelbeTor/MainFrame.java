/*
 * Builds the main editor window and carries out its file, view, edit and verification actions. The
 * frame holds a toolbar, a menu bar and a docking root window. In that window a hierarchy and
 * description column sits beside a diagram tab area, which is stacked over an info tab area for
 * the type, console and quick-check views. The static env holds the loaded model, and a null root
 * means nothing is loaded. The static currentEditingPanel tracks the active diagram or SDT tab,
 * and the diagram tab listener refreshes the description and type windows from the shown tab's
 * spec. New, open and close first offer to save a loaded model and then reset the windows through
 * initWindows; exit offers the same save before ending the process.
 */
package pelbeTor;

import data.DiagramViewer;
import data.Env;
import data.FOD;
import data.FODViewer;
import data.FSM;
import data.NuNode;
import data.NuSpec;
import data.QuickCheckPanel;
import data.RefNode;
import data.SDT;
import data.SDTPanel;
import data.eg1;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

import y.view.Graph2DView;

/**
 * Top-level editor frame: the constructor builds and shows everything, and the public methods
 * below are the actions behind the menus, toolbar and diagram tabs.
 */
public class MainFrame extends JFrame 
{

	//Event Listener	
	MainFrameMenuEventHandler menuEventListener;
	/**
	 * Both toolbar handlers are built on this frame in initDataStructure, but the buttons made in
	 * createMainToolBar are wired only to toolBarEventListener.
	 */
	MainFrameToolBarEventHandler toolBarEventListener;
	MainFrameToolBarEventHandler diagramToolBarEventListener;
	
	//Window property
	HierarchyWindowPanel hierarchyPanel;
	/**
	 * Replaced by a new panel on every createDescWindow call, which also docks that new panel into
	 * the description tab.
	 */
	DescriptionWindowPanel  descriptionPanel;
	/**
	 * Single model shared across the process. A null root means no model is loaded, which new,
	 * open, save, close and exit all check; initWindows clears it whenever the windows are reset.
	 */
	public static final Env env  = new Env();	
	/**
	 * Static so the console outlives resets: initWindows docks this same panel again in a new view
	 * instead of creating a fresh console.
	 */
	public static Console consolePanel = new Console();			
	/**
	 * Built during field initialization, before the constructor body runs; initWindows clears it
	 * and onNodeChanged redraws it for the shown spec.
	 */
	private TypeWindow typeWindow=  new TypeWindow(this); 
	
	/**
	 * Icons are resolved once, when the class is initialized; a missing resource leaves the field
	 * null and logs the name to standard error.
	 */
	public static final ImageIcon defaultImageIcon = createImageIcon("openFile.png");
	public static final ImageIcon hierarchyImageIcon = createImageIcon("branch.png");
	public static final ImageIcon descriptionImageIcon = createImageIcon("text.png");
	public static final ImageIcon consoleImageIcon = createImageIcon("console.png");
	public static final ImageIcon notebookImageIcon = createImageIcon("notebook_preferences.png");
	public static final ImageIcon ioNodeImageIcon = createImageIcon("ionode.gif");
	public static final ImageIcon fNodeImageIcon = createImageIcon("fnode.jpg");
	public static final ImageIcon gNodeImageIcon = createImageIcon("gnode.gif");
	public static final ImageIcon thNodeImageIcon = createImageIcon("thnode.jpg");
	public static final ImageIcon hNodeImageIcon = createImageIcon("hnode.jpg");
	public static final ImageIcon checkImageIcon = createImageIcon("check_16.png");
	
	
	/**
	 * Takes the theme's root properties as a super object and is itself installed as a super
	 * object of the root window's properties, so settings the root window leaves unset fall back
	 * through it to the theme.
	 */
	private RootWindowProperties properties;
	private RootWindow rootWindow;
	/**
	 * Four fixed views: index 0 hierarchy, 1 description, 2 type, 3 console, registered in viewMap
	 * under the same indices.
	 */
	private View[] views;
	private ViewMap viewMap;
	private DockingWindowsTheme currentTheme;
	/**
	 * One tab per open diagram, titled with its spec name; tab lookups go through getTitleIndex by
	 * that title.
	 */
	TabWindow diagramTabbedWindow;
	/**
	 * Tab 0 is the type window and tab 1 the console; quick-check tabs are appended after them.
	 */
	TabWindow infoTabbedWindow;
	TabWindow hierarchyTabWindow;
	TabWindow descriptionTabWindow;
	/**
	 * Kept so restoreDiagramWindow can put the same tab windows back into the same splits.
	 */
	SplitWindow topSplitWindow;
	SplitWindow rightSplitWindow;
	SplitWindow leftSplitWindow;

	boolean isModified = false;
	/**
	 * Null until a file is opened or saved under a chosen name; paths from the chooser end in the
	 * XML extension, ignoring case. saveFile overwrites this file with a backup when it is set,
	 * and falls back to Save As when it is null.
	 */
	private	String openedFilePath = null;
	public static final String applicationTiltle = "NuSRS Editor 2.0";
	/**
	 * Start directory for every file chooser; "." is the process's working directory.
	 */
	public static final String DEFAULT_FILE_PATH = ".";
	public static final String XML_EXTENSION = ".xml";
	/**
	 * The chooser helper appends these extensions when the chosen name lacks them.
	 */
	public static final String JPG_EXTENSION = ".jpg";

	
	/**
	 * Panel of the active diagram tab, an EditorPanel or SDTPanel, and null until the first
	 * diagram tab is made. It is static so getCurrentDiagramViewer can reach it. It is set by
	 * makeEditorPanel, by makeSDTEditorPanel and by the diagram tab's windowShown handler.
	 */
	private static JPanel currentEditingPanel;
	
	/**
	 * One parser, built over standard input, is handed to every quick-check panel this frame
	 * creates.
	 */
	eg1 parser = new eg1(System.in);
    
	/**
	 * Index of the diagram tab being closed. windowClosing writes it before the tab goes, and
	 * windowClosed reads it to choose the tab to select next.
	 */
	private int nClosingWindowIndex;
	
	/**
	 * Builds the frame on the Swing event dispatch thread, where Swing components are meant to be
	 * created.
	 */
	public static void main(String[] args) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame();
			}
		});
	}

	/**
	 * Order matters: initDataStructure creates the panels and listeners that createRootWindow
	 * wraps in views. setDefaultLayout needs those views and the root window. showFrame then adds
	 * the finished root window, plus the menu and toolbar that use the listeners.
	 */
	public MainFrame() {
		
		initDataStructure();
		createRootWindow();

		setDefaultLayout();
		showFrame();
	}

	/**
	 * Creates the properties, view array, theme, event handlers and the hierarchy and description
	 * panels, and clears the shared env so the frame starts with no model.
	 */
	private void initDataStructure() {
		properties= new RootWindowProperties();
		views = new View[4];
		viewMap = new ViewMap();
		currentTheme = new ShapedGradientDockingTheme();
		menuEventListener = new MainFrameMenuEventHandler(this);
		toolBarEventListener = new MainFrameToolBarEventHandler(this);
		diagramToolBarEventListener= new MainFrameToolBarEventHandler(this);
		
		

		hierarchyPanel = new HierarchyWindowPanel(this,env);
		descriptionPanel = new  DescriptionWindowPanel(this);
		currentEditingPanel = null;

		env.clear();

		// windowClosing sends every close of the frame through exit(). JFrame applies its default
		// close operation only after notifying listeners, so exit can keep the frame open by
		// switching that operation to DO_NOTHING_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();

			}
		});
		

	}
	/**
	 * Fixed side and info views: close is disabled on top of the drag lock from createDiagramView.
	 */
	private View createView(String viewTitle,Icon icon,Component component)
	{
		 View view = createDiagramView(viewTitle, icon, component);
		 view.getWindowProperties().setCloseEnabled(false);
		 
		  return view;
	}
	/**
	 * Used for diagram and quick-check tabs, which stay closable; only dragging is turned off.
	 */
	private View createDiagramView(String viewTitle,Icon icon,Component component) {
		View view = new View(viewTitle, icon, component); 

		view.getWindowProperties().setDragEnabled(false);

		return view;
		
		
	}

	/**
	 * Returns the UI to its empty state. It clears the type window and env, closes all diagram
	 * tabs, puts empty placeholder panels into the hierarchy and description slots, and re-docks
	 * the type window and console in new views. It relies on slot 0 of the hierarchy and
	 * description tab windows and slots 0 and 1 of the info tab window, all of which
	 * setDefaultLayout fills.
	 */
	private void initWindows()
	{
		typeWindow.clear();
		env.clear();
		closeAllTabWindows(diagramTabbedWindow);					
		hierarchyTabWindow.replaceChildWindow(hierarchyTabWindow.getChildWindow(0),createView( "Hierarchy Window", hierarchyImageIcon, new JPanel()));
		descriptionTabWindow.replaceChildWindow(descriptionTabWindow.getChildWindow(0),createView("Description Window", descriptionImageIcon, new JPanel()));
		infoTabbedWindow.replaceChildWindow(infoTabbedWindow.getChildWindow(0),createView("Type Window", notebookImageIcon, typeWindow));
		infoTabbedWindow.replaceChildWindow(infoTabbedWindow.getChildWindow(1),createView("Console Window", consoleImageIcon, consolePanel));
		infoTabbedWindow.setSelectedTab(0);
		
		
	}
	/**
	 * Registers the four fixed views in viewMap under their array indices, builds the root window
	 * from that map and layers the theme under its properties.
	 */
	private void createRootWindow() {

		views[0] =createView("Hierarchy Window", hierarchyImageIcon, hierarchyPanel);
		views[0].getWindowProperties().setCloseEnabled(false);
		viewMap.addView(0, views[0]);		

		views[1] =createView("Description Window", descriptionImageIcon, descriptionPanel);
		views[1].getWindowProperties().setCloseEnabled(false);
		viewMap.addView(1, views[1]);	

		views[2] = createView("Type Window", notebookImageIcon, typeWindow);
		views[2].getWindowProperties().setCloseEnabled(false);
		viewMap.addView(2, views[2]);

		views[3] =createView( "Console Window", consoleImageIcon, consolePanel);
		views[3].getWindowProperties().setCloseEnabled(false);
		viewMap.addView(3, views[3]);

				

		rootWindow = DockingUtil.createRootWindow(viewMap,false);
		properties.addSuperObject(currentTheme.getRootWindowProperties());
		rootWindow.getRootWindowProperties().addSuperObject(properties);		

	}
	/**
	 * Builds one tab window per area from the views made in createRootWindow, attaches the diagram
	 * tab listener and lays the areas out in nested splits. It must run after createRootWindow,
	 * since it reads views and rootWindow.
	 */
	private void setDefaultLayout() {
		
		hierarchyTabWindow = createTabWindow();
		hierarchyTabWindow.addTab(views[0]);
	
		descriptionTabWindow = createTabWindow();
		descriptionTabWindow.addTab(views[1]);
		
		infoTabbedWindow = createTabWindow();
		diagramTabbedWindow = createTabWindow();
		infoTabbedWindow.addTab(views[2]);		
		infoTabbedWindow.addTab(views[3]);		
		infoTabbedWindow.setSelectedTab(0);

		// Keeps currentEditingPanel and the side windows in step with the diagram tabs: showing a
		// tab refreshes from its spec, closing one selects another, and removing one restores the
		// split layout.
		diagramTabbedWindow.addListener(new DockingWindowAdapter() { 

			public void windowShown(DockingWindow window)
			{
				// With no model loaded there is no spec to refresh from.
				if( env.getRoot()== null)
					return;
				
				// A title missing from the tabs is only logged; the spec lookup and the panel
				// switch still run.
				int index = getTitleIndex(window.getTitle());
				if( index == -1)
					System.err.println("Invalid operation: DockingWindowAdapter");				
				NuSpec spec = env.getSpec(window.getTitle());
				// Every child of the diagram tab window is a View built by createDiagramView, so
				// its component is the EditorPanel or SDTPanel it wraps.
				currentEditingPanel=  (JPanel) ((View) window).getComponent();
				if( spec != null) // the spec of a closing tab may be deleted already
					onNodeChanged(spec);
			}
			public void windowClosed(DockingWindow window)
			{
				// With no tabs left nothing is selected, and currentEditingPanel keeps its old
				// value.
				int nChild = diagramTabbedWindow.getChildWindowCount();
				if( nChild<=0) return;

				// Chooses the next tab from the index recorded in windowClosing. If that index is
				// at or beyond the new last index, the last tab is selected; otherwise the tab at
				// that index plus one is selected. With three tabs left, a recorded 2 selects
				// index 2 and a recorded 0 selects index 1. windowShown is then called directly so
				// the side windows follow.
				DockingWindow changedWindow;
				// Move the focus to another tab after the closed one
				if( nClosingWindowIndex >= nChild-1)
				{
					diagramTabbedWindow.setSelectedTab(nChild-1);
					changedWindow = diagramTabbedWindow.getChildWindow(nChild -1);
				}
				else
				{
					diagramTabbedWindow.setSelectedTab(nClosingWindowIndex+1);	
					changedWindow = diagramTabbedWindow.getChildWindow(nClosingWindowIndex+1);
				}
				windowShown(changedWindow);
				
			}
			public void windowClosing(DockingWindow window)
			{ 
				// The index is recorded here, while the tab is still a child of the tab window.
				nClosingWindowIndex = diagramTabbedWindow.getChildWindowIndex(window);
			}
			public void viewFocusChanged(View previouslyFocusedView,  View focusedView){}
			public void windowRemoved(DockingWindow removedFromWindow,  DockingWindow removedWindow)
			{
				// Reinstalls the fixed split structure with the same tab windows after any removal
				// from the diagram tab window.
				restoreDiagramWindow();
			}
		});

		// set default Tab properties
		diagramTabbedWindow.getTabWindowProperties().getCloseButtonProperties().setVisible(false);
		// The outer split places the hierarchy-over-description column at 30% of the width beside
		// a second column. In that column the diagram tabs take the upper 80% and the info tabs
		// the lower 20%.
		infoTabbedWindow.getTabWindowProperties().getCloseButtonProperties().setVisible(false);

		//hierarchy diagram tabWindow 
		rootWindow.setWindow(leftSplitWindow = new SplitWindow(true,0.3f,
			rightSplitWindow = new SplitWindow(false,0.5f,
					hierarchyTabWindow,descriptionTabWindow),
			topSplitWindow = new SplitWindow(false,0.8f,diagramTabbedWindow,infoTabbedWindow)
			));
				
		
	}

	/**
	 * Every tab window starts with its tab close buttons hidden and dragging disabled.
	 */
	private TabWindow createTabWindow()
	{
		TabWindow tabWindow= new TabWindow();
		tabWindow.getTabWindowProperties().getCloseButtonProperties().setVisible(false);
		tabWindow.getWindowProperties().setDragEnabled(false);
		return tabWindow;
	}
	/**
	 * Adds the toolbar and root window, installs the menu bar and title, sizes the frame and makes
	 * it visible, with visibility last so the frame appears fully built.
	 */
	private void showFrame() {

		
		add(createMainToolBar(), BorderLayout.NORTH);
		add(rootWindow, BorderLayout.CENTER);

		setJMenuBar(createMenuBar());

		setTitle(applicationTiltle);

		// Leaves a 50-pixel margin on every side: on a 1920 by 1080 screen the bounds are (50, 50,
		// 1820, 980).
		int inset = 50;
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(inset, inset,screenSize.width  - inset*2,screenSize.height - inset*2);

		// Use the default close operation from JFrame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


		setVisible(true);



	}



	/**
	 * The action command is the integer constant as a decimal string, so 7 becomes "7", which lets
	 * the listener tell items apart.
	 */
	private JMenuItem createMenuItem(String itemText,ActionListener listener,int actionCommand)
	{
		
		JMenuItem menu= new JMenuItem(itemText);
		menu.setActionCommand(new Integer(actionCommand).toString());		
		menu.addActionListener(listener);		
		return menu;
	}
	/**
	 * Resolves imageName relative to this class's package; if the icon is missing, the item keeps
	 * its text and the name is logged.
	 */
	private JMenuItem createMenuItem(String itemText,String imageName,ActionListener listener,int actionCommand)
	{
		java.net.URL imageURL = MainFrame.class.getResource(imageName);
		JMenuItem menu = createMenuItem(itemText, listener, actionCommand);
		if (imageURL != null) {  
			menu.setIcon(new ImageIcon(imageURL, itemText));
		} else {								//no image found
			menu.setText(itemText);
			System.err.println("Resource not found: "+ imageName);
		}

		return menu;
	}
	
	private JMenu createWindowMenu()
	{
		JMenu windowMenu = new JMenu("Window");		
		windowMenu.add(createMenuItem("Close", "window_delete_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_WINDOW_CLOSE));		
		windowMenu.add(createMenuItem("Close All", "windows_delete_all_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_WINDOW_CLOSE_ALL));
		
		
		return windowMenu;
		
	}
	private JMenu createFileMenu()
	{
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(createMenuItem("New", "document_new_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_NEW));
		fileMenu.add(createMenuItem("Open", "openFile.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_OPEN));
		fileMenu.add(createMenuItem("Close File", "document_out_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_CLOSE));
		fileMenu.addSeparator();

		fileMenu.add(createMenuItem("Save", "disk_blue_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_SAVE));	
		fileMenu.add(createMenuItem("Save As", "save_as_!6.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_SAVE_AS));		
		fileMenu.add(createMenuItem("Save Without Graphical Info", "disk_blue_information_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_SAVE_DATA_ONLY));
		fileMenu.add(createMenuItem("Save as Image", "disk_blue_information_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_SAVE_IMAGE));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItem("Print", "printer_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_PRINT));		
		fileMenu.addSeparator();	
		fileMenu.add(createMenuItem("Exit", "exit_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_FILE_EXIT));
		return fileMenu;
	}
	
	
	private JMenu createEditMenu()
	{
		JMenu editMenu = new JMenu("Edit");			
		editMenu.add(createMenuItem("Cut", "cut_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_EDIT_CUT));
		editMenu.add(createMenuItem("Copy", "copy_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_EDIT_COPY));
		editMenu.add(createMenuItem("Paste", "paste_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_EDIT_PASTE));
		editMenu.add(createMenuItem("Delete", "selection_delete_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_EDIT_DELETE));
		editMenu.add(createMenuItem("SelectAll", "select_all_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_EDIT_SELECTALL));
		return editMenu;
	}
	private JMenu createViewMenu()
	{
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(createMenuItem("FIND", "selection_find.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_FIND));
		viewMenu.add(createMenuItem("View IO Vars", "branch_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_IO));
		viewMenu.add(createMenuItem("Zoom In", "zoom_in_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_ZOOMIN));
		viewMenu.add(createMenuItem("Zoom Out", "zoom_out_!6.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_ZOOMOUT));
		//TODO Need To figure out zoom plus & zoom minus keycode.			

		viewMenu.add(createMenuItem("Zoom Selected", "selection_view_!6.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_ZOOM_SELECTED));
		viewMenu.add(createMenuItem("Fit to Window", "fit_to_size_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_FITTO_WINDOW));
		viewMenu.add(createMenuItem("Auto Align", "auto_align_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VIEW_AUTO_ALIGN));
		return viewMenu;
	}
		
	private JMenu createVerificationMenu()
	{
		JMenu verificationMenu = new JMenu("Verification");
		verificationMenu.add(createMenuItem("Quick Check", "check_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VERIFICATION_QUICK_CHECK));
		verificationMenu.add(createMenuItem("Model Checking", "model_checking_16.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_VERIFICATION_MODEL_CHECKING));			
		return verificationMenu;
	}
	private JMenu createSearchMenu()
	{
		return new JMenu("Search");
	}
	private JMenu createHelpMenu()
	{
		JMenu helpMenu = new JMenu("Help");		
		helpMenu.add(createMenuItem("About", "about.png", menuEventListener, MainFrameMenuEventHandler.ON_MENU_HELP_ABOUT));		
		return helpMenu;
	}
	private JMenuBar createMenuBar() {
		//Where the GUI is constructed:
		
		JMenuBar menu = new JMenuBar();
		//Build the first menu.
		menu.add(createFileMenu());	
		menu.add(createEditMenu());
		menu.add(createViewMenu());
		menu.add(createWindowMenu());
		
		menu.add(createVerificationMenu());		
		menu.add(createHelpMenu());							
		return menu;
	}

	/**
	 * Every button goes to toolBarEventListener with one of its ON_TOOLBAR constants, or
	 * ON_BTN_FITTOSIZE for fit to size. Separators group the file, edit, view, verification and
	 * debug buttons.
	 */
	private JToolBar createMainToolBar()
	{	
		JToolBar toolBar = new JToolBar();
		//TODO Image for menu and toolbar seems isnt same at this moment.
		toolBar.add(makeButton("document_plain_new.png", "New File","New File",MainFrameToolBarEventHandler.ON_TOOLBAR_NEW,toolBarEventListener));
		toolBar.add(makeButton("folder_out.png", "Open File","Open File",MainFrameToolBarEventHandler.ON_TOOLBAR_OPEN,toolBarEventListener));
		toolBar.add(makeButton("disk_blue.png", "Save File","Save File",MainFrameToolBarEventHandler.ON_TOOLBAR_SAVE,toolBarEventListener));
		toolBar.add(makeButton("exit.png", "Exit","Exit",MainFrameToolBarEventHandler.ON_TOOLBAR_EXIT,toolBarEventListener));		
		toolBar.addSeparator();

		toolBar.add(makeButton("cut.png", "Cut(Ctrl+X)","Cut",MainFrameToolBarEventHandler.ON_TOOLBAR_CUT,toolBarEventListener));
		toolBar.add(makeButton("copy.png", "Copy(Ctrl+C)","Copy",MainFrameToolBarEventHandler.ON_TOOLBAR_COPY,toolBarEventListener));
		toolBar.add(makeButton("paste.png", "Paste(Ctrl+V)","Paste",MainFrameToolBarEventHandler.ON_TOOLBAR_PASTE,toolBarEventListener));
		toolBar.add(makeButton("selection_delete.png", "Delete selection","Delete selection",MainFrameToolBarEventHandler.ON_TOOLBAR_DELETE_SELECTION,toolBarEventListener));
		toolBar.add(makeButton("select_all.png", "SelectAll","SelectAll",MainFrameToolBarEventHandler.ON_TOOLBAR_SELECTALL,toolBarEventListener));		
		toolBar.addSeparator();
		toolBar.add(makeButton("selection_find.png", "Find","Find",MainFrameToolBarEventHandler.ON_TOOLBAR_FIND,toolBarEventListener));
		toolBar.add(makeButton("branch.png", "View IO Vars","View IO Vars",MainFrameToolBarEventHandler.ON_TOOLBAR_IO,toolBarEventListener));
		toolBar.add(makeButton("zoom_in.png", "Zoom In","Zoom In",MainFrameToolBarEventHandler.ON_TOOLBAR_ZOOMIN,toolBarEventListener));
		toolBar.add(makeButton("zoom_out.png", "Zoom Out","Zoom Out",MainFrameToolBarEventHandler.ON_TOOLBAR_ZOOMOUT,toolBarEventListener));
		//TODO Need To figure out zoom plus & zoom minus keycode.			

		toolBar.add(makeButton("selection_view.png", "Zoom Selected","Zoom Selected",MainFrameToolBarEventHandler.ON_TOOLBAR_SELECTED,toolBarEventListener));
		toolBar.add(makeButton("fit_to_size.png", "Fit to size","Fit to size",MainFrameToolBarEventHandler.ON_BTN_FITTOSIZE,toolBarEventListener));
		toolBar.add(makeButton("layout_center.png", "Auto Align","Auto Align",MainFrameToolBarEventHandler.ON_TOOLBAR_AUTOALIGN,toolBarEventListener));
			
		toolBar.addSeparator();
		toolBar.add(makeButton("check.png", "Quick Check","Quick Check",MainFrameToolBarEventHandler.ON_TOOLBAR_QUICK_CHECK,toolBarEventListener));
		toolBar.add(makeButton("model_checking.png", "Model Checking","Model Checking",MainFrameToolBarEventHandler.ON_TOOLBAR_MODEL_CHECKING,toolBarEventListener));
		toolBar.addSeparator();
		
		//this is deubg toolbar
		toolBar.add(makeButton("bug_red.png", "Debug","Debug",MainFrameToolBarEventHandler.ON_TOOLBAR_DEBUG,toolBarEventListener));
		return toolBar;
	}

	/**
	 * Same command encoding as createMenuItem; when the image cannot be found, the button shows
	 * altText instead of an icon and the name is logged.
	 */
	protected JButton makeButton(String imageName,String toolTipText,String altText,int actionCommand,ActionListener listener)
	{		
		java.net.URL imageURL = MainFrame.class.getResource(imageName);	
		JButton button = new JButton();
		button.setToolTipText(toolTipText);	

		button.setActionCommand(new Integer(actionCommand).toString());		
		button.addActionListener(listener);
		if (imageURL != null) {  
		    button.setIcon(new ImageIcon(imageURL, altText));
		} else {								//no image found
		    button.setText(altText);
		    System.err.println("Resource not found: " +imageName);
		}	
		
		return button;
	}



	/**
	 * Renames the diagram tab at index; later getTitleIndex lookups, and the env.getSpec lookup in
	 * windowShown, match against the new title.
	 */
	public void setTitleAt(int index,String label)
	{
		View view=(View) diagramTabbedWindow.getChildWindow(index);
		view.getViewProperties().setTitle(label);		
	}
	
	//ToDo currently returns first index that name is same. later , with (Name,level)
	//double checking the indx is right or not. need to solve the problems if same name node has
	//different level..
	//TOdo change argument popassby reference into (name,level) and return array of indexes
	
	
	public int getTitleIndex(String title)
	{
		// Returns the first diagram tab whose title equals title ignoring case, or -1. For
		// example, "root" finds a tab titled "Root", so two specs whose names differ only in case
		// resolve to the same tab.
		for(int index=0;index < diagramTabbedWindow.getChildWindowCount();index++)
		{
			if( diagramTabbedWindow.getChildWindow(index).getTitle().equalsIgnoreCase(title))
				return index;	
		}
		return -1;
	}
	/**
	 * Closes every info tab whose title matches ignoring case; makeQuickCheckPanel uses it to drop
	 * an earlier quick check of the same diagram.
	 */
	public void closeQuickCheck(String title)
	{
		for(int index=0;index < infoTabbedWindow.getChildWindowCount();index++)
		{
			if( infoTabbedWindow.getChildWindow(index).getTitle().equalsIgnoreCase(title))
				infoTabbedWindow.getChildWindow(index).close();
		}
	}
	
	public void changeFocusOn(int index)
	{ 
		diagramTabbedWindow.setSelectedTab(index);
		
	}
	/** Returns an ImageIcon, or null if the path was invalid. */
    protected static ImageIcon createImageIcon(String path) 
    {
        // Class.getResource resolves a relative path against this class's package.
        java.net.URL imgURL = MainFrame.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
	

	 /**
	  * Opens the diagram for nuSpec. An existing tab with the same name is reused by selecting it;
	  * otherwise a new EditorPanel over nuSpec and env is added as a closable tab. Either way,
	  * currentEditingPanel ends up as that tab's panel.
	  */
	 public void makeEditorPanel(NuSpec nuSpec,Env env)
	 {
		 int index;			 
		 ImageIcon image; 
		 index = getTitleIndex(nuSpec.getName());
		 
		 if( index == -1 )
		 {
			 
			 currentEditingPanel = new EditorPanel(nuSpec,env,this);

			 // Tab icon by kind: an FOD gets gNodeImageIcon, and an FSM gets thNodeImageIcon when
			 // isTTS is true and hNodeImageIcon otherwise. Any other spec gets defaultImageIcon.
			 if( nuSpec instanceof FOD)
				 image = gNodeImageIcon;
			 else if( nuSpec instanceof FSM)
			 {
				 if( ((FSM)nuSpec).isTTS())
					 image = thNodeImageIcon;
				 else
					 image = hNodeImageIcon;
			 }
			 else
				 image = defaultImageIcon;
			 
			 diagramTabbedWindow.addTab(createDiagramView(nuSpec.getName(),image,currentEditingPanel));
			 
		 }
		 else
		 {
			 diagramTabbedWindow.setSelectedTab(index);
			 // The cast expects the tab with this name to hold an EditorPanel.
			 currentEditingPanel = (EditorPanel) ((View)diagramTabbedWindow.getChildWindow(index)).getComponent();
		 }
	 }
	 /**
	  * Like makeEditorPanel, except that an existing tab is only selected; currentEditingPanel is
	  * assigned here only when a new SDTPanel is created.
	  */
	 public void makeSDTEditorPanel(SDT sdt)
	 {
		 int index = getTitleIndex(sdt.getName());
		 
		 if( index == -1 )
		 {
			 currentEditingPanel = new SDTPanel(sdt);
			 diagramTabbedWindow.addTab(createDiagramView(sdt.getName(),fNodeImageIcon,currentEditingPanel));
		 }
		 else
		 {
			 diagramTabbedWindow.setSelectedTab(index);
		 }
	 }

	 
	 /**
	  * Refreshes everything that depends on the shown spec: a new description tree, the type
	  * window, and the SDT auto-completion candidates when an SDT tab is active.
	  */
	 public void onNodeChanged(NuSpec nuSpec)
	 {
		 System.out.println("OnNodechanged():"+nuSpec);
		 createDescWindow(nuSpec);
		 typeWindow.redraw(nuSpec);
		 forSDTAutoCompletion();
	 }
	 /**
	  * Only an SDTPanel has auto-completion candidates to refresh; for an EditorPanel or null
	  * nothing happens.
	  */
	 public void forSDTAutoCompletion()
	 {
		
		 if( currentEditingPanel instanceof SDTPanel)
		 {
			 ((SDTPanel)currentEditingPanel).onChangeCandidateOfAutoCompletion();
		 }
		 
	 }
	 

	 //called when NodeChanged
	 public void createDescWindow(NuSpec nuSpec)
	 {
		 // A new panel is built on every call, and it replaces the view in slot 0 of the
		 // description tab window.
		 descriptionPanel = new DescriptionWindowPanel(this);
		 descriptionPanel.createNewTree(nuSpec);
		 descriptionTabWindow.replaceChildWindow(descriptionTabWindow.getChildWindow(0), createView( "Description Window", descriptionImageIcon, descriptionPanel));		
	 }	 
	 //called when file oened
	 public void createHierarchyWindow()
	 {
		
		 // Same replace-in-slot-0 approach for the hierarchy. The panel is built on the shared
		 // env, so call this only after env holds the model.
		 hierarchyPanel = new HierarchyWindowPanel(this,env);
		 hierarchyPanel.createNewTree();
		 hierarchyTabWindow.replaceChildWindow(hierarchyTabWindow.getChildWindow(0), createView( "Hierarchy Window", hierarchyImageIcon, hierarchyPanel));		
	 }
	 
	 
	 //This is called when node inserted
	 public void updateHierarchyWindow()
	 {
		 // Updates the existing panel in place instead of rebuilding it, so it assumes
		 // createHierarchyWindow has already docked the panel for the current model.
		 hierarchyPanel.onNodeInserted();
		
	 }
	 
	//on Menu FileNew
	public void newFile() 
	{
		int userCmd;
		// A loaded model is offered for saving first. Yes continues only if the save succeeds, No
		// discards the model, and Cancel or closing the dialog keeps the current model.
		if( env.getRoot() != null)
		{			
			userCmd = JOptionPane.showConfirmDialog(this,
					"Do You want to save current model?\n" ,
					"NuEditor",
					JOptionPane.YES_NO_CANCEL_OPTION);	

			switch(userCmd)		
			{
				case JOptionPane.YES_OPTION:
					if( !saveFile()) return;
					break;
				case JOptionPane.NO_OPTION:
					break;
				default:
					return;
			}		
		}

		// The reset comes before the new root is set, because initWindows clears env. The new
		// model is a single FOD named "Root" with no file path until it is saved.
		initWindows();
		FOD rootFOD = new FOD("Root");
		env.setRoot(rootFOD);
		openedFilePath = null;
		setTitle(MainFrame.applicationTiltle);
		makeEditorPanel(rootFOD,env);
		createDescWindow(rootFOD);
		createHierarchyWindow();
		
	}
	
	
	/**
	 * Reads into the shared env; openFile clears env through initWindows before calling this.
	 */
	public void openXML(String filename) throws IOException { 
		System.out.println("Loading "+filename);
			env.readXML(new FileInputStream(filename));
			
	}
	
	/**
	 * storeGraph chooses whether graphical information is written: true for Save and Save As,
	 * false for Save Without Graphical Info. An IOException is shown to the user and reported as
	 * false.
	 */
	public boolean saveXML(String filename,boolean storeGraph) {
		System.out.println("Saving "+filename);
		try {
			env.writeXML(new FileWriter(new File(filename), java.nio.charset.Charset.forName("euc-kr")),storeGraph); // the encoding Env declares
		} 
		catch (IOException exc) 
		{
			JOptionPane.showMessageDialog(null, exc.getMessage());
			return false;
		}
		return true;
	}
	//on Menu FileOpen
	public void openFile() 
	{
		// Same save prompt as newFile.
		int userCmd;
		if( env.getRoot() != null)
		{			
			userCmd = JOptionPane.showConfirmDialog(this,
					"Do You want to save current model?\n" ,
					"NuEditor",
					JOptionPane.YES_NO_CANCEL_OPTION);	

			switch(userCmd)		
			{
				case JOptionPane.YES_OPTION:
					if( !saveFile()) return;
					break;
				case JOptionPane.NO_OPTION:
					break;
				default:
					return;
			}		
		}
		
		// A cancelled chooser leaves the current model and windows untouched.
		String fileName = getFileNameFromFileChooser(this,"open XML File...",false,XML_EXTENSION);
		if( fileName == null ) return ; 
		// openedFilePath is set before reading, so later saves target the newly opened file.
		initWindows();		
		openedFilePath = fileName;

		try 
		{
			openXML(openedFilePath);
			setTitle(MainFrame.applicationTiltle + " - "+openedFilePath);	
			createHierarchyWindow();	
			// Creates a tab for the root FOD and for every FOD reachable through RefNodes. All
			// diagram tabs are then closed again, and the root's tab is reopened as the only one.
			openAllFODs(env.getRoot());
			closeAllTabWindows(diagramTabbedWindow);
			makeEditorPanel(env.getRoot(),env);
		} 
		catch (IOException exc) 
		{
			JOptionPane.showMessageDialog(null, exc.getMessage());
		}
		
	}
	
	/**
	 * Walks the FOD tree depth first: it opens this FOD's tab, then recurses into each RefNode
	 * whose spec is an FOD. Other specs, such as FSMs, are not opened here. makeEditorPanel reuses
	 * an existing tab, so an FOD reached twice still gets one tab.
	 */
	private void openAllFODs(FOD fod)
	{
		 makeEditorPanel(fod,env);

		Iterator iterator = fod.getNodeIterator();
		NuNode node;
		while(iterator.hasNext())
		{			
			node =(NuNode)iterator.next();			
			if(node instanceof RefNode)
			{ 
				NuSpec spec= ((RefNode) node).getSpec();
				if( spec instanceof FOD )
				{
					openAllFODs((FOD)spec);		
				}
			}
		}
	}
	
	/**
	 * Shows an open or save chooser starting at DEFAULT_FILE_PATH with a filter for extension, and
	 * returns the chosen absolute path, or null on cancel.
	 */
	public static String getFileNameFromFileChooser(Component parent,String title,boolean isSave,String extension)
	{
		//Open a file chooser
		JFileChooser fileChooser = new JFileChooser(DEFAULT_FILE_PATH);
		fileChooser.setDialogTitle(title);		

		ExtFilter fileFilter= new ExtFilter(extension,extension);		
		fileChooser.addChoosableFileFilter(fileFilter);
		fileChooser.setFileFilter(fileFilter);
		
		int userCommand;		
		if(isSave ) {
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			userCommand=  fileChooser.showSaveDialog(parent);
		}else { 
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			userCommand=fileChooser.showOpenDialog(parent);
		}
		
		if( userCommand == JFileChooser.CANCEL_OPTION)		
			return null;
		
		String filename = fileChooser.getSelectedFile().getAbsolutePath();
		// The extension is added when the name does not already end with it ignoring case: "model"
		// becomes "model.xml", while "Model.XML" is kept as typed.
		if( !filename.toLowerCase().endsWith(extension))
			filename = filename+extension;

		return filename;
	}
	//on Menu fileSave
	public boolean saveFile()
	{
		

		// There is nothing to save without a loaded model.
		if( env.getRoot() == null)
		{
			JOptionPane.showMessageDialog(null, "Please Open or New File first.");
			return false;
		}		
		
		// With a known path, the old file is first renamed to a timestamped backup, then the model
		// is written to the original path. The length check makes sure something comes before the
		// four-character extension that is cut off.
		if( openedFilePath != null && openedFilePath.length() > 4)
		{
			//Make simple Backup
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd-HH-mm");
			String backupFile;
			// The path minus ".xml" gets "_", the month, day, hour and minute as MMdd-HH-mm, and
			// ".xml", so "spec.xml" becomes "spec_MMdd-HH-mm.xml" filled with the current time.
			// Two saves in the same minute ask for the same backup name.
			backupFile = openedFilePath.substring(0, openedFilePath.length()-4);
			backupFile = backupFile+"_"+dateFormat.format(new Date())+XML_EXTENSION;
			boolean backedUp = new File(openedFilePath).renameTo(new File(backupFile));
			// If the rename fails, the user is told and the save still goes ahead over the
			// original file.
			if( !backedUp)
			{
				JOptionPane.showMessageDialog(this, "Failed to make backup file - "+backupFile+"\nFile may be already exists");				
			}
			
			if( saveXML(openedFilePath,true)) return true;
			// not written: put the original back in place of the part written
			if( backedUp)
			{
				// If writing failed after a successful backup, the partly written file is deleted
				// and the backup is renamed back to the original name.
				new File(openedFilePath).delete();
				new File(backupFile).renameTo(new File(openedFilePath));
			}
			return false;
		}

		// With no file path yet, Save behaves as Save As.
		return saveAsFile();
	}
	//on MenuSaveAs
	public boolean saveAsFile()
	{		
		if( env.getRoot() == null)
		{
			JOptionPane.showMessageDialog(null, "Please Open or New File first.");
			return false;
		}

		// openedFilePath takes the chooser's result directly; the title is updated only after a
		// successful write.
		openedFilePath = getFileNameFromFileChooser(this,"Save XML File...",true,XML_EXTENSION);
		if( openedFilePath == null ) return false;
		if( !saveXML(openedFilePath,true)) return false;
		setTitle(MainFrame.applicationTiltle + " - "+openedFilePath);	
		return true;
	}
	
	//on MenuSave withoutGraphical Info.
	public void saveDataOnlyFile()
	{
		// Writes to a separately chosen file with storeGraph false, and leaves openedFilePath and
		// the title unchanged.
		String fileName;
		
		if( env.getRoot() == null)
		{
			JOptionPane.showMessageDialog(null, "Please Open or New File first.");
			return ;
		}	
		
		fileName = getFileNameFromFileChooser(this,"Save XML File without graphical information...",true,XML_EXTENSION);		
		if( fileName == null ) return ;
		saveXML(fileName, false);				
	}
	//on Menu Save as Image
   public void saveCurrentDiagramIntoImageFile()
    {
		// Needs an active diagram tab.
		if( currentEditingPanel== null) return;
		String fileName;
	
		fileName= getFileNameFromFileChooser(this,"Save current diagram to image file",true,JPG_EXTENSION);		
		if( fileName == null ) return;
		saveImageFile(fileName);				
    }
	
	/**
	 * Renders the active panel into an RGB image and writes it as JPEG. For an EditorPanel, the
	 * diagram's view is fitted to its content first, and the view size then sets the image size.
	 * Any other panel is treated as an SDTPanel and drawn at its current on-screen size. A zero
	 * width or height makes the BufferedImage constructor throw.
	 */
	void saveImageFile(String filename)
	{
		BufferedImage bimage = null;
		if( currentEditingPanel instanceof EditorPanel)
		{
			DiagramViewer viewer = getCurrentDiagramViewer();
			Graph2DView view = viewer.getView();
			view.fitContent();
			view.updateView();
			int height = view.getViewSize().height; 
			int width = view.getViewSize().width; 
			bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d  = bimage.createGraphics();
			view.print(g2d);
		}
		else
		{
			SDTPanel panel = (SDTPanel) currentEditingPanel;
			int height = panel.getHeight();
			int width = panel.getWidth();
			bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d  = bimage.createGraphics();
			panel.print(g2d);
			
		}
        File file = new File (filename);  
        try 
        {  
            // Write failures are printed and shown to the user; the caller gets no result back.
            javax.imageio.ImageIO.write(bimage, "jpg", file);  
        } catch (IOException e) 
        {   
            e.printStackTrace();  
            JOptionPane.showMessageDialog(this, e.getMessage());
        }  
	}
	/**
	 * Prints the active panel, whichever of the two panel kinds it is.
	 */
	public void printCurrentDiagramContent()
	{
		if( currentEditingPanel== null) return;		
		new Print2DGraphicsDoc(currentEditingPanel).printGraphics();
	}
	/**
	 * Same save prompt as newFile, then closes all diagram tabs, forgets the file path and resets
	 * the windows and env.
	 */
	public void close()
	{
		int userCmd;
		if( env.getRoot() == null)
		{			
			return;
		}	
		userCmd = JOptionPane.showConfirmDialog(this,
				"Do You want to save current model?\n" ,
				"NuEditor",
				JOptionPane.YES_NO_CANCEL_OPTION);	
		
		switch(userCmd)		
		{
			case JOptionPane.YES_OPTION:
				if( !saveFile()) return;
				break;
			case JOptionPane.NO_OPTION:
				break;
			case JOptionPane.CANCEL_OPTION				:
				return;
			default:
				System.err.println("Invalid Command: MainFrame::close()");				
		}
		
		closeAllTabWindows(diagramTabbedWindow);
		openedFilePath = null;
		initWindows();
	}



	/**
	 * Calls removeAll on the root window once per child it had at the start, and prints the child
	 * count before and after.
	 */
	protected void closeAllWindow()
	{
		int count = rootWindow.getChildWindowCount();
		System.out.println(count);
		for(int i=0;i< count;i++)
		{	rootWindow.removeAll();
		}
		System.out.println(rootWindow.getChildWindowCount());


	}

	/**
	 * Closes the selected diagram tab; the tab listener then picks the next tab to show.
	 */
	protected void closeCurrentTabWindow()
	{
		if( diagramTabbedWindow.getChildWindowCount() <= 0)
			return;

		diagramTabbedWindow.getSelectedWindow().close();
	}
	public void closeTabWindowByname(String name)
	{
		int index = getTitleIndex(name); 
		if(index == -1) return;
		
		diagramTabbedWindow.getChildWindow(index).close();
	}
	/**
	 * Always closes child 0: each close shifts the remaining children down, so count closes of
	 * index 0 empty the window. With three tabs, index 0 is closed three times.
	 */
	protected void closeAllTabWindows(DockingWindow  window)
	{
		int count = window.getChildWindowCount();
		for(int i=0;i< count;i++)
		{			
			window.getChildWindow(0).close();						
		}

	}

	/**
	 * Puts the diagram and info tab windows back into their split, and that split and the
	 * hierarchy column back into the outer split. It then installs the outer split as the root
	 * window's content.
	 */
	void restoreDiagramWindow()
	{
		//diagramWindow construction	

		topSplitWindow.setWindows(diagramTabbedWindow,infoTabbedWindow);			

		leftSplitWindow.setWindows(rightSplitWindow,topSplitWindow);
		
		rootWindow.setWindow(leftSplitWindow);	
	}
	
	/**
	 * Ends the process at once when no model is loaded. Otherwise Yes exits only after a
	 * successful save and No exits without saving. Cancel, or a failed save, switches the frame to
	 * DO_NOTHING_ON_CLOSE so a window close does not end the application.
	 */
	void exit()
	{

		int userCmd;
		if( env.getRoot() == null)
		{			
			System.exit(0);
			
		}	
		userCmd = JOptionPane.showConfirmDialog(this,
				"Do You want to save current model?\n" ,
				"NuEditor",
				JOptionPane.YES_NO_CANCEL_OPTION);	
		
		switch(userCmd)		
		{
			case JOptionPane.YES_OPTION:
				if( saveFile()) {		
					System.exit(0);
				}
				else
				{
					 setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				}	
				break;
			case JOptionPane.NO_OPTION :
					System.exit(0);							
					break;
			default:
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
		}		
		
	}
	
	
	/**
	 * Builds a quick-check panel for the active diagram, named after its spec, closes any earlier
	 * quick-check tab with the same title and appends the new one to the info tabs.
	 * onMenuVerificationQuickCheck guards against a null panel before calling this.
	 */
	public void makeQuickCheckPanel()
	{
		String name = null;						
		if( currentEditingPanel  instanceof EditorPanel )
		{
			name = ((EditorPanel)currentEditingPanel).getNuSpec().getName();
		}
		else if( currentEditingPanel  instanceof SDTPanel )
		{
			name = ((SDTPanel)currentEditingPanel).getNuSpec().getName();
		}
		
		JPanel quickPanel = new QuickCheckPanel(currentEditingPanel,name,hierarchyPanel,parser,this);
		closeQuickCheck("Quick Check of "+name);
		infoTabbedWindow.addTab(createDiagramView("Quick Check of "+name,
				checkImageIcon, quickPanel));		
		
		
	}
	
	public void onMenuWindowCloseAll()
	{
		closeAllTabWindows(diagramTabbedWindow);
	}

	public void onMenuWindowClos()
	{
		closeCurrentTabWindow();
		
	}
	/**
	 * The View and Edit menu handlers forward to the matching toolbar handlers, so both routes
	 * share one implementation.
	 */
	public void onMenuViewFitToWindow()
	{
		onToolBarFitToSize();
	}
	
	public void onMenuViewAutoAlign()
	{
		onToolBarAutoAlign();
	}
	public void onMenuViewZoomSelected()
	{
		onToolBarSelected();
	}
	public void onMenuViewZoomOut()
	{
		onToolBarZoomOut();
	}
	public void onMenuViewZoomIn()
	{
		onToolBarZoonIn();
	}
	
	
	
	public void onMenuFileNew()
	{
		newFile();
	}
	public void onMenuFileOpen()
	{
		openFile();
	}
	public void onMenuFileClose()
	{
		close();
	}
	
	public void onMenuFileCloseAll(){
		//do nothing
	}
	
	public void onMenuFileSave()
	{
		saveFile();
	}
	
	public void onMenuFileSaveAs()
	{
		saveAsFile();
	}
	public void onMenuFileSaveDataOnly()
	{
		saveDataOnlyFile();
	}
	
	public void onMenuFileSaveImage()
	{
		saveCurrentDiagramIntoImageFile();
	}
	
	public void onMenuFilePrint()
	{
		printCurrentDiagramContent();
	}
	public void onMenuFileExit()
	{
		exit();
	}
	
	public void onMenuEditCopy()
	{

		onToolBarCopy();
	}
	
	public void onMenuEditPaste()
	{
		onToolBarPaste();
	}
	public void onMenuEditCut()
	{
		onToolBarCut();
	}
	public void onMenuEditSelectAll()
	{
		onToolBarSelectAll();
	}
	public void onMenuEditDelete()
	{

		onToolBarDeleteSelection();
	}
	
	/**
	 * Shows the About dialog modally, centred on the frame.
	 */
	public void onMenuHelpAbout()
	{
		MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// Centre position: with a frame 1820 wide at x 50 and a dialog 400 wide, x is (1820 - 400)
		// / 2 + 50 = 760. The preferred size is read before pack.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.pack();
		dlg.setVisible(true);
	}
	
	/**
	 * Passes the SMV text of the active model to the model-checking dialog. An SDT tab takes its
	 * model from the panel, an editor tab from its diagram viewer, and with no active tab nothing
	 * happens.
	 */
	public void onMenuVerificationModelChecking()
	{
		if( currentEditingPanel == null) 
			return ;
		
		if(currentEditingPanel  instanceof SDTPanel )
			modelChecking(((SDTPanel)currentEditingPanel).getModel().toSMVinput(false));
		else if( currentEditingPanel instanceof EditorPanel)
			modelChecking(((EditorPanel)currentEditingPanel).getDiagramViewer().getModel().toSMVinput(false));
		
	}
	
	public void onMenuVerificationQuickCheck()
	{
		if( currentEditingPanel == null) 
			return ;
		
		makeQuickCheckPanel();
	}
	
	
	public void modelChecking(String smvInput)
	{
		new SMVInputDialog(this,"Model Checking",false,smvInput);
	}
	
	//ToolBar EVent Handlers
	public void onToolBarNew()
	{
		newFile();
	}
	
	public void onToolBarOpen()
	{
		openFile();
	}
	
	public void onToolBarSave()
	{
		saveFile();
	}
	
	public void onToolBarExit()
	{
		exit();
	}
	//Diagram EventLisnter
	
	public static DiagramViewer getCurrentDiagramViewer()
	{
		// Returns null for an SDT tab, and also for no active tab, which is logged. The
		// viewer-based actions below check for null first, so they do nothing on SDT tabs or with
		// no diagram open.
		if( currentEditingPanel  instanceof EditorPanel )
		{
		return ((EditorPanel)currentEditingPanel).getDiagramViewer();
		}
		else if( currentEditingPanel instanceof SDTPanel)
		{
			return null;
		}
		else
		{
			System.err.println("Unknown type as currentEditingPanel");
			return null;
		}
	}
	public void onToolBarZoonIn()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().zoomIn();
	}

	public void onToolBarZoomOut()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().zoomOut();
	}	
	
	public void onToolBarSelected()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().selected();
	}	
	
	public void onToolBarDeleteSelection()
	{
		if( getCurrentDiagramViewer() != null)
		{
			// The deletion runs only after the user confirms with Yes.
			if( JOptionPane.showConfirmDialog(this,"Cannot undo delete. Really want to proceed?",
					"Delete Selection",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)


		getCurrentDiagramViewer().deleteSelection();
		}
	}	
	public void onToolBarFitToSize()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().fitToSize();
	}
	public void onToolBarAutoAlign()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().autoAlignWithConfirm();
	}	
	
	public void onToolBarCopy()
	{
		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().copy();
	}
	public void onToolBarPaste()
	{

		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().paste();
	}
	public void onToolBarCut()
	{

		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().cut();
	}
	public void onToolBarSelectAll()
	{

		if( getCurrentDiagramViewer() != null)
			getCurrentDiagramViewer().selectAll();
	}

	/**
	 * Prints env, the result of its integrity test and its type table to standard output.
	 */
	public void onToolBarDebug()
	{

		System.out.println(env+"testIntegrity(): "+env.testIntegrity());
		System.out.println("\n"+env.getTypeTable());
		
	}
	public void onToolBarQuickCheck()
	{
		onMenuVerificationQuickCheck();
	}
	public void onToolBarModelChecking()
	{
		onMenuVerificationModelChecking();
	}
	public void onFind()
	{
		if( getCurrentDiagramViewer() !=null)
		{
			getCurrentDiagramViewer().onFind();
		}
	}
	// Shows the I/O variables of the current FOD diagram.
	public void onViewIO()
	{
		// Only an FOD diagram viewer has I/O variables to list; any other viewer, or none, does
		// nothing.
		DiagramViewer dv = getCurrentDiagramViewer();
		if( dv !=null && dv instanceof FODViewer )
		{
			new MessageReport(((FODViewer)dv).IOtoString(),
					"I/O variables at "+ getCurrentDiagramViewer().getModel().getName());
		}
	}
}
