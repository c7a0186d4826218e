/*
 * Edits one FOD diagram: it keeps a graph drawing and the FOD model in step, with Env as the
 * shared registry that links each model node to its graph node and to the diagram (scope) it
 * appears in. Nodes are drawn from the model in drawNode and drawEdge, or added through addNode.
 * addNode either prompts the user for a name, or picks up a node created with a ";paste_<id>"
 * label by copyIONode or paste, whose model node was registered in advance. addEdge checks
 * connection rules and then copies I/O nodes into child group diagrams or into leaf specs' input
 * lists. removeNode, removeEdge and the rename methods undo or spread those effects across the
 * whole hierarchy, starting from the root FOD. copy and paste share static clipboard lists, so a
 * selection copied in one viewer can be pasted into another.
 */
package data;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import pelbeTor.InputCompletionDialog;
import pelbeTor.MainFrame;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Graph2D;
import y.view.ShapeNodeRealizer;
import y.view.YLabel;

/**
 * Implements the DiagramViewer hooks for drawing, adding, removing and renaming, using the
 * connection rules numbered 3.1 to 3.6 in the log output.
 */
public class FODViewer extends DiagramViewer {

	/**
	 * Kind of node the next user click creates; it starts as NOTYPE, so addNode refuses to create
	 * nodes until setTypeOfNodeTBD has been called.
	 */
	private byte typeOfSelection = Constants.NOTYPE;

	/**
	 * the constructor method.
	 * 
	 */
	public FODViewer(FOD model, Env env, MainFrame mainframe) {
		super(model, env, mainframe);

		// Node shapes come from the node kind, so resizing is turned off; autoAlign runs only when
		// the inherited needAlign flag asks for it.
		editmode.allowResizeNodes(false);
		if (needAlign) {
			autoAlign();
		}
	}

	/* DiagramViewer's drawNode() */

	protected void drawNode(NuNode node) {
		// Draws an existing model node. An IONode gets a rectangle; a RefNode is styled by its
		// spec: FOD gets a circle, SDT a cyan circle, FSM a yellow round rectangle, or a pink
		// ellipse when isTTS. A RefNode with any other spec has its new graph node removed and is
		// not registered.
		Node ynode = graph.createNode();
		if (node instanceof IONode) {
			realizeIONode(ynode, node.getName());
			System.out.println("IONode: " + node);
		} else if (node instanceof RefNode) {
			NuSpec spec = ((RefNode) node).getSpec();
			if (spec instanceof FOD) {
				realizeFODNode(ynode, node.getName());
				System.out.println("FOD: " + node);
			} else if (spec instanceof FSM) {
				if (((FSM) spec).isTTS()) {
					realizeTTSNode(ynode, node.getName());
				} else {
					realizeFSMNode(ynode, node.getName());
				}
				System.out.println("FSM: " + node);
			} else if (spec instanceof SDT) {
				realizeSDTNode(ynode, node.getName());
				System.out.println("SDT: " + node);
			} else {
				graph.removeNode(ynode);
				return;
			}
		}
		// Registering (scope, graph node, model node) is what later lets ynode2node, rename and
		// removal find this node.
		env.add(model, ynode, node);
	}

	/* method to realize a I/O node */

	public void realizeIONode(Node ynode, String name) {
		// Every realize method only applies a shape constant through setNodeAttr. addNode calls
		// them with an empty name before the name is known; instantiateNode calls them again once
		// it is.
		setNodeAttr(ynode, name, Constants.RECTANGLE);
	}

	/* method to realize SDT type node */

	public void realizeSDTNode(Node ynode, String name) {
		setNodeAttr(ynode, name, Constants.CYAN_CIRCLE);
	}

	/* method to realize FOD type node */

	public void realizeFODNode(Node ynode, String name) {
		setNodeAttr(ynode, name, Constants.CIRCLE);
	}

	/* method to realize FSM type node */

	public void realizeFSMNode(Node ynode, String name) {
		setNodeAttr(ynode, name, Constants.YELLOW_ROUND_RECT);
	}

	/* method to realize TTS type node */

	public void realizeTTSNode(Node ynode, String name) {
		setNodeAttr(ynode, name, Constants.PINK_ELLIPSE);
	}

	/**
	 * method to set type of the node being edited.
	 * 
	 */
	public void setTypeOfNodeTBD(byte type) {
		typeOfSelection = type;
	}

	/* method to draw Edges by retrieving the info about edge in t */

	protected void drawEdge(Transition t) {
		// Both end nodes must already be drawn and registered, because node2ynode looks them up;
		// the edge is stored back on the transition so edge2Transition and autoAlign can reach it.
		Edge e;
		Node v, w;
		v = node2ynode(t.getSource());
		w = node2ynode(t.getTarget());
		e = graph.createEdge(v, w);
		setEdgeAttr(e, t.getName());
		t.setEdge(e);
		System.out.println("Edge: " + t);
	}

	/**
	 * Maps a model node to a Constants kind: an IONode reports its own INPUT or OUTPUT type, and a
	 * RefNode is tested FOD, SDT, then FSM, with isTTS choosing TTS over FSM. Anything else is
	 * NOTYPE.
	 */
	protected byte determineType(NuNode n) {
		if (n instanceof IONode) {
			return ((IONode) n).getType();
		} else if (n instanceof RefNode) {
			RefNode refn = (RefNode) n;
			if (refn.getSpec() instanceof FOD) {
				return Constants.FOD;
			} else if (refn.getSpec() instanceof SDT) {
				return Constants.SDT;
			} else if (refn.getSpec() instanceof FSM) {
				if (((FSM) refn.getSpec()).isTTS()) {
					return Constants.TTS;
				} else {
					return Constants.FSM;
				}
			}
		}
		return Constants.NOTYPE;
	}

