package pelbeTor;

import data.DiagramViewer;
import data.Env;
import data.FOD;
import data.FODViewer;
import data.FSM;
import data.FSMViewer;
import data.NuSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Editor panel for a toplevel diagram (fsm or fod).  Uses either 
 * FODViewer or FSMViewer, both of which are subclasses of DiagramViewer.
 */
public class EditorPanel extends JPanel
{
	FODToolBarActionListener	fodToolBarEventListener = new FODToolBarActionListener(this);
	FSMToolBarAcitonListener	fsmToolBarEventListener = new FSMToolBarAcitonListener(this);
	MainFrame					mainFrame;
	DiagramViewer				diagramViewer;
	NuSpec						nuSpec;

	public DiagramViewer getDiagramViewer()
	{
		return diagramViewer;
	}

	public EditorPanel(NuSpec n, Env env, MainFrame f)
	{
		super();
		try
		{
			setLayout(new BorderLayout());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		mainFrame = f;
		nuSpec = n;
		JToolBar toolBar = null;

		if (n instanceof FOD) {
			DiagramViewer v = env.getViewer(n.getName());
			if (v != null) /* prevent showing more than one tab for the same diagram */
				diagramViewer = v;
			else {
				diagramViewer = new FODViewer((FOD) n, env, f);
				env.addViewer(n.getName(), diagramViewer);
			}
			try {
				toolBar = createFODToolBar();
				add(toolBar, BorderLayout.WEST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else if (n instanceof FSM) {
			DiagramViewer v = env.getViewer(n.getName());
			if (v != null) /* prevent showing more than one tab for the same diagram */
				diagramViewer = v;
			else {
				diagramViewer = new FSMViewer((FSM) n, env, f);
				env.addViewer(n.getName(), diagramViewer);
			}
			try {
				toolBar = createFSMToolBar();
				add(toolBar, BorderLayout.WEST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		add(diagramViewer, BorderLayout.CENTER);
	}

	// create tool bar for FSM
	private JToolBar createFSMToolBar()
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		JToolBar fsmToolBar = new javax.swing.JToolBar();
		JToggleButton b = null;
		fsmToolBar.setOrientation(SwingConstants.VERTICAL);
		// selection tool
		b = makeToggleButton("select.gif", 	(byte)0,
												"Select","Select", fsmToolBarEventListener);
		b.setSelected(true);
		onBtnSelectFSM();
		// default selection mode
		buttonGroup.add(b);
		fsmToolBar.add(b);
		// state node tool
		b = makeToggleButton("gnode.gif", 	(byte)1,
												"State","State", fsmToolBarEventListener);
		buttonGroup.add(b);
		fsmToolBar.add(b);
		// connector node tool
		b = makeToggleButton("transition.gif", 		(byte)2,
														"Transition","Transition", fsmToolBarEventListener);
		buttonGroup.add(b);
		fsmToolBar.add(b);
		fsmToolBar.setFloatable(false);
		return fsmToolBar;
	}

	// create tool bar for FOD
	private JToolBar createFODToolBar() throws Exception
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		JToolBar toolbar = new javax.swing.JToolBar();
		JToggleButton b = null;
		toolbar.setOrientation(SwingConstants.VERTICAL);
		// selection tool
		b = makeToggleButton("select.gif", 	(byte)FODToolBarActionListener.ON_BTN_SELECT,
												"Select","Select", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		b.setSelected(true);
		// default selection mode
		onBtnSelectFOD();
		// i/o node tool
		b = makeToggleButton("ionode.gif", 	(byte)FODToolBarActionListener.ON_BTN_IONODE,
												"IONode","IONode", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		// group node tool
		b = makeToggleButton("gnode.gif", 	(byte)FODToolBarActionListener.ON_BTN_GNODE,
												"Group Node","Group Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);

		// SDT node tool
		b = makeToggleButton("fnode.jpg", 	(byte)FODToolBarActionListener.ON_BTN_FNODE,
				"Function Node","SDT Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);

		// History node
		b = makeToggleButton("hnode.jpg", 	(byte)FODToolBarActionListener.ON_BTN_HNODE,
				"History Node","History Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		
		// Timed history node
		b = makeToggleButton("thnode.jpg", 	(byte)FODToolBarActionListener.ON_BTN_THNODE,
				"Timed History Node","TimeHistory Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		
		// connector node tool
		b = makeToggleButton("transition.gif", 		(byte)FODToolBarActionListener.ON_BTN_TRANSITION,
														"Transition","Transition", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		toolbar.setFloatable(false);
		return toolbar;

	}

	protected JToggleButton makeToggleButton(String imageName,
			byte actionCommand,
			String toolTipText,
			String altText,
			ActionListener listener)
	{
		// Look for the image.
		URL imageURL = pelbeTor.EditorPanel.class.getResource(imageName);
		// Create and initialize the button.
		JToggleButton button = new JToggleButton();
		button.setToolTipText(toolTipText);
		button.setActionCommand(new Byte(actionCommand).toString());
		button.addActionListener(listener);
		if (imageURL != null)
			button.setIcon(new ImageIcon(imageURL, altText));
		else
		{ // no image found
			button.setText(altText);
			System.err.println("Resource not found: " + imageName);
		}
		button.setMaximumSize(new Dimension(50,50));
		button.setMinimumSize(new Dimension(50,50));
		button.setPreferredSize(new Dimension(50,50));
		return button;
	}

	//////////////////////////
	// button handlers		//
	//////////////////////////
	public void onBtnTrasition()
	{
		diagramViewer.setCreateEdgeMode();
	}
	public void onBtnState()
	{
		diagramViewer.setEditMode();
	}

	public	void	onBtnSelectFSM()
	{
		diagramViewer.setSelectionMode();
	}
	
	
	// IONode Creation Tool Selected
	public	void	onBtnIONode() {
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)5);
	}
	// GNode Creation Tool Selected
	public	void	onBtnGNode() {
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)2);
	}
	// FNode Creation Tool Selected
	public	void	onBtnFNode()	{
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)1);
	}
	
	// HNode Creation Tool selected
	public void onBtnHNode() {
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)3);
		
	}
	
	// TNHode Creation Tool selected
	public void onBtnTHNode() {
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)4);
		
	}
	
	// Non edit select tool mode
	public	void	onBtnSelectFOD()	{
		diagramViewer.setSelectionMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)0);
	}
	
	public	void onBtnTransition() {
		diagramViewer.setCreateEdgeMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD((byte)7);
	}

	public	NuSpec	getNuSpec() {
		return nuSpec;
	}
}
