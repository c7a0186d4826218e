/*
 * Hosts the viewer for one top-level FOD or FSM diagram, with a vertical toolbar of mutually
 * exclusive tool buttons at the west edge. Viewers are cached in Env under the diagram name, so a
 * second panel for the same diagram reuses the existing viewer. Each button carries its tool
 * constant as a decimal string. The per-kind listener parses it and calls back one of the onBtn*
 * methods, which put the viewer into selection, edit or edge-creation mode. For an FOD those
 * methods also set which node type the next click creates.
 */
package pelbeTor;

import data.Constants;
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
	/**
	 * Created during field initialization and passed this panel, so button clicks call back into
	 * the onBtn* handlers below.
	 */
	FODToolBarActionListener	fodToolBarEventListener = new FODToolBarActionListener(this);
	FSMToolBarAcitonListener	fsmToolBarEventListener = new FSMToolBarAcitonListener(this);
	MainFrame					mainFrame;
	DiagramViewer				diagramViewer;
	NuSpec						nuSpec;

	public DiagramViewer getDiagramViewer()
	{
		return diagramViewer;
	}

	/**
	 * The viewer must be assigned before the toolbar is built, because building the toolbar calls
	 * a select handler that uses diagramViewer.
	 */
	public EditorPanel(NuSpec spec, Env env, MainFrame frame)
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
		mainFrame = frame;
		nuSpec = spec;
		JToolBar toolBar = null;

		if (spec instanceof FOD) {
			DiagramViewer v = env.getViewer(spec.getName());
			if (v != null) /* prevent showing more than one tab for the same diagram */
				diagramViewer = v;
			else {
				diagramViewer = new FODViewer((FOD) spec, env, frame);
				// Registering the new viewer lets later panels for the same diagram name reuse it
				// through getViewer.
				env.addViewer(spec.getName(), diagramViewer);
			}
			try {
				// Toolbar build failures are printed and skipped, so the panel still shows the
				// viewer without a toolbar.
				toolBar = createFODToolBar();
				add(toolBar, BorderLayout.WEST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else if (spec instanceof FSM) {
			DiagramViewer v = env.getViewer(spec.getName());
			if (v != null) /* prevent showing more than one tab for the same diagram */
				diagramViewer = v;
			else {
				diagramViewer = new FSMViewer((FSM) spec, env, frame);
				env.addViewer(spec.getName(), diagramViewer);
			}
			try {
				toolBar = createFSMToolBar();
				add(toolBar, BorderLayout.WEST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The viewer fills the centre region, and the toolbar sits to its west.
		add(diagramViewer, BorderLayout.CENTER);
	}

	// create tool bar for FSM
	private JToolBar createFSMToolBar()
	{
		// A ButtonGroup keeps exactly one tool toggled: selecting one button deselects the
		// previous one.
		ButtonGroup buttonGroup = new ButtonGroup();
		JToolBar fsmToolBar = new javax.swing.JToolBar();
		JToggleButton b = null;
		fsmToolBar.setOrientation(SwingConstants.VERTICAL);
		// selection tool
		b = makeToggleButton("select.gif", 	FSMToolBarAcitonListener.ON_BTN_SELECT,
												"Select","Select", fsmToolBarEventListener);
		// setSelected does not fire an ActionEvent, so the matching select handler is called
		// directly to put the viewer into selection mode at start.
		b.setSelected(true);
		onBtnSelectFSM();
		// default selection mode
		buttonGroup.add(b);
		fsmToolBar.add(b);
		// state node tool
		b = makeToggleButton("gnode.gif", 	FSMToolBarAcitonListener.ON_BTN_STATE,
												"State","State", fsmToolBarEventListener);
		buttonGroup.add(b);
		fsmToolBar.add(b);
		// connector node tool
		b = makeToggleButton("transition.gif", 		FSMToolBarAcitonListener.ON_BTN_TRANSITION,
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
		b = makeToggleButton("select.gif", 	FODToolBarActionListener.ON_BTN_SELECT,
												"Select","Select", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		// Pre-selects the select tool. The next call sets selection mode and NOTYPE directly,
		// because setSelected fires no action.
		b.setSelected(true);
		// default selection mode
		onBtnSelectFOD();
		// i/o node tool
		b = makeToggleButton("ionode.gif", 	FODToolBarActionListener.ON_BTN_IONODE,
												"IONode","IONode", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		// group node tool
		b = makeToggleButton("gnode.gif", 	FODToolBarActionListener.ON_BTN_GNODE,
												"Group Node","Group Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);

		// SDT node tool
		b = makeToggleButton("fnode.jpg", 	FODToolBarActionListener.ON_BTN_FNODE,
				"Function Node","SDT Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);

		// History node
		b = makeToggleButton("hnode.jpg", 	FODToolBarActionListener.ON_BTN_HNODE,
				"History Node","History Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		
		// Timed history node
		b = makeToggleButton("thnode.jpg", 	FODToolBarActionListener.ON_BTN_THNODE,
				"Timed History Node","TimeHistory Node", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		
		// connector node tool
		b = makeToggleButton("transition.gif", 		FODToolBarActionListener.ON_BTN_TRANSITION,
														"Transition","Transition", fodToolBarEventListener);
		buttonGroup.add(b);
		toolbar.add(b);
		toolbar.setFloatable(false);
		return toolbar;

	}

	/**
	 * The action command is the byte as decimal text; for example, ON_BTN_TRANSITION (8) becomes
	 * "8", and the listener parses it back. The icon is looked up next to EditorPanel's class. A
	 * missing image falls back to the alt text and logs the name. The button is fixed at 50×50
	 * pixels.
	 */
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
		// Edge-creation mode works on any DiagramViewer, so this needs no cast.
		diagramViewer.setCreateEdgeMode();
	}
	public void onBtnState()
	{
		// Switches the viewer to edit mode; no node type is set here.
		diagramViewer.setEditMode();
	}

	public	void	onBtnSelectFSM()
	{
		diagramViewer.setSelectionMode();
	}
	
	
	// IONode Creation Tool Selected
	public	void	onBtnIONode() {
		// Each FOD creation handler sets edit mode and then the node type the next placement
		// creates. The cast requires this panel to hold a FODViewer.
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.INPUT);
	}
	// GNode Creation Tool Selected
	public	void	onBtnGNode() {
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.FOD);
	}
	// FNode Creation Tool Selected
	public	void	onBtnFNode()	{
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.SDT);
	}
	
	// HNode Creation Tool selected
	public void onBtnHNode() {
		// The history-node tool maps to Constants.FSM.
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.FSM);
		
	}
	
	// TNHode Creation Tool selected
	public void onBtnTHNode() {
		// The timed-history tool maps to Constants.TTS.
		diagramViewer.setEditMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.TTS);
		
	}
	
	// Non edit select tool mode
	public	void	onBtnSelectFOD()	{
		// NOTYPE clears any pending node type, so clicks in selection mode create nothing.
		diagramViewer.setSelectionMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.NOTYPE);
	}
	
	public	void onBtnTransition() {
		// Edge-creation mode plus TRANSITION as the pending type.
		diagramViewer.setCreateEdgeMode();
		((FODViewer)diagramViewer).setTypeOfNodeTBD(Constants.TRANSITION);
	}

	public	NuSpec	getNuSpec() {
		return nuSpec;
	}
}
