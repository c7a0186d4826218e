package data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import pelbeTor.MainFrame;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.GraphEvent;
import y.base.GraphListener;
import y.base.Node;
import y.base.NodeCursor;
import y.io.GMLIOHandler;
import y.view.Arrow;
import y.view.Bend;
import y.view.BendCursor;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.Graph2DViewActions;
import y.view.NodeRealizer;
import y.view.PopupMode;
import y.view.ShapeNodeRealizer;
import y.view.ViewMode;
import y.view.YLabel;

/**
 * Shows a Diagram as an editable graph; subclasses keep the model in step with user edits through
 * the add/remove hooks.
 */
public abstract class DiagramViewer extends JPanel {
	protected Graph2DView view;
	protected EditMode editMode;
	protected Graph2D graph;
    protected Diagram model;
    protected Env env;	// reference to entire environment
    protected boolean needAlign = false; // set when the graph is rebuilt from data
    protected MainFrame mainFrame;
    protected EditMode editmode;

	double Z = 1.0;

	public DiagramViewer(Diagram model, Env env, MainFrame mainfrm) {
		this.model = model;
		this.env = env;
		this.mainFrame = mainfrm;
		
		// A model graph is built once from data and kept on the model, so later viewers reuse its
		// layout.
		if (model.getSubGraph() == null) {
			
			// if there is no gml file create view...
			System.out.println("Reconstructing the graph");
			view = new Graph2DView();
			// create graph, add reference to model
			graph = view.getGraph2D();
			// The model holds this same graph, so toElement can store edits made here.
			model.setSubGraph(graph);
			
			// add nodes from data
			makeGraphFromData();
			
			// make visual layout
			needAlign = true;
			
			// paint antialiased
			view.setAntialiasedPainting(true);
			
			// scale such that the graph fits into the view
			view.fitContent();
			
			// create scrollbars
			view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
							ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			// 1:1 scale
			view.setZoom(1.0);
		} else {
			// load existing graph from gml file
			System.out.println("load edited graph");
			graph = model.getSubGraph();
			view = new Graph2DView(graph);
			
			// paint antialiased
			view.setAntialiasedPainting(true);
			
			// scale such that the graph fits into the view
			view.fitContent();
			
			// create scrollbars
			view.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
							ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			// 1:1 scale
			view.setZoom(1.0);
		}
		
		// Keyboard maps are set up before listeners are attached.
		initialize();
		
		// add listener for mouse clicks
		view.addViewMode(new ClickListener());
		
		// add listener for popup menu on node labels
		view.addViewMode(new ViewerPopup());
		
		// listen for changes to the graph
		graph.addGraphListener(new NuGraphListener());
		
		// graph construction completed, update view
		graph.updateViews();
		
		// edit mode for nodes and edges
		editmode = new  EditMode();

		// add edit mode to view
		view.addViewMode(editmode);
		
		// enable edit mode features
		editmode.showNodeTips(true);
		// The graph listener is attached only after makeGraphFromData, so drawing nodes from data
		// does not call addNode back into the model.
		editmode.allowBendCreation(true);
		editmode.allowMoveSelection(true);
		editmode.allowMoving(true);
		// Resizing is off because setNodeAttr fixes node sizes per shape.
		editmode.allowResizeNodes(false);
		
        // Viewers start with node creation on and edge creation off.
        setEditMode();
	}

    public void setSelectionMode() {
		editmode.allowEdgeCreation(false);
		editmode.allowNodeCreation(false);    	
    }

    public void setEditMode() {
		editmode.allowEdgeCreation(false);
		editmode.allowNodeCreation(true);
    }

    public void setCreateEdgeMode() {
		graph.unselectAll();
		editmode.allowEdgeCreation(true);
		editmode.allowNodeCreation(false);
    }

	public void setZoom(double zoom) {
		view.setZoom(zoom);
	}

