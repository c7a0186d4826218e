/*
 * Shows a diagram's metadata and variable lists as an editable Swing tree and writes user changes
 * back to the diagram. createNewTree must run first, because it stores the NuSpec, builds the
 * category nodes and creates the tree, model and cell editor that every other method uses.
 * valueChanged tracks the selected node in currentNode, and all later actions read it. In-place
 * edits of the description and template-number values return through the cell editor listener to
 * onNodeEdited. Right-click popup actions reach the onPopUpMenu* methods, which choose an add,
 * delete or edit helper by node category, change the NuSpec and the tree together, then fire a
 * structure change and re-expand every row.
 */
package pelbeTor;

import data.NuSpec;
import data.Variable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DescriptionWindowPanel extends JPanel implements TreeSelectionListener
{
    /**
     * Fixed serial version for this serializable Swing panel.
     */
    private static final long	serialVersionUID = 1L;
    // description tree data
    protected DescriptionTreeModel				treeModel;
    /**
     * Set in createNewTree from the tree's own selection model; no other method in this class
     * reads it.
     */
    protected TreeSelectionModel				treeSelectionModel;
    protected DefaultTreeCellRenderer			treeCellRenderer;
    /**
     * Built in createNewTree; onNodeEdited reads the committed text back from it.
     */
    protected TreeCellEditor					treeCellEditor;
    protected JTree                             tree;
    // pop menu for all tree nodes in tree view
    protected DescriptionTreeActionPopUp		popUpMenu = new DescriptionTreeActionPopUp(this);
    // the diagram being described
    static	NuSpec     	    					rootDiagram;
    /**
     * Rebuilt from rootDiagram each time initTreeCategory runs, so it always mirrors the diagram
     * passed to the latest createNewTree call.
     */
    DescriptionTreeNode	    					rootNode;
    /**
     * Null until something is selected. The popup handlers and onNodeEdited dereference it, so
     * they rely on a node being selected when they run.
     */
    DescriptionTreeNode		                    currentNode; //current selected node
    /**
     * Owner for every dialog shown here; addConstant also casts it to MainFrame, so it must be a
     * MainFrame for that path.
     */
    Frame                                       mainFrm;

    /**
     * Sets only the layout and owner frame; the tree and its model do not exist until
     * createNewTree is called.
     */
    public DescriptionWindowPanel(Frame frm) {
        super(new BorderLayout());
        mainFrm = frm;
      }

    private void expandAllTreeNode()
    {
        // getRowCount is re-read on each pass, so rows revealed by expanding row i are visited
        // later in the same loop. Expanding the root at row 0 exposes its eight categories as rows
        // 1–8, and each of those is then expanded in turn.
        for(int i=0;i<tree.getRowCount();i++)
            tree.expandRow(i);
    }

    /**
     * Builds eight category children under the root. Description and TemplateNumber each hold one
     * editable value child that refers to rootDiagram. The six variable categories take their
     * children from the matching NuSpec lists. Category nodes themselves are not editable and have
     * a null reference.
     */
    private void initTreeCategory()
    {
        // The root label comes from the diagram's toString, and the root is neither editable nor
        // given a parent.
        rootNode= new DescriptionTreeNode(rootDiagram.toString(),
        										rootDiagram,null,false,  DescriptionTreeNode.CAT_ROOT_NODE);
        // initialize type description
        DescriptionTreeNode treeNode = new DescriptionTreeNode
        		("Description",
        		 null,
        		 rootNode,
        		 false,
        		 DescriptionTreeNode.CAT_DESCRIPTION);

        // This value node refers to rootDiagram itself, so onNodeEdited can cast its reference to
        // NuSpec and call setDescription.
        treeNode.addChild(
        		new DescriptionTreeNode( rootDiagram.getDescription(),
        								 rootDiagram,
        								 treeNode,			// parent node
        								 true,				// is editable on value
        								 DescriptionTreeNode.CAT_DESCRIPTION));
    	rootNode.addChild(treeNode);
    	
    	// template number
    	treeNode = new DescriptionTreeNode
        ("TemplateNumber",
         null,
         rootNode,
         false,
         DescriptionTreeNode.CAT_TEMPLATE);
        // Same pattern as the description: the editable child holds the template number and refers
        // back to the diagram for write-back.
        treeNode.addChild(
        		new DescriptionTreeNode( rootDiagram.getTemplateNum(),
        								 rootDiagram,
        								 treeNode,			// parent node
        								 true,				// is editable on value
        								 DescriptionTreeNode.CAT_TEMPLATE));
    	rootNode.addChild(treeNode);



        // initialize input variable description
    	treeNode = new DescriptionTreeNode("Input",
    										null,
    										rootNode,
    										false,
    										DescriptionTreeNode.CAT_INPUT);
    	// Input and Output children come from the diagram's lists, and the popup in
    	// onMouseRButtonDown does not offer add, delete or edit for these two categories.
    	treeNode.setChildernList(rootDiagram.getInputs());
    	rootNode.addChild(treeNode);

        // initialize output variable description
    	treeNode = new DescriptionTreeNode(
    							"Output",
    							null,
    							rootNode,
    							false,
    							DescriptionTreeNode.CAT_OUTPUT);

    	treeNode.setChildernList(rootDiagram.getOutputs());
    	rootNode.addChild(treeNode);
    	
    	
    	
    	// initialize constatns 
    	treeNode = new DescriptionTreeNode(
    									"Constant",
    									null,
    									rootNode,
    									false,
    									DescriptionTreeNode.CAT_CONSTANT);
    	treeNode.setChildernList(rootDiagram.getConstants());
    	rootNode.addChild(treeNode);

        // initialize local clock variable description
    	treeNode = new DescriptionTreeNode(
    			"Local Clock Variable",
    			null,
    			rootNode,
    			false,
    			DescriptionTreeNode.CAT_LOCAL_CLOCK_VALIABLE);

        treeNode.setChildernList(rootDiagram.getClocks());
        rootNode.addChild(treeNode);

        // initialize previous state variable description
    	treeNode = new DescriptionTreeNode(
    			"Previous State Variable",
    			null,
    			rootNode,
    			false,
    			DescriptionTreeNode.CAT_PREVIOUS_STATE_VALIABLE);

        treeNode.setChildernList(rootDiagram.getPrevStateVars());
        rootNode.addChild(treeNode);

        // initialize memorizable variable description
    	treeNode = new DescriptionTreeNode("Memoriazble Variable of External input",
    										null,
    										rootNode,
    										false,
    										DescriptionTreeNode.CAT_MEMORIZABLE_VALIABLE);
    	treeNode.setChildernList(rootDiagram.getMemoVars());
    	rootNode.addChild(treeNode);
    }

    /**
     * rootDiagram must be assigned before initTreeCategory, which reads it. The model is then
     * built on the finished rootNode before the JTree is created from it. Each call adds a new
     * scroll pane to this panel.
     */
    public void createNewTree(NuSpec root)
	{
    	rootDiagram = root;
    	// create root
    	initTreeCategory();
    	// create a new model for the tree
		treeModel = new DescriptionTreeModel(rootNode);
		tree = new JTree(treeModel);
		// With a toggle count of one, a single click expands or collapses a node.
		tree.setToggleClickCount(1);
	    // capture the event when the selection changes
	    tree.addTreeSelectionListener(this);
	    // keep the selection model
	    treeSelectionModel = tree.getSelectionModel();

        // init meta data of the literal cell editor
        treeCellRenderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
        // The editor wraps the tree's default renderer, so the editing field keeps the renderer's
        // icon and look.
        treeCellEditor = new DesctiptionTreeCellEditor(tree, treeCellRenderer);
        // Commits from this editor go to DescriptionCellEditorListener, which writes the value
        // into the diagram.
        treeCellEditor.addCellEditorListener(new DescriptionCellEditorListener());
        // bind the custom cell editor to the tree
        tree.setCellEditor(treeCellEditor);
        tree.setRootVisible(true);
        tree.setEditable(true);
        // leaving the cell for another one keeps the edit; Escape drops it
        tree.setInvokesStopCellEditing(true);
        // Single selection means getLastSelectedPathComponent is the only selected node. The
        // handlers treat currentNode as that one node.
        tree.getSelectionModel().setSelectionMode(
								TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        // Create a JScrollPane
        JScrollPane scrollPane = new JScrollPane(tree);
        // Add the scroll pane to this panel.
        add(scrollPane);
        // add mouse listeners to tree view
        tree.addMouseListener(new DescriptionWindowMouseListener(this));
        // expand all nodes in the tree
        expandAllTreeNode();
	}

    // Customized Cell Editor, disable the ability to edit non value node
    class DesctiptionTreeCellEditor extends DefaultTreeCellEditor
    {
      /**
       * Passes a caller-supplied inner editor through to DefaultTreeCellEditor instead of the
       * default text field.
       */
      public DesctiptionTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
    	  super(tree, renderer, editor);
      }
      public DesctiptionTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
      }
      /**
       * The base class decides first whether the event may start editing, for example by click
       * timing. Only then is the node's own editable flag consulted. The node checked is the last
       * selected one, not the node under the event. With no selection, the base result stands.
       */
      public boolean isCellEditable( EventObject event )
      {
        boolean returnValue = super.isCellEditable( event );
        if ( returnValue )
        {
          DescriptionTreeNode node = (DescriptionTreeNode)
          								tree.getLastSelectedPathComponent();
          if (node != null)
            return node.isCellEditable();
        }
        return returnValue;
      }
    }

    /**
     * editingStopped also fires when focus moves to another cell, because createNewTree sets
     * invokesStopCellEditing.
     */
    class DescriptionCellEditorListener implements CellEditorListener
    {
        public void editingStopped(ChangeEvent event)
        {
        	onNodeEdited();
        }
        public void editingCanceled(ChangeEvent event) {
        	// a cancelled edit keeps the old content
        }

	/**
	 * Only DESCRIPTION and TEMPLATE nodes are written back: the new text goes to the NuSpec held
	 * as the node's reference. Any other type logs a message and returns before the node's content
	 * is changed. After a write, the node shows the new text, the model fires a structure change
	 * and all rows are expanded again.
	 */
	private void onNodeEdited()
      {
    	  // The default DefaultTreeCellEditor edits through a text field, so its value is a
    	  // String.
    	  String content = (String)treeCellEditor.getCellEditorValue();
    	  byte nodeType = currentNode.getNodeType();

    	  switch(nodeType)
    	  {
    	  	case DescriptionTreeNode.CAT_DESCRIPTION: // description
    	  			//set the edited description back to the  diagram
    	  			// the root tree node is diagram, the associated nodes are its attributes
    	  			((NuSpec)currentNode.getNodeRef()).setDescription(content);
    	  		break;
    	    case DescriptionTreeNode.CAT_TEMPLATE: // template number

    	    	((NuSpec)currentNode.getNodeRef()).setTemplateNum(content);
    	    		break;

    	  	default:
    	  		System.err.println("Invalid Category:DescriptionCellEditorListener");
    	  		return;
    	  }
    	  //update
    	  currentNode.setContent(content);
    	  treeModel.fireTreeStructureChanged();
    	  expandAllTreeNode();
      }
    }
    /**
     * Keeps currentNode equal to the last selected node; it becomes null when the selection is
     * cleared.
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
    	currentNode = (DescriptionTreeNode)
				tree.getLastSelectedPathComponent();
    }
	/**
	 * Right-clicking a row first selects it, which fires valueChanged and sets currentNode before
	 * any popup action runs. A click outside all rows returns at once. Popup-enabled nodes of the
	 * four variable categories (constants, clocks, memorizable and previous-state) show the menu.
	 * Other types are logged.
	 */
	public void onMouseRButtonDown(MouseEvent event) {
        TreePath selPath = tree.getPathForLocation(event.getX(), event.getY());
        if (selPath == null)
        	return;
        // node where the selection takes place
        DescriptionTreeNode node = (DescriptionTreeNode)selPath.getLastPathComponent();
         //make this node as current selected one
        tree.setSelectionPath(selPath);
        // check if pop menu could be invoked
        if (!node.isPopUpInvokable())
        	return;
        byte nodeType = node.getNodeType();
        switch(nodeType)
        {
        	case DescriptionTreeNode.CAT_CONSTANT: // constants

        		// isLeaf tells the menu whether the clicked node has no children, so it can offer
        		// different items for an entry than for a filled category.
        		popUpMenu.show(event.getComponent(), event.getX(), event.getY(), node.isLeaf());
        		break;
        	case DescriptionTreeNode.CAT_LOCAL_CLOCK_VALIABLE: // clock variables

        		popUpMenu.show(event.getComponent(), event.getX(), event.getY(), node.isLeaf());
        		break;
        	case DescriptionTreeNode.CAT_MEMORIZABLE_VALIABLE: // memorizable variables

        		popUpMenu.show(event.getComponent(), event.getX(), event.getY(), node.isLeaf());
        		break;
        	case DescriptionTreeNode.CAT_PREVIOUS_STATE_VALIABLE: // previous state variables

        		popUpMenu.show(event.getComponent(), event.getX(), event.getY(), node.isLeaf());
        		break;
        	default:
        		System.err.println("Invalid Node Type:Description Window");
        		break;
        }
        return;
	}
	/**
	 * Starts in-place editing on the row under the pointer.
	 * DesctiptionTreeCellEditor.isCellEditable still decides whether editing actually begins.
	 */
	public void onMouseDBLClicked(MouseEvent event) {
        // activate the selected tree item
        TreePath selPath = tree.getPathForLocation(event.getX(), event.getY());
        tree.startEditingAtPath(selPath);	
	}
	/**
	 * Category nodes and their entries share one node type, because addChildTreeNode copies the
	 * selected node's type. So one switch covers a right-click on either. After a handled case,
	 * the model refreshes and every row is expanded.
	 */
	public void onPopUpMenuAddNode() {
		byte type = currentNode.getNodeType();
    	switch(type){

    	case DescriptionTreeNode.CAT_MEMORIZABLE_VALIABLE: // memorizable variables
    		addMemorizableVariable();
    		break;
    	case DescriptionTreeNode.CAT_CONSTANT: // constants
    		addConstant();
    		break;
    	case DescriptionTreeNode.CAT_LOCAL_CLOCK_VALIABLE: // clock variables
    		addClockVariable();
    		break;
    	case DescriptionTreeNode.CAT_PREVIOUS_STATE_VALIABLE: // previous state variables
    		addPrevStateVar();
    		break;
    	default:
    		System.err.println("Invalid Actipon Command: DescriptionWindowPanel::onPopUpMenuAddNode()");
    		return;
    	}
    	treeModel.fireTreeStructureChanged();
    	expandAllTreeNode();
	}

	/**
	 * When the selected node is a leaf (an existing entry), the new node becomes its sibling under
	 * the same parent. Otherwise it goes under the selected node itself. For example, adding while
	 * constant entry "x" is selected puts the new node beside "x" under its parent. The new node
	 * has null content, holds var as its reference, is editable and inherits the selected node's
	 * type.
	 */
	private void addChildTreeNode(Variable var)
	{
    	if (currentNode.isLeaf())
    	{
    		currentNode.getParent().addChild(
    				new DescriptionTreeNode(	null,
    											var,
    											currentNode.getParent(),
    											true,
    											currentNode.getNodeType()));
    	}
    	else
    	{
    		currentNode.addChild(
    				new DescriptionTreeNode(	null,
    											var,
    											currentNode,
    											true,
    											currentNode.getNodeType()));
    	}
	}

	/**
	 * Copies the Variable stored in the global type table under the diagram's own name, and names
	 * the copy after the diagram and a cycle number. For diagram "Ctl" and cycle 2 the new
	 * variable is "Ctl_t2". It is added to the tree first, then to the diagram's previous-state
	 * list.
	 */
	private void addPrevStateVar() {
		String cycle_str, var_name;
		int cycle;
		Variable var, type;
		
		type = (Variable)MainFrame.env.getTypeTable().get(rootDiagram.getName());		
		if (type == null) {
			System.err.println("Unexpected type missing: " + rootDiagram.getName());
			return;
		}
		
		do {
			cycle_str = JOptionPane.showInputDialog(mainFrm,
					"Enter cycle",
					"0");
			// Null means the dialog was cancelled or closed, so nothing is added.
			if (cycle_str == null) {
				return;
			}
			try {
				cycle = Integer.parseInt(cycle_str);
			} catch (NumberFormatException e) {
				// continue in a do-while(true) jumps to the always-true condition, so text such as
				// "abc" simply reopens the prompt.
				continue;
			}
			var_name = rootDiagram.getName() + "_t" + cycle;
			var = type.makeCopy(var_name);
			// A duplicate name ends the whole action after the message; the user is not asked for
			// another cycle.
			if (rootDiagram.containsName(rootDiagram.getPrevStateVars(), var.getName())) {
				JOptionPane.showMessageDialog(mainFrm, "Duplicated name: " + var.getName());
				return;
			}
			addChildTreeNode(var);
			rootDiagram.addPrevStateVar(var);
			break;
		} while (true);
	}
	
	/**
	 * The dialog returns null on cancel. Names already in the diagram's constants are rejected. On
	 * success the constant goes into the tree and the diagram, and then MainFrame rebuilds the SDT
	 * auto-completion list.
	 */
	private void addConstant()
	{
    	
    	Variable var=Variable.showVariableDialog(mainFrm,"New constant",true);
    	if (var == null)
    		return;
    	if (rootDiagram.containsName(rootDiagram.getConstants(), var.getName()))
    	{
    		JOptionPane.showMessageDialog(mainFrm,"Duplicated name: " + var.getName());
    		return;
    	}
    	addChildTreeNode(var);
    	rootDiagram.addConstant(var);
    	// add variable to the auto completion fro sdt expression editing
        ((MainFrame)mainFrm).forSDTAutoCompletion();
	}
	
	/**
	 * The completion dialog offers the diagram's inputs, but the chosen name is looked up in the
	 * global type table, not in the input list. The cycle prompt repeats until it gets an integer
	 * or is cancelled. The name is input plus "_t" plus cycle, so "x" with cycle 3 becomes "x_t3".
	 * The duplicate check runs before the copy is made, and a clash ends the action.
	 */
	private void addMemorizableVariable()
	{
		Variable var;
		
    	MainFrame.env.getTypeTable();
    	String inputVarName = InputCompletionDialog.showInputDialog(
    			mainFrm,
    			"Enter input variable name",
    			rootDiagram.getInputs().toArray(), true);
    	if (inputVarName== null)
    		return;
    	
    	// look up the input variable
    	Variable inputVar = (Variable)MainFrame.env.getTypeTable().get(inputVarName);
    	if (inputVar == null)
    	{
    		JOptionPane.showMessageDialog(mainFrm,"No input variable named " + inputVarName);
    		return;
    	}
    	String cycle_str;
    	int cycle;
    	do {
    		cycle_str = JOptionPane.showInputDialog(mainFrm,
    				"Entery cycle",
    				"0");
    		if (cycle_str == null) {
    			return;
    		}
    		try {
    			cycle = Integer.parseInt(cycle_str);
    		} catch(NumberFormatException e) {
    			continue;
    		}
    		break;
    	} while(true);
    	String var_name = inputVarName + "_t" + cycle;
    	if (rootDiagram.containsName(rootDiagram.getMemoVars(), var_name))
    	{
    		JOptionPane.showMessageDialog(mainFrm,"Duplicated name: " + var_name);
    		return;
    	}
    	// copy named after the input variable and cycle
		var = inputVar.makeCopy(var_name);
    	// update model
    	addChildTreeNode(var);
    	rootDiagram.addMemoVar(var);
	}
	
	/**
	 * The clock dialog returns null on cancel. A name already among the diagram's clocks is
	 * rejected; otherwise the clock is added to the tree and then to the diagram.
	 */
	private void addClockVariable()
	{
		Variable var = Variable.showClockVariableDialog(mainFrm, "Clock Variable");
		if (var == null)
			return;
		// duplicated clock is rejected
	    if (rootDiagram.containsName(rootDiagram.getClocks(), var.getName()))
	    {
	    	JOptionPane.showMessageDialog(mainFrm, "Duplicated name: " + var.getName());
	    	return;
	    }
    	// update model
    	addChildTreeNode(var);
    	rootDiagram.addClock(var);
	}

	/**
	 * Each delete helper casts the selected node's reference to Variable, so the selection must be
	 * a variable entry, not a category node, whose reference is null. After a handled case, the
	 * model refreshes and every row is expanded.
	 */
	public void onPopUpMenuDeleteNode() {
		byte type = currentNode.getNodeType();
    	switch(type){

    	case DescriptionTreeNode.CAT_MEMORIZABLE_VALIABLE: // memorizable variables
    		deleteMemorizableVariable();
    	    break;
    	case DescriptionTreeNode.CAT_CONSTANT: // constants
    		deleteConstant();
    		break;
    	case DescriptionTreeNode.CAT_LOCAL_CLOCK_VALIABLE: // clock variables
    		deleteClockVariable();
    		break;
    	case DescriptionTreeNode.CAT_PREVIOUS_STATE_VALIABLE: // previous state variables
    		deleteStateVariable();
    		break;
    	default:
    		System.err.println("Invalid Actipon Command: DescriptionWindowPanel::onPopUpMenuAddNode()");
    		return;
    	}
    	treeModel.fireTreeStructureChanged();
    	expandAllTreeNode();
    	
	}

	private void deleteStateVariable() {
		// The variable is removed from the diagram first, then its node is detached from its
		// parent.
		rootDiagram.removePrevStateVar((Variable)currentNode.getNodeRef());
		currentNode.getParent().deleteChild(currentNode);
	}
	
	private void deleteMemorizableVariable()
	{
		rootDiagram.removeMemoVar((Variable)currentNode.getNodeRef());
		currentNode.getParent().deleteChild(currentNode);
	}