	protected byte determineType(Node n) {
		// Works only for graph nodes that are registered in env.
		return determineType((env.get(n)).node);
	}

	/**
	 * Returns a message describing why the name is refused, or an empty message when it is
	 * accepted. Blank names and names with meta characters are refused first. Clashes are then
	 * scoped by kind: an INPUT name clashes only with existing inputs, an OUTPUT name only with
	 * outputs, and any other kind with any non-IO node. So a function node "f_a" is accepted while
	 * an input "f_a" exists, which lets an output share its name with the function node that feeds
	 * it.
	 */
	private String checkName(String s, byte type) {
		Iterator i;
		if (s.equals(""))
			return "Name should not be blank";
		else if (!checkNameCharacter(s))
			return "Name should not contain meta character";

		for (i = env.getByName(s).iterator(); i.hasNext();) {
			Env.Entry en = (Env.Entry) i.next();
			if (type == Constants.INPUT) {
				if (isInput(en.node)&&s.equals(en.name) )
					return "Name for input node has already been used: " + s;
			}
			else if (type == Constants.OUTPUT) {
				if (isOutput(en.node)&&s.equals(en.name) )
					return "Name for output node has already been used: " + s;
			}
			else if (!(en.node instanceof IONode)&&s.equals(en.name)) {
				return "Name has already been used: " + s;
			}
		}
		return "";
	}

	/**
	 * Styles the graph node, builds the model node, adds it to this FOD and registers it. Spec
	 * kinds get a fresh spec and its RefNode (TTS is an FSM built with the timed flag); I/O kinds
	 * get a bare IONode.
	 */
	private NuNode instantiateNode(Node ynode, String name, byte type) {
		NuNode node = null;
		switch (type) {
		case Constants.SDT:
			realizeSDTNode(ynode, name);
			node = (new SDT(name)).getRefNode();
			break;
		case Constants.FOD:
			realizeFODNode(ynode, name);
			node = (new FOD(name)).getRefNode();
			break;
		case Constants.FSM:
			realizeFSMNode(ynode, name);
			node = (new FSM(name)).getRefNode();
			break;
		case Constants.TTS:
			realizeTTSNode(ynode, name);
			node = (new FSM(name, true)).getRefNode();
			break;
		case Constants.INPUT:
			realizeIONode(ynode, name);
			node = (new IONode(name, Constants.INPUT));
			break;
		case Constants.OUTPUT:
			realizeIONode(ynode, name);
			node = (new IONode(name, Constants.OUTPUT));
			break;
		}
		System.out.println("abcdef");
		model.addNode(node);
		env.add(model, ynode, node);
		return node;
	}

	protected void realizeNode(Node ynode, NuNode node) {
		// Restyles a graph node from its model node's kind rather than from typeOfSelection;
		// pasted nodes use this to replace their placeholder label with the real name.
		switch (determineType(node)) {
		case Constants.SDT:
			realizeSDTNode(ynode, node.getName());
			break;
		case Constants.FOD:
			realizeFODNode(ynode, node.getName());
			break;
		case Constants.FSM:
			realizeFSMNode(ynode, node.getName());
			break;
		case Constants.TTS:
			realizeTTSNode(ynode, node.getName());
			break;
		case Constants.INPUT:
			realizeIONode(ynode, node.getName());
			break;
		case Constants.OUTPUT:
			realizeIONode(ynode, node.getName());
			break;
		default:
			System.err.println("realizeNode(): typeOfSelection = "
					+ typeOfSelection);
			break;
		}
	}

	/**
	 * Called when the graph gains a node. An empty label means the user clicked to create one; a
	 * label starting with the paste prefix means copyIONode or paste created it after
	 * pre-registering the model node.
	 */
	protected void addNode(Node ynode) {
		String name, msgTitle, defaultName;

		System.out.println("default node name is empty string? "
				+ (graph.getRealizer(ynode).getLabelText() == ""));
		String label = graph.getRealizer(ynode).getLabelText();

		NuNode node = null;

		if (label == "") {
			msgTitle = "";
			defaultName = "";
			// Styles the new node and chooses the prompt and suggested prefix, e.g. "g_" for a
			// group. Only INPUT is offered for I/O nodes: an I/O node becomes OUTPUT later, when
			// addEdge gives it an incoming edge.
			switch (typeOfSelection) {
			case Constants.FOD:
				msgTitle = "Enter group node name: ";
				defaultName = "g_";
				realizeFODNode(ynode, "");
				break;
			case Constants.SDT:
				msgTitle = "Enter function node name: ";
				defaultName = "f_";
				realizeSDTNode(ynode, "");
				break;
			case Constants.FSM:
				msgTitle = "Enter history node name: ";
				defaultName = "h_";
				realizeFSMNode(ynode, "");
				break;
			case Constants.TTS:
				msgTitle = "Enter timed history node name: ";
				defaultName = "th_";
				realizeTTSNode(ynode, "");
				break;
			case Constants.INPUT:
				msgTitle = "Enter I/O node name: ";
				realizeIONode(ynode, "");
				break;
			default:
				JOptionPane
						.showMessageDialog(this,
								"Please select the type of node first.");
				System.err.println("addNode(): typeOfSelection = "
						+ typeOfSelection);
				graph.removeNode(ynode);
				return;
			}

			// I/O nodes belong only to the root FOD. The check runs after styling, so the
			// already-created graph node is removed on refusal.
			if (!env.isRoot((FOD) model)
					&& typeOfSelection == Constants.INPUT) {
				JOptionPane.showMessageDialog(this,
						"IONode can only be added to root FOD");
				graph.removeNode(ynode);
				return;
			}
			// Re-prompts until checkName accepts the name; cancelling returns null and removes the
			// graph node.
			while (true) {
				name = JOptionPane.showInputDialog(this, msgTitle, defaultName);

				if (name == null) {
					graph.removeNode(ynode);
					return;
				}
				String msg = checkName(name, typeOfSelection);
				if (msg.equals("")) {
					break;
				}
				JOptionPane.showMessageDialog(this, msg);
			}
			node = instantiateNode(ynode, name, typeOfSelection);
		} else {
			// Paste event
			if (label.startsWith(";paste_")) {
				try {
					int id = Integer.parseInt(label.substring(";paste_"
							.length()));
					Env.Entry en = env.get(id, model);
					if (en == null) {
						System.err.println("no entry " + id + " @ " + model
								+ " in env.");
						graph.removeNode(ynode);
						return;
					}
					node = en.node;
					en.ynode = ynode;
					realizeNode(ynode, node);
					model.addNode(node);
					System.out.println("addNode(): added by semantic: " + en);
				} catch (NumberFormatException e) {
					System.err.println("Invalid temp node name format: "
							+ label);
					return;
				}

			}
			else {
				System.err.println("! Unknown situation");
			}
		}
		// Both paths end here, so the tab titles and the hierarchy window reflect the new node.
		mainFrame.onNodeChanged(model);
		mainFrame.updateHierarchyWindow();
	}