	/**
	 * setup user interface
	 */
	protected void initialize() {
		// add canvas to the frame
		setLayout(new BorderLayout());

		// set keyboard events
		Graph2DViewActions actions = new Graph2DViewActions(view);
		ActionMap amap = actions.createActionMap();
		InputMap imap = actions.createDefaultInputMap(amap);
		
		// The bindings below go into maps already installed on the canvas and replace any default
		// binding for the same keys.
		view.getCanvasComponent().setActionMap(amap);
		view.getCanvasComponent().setInputMap(JComponent.WHEN_FOCUSED, imap);
		
		// override copy/paste
		imap.put(KeyStroke.getKeyStroke("ctrl C"),"COPY");
		amap.put("COPY",new CopyAction());
		imap.put(KeyStroke.getKeyStroke("ctrl V"),"PASTE");
		amap.put("PASTE",new PasteAction());
		imap.put(KeyStroke.getKeyStroke("ctrl X"),"CUT");
		amap.put("CUT",new CutAction());
		imap.put(KeyStroke.getKeyStroke("ctrl A"),"SELECTALL");
		amap.put("SELECTALL",new SelectAllAction());
		// VK_ADD and VK_SUBTRACT are the numeric keypad plus and minus keys.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD,0),"ZOOM IN");
		amap.put("ZOOM IN", new Zoom(view));
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT,0),"ZOOM OUT");
		amap.put("ZOOM OUT", new ZoomOut(view));

		// add graph view to frame
		add(view, BorderLayout.CENTER);

		// connect built-in actions to the view
		view.getCanvasComponent().setActionMap(amap);
		view.getCanvasComponent().setInputMap(JComponent.WHEN_FOCUSED, imap);

	}

	public Diagram getModel() { return model; }
	public Graph2DView getView() { return view; }

	/**
	 * Create new NuNodeRef instances from data
	 */
	protected void makeGraphFromData() {
		
		// Clears env's entries for this model before redrawing, so stale lookups don't point to
		// old graph nodes.
		env.removeAll(model);
		
		// Pass 1: add nodes
		Iterator nodes = model.getNodeIterator();
		// Nodes are drawn before transitions so each edge's end nodes already exist.
		while (nodes.hasNext())
			drawNode((NuNode)nodes.next());

		// Pass 2: add transitions
		Iterator transitions = model.getTransitionIterator();
		while (transitions.hasNext())
			drawEdge((Transition)transitions.next());
	}
	
	protected abstract void drawNode(NuNode n);
	protected abstract void drawEdge(Transition t);
	
	/**
	 * @param ynode: node created by user click
	 */
	protected abstract void addNode(Node ynode);
	protected abstract void addEdge(Edge yedge);
	/**
	 * @param ynode : the y.Node to delete
	 */
	protected abstract void removeNode (Node ynode);
	protected abstract void removeEdge(Edge yedge);

    /**
     * Forwards graph edits to the subclass hooks so the model follows the view.
     */
    private class NuGraphListener implements GraphListener {

		public void onGraphEvent(GraphEvent event) {
			// called when graph changes happen
			Graph2D graph = (Graph2D)event.getGraph();
			
			switch (event.getType()) {
			case GraphEvent.NODE_CREATION: // node created
				System.out.println("event: add node");
				if (event.getData() instanceof Node) {
					addNode((Node)event.getData());
				} else
					System.err.println("! Unexpected type: " + event.getData() + ", should be Node.");
				break;
			case GraphEvent.EDGE_CREATION: // edge created
				System.out.println("event: add transition");
				if (event.getData() instanceof Edge) {
					addEdge((Edge)event.getData());
				} else
					System.err.println("! Unexpected type: " + event.getData() + ", should be Edge.");
				break;
			// Removal uses PRE events, while the node or edge is still in the graph and can still
			// be mapped to the model; POST events are only logged.
			case GraphEvent.PRE_NODE_REMOVAL: // before node removal
				System.out.println("event: pre remove node");
				if (event.getData() instanceof Node) {
					removeNode((Node)event.getData());
				} else
					System.err.println("! Unexpected type: " + event.getData() + ", should be Node.");
				break;
			case GraphEvent.POST_NODE_REMOVAL: // after node removal
				System.out.println("event: post remove state");
				break;
			case GraphEvent.PRE_EDGE_REMOVAL: // before edge removal
				System.out.println("event: pre remove edge");
				if (event.getData() instanceof Edge) {
					removeEdge((Edge)event.getData());
				} else
					System.err.println("! Unexpected type: " + event.getData() + ", should be Edge.");
				break;
			case GraphEvent.POST_EDGE_REMOVAL: // after edge removal
				System.out.println("event: post remove edge");
				break;
			}
			//update graph view
			graph.updateViews();
		} // onGraphEvent() ends

	} // NuGraphListener ends

    /**
     * mouse click listener
     */
    private class ClickListener extends ViewMode {

		public void mouseClicked(MouseEvent ev) {
			if (ev.getClickCount() == 2) {
				// Converts view pixels to graph coordinates before hit testing.
				double x = translateX(ev.getX());
				double y = translateY(ev.getY());
				
				Node hitNode = getHitInfo(x, y).getHitNode();
				if (hitNode != null) {
					System.out.println("Mouse double clicked: " + hitNode);
					// find the model node
					NuNode node = ynode2node(hitNode);
					// Only nodes referring to a spec open an editor; other nodes ignore double
					// clicks.
					if (node != null && node instanceof RefNode) {
						NuSpec spec = ((RefNode)node).getSpec();
						// SDT specs get their own editor panel; every other spec uses the general
						// one.
						if (spec instanceof SDT) {
							mainFrame.makeSDTEditorPanel((SDT)spec);
						} else {
							mainFrame.makeEditorPanel(spec, env);
						}
					}
					getGraph2D().updateViews();
				}
			}
		} //mouseClicked() ends

	} // ClickListener ends

	/**
	 * Dump graph in the current view to the specified file in GML format
	 */
	public static void dumpGraph(String filename, Graph2D graph) {
		GMLIOHandler ioh = new GMLIOHandler();
		
		// The stream is closed even when writing fails; the error is only printed, and the file
		// may be partly written.
		try (FileOutputStream out = new FileOutputStream(filename)) {
			ioh.write(graph, out);
		} catch (IOException exc) {
			System.err.println(exc.getMessage());
		}
	}

	/**
	 * Applies size, shape and fill for a shape code and sets the label.
	 */
	public void setNodeAttr(Node n, String name, byte type) {
		// check n's owner
		try {
			Graph2D g = (Graph2D)n.getGraph();
			// A node from another graph is only logged; the update still goes ahead.
			if (graph != g) {
				System.err.println("setNodeAttr(): node doesn't belonged to the graph");
			}

			// check n's class
			ShapeNodeRealizer nr = (ShapeNodeRealizer)graph.getRealizer(n);
			// A null realizer is only logged; the following call throws NullPointerException,
			// which the catch below turns into a dialog. A realizer that isn't a ShapeNodeRealizer
			// throws ClassCastException, which is not caught.
			if (nr == null) System.err.println("setNodeAttr(): null realizer");
			// An unknown code leaves size, shape and fill unchanged; only the label is set.
			switch (type) {
			case data.Constants.CIRCLE:
				nr.setSize(110,110);
				nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
				nr.setFillColor(Color.white);
				break;
			// No fill color is set here, so the realizer keeps its current fill.
			case data.Constants.CYAN_CIRCLE:
				nr.setSize(100,100);
				nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
				break;
			case data.Constants.RECTANGLE:
				nr.setSize(120,30);
				nr.setShapeType(ShapeNodeRealizer.RECT);
				nr.setFillColor(Color.white);
				break;
			case data.Constants.PINK_ELLIPSE:
				nr.setSize(110,60);
				nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
				nr.setFillColor(Color.pink);
				break;
			case data.Constants.YELLOW_ROUND_RECT:
				nr.setSize(110,50);
				nr.setShapeType(ShapeNodeRealizer.ROUND_RECT);
				nr.setFillColor(Color.yellow);
				break;
			case data.Constants.SMALL_CIRCLE:
				nr.setSize(70,70);
				nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
				nr.setFillColor(Color.white);
				break;
			case data.Constants.SMALL_CYAN_CIRCLE:
				nr.setSize(70,70);
				nr.setShapeType(ShapeNodeRealizer.ELLIPSE);
				nr.setFillColor(Color.cyan);
				break;
			}

			nr.setLabelText(name);

		} catch (NullPointerException exc) {
			JOptionPane.showMessageDialog(this,
				"setNodeAttr(): Exception occured.\nRecommend to save current work and restart the application.");
		}
	}

    /**
     * Uses the edge's own graph, so it works for any viewer's edges.
     */
    public static void setEdgeAttr(Edge e, String label) {
		Graph2D g = (Graph2D)e.getGraph();
		EdgeRealizer er = g.getRealizer(e);
		
		er.getLabel().setAlignment((byte) 0);
		er.getLabel().setFontSize(11);
		er.setLabelText(label);
		er.setTargetArrow(Arrow.STANDARD);
		
	}

	/**
	 * Matched as substrings, so "_init_" is rejected anywhere in a name while a lone underscore is
	 * allowed.
	 */
	public static String[] forbiddenNameParts = {" ",";",":",".",",","=","+","-","*","/","\"","'","\\","|",
										 "(",")","{","}","[","]","<",">",
										 "`","~","?","!","@","#","$","%","^","&","_init_"};
	static final double PasteGap = 100.0;

	/**
	 * True when no forbidden part occurs. An empty name passes; a null name throws
	 * NullPointerException.
	 */
	public static boolean checkNameCharacter(String name) {
		boolean ret = true;
		for (int i = 0; i < forbiddenNameParts.length; i++)
			ret &= name.indexOf(forbiddenNameParts[i]) == -1;
		return ret;
	}
	
    protected Node node2ynode(NuNode node) {
		return env.node2ynode(node, model);
	}
	
    protected NuNode ynode2node(Node ynode) {
		return env.ynode2node(ynode);
	}
	
    /**
     * Linear search of the model's transitions; null when no transition holds this edge.
     */
    protected Transition edge2Transition(Edge e) {
		  for (Iterator ts = model.getTransitionIterator(); ts.hasNext(); ) {
			  Transition t = (Transition)ts.next();
			  if (e.equals(t.getEdge()))
				  return t;
		  }
		  return null;
    }
    
    protected abstract void addNodePopup(JPopupMenu pm, Node v);
    protected abstract void addEdgePopup(JPopupMenu pm, Edge e);


    /**
     * mouse popup menu listener
     */
    class ViewerPopup extends PopupMode {

		/*
		 * This method is triggered by mouse click in canvas (view)
		 */
		public JPopupMenu getNodePopup(Node v) {
			JPopupMenu pm = new JPopupMenu();

			// activate "rename" menu for the node label
			NodeRealizer r = view.getGraph2D().getRealizer(v);
			YLabel label = r.getLabel();
			// Rename always comes first, before subclass entries.
			pm.add(new EditNodeLabel(label, v));
			
			addNodePopup(pm,v);
			return pm;
		}
	    
	    /**
	     * Edge menus open only from edge labels, not from the edge line.
	     */
	    public JPopupMenu getEdgeLabelPopup(EdgeLabel el) {
			JPopupMenu pm = new JPopupMenu();
	
		  addEdgePopup(pm,el.getEdge());
			return pm;
	    }
	}

	class EditNodeLabel extends AbstractAction {
		YLabel label;
		String oldlabel;
		Node n;
		
		EditNodeLabel(YLabel label, Node n) {
			super("Rename");
			this.label = label;
			this.n = n;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The old text is saved before the editor opens so the listener can detect no change
			// and undo a rejected rename.
			oldlabel = new String(label.getText());
			view.openLabelEditor(label, label.getLocation().getX(), label.getLocation().getY(), new RenameListener(), true);
		}
		
		// applies the edited label text to the model
		class RenameListener implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				// Text is trimmed, so a change of surrounding spaces only counts as no change.
				String labelstr = label.getText().trim();
				
				if (labelstr.equals(oldlabel)) {
					// cancel operation
					label.setText(labelstr);
				} else {
					// finish edit operation
					System.out.println("Label edited: " + oldlabel + " to " + labelstr);
					
					// change the label text
					String msg = rename(n, labelstr);
					// rename returns "" on success; any other text is the reason shown, and the
					// old label is restored.
					if (!msg.equals("")) {
						// empty msg means "OK"
						JOptionPane.showMessageDialog(null,
							"Cannot rename " + oldlabel + " to " + labelstr + ":\n" + msg);
						label.setText(oldlabel);
						return;
					}
					// modify tab title
					int idx = mainFrame.getTitleIndex(oldlabel);
					// -1 means no tab carries the old name, so no title changes.
					if (idx != -1) {
						mainFrame.setTitleAt(idx, labelstr);
					}
					label.setText(labelstr);
				}
			}
		} //RenameListener() ends
	} //EditNodeLabel() ends

	public void fitToSize() {
		view.fitContent();
		view.updateView();
	}

	public void deleteSelection() {
		view.getGraph2D().removeSelection();
		view.getGraph2D().updateViews();
	}

	public void zoomOut() {
			// 0.8 and 1.2 are not inverses: zooming in then out leaves 0.96 of the start zoom.
			view.setZoom(view.getZoom()*0.8);
			view.updateView();
	}
	
	public void zoomIn() {
			view.setZoom(view.getZoom()*1.2);
			view.updateView();
	}
	/**
	 * Zooms to the union box of the selected nodes; does nothing when none are selected.
	 */
	public void selected() {
	  Graph2D g = view.getGraph2D();

	  NodeCursor nc = g.selectedNodes();
	  if ( nc.ok() )
	  {
		Rectangle2D box = g.getRealizer( nc.node() ).getBoundingBox();

		for ( nc.next(); nc.ok(); nc.next() )
		{
		  g.getRealizer( nc.node() ).calcUnionRect( box );
		}
		view.zoomToArea( box.getX(), box.getY(), box.getWidth(), box.getHeight() );

		// Capped at 2 so one small node, such as a 70 by 70 circle, isn't magnified to fill the
		// view.
		if ( view.getZoom() > 2 )
		  view.setZoom( 2 );

		view.updateView();
	  }
	}

	protected abstract String rename(Node n, String label);

	public abstract void autoAlignWithConfirm();
	public abstract void autoAlign();
	
	/**
	 * copy selection in the view
	 */
	public abstract void copy();
	
	/**
	 * paste from clipboard
	 */
	public abstract void paste();
	
	public void cut() {
		// Copy runs first while the selection still exists; deleting clears it.
		copy();
		deleteSelection();
	}
	
	public void selectAll() {
		graph.selectAllNodesAndBends(true);
	}
	
	/*
	   e1 -- s1 -- e2
	              \- e3
	   s1 -- e3
	              \- e2

	   Starting from selected node alone, e1,e3 edges may not be selected.
	   If a edge is selected, however, connecting node must always be selected.
	   Two cases are considered to complete this selection
	   [case 1] if source and target of a edge are selected, the edge must be
	            also selected.
	   [case 2] if a edge is selected, the end nodes must be also selected.
	*/
	protected void completeSelection() {
		NodeCursor selectedNode = graph.selectedNodes();
		EdgeCursor selectedEdge = graph.selectedEdges();
		if (selectedNode.ok()) {
			// there exists selected nodes.
			// an edge e connecting between selected nodes must be also selected
			EdgeCursor ec = graph.edges();
			while (ec.ok()) {
				Edge e = ec.edge();
				if (cursorContains(selectedNode, e.source()) && cursorContains(selectedNode, e.target())) {
					graph.setSelected(e, true);
				}
					ec.next();
			}
			// Re-read so edges selected in case 1 also get their end nodes selected in case 2.
			selectedEdge = graph.selectedEdges();
		}
		if (selectedEdge.ok()) {
			// there exists selected edges.
			// their connecting nodes must be also selected
			while(selectedEdge.ok()) {
				Edge e = selectedEdge.edge();
				graph.setSelected(e.source(), true);
				graph.setSelected(e.target(), true);
				selectedEdge.next();
			}
			selectedNode = graph.selectedNodes();
		}
		graph.updateViews();
	}
	
	/**
	 * Scans from the cursor's current position and always rewinds to the first element, so the
	 * same cursor can be passed again; its position is lost.
	 */
	protected boolean cursorContains(NodeCursor nc, Node n) {
		while (nc.ok()) {
			if (nc.node() == n) {
				nc.toFirst();
				return true;
			}
			nc.next();
		}
		nc.toFirst();
		return false;
	}
	

	/**
	 * Pairs a model node with its graph node and a position.
	 */
	class StoredNode {
	  public NuNode node;
	  public Node ynode;
	  public double x;
	  public double y;
	  public StoredNode(NuNode node, Node ynode, double x, double y) {
		  this.node = node;
		  this.ynode = ynode;
		  this.x = x;
		  this.y = y;
	  }
	}
	
	/**
	 * Pairs a transition with an edge realizer.
	 */
	class StoredEdge {
		public Transition tr;
		public EdgeRealizer er;
		public StoredEdge(Transition tr, EdgeRealizer er) {
			this.tr = tr;
			this.er = er;
		}
	}
	
	/**
	 * Shifts every bend by pix on both axes, e.g. pix 100 moves (10,20) to (110,120). The cursor
	 * is used up.
	 */
	protected void moveBends(BendCursor bc, double pix) {
		while(bc.ok()) {
			Bend bend = bc.bend();
			System.out.println("moveBends(): " + bend + " moved by " + pix);
			bend.setLocation(bend.getX() + pix, bend.getY() + pix);
			bc.next();
		}
	}

	/**
	 * Repeats a regex find dialog until cancelled; does nothing on an empty graph.
	 */
	public void onFind() {
		System.out.println(">>DiagramViewer.onFind()");
		String pattern = "";
		String prevpat = "";
		int N = graph.getNodeArray().length;
		int lastfound = -1;
		Pattern regex;
		
		// N is taken once at the start, so nodes added during the search are not visited.
		while (N > 0) {
			pattern = JOptionPane.showInputDialog(mainFrame,
				"Find node name (regex)", pattern);
			
			if (pattern == null) break;
			if (!pattern.equals(prevpat)) lastfound = -1;	// new pattern: search from the first node
			prevpat = pattern;
			try {
				regex = Pattern.compile(pattern);
			} catch (PatternSyntaxException exc) {
				JOptionPane.showMessageDialog(mainFrame, exc.getMessage());
				continue;
			}
			System.out.println("Find start at " + lastfound);
			// Searching resumes after the last match and does not wrap around; once past the last
			// match, repeating the same pattern finds nothing.
			for (int i = lastfound + 1; i < N; i++) {
				Node node = graph.getNodeArray()[i];
				NodeRealizer nr = graph.getRealizer(node); 
				String label = nr.getLabelText();
				// matches() needs the whole label to match, not just a part.
				if (regex.matcher(label).matches()) {
					System.out.println("Found at index " + i);
					graph.unselectAll();
					graph.setSelected(node, true);
					view.setCenter(nr.getX(), nr.getY());
					lastfound = i;
					break;
				}
			}
		}
	}
	
} // DiagramViewer ends