private void deleteClockVariable() {
	rootDiagram.removeClock((Variable)currentNode.getNodeRef());
	currentNode.getParent().deleteChild(currentNode);
}

	private void deleteConstant()
	{
    	rootDiagram.removeConstant((Variable)currentNode.getNodeRef());
		currentNode.getParent().deleteChild(currentNode);
	}

	/**
	 * Clock and constant entries open a dialog prefilled from the current variable. Memorizable
	 * and previous-state entries only show a warning. The model still fires a structure change
	 * afterwards in every handled case.
	 */
	public void onPopUpMenuEditNode() {
		byte type = currentNode.getNodeType();
    	switch(type){

    	case DescriptionTreeNode.CAT_MEMORIZABLE_VALIABLE: // memorizable variables
    		editMemorizableVariable();
    		break;
    	case DescriptionTreeNode.CAT_CONSTANT: // constants
    		editConstant();
    		break;
    	case DescriptionTreeNode.CAT_LOCAL_CLOCK_VALIABLE: // clock variables
    		editClockVariable();
    		break;
    	case DescriptionTreeNode.CAT_PREVIOUS_STATE_VALIABLE: // previous state variables
    		editStateVariable();
    		break;
    	default:
    		System.err.println("Invalid Actipon Command: DescriptionWindowPanel::onPopUpMenuAddNode()");
    		return;
    	}
    	treeModel.fireTreeStructureChanged();
    	expandAllTreeNode();
    	
	}

	private void editStateVariable() {
		// Previous-state variables are copies made from a type, so instead of editing, the user is
		// told to delete and add again.
		JOptionPane.showMessageDialog(mainFrm, "Cannot edit type: Use delete/add instead","FIXME",JOptionPane.WARNING_MESSAGE);
	}

private void editClockVariable() {
	   Variable var = (Variable)currentNode.getNodeRef();
	   // A null result means the dialog was cancelled, and the node and diagram stay unchanged.
	   Variable var_modified = Variable.showClockVariableDialog(mainFrm, var);
       if (var_modified != null)
       {
    	   // The node's reference switches to the new variable. In the diagram the old clock is
    	   // removed by reference and the new one is added.
    	   currentNode.setNodeRef(var_modified);
    	   rootDiagram.removeClock(var);
    	   rootDiagram.addClock(var_modified);
       }
}

	private void editConstant() {
		Variable var = (Variable)currentNode.getNodeRef();
       Variable var_modified = Variable.showVariableDialog(mainFrm,var,true);
       if (var_modified != null)
       {
    	   // Same replacement steps as editClockVariable, applied to the constants list.
    	   currentNode.setNodeRef(var_modified);
    	   rootDiagram.removeConstant(var);
    	   rootDiagram.addConstant(var_modified);
       }
	}

	private void editMemorizableVariable()
	{
		JOptionPane.showMessageDialog(mainFrm, "Cannot edit type: Use delete/add instead","FIXME",JOptionPane.WARNING_MESSAGE);
	}
}