	/**
	 * Looks at every registered appearance of the node, in any diagram, and reports true if any of
	 * them has an incoming edge; hasOutEdge does the same for outgoing edges.
	 */
	private boolean hasInEdge(NuNode n) {
		for (Iterator i = env.getById(n.getId()).iterator(); i.hasNext();) {
			Env.Entry en = (Env.Entry) i.next();
			if (en.ynode.firstInEdge()!=null) return true;
		}
		return false;
	}

	private boolean hasOutEdge(NuNode n) {
		for (Iterator i = env.getById(n.getId()).iterator(); i.hasNext();) {
			Env.Entry en = (Env.Entry) i.next();
			if (en.ynode.firstOutEdge()!=null) return true;
		}
		return false;
	}

	/**
	 * Called when the graph gains an edge. It refuses the edge (removing it from the graph) on the
	 * first failing check: null ends, self loop, duplicate unlabeled transition, second edge into
	 * an output, I/O to I/O, or a direction clash. It then applies rules 3.2 to 3.6 and finally
	 * records the transition.
	 */
	protected void addEdge(Edge e) {
		String label = graph.getRealizer(e).getLabelText();

		NuNode s = ynode2node(e.source());
		NuNode t = ynode2node(e.target());

		if (s == null || t == null) {
			System.out.println("! either source or target is null");
			graph.removeEdge(e);
			return;
		}
		if (s==t) {
			JOptionPane.showMessageDialog(this, "Invalid self transition");
			graph.removeEdge(e);
			return;
		}

		// Only unlabeled transitions count as duplicates; two groups may be joined by several
		// labeled transitions with different labels.
		for (Iterator i = model.getTransitionIterator(); i.hasNext();) {
			Transition tr = (Transition) i.next();
			if (!tr.hasName() && s.equals(tr.getSource())
					&& t.equals(tr.getTarget())) {
				JOptionPane.showMessageDialog(this, "Transition already exists");
				graph.removeEdge(e);
				return;
			}
		}

		// Any existing transition into the target output refuses the new edge, so an output keeps
		// exactly one feeder.
		for (Iterator i = model.getTransitionIterator(); i.hasNext();) {
			Transition tr = (Transition) i.next();
			if (isOutput(t) && t.equals(tr.getTarget())) {
				JOptionPane.showMessageDialog(this,
						"Output node can only have one incoming edge");
				graph.removeEdge(e);
				return;
			}
		}

		if (isIO(s) && isIO(t)) {
			System.out.println("Rule 3.1: prohibit");
			JOptionPane.showMessageDialog(this, "Invalid transition");
			graph.removeEdge(e);
			return;
		}

		// An output used as a source turns back into an input, but only when no appearance of it
		// has an incoming edge and it was not created internally by rules 3.3 or 3.6.
		if (isIO(s)){
			IONode si = (IONode) s;
			if (si.getType() == Constants.OUTPUT) {
				if (hasInEdge(si) || si.isInternal()){
					JOptionPane.showMessageDialog(this,
							"Transition from output node");
					graph.removeEdge(e);
					return;
				}
				else {
					si.setType(Constants.INPUT);
					System.out.println(si + " became input node");
					mainFrame.onNodeChanged(model);
				}
			}
		}

		// Mirror of the source check: an input used as a target becomes an output unless it
		// already feeds something or is internal.
		if (isIO(t)) {
			IONode ti = (IONode) t;
			if (ti.getType() == Constants.INPUT) {
				if (hasOutEdge(ti)||ti.isInternal()){
					JOptionPane.showMessageDialog(this,
							"Transition to input node");
					graph.removeEdge(e);
					return;
				}
				else {
				ti.setType(Constants.OUTPUT);
				System.out.println(ti + " became output node");
				mainFrame.onNodeChanged(model);
				}
			}
		}



		String tname = null;
		FOD group=null;
		// Rule 3.2, inward: the I/O node itself is placed into the target group's diagram at the
		// centre of the source graph node.
		if (isIO(s) && isGroup(t)) {
			System.out.println("Rule 3.2: add " + s + " to " + t);
			group = (FOD) ((RefNode) t).getSpec();
			copyIONode(e.source(), (IONode) s, group);
				 
		} 
		else if (isGroup(s) && isIO(t)) {
			System.out.println("Rule 3.2: add " + t + " to " + s);

			group = (FOD) ((RefNode) s).getSpec();
			
			// Rule 3.2, outward: the output is copied into the source group once. If the group
			// holds a non-I/O node with the output's name, that node is wired to the copy inside
			// the group.
			if (group.hasChildNode(t)) {
				System.out.println("Check labeled transition: "
						+ t
						+ " is already in "
						+ group);
			} else {
				copyIONode(e.target(), (IONode) t, group);
				NuNode sourceSpec = group.getNonIONode(t.getName());
				if (sourceSpec != null) {
					makeTransition(sourceSpec, t, group);
				}
			}
		} else if (isLeafSpec(s) && isGroup(t)) {
			// Rule 3.3: the target group gets an internal input named after the leaf spec.
			System.out.println("Rule 3.3: add " + s + " to " + t
					+ " as input node");
			IONode innerinput = new IONode(s.getName(), Constants.INPUT);
			innerinput.setInternal();
			copyIONode(null, innerinput, (FOD) ((RefNode) t).getSpec());
		} else if ((isIO(s) && isLeafSpec(t)) || (isLeafSpec(s) && isLeafSpec(t))) {
			// Rule 3.4: the target leaf spec records the source node as one of its inputs.
			System.out.println("Rule 3.4: add " + s + " as " + t
					+ "'s input");
			((RefNode) t).getSpec().addInput(s);
		} else if ((isLeafSpec(s) && isIO(t))) {
			// Rule 3.5 only warns: the output is expected to carry the name of the node that
			// drives it.
			System.out.println("Rule 3.5: check whether " + s + " and " + t
					+ " have same name");
			if (!s.getName().equals(t.getName())) {
				JOptionPane
						.showMessageDialog(
								this,
								"Warning: Connected node and ouput node have different name: " + s + " / " + t);
			}
		} else if (isGroup(s) && (isGroup(t) || isLeafSpec(t))) {
			// Rule 3.6: an edge leaving a group carries a label that names a leaf inside that
			// group. The user picks the label from the group's leaf names; a label already on the
			// edge (from paste) is made unique with makeName instead.
			System.out.println("Rule 3.6: labeled transition");
			group = (FOD) ((RefNode) s).getSpec();

			// leaf nodes of the source group are offered as label candidates
			Iterator childIterator = group.getNodeIterator();

			ArrayList candidates = new ArrayList();
			while (childIterator.hasNext()) {
				NuNode child = (NuNode) childIterator.next();
				if (isLeafSpec(child)) {
					candidates.add(child.getName());
				}
			}

			if (label == "") {
				while (true) {
					tname = InputCompletionDialog.showInputDialog(mainFrame,
							"Enter transition label", candidates.toArray(),
							true);
					if (tname == null || tname.equals("")) {
						graph.removeEdge(e);
						return;
					} else if (!checkNameCharacter(tname))
						JOptionPane
								.showMessageDialog(this,
										"Name should not contain meta character");
					else
						break;
				}
			} else {
				tname = makeName(label, Constants.SDT);
			}

			// The label's output inside the source group is reused when present. Otherwise an
			// existing I/O node of that name anywhere in env is used, or a new internal output is
			// created; it is copied into the group and wired from the named leaf when one exists.
			NuNode sourceSpec = group.getNonIONode(tname);
			IONode inneroutput = group.getIONode(tname);

			// If there is no output node, this must be the initial connection
			if (inneroutput == null) {

				inneroutput = env.getIONode(tname);
				if (inneroutput == null) {
					inneroutput = new IONode(tname, Constants.OUTPUT);
					inneroutput.setInternal();
				}

				copyIONode(null, inneroutput, group);
				if (sourceSpec != null) {
					makeTransition(sourceSpec, inneroutput, group);
				} else {
					JOptionPane.showMessageDialog(this, "Warning: no node named "
							+ tname + " in " + group.getName());
				}
			}

			// The target side then receives the output's name as an internal input (group) or the
			// output itself as an input (leaf spec).
			if (isGroup(t)) {
				IONode innerinput = new IONode(inneroutput.getName(),
						Constants.INPUT);
				innerinput.setInternal();
				copyIONode(null, innerinput, (FOD) ((RefNode) t).getSpec());
			} else if (isLeafSpec(t)) {
				((RefNode) t).getSpec().addInput(inneroutput);
			}
		}

		// Every edge that passes the checks becomes a transition; only rule 3.6 gives it a name,
		// so setEdgeAttr gets null for unlabeled edges.
		Transition tr = new Transition(s, t);

		if (tname != null) {
			tr.setName(tname);

		}
		setEdgeAttr(e, tname);
		tr.setEdge(e);

		model.addTransition(tr);

		System.out.println("= transition created: " + tr);
	}
	
	private String wrapName(NuNode node) {
        // addNode parses this label back to the id, e.g. id 17 gives ";paste_17".
        return ";paste_" + node.getId();
    }

    private void envTemporalAdd(Diagram scope, NuNode node) {
        // Registers the model node in the scope with no graph node yet, only when that scope's
        // diagram is open; addNode later fills in the graph node.
        if (scope.getSubGraph() != null) {
            env.add(scope, null, node);
        }
    }


    /**
     * When the target FOD has no open diagram, the node goes straight into its model; otherwise a
     * placeholder node is created in that diagram at the source node's centre, or at (50, 50) when
     * there is no source.
     */
    private void copyIONode(Node src, IONode node, FOD fod) {
        System.out.println("copyIONode(): Add " + node + " to " + fod);
        Graph2D g = fod.getSubGraph();
        if (g == null) {
            fod.addNode(node);
        } else {
            String tmpioname = wrapName(node);            
            envTemporalAdd(fod, node);
            double x = 50;
            double y = 50;
            if (src!=null) {
	            ShapeNodeRealizer srcr = (ShapeNodeRealizer) graph.getRealizer(src);
	            x=srcr.getCenterX();
	            y=srcr.getCenterY();
            }
            // the node is realized when addNode() picks up the paste label
            g.createNode(x, y, tmpioname);
        }
    }

    /**
     * With the diagram closed, only a model transition is added; with it open, only a graph edge
     * is created between the two registered graph nodes, and no Transition is built here.
     */
    private void makeTransition(NuNode src, NuNode dst, FOD fod) {
        System.out.println("makeTransition(): " + src + " -> " + dst);
        Graph2D g = fod.getSubGraph();
        if (g == null) {
            Transition tr = new Transition(src, dst);
            fod.addTransition(tr);
        } else {
            Node v, w;
            v = env.get(src, fod).ynode;
            w = env.get(dst, fod).ynode;
            Edge e = g.createEdge(v, w);
            if (e==null) return;
            g.updateViews();
        }
    }

	public static boolean isIO(NuNode n) {
		return (n instanceof IONode);
	}

	public static boolean isInput(NuNode n) {
		if ((n instanceof IONode)
				&& (((IONode) n).getType() == Constants.INPUT))
			return true;
		else
			return false;
	}

	public static boolean isOutput(NuNode n) {
		if ((n instanceof IONode)
				&& (((IONode) n).getType() == Constants.OUTPUT))
			return true;
		else
			return false;
	}

	public static boolean isGroup(NuNode n) {
		if (n instanceof RefNode) {
			RefNode refn = (RefNode) n;
			return (refn.getSpec() instanceof FOD);
		}
		return false;
	}

	/**
	 * TTS specs are FSMs, so they count as leaves too.
	 */
	public static boolean isLeafSpec(NuNode n) {
		if (n instanceof RefNode) {
			RefNode refn = (RefNode) n;
			return ((refn.getSpec() instanceof FSM) || (refn.getSpec() instanceof SDT));
		}
		return false;
	}

	/**
	 * Called when a graph node is removed. Unregistered nodes, such as one dropped after a
	 * cancelled prompt, are ignored. A RefNode's spec window is closed and its viewer dropped,
	 * recursively for nested diagrams. An IONode's removal also deletes, in the parent FOD, every
	 * transition whose label matches the node name and this diagram's name, looping until none is
	 * left.
	 */
	protected void removeNode(Node ynode) {
		NuNode node = ynode2node(ynode);
		if (node == null) {
			// dialog has been canceled
			System.out.println("! cancelling node");
			return;
		}
		System.out.println("= node removed: " + node);
		model.removeNode(node);
		boolean removed = env.remove(ynode);
		if (!removed) {
			System.err.println("Doesn't exist in env: " + ynode);
		}
		mainFrame.onNodeChanged(model);
		mainFrame.updateHierarchyWindow();

		if (node instanceof RefNode) {
			NuSpec spec = ((RefNode) node).getSpec();
			if (spec instanceof Diagram) {
				removeChildren((Diagram) spec);
			}
			mainFrame.closeTabWindowByname(spec.getName());
			env.removeViewer(spec.getName());
		} else if (node instanceof IONode) {
			FOD parent = getParentFOD(model.getRefNode());
			if (parent == null) return;
			while (true) {
				Transition t = parent.getTransition(node.getName(),model.getName());
				if (t == null) return;
				System.out.println("removing " + t + " @ " + parent);
				// When the parent diagram is shown, the transition is removed through its graph
				// edge; otherwise it is removed from the parent model directly.
				if (parent.getSubGraph()!=null) {
					parent.getSubGraph().removeEdge(t.getEdge());
				}
				else {
					parent.removeTransition(t);
				}
			}
		}
	}

    /**
     * Depth-first: drops env entries scoped to the diagram, then closes windows and viewers of
     * every nested spec.
     */
    private void removeChildren(Diagram d) {
        NuNode n;
        System.out.println("removedChildren(): " + d);
        env.removeAll(d);
        for (Iterator i = d.getNodeIterator(); i.hasNext();) {
            n = (NuNode) i.next();
            if (n instanceof RefNode) {
                NuSpec spec = ((RefNode) n).getSpec();
                mainFrame.closeTabWindowByname(spec.getName());
                env.removeViewer(spec.getName());
                if (spec instanceof Diagram) {
                    removeChildren((Diagram) spec);
                }
            }
        }
    }

    /**
     * Takes the scope of the node's first env entry; for this model's RefNode, that is the FOD
     * that contains this diagram. Returns null when the node is registered nowhere.
     */
    private FOD getParentFOD(NuNode node) {
    	List l = env.getByNode(node);
    	if (l.size()==0) return null;
		return (FOD) ((Env.Entry)l.get(0)).scope;
    }

	/**
	 * Reverses addEdge's propagation. A labeled edge into a group removes that group's input and
	 * the source group's output (internal only). A labeled edge into a leaf drops the output from
	 * the leaf's inputs and removes the internal output. An unlabeled edge removes the I/O node
	 * named after the far end from whichever end is a group, or drops the source from a leaf's
	 * inputs.
	 */
	protected void removeEdge(Edge e) {
		Transition t = edge2Transition(e);

		if (t == null) {
			// dialog has been canceled
			System.out.println("! cancelling transition");
			return;
		}

		if (t.getSource() != null && t.getTarget() != null) {

			System.out.println("= transition removed: " + t);
			model.removeTransition(t);

			FOD group;
			NuSpec spec;
			NuNode src, dst;
			
			
			src = t.getSource();
			dst = t.getTarget();

			// Remove related input/outputNode

			if (t.hasName() && isGroup(dst)) {
				group = (FOD) ((RefNode) dst).getSpec();
				removeIONode(group, t.getName());

				//Labeled transition's corresponding output in source subgraph
				FOD srcgroup = (FOD) ((RefNode) src).getSpec();
				removeIONode(srcgroup, t.getName(), false);	
			}


			else if (t.hasName() && isLeafSpec(dst)) {
				spec = ((RefNode) dst).getSpec();
				FOD srcgroup = (FOD) ((RefNode) src).getSpec();
				
				spec.removeInput(srcgroup.getIONode(t.getName()));
				
				removeIONode(srcgroup, t.getName(), false);
			}

			else if (isGroup(src)) {
				group = (FOD) ((RefNode) src).getSpec();
				removeIONode(group, dst.getName());
			} else if (isGroup(dst)) {
				group = (FOD) ((RefNode) dst).getSpec();
				removeIONode(group, src.getName());
			} else if (isIO(src) && isLeafSpec(dst)) {
				spec = ((RefNode) dst).getSpec();
				spec.removeInput(src);
			} else if (isLeafSpec(src) && isLeafSpec(dst)) {
				 spec = ((RefNode) dst).getSpec();
				 spec.removeInput(src);		
			}
		} else {
			System.out.println("! either source or target is null: ignoring "
					+ t);
			return;
		}
	}

	/**
	 * With removeExternal false, user-placed I/O nodes survive and only internal ones created by
	 * the rules are removed. Removal goes through the open diagram when the node is drawn there,
	 * otherwise through the model.
	 */
	private void removeIONode(FOD fod, String ionodename, boolean removeExternal) {
		System.out.println("removeIONode(): " + ionodename + " @ " + fod);
		IONode ionode = fod.getIONode(ionodename);
		if (ionode!=null && (removeExternal || ionode.isInternal())) {
			Env.Entry en = env.get(ionode, fod);
			if (en != null && fod.getSubGraph()!=null) {
				fod.getSubGraph().removeNode(en.ynode);
			} else {
				fod.removeNode(ionode);
			}
		}
    }
	
	private void removeIONode(FOD fod, String ionodename) {
		removeIONode(fod, ionodename, true);
    }

	/**
	 * method to rename the given node to the given new name.
	 * 
	 * @param n the node to rename
	 * @param newname the new name for the node
	 * @return error message of renaming. If rename is successful returns
	 *         empty string.
	 */
	protected String rename(Node n, String newname) {
		// Validates the new name against the node's own kind, renames it, then renames every
		// labeled transition carrying the old name in all FODs below the root. For example,
		// renaming leaf "f_a" to "f_b" also relabels edges "f_a" elsewhere.
		Env.Entry en = env.get(n);
		String oldname = en.node.getName();
		System.out.println("rename node: " + oldname + " to " + newname
				+ " @ " + model);
		
		String msg = checkName(newname, determineType(en.node));
		if (!msg.equals("")) {
			return msg;
		}
		rename(en.node, newname);
		renameAllTransitions(env.getRoot(), oldname, newname);
		return "";
	}

	protected String rename(Edge e, String newname) {

		Transition t = edge2Transition(e);
		String oldname = t.getName();

		System.out.println("rename transition '" + t + "' : " + oldname
				+ " to " + newname + " @ " + model);

		// Transition labels are checked as INPUT names, so they clash only with existing input
		// node names.
		String msg = checkName(newname, Constants.INPUT);
		if (!msg.equals("")) {
			return msg;
		}
		rename(t, newname);
		renameAllTransitions(env.getRoot(), oldname, newname);
		return "";
	}

	private void rename(NuNode node, String newname) {
		if (node == null)
			return; // Environementally invoked rename can lead this situation

		// Moves the viewer key for a RefNode, updates the name and graph label of every appearance
		// in env, and moves the node's type table entry to the new key.
		String oldname = node.getName();
		node.setName(newname);
		if (node instanceof RefNode && env.getViewer(oldname) != null) {
			env.addViewer(newname, env.getViewer(oldname));
			env.removeViewer(oldname);
		}

		for (Iterator i = env.getById(node.getId()).iterator(); i.hasNext();) {
			Env.Entry en = (Env.Entry) i.next();
			System.out.println("  actual rename: " + oldname + " to " + newname
					+ " @ " + en.scope);
			en.name = newname;
			Graph2D g = en.scope.getSubGraph();
			if (g != null) {
				g.getRealizer(en.ynode).setLabelText(newname);
				g.updateViews();
			}
		}
		
		Hashtable typeTable = env.getTypeTable();
		if (Env.hasType(node) && typeTable.containsKey(oldname)) {
			Variable type = (Variable) typeTable.remove(oldname);
			System.out.println("  " + type + " mapped to new name: " + oldname
					+ " -> " + newname);
			type.setName(newname);
			typeTable.put(newname, type);
		}

		/**
		 * if node is output, then ask if corresponding function node needs to
		 * be renamed.
		 */

		if (isOutput(node)) {
			// Renaming an output can cascade to the non-I/O node that shared its old name, after
			// the user confirms; that call repeats the same steps for that node.
			NuNode src = env.getNonIONode(oldname);
			if (src != null) {
				int chosen = JOptionPane.showConfirmDialog(this,
						"Also want to rename linked function node " + src
								+ " @ " + getParentFOD(src) + "?", "Renamed output node: "
								+ oldname + " to " + newname,
						JOptionPane.YES_NO_OPTION);
				if (chosen == JOptionPane.YES_OPTION) {
					rename(src, newname);
				}
			}
		}
		mainFrame.onNodeChanged(model);
		mainFrame.updateHierarchyWindow();
	}

	private void rename(Transition t, String newname) {
		if (t == null)
			return;
		// The label is changed on the edge's own graph, which may belong to another viewer. The
		// I/O nodes with the old name inside the source and target groups are renamed too;
		// getIONode may return null there, which the node rename ignores.
		String oldname = t.getName();
		t.setName(newname);

		Edge e = t.getEdge();
		if (e!=null) {
			Graph2D g = (Graph2D) e.getGraph();
			g.getRealizer(t.getEdge()).setLabelText(newname);
			g.updateViews();
		}

		// Rename both end
		NuSpec s = t.getSource() instanceof RefNode ? ((RefNode) t.getSource()).getSpec() : null;
		if (s instanceof FOD) {
			rename(((FOD) s).getIONode(oldname), newname);
		}
		NuSpec ts = t.getTarget() instanceof RefNode ? ((RefNode) t.getTarget()).getSpec() : null;
		if (ts instanceof FOD) {
			rename(((FOD) ts).getIONode(oldname), newname);
		}
		System.out.println("  both end of renamed(" + oldname + " to " + newname
				+ ") edge: " + s + ", " + ts);
	}

	/**
	 * Walks nested FODs recursively; only named transitions whose name equals oldname are changed.
	 */
	private void renameAllTransitions(FOD d, String oldname, String newname) {
		System.out.println("renameAllTransitions(): " + oldname + " to "
				+ newname + " @ " + d);
		for (Iterator i = d.getTransitionIterator(); i.hasNext();) {
			Transition t = (Transition) i.next();
			if (t.hasName() && oldname.equals(t.getName()))
				rename(t, newname);
		}
		for (Iterator nodeIterator = d.getNodeIterator(); nodeIterator
				.hasNext();) {
			NuNode n = (NuNode) nodeIterator.next();
			if (n instanceof RefNode) {
				NuSpec spec = ((RefNode) n).getSpec();
				if (spec instanceof FOD) {
					renameAllTransitions((FOD) spec, oldname, newname);
				}
			}
		}
	}

	protected void addNodePopup(JPopupMenu pm, Node n) {

	}

	protected void addEdgePopup(JPopupMenu pm, Edge edge) {
		// The edge menu offers a single Rename action, which edits the label in place.
		pm.add(new EditEdgeLable(graph.getRealizer(edge).getLabel(), edge));
	}

	/**
	 * Holds the label and edge; oldlabel is captured when the action fires so the listener can
	 * detect a change and restore it.
	 */
	class EditEdgeLable extends AbstractAction {
		YLabel label;
		String oldlabel;
		Edge e;

		public EditEdgeLable(YLabel label, Edge e) {
			super("Rename");
			this.label = label;
			this.e = e;
		}

		public void actionPerformed(ActionEvent e) {
			oldlabel = new String(label.toString());
			view.openLabelEditor(label, label.getLocation().getX(), label
					.getLocation().getY(), new RenameListener(), true);
		}

		class RenameListener implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				// A changed, trimmed label goes through rename; if rename refuses it, the old text
				// is put back and the user sees the reason. Otherwise the trimmed text is stored.
				String labelstr = label.getText().trim();
				if (!labelstr.equals(oldlabel)) {
					System.out.println("Label edited: " + oldlabel + " to "
							+ label);
					String msg = rename(EditEdgeLable.this.e, labelstr);
					if (!msg.equals("")) {
						JOptionPane.showMessageDialog(null, "Cannot rename "
								+ oldlabel + " to " + labelstr + ":\n" + msg);
						label.setText(oldlabel);
						return;
					}
				}
				label.setText(labelstr);
			}
		}
	}
	
	public void autoAlignWithConfirm() {
        if (JOptionPane.showConfirmDialog(this, "Cannot undo the alignment. Really want to proceed?", "Auto align action", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            autoAlign();
        }
    }

    /**
     * Clears all bends, then places inputs in a left column and outputs in a right column,
     * stepping down by 130/3 from y 40, and zigzags other nodes down the centre, 130 apart from y
     * 60. x_right is the width minus 80, kept between 500 and 800: width 1000 gives 800, width 400
     * gives 500. With x_right 800 the centre is 440, so spec nodes alternate between x 400 and
     * 480.
     */
    public void autoAlign() {
        double x_left = 80; // input position
        double x_right_min = 500;
        double x_right_max = 800;
        double x_right;
        double x_zig0 = 40;
        double x_zig = x_zig0;
        double y_init = 60;
        double y_incr = 130;
        x_right = (getWidth()-80);
        x_right = (x_right>x_right_max)?x_right_max:x_right;
        x_right = (x_right<x_right_min)?x_right_min:x_right;
        System.out.println("AutoAlign: width " + x_right);
        double x_center = (x_left+x_right)/2;
        
        double y_left = 40;
        double y_right = 40;
        double y_center = y_init;

        int specs = 0;
        
        for (Iterator i = model.getTransitionIterator(); i.hasNext();) {
    		Transition t = (Transition) i.next();
    		Edge edge = t.getEdge();
    		Graph2D g2d = (Graph2D)edge.getGraph();
    		g2d.getRealizer(edge).clearBends();
    	}

        // inputs on the left, outputs on the right, the rest zigzag down the center
        for (Iterator ni = model.getNodeIterator(); ni.hasNext();) {
            NuNode node = (NuNode) ni.next();
            Node ynode = node2ynode(node);
            if (isInput(node)){
                ((ShapeNodeRealizer) graph.getRealizer(ynode)).setCenter(x_left, y_left);
                y_left+=y_incr/3;
            }
            else if (isOutput(node)){
                ((ShapeNodeRealizer) graph.getRealizer(ynode)).setCenter(x_right, y_right);
                y_right+=y_incr/3;
            }
            else {
            	double x;
            	if (specs%2==0) {
            		x=x_center-x_zig;
            	}
            	else{
            		x=x_center+x_zig;
            	}
                ((ShapeNodeRealizer) graph.getRealizer(ynode)).setCenter(x, y_center);
                y_center+=y_incr ;
                specs++;
            }
        }
        
        graph.updateViews();
    }

    /**
     * Static, so a copy in one viewer can be pasted into any other.
     */
    static List<StoredNode> clipboardNode = new LinkedList<StoredNode>();
    static List<StoredEdge> clipboardEdge = new LinkedList<StoredEdge>();

    /**
     * copy resets this count and each paste increments it, so repeated pastes land progressively
     * further from the originals.
     */
    static int pasteCount = 0;

    /**
     * Same text as the literal used by wrapName and addNode.
     */
    static final String PastePrefix = ";paste_";

    public void copy() {
        Node ynode;
        NuNode node;
        Edge e;
        Transition tr;
        
        // The inherited completeSelection runs before the snapshot; each node's centre and each
        // edge's realizer are stored for paste.
        completeSelection();

        clipboardNode.clear();
        clipboardEdge.clear();
        pasteCount = 0;

        for (NodeCursor selectedNode = graph.selectedNodes(); selectedNode.ok(); selectedNode.next()) {
            ynode = selectedNode.node();
            node = ynode2node(ynode);
            System.out.println("to clipboard: " + node.print());
            double x = graph.getRealizer(ynode).getCenterX();
            double y = graph.getRealizer(ynode).getCenterY();
            clipboardNode.add(new StoredNode(node, ynode, x, y));
        }

        for (EdgeCursor selectedEdge = graph.selectedEdges(); selectedEdge.ok(); selectedEdge.next()) {
            e = selectedEdge.edge();
            tr = edge2Transition(e);
            System.out.println("to clipboard: " + tr);
            clipboardEdge.add(new StoredEdge(tr, graph.getRealizer(e)));
        }
    }
    
    /**
     * Tries the name with 0 to 10 trailing underscores (11 candidates) and returns the first one
     * checkName accepts. If "f_a" is taken and "f_a_" is free, the result is "f_a_". It returns an
     * empty name when all 11 are taken.
     */
    private String makeName(String name, byte type) {
    	int i = 0;
    	do {
    		if (checkName(name, type).equals("")) {
    			return name;
    		}
    		name += "_";
    	} while(++i <= 10);
    	return "" ;
    }

    /**
     * Node copies get unique names and copies of their type table entries. They are pre-registered
     * and created as placeholder nodes that addNode completes, and the map records old model node
     * to new copy. I/O nodes are skipped outside the root, as are nodes for which makeName finds
     * no free name.
     */
    public void paste() {
        graph.unselectAll();
        Hashtable map = new Hashtable();
        System.out.println("= paste action");
        pasteCount++;
        String newname;
        for (Iterator i = clipboardNode.iterator(); i.hasNext();) {
            StoredNode stored = (StoredNode) i.next();
            byte type = determineType(stored.node);
            if (!env.isRoot((FOD) model)
                    && (type == Constants.INPUT || type == Constants.OUTPUT)) {
                System.out.println("IONode excluded: " + stored.node.getName());
            } else {
            	newname = makeName(stored.node.getName(), type);
            	if (newname.equals("")) continue;
                NuNode copiedModel = stored.node.makeCopy(newname);
                Hashtable typeTable = env.getTypeTable();
                Variable valueType = (Variable) typeTable.get(stored.node.getName());
                if (valueType != null) {
                    System.out.println("paste(): " + copiedModel + "  "
                            + valueType);
                    typeTable.put(copiedModel.getName(), valueType
                            .makeCopy(newname));
                }
                envTemporalAdd(model, copiedModel);
                Node copied = graph.createNode(stored.x + (pasteCount * PasteGap),
                        stored.y + (pasteCount * PasteGap), wrapName(copiedModel));

                map.put(stored.node, new StoredNode(copiedModel, copied, 0, 0));

                System.out.println(stored.node + " copied as " + copiedModel);
                graph.setSelected(copied, true);
            }

        }
        // Edges are recreated only when both ends were pasted; the copied realizer keeps the
        // label, which addEdge then makes unique with makeName.
        for (Iterator i = clipboardEdge.iterator(); i.hasNext();) {
            StoredEdge stored = (StoredEdge) i.next();
            StoredNode storedSrc = (StoredNode) map.get(stored.tr.getSource());
            StoredNode storedDst = (StoredNode) map.get(stored.tr.getTarget());
            if (storedSrc == null || storedDst==null) {
            } else {
                Edge copied = graph.createEdge(storedSrc.ynode, storedDst.ynode,
                        stored.er.createCopy());
                graph.setSelected(copied, true);
                graph.setBendsSelected(copied, true);
            }
        }
        
        // Shifts the bends of the pasted edges by the same offset as their nodes.
        moveBends(graph.selectedBends(), pasteCount*PasteGap);

    }

	/**
	 * Lists input names, then output names, each under a heading, e.g. input a and output b give
	 * "// Input variables\na\n\n// Output variables\nb\n".
	 */
	public String IOtoString() {
		String ret = "// Input variables\n";
		for (int i = 0; i < model.getNodeCount(); i++) {
			NuNode node = model.getNode(i);
			if (isInput(node))
				ret += node.getName() + "\n";
		}
		ret += "\n// Output variables\n";
		for (int i = 0; i < model.getNodeCount(); i++) {
			NuNode node = model.getNode(i);
			if (isOutput(node))
				ret += node.getName() + "\n";
		}
		return ret;
	}

	
}
