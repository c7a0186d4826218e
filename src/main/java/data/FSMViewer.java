/*
 * Shows a finite-state machine as a yFiles graph and keeps each graph node and edge paired with a
 * state (NuNode) or an FSMTransition in the FSM model, using env entries and edge links. The draw
 * methods build graph elements from an existing model. addNode, addEdge, removeNode and removeEdge
 * work the other way: they turn user edits on the graph into model changes after checking names
 * and transitions. The initial state is drawn as a cyan circle. copy and paste move states and
 * transitions through static clipboards shared by every FSMViewer, and each paste is offset
 * further than the one before.
 */
package data;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import pelbeTor.FSMTransitionDialog;
import pelbeTor.MainFrame;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.BufferedLayouter;
import y.layout.LabelRanking;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.layout.organic.OrganicLayouter;
import y.layout.organic.SmartOrganicLayouter;
import y.view.Graph2D;
import y.view.LayoutMorpher;

/**
 * for an FSM
 */
public
class FSMViewer extends DiagramViewer {

  public
  FSMViewer(FSM fsm, Env env, MainFrame mainframe) {
    super(fsm, env, mainframe);
    // The layout runs with distance 0, which the confirm dialog describes as automatic, and only
    // when the inherited needAlign flag is set.
    if (needAlign) autoAlign();
  }

  protected void
  drawNode(NuNode node) {
    Node ynode = graph.createNode();
    // Compares by identity, so only the exact NuNode object held as the initial state is drawn
    // cyan.
    if (((FSM)model).getInitialState() == node) {
      setNodeAttr(ynode, node.getName(), Constants.SMALL_CYAN_CIRCLE);
    } else {
      setNodeAttr(ynode, node.getName(), Constants.SMALL_CIRCLE);
    }
    // Records the pair in env with this model as scope; node lookups and the duplicate check in
    // checkName rely on this entry.
    env.add(model, ynode, node);

    System.out.println("Node: "+node);
  }

  protected void
  drawEdge(Transition tr) {
    // Transitions of any other kind get no edge and are skipped without a message.
    if (tr instanceof FSMTransition) {
      FSMTransition t = (FSMTransition)tr;
      Node v = node2ynode(t.getSource());
      Node w = node2ynode(t.getTarget());
      Edge e = graph.createEdge(v, w);
      setEdgeAttr(e, t.label());
      // Stores the edge on the transition so the model object knows which edge draws it.
      t.setEdge(e);
      System.out.println("Edge: "+t);
    }
  }

  /**
   * Receives a graph node that already exists and either names it and registers a new state, or
   * removes it again.
   */
  protected void
  addNode(Node n) {
    String label = graph.getRealizer(n).getLabelText();
    // An empty label means the user drew the node, so a name is asked for. A labelled node has its
    // label reused instead.
    if (label == "") {
      setNodeAttr(n, "", Constants.SMALL_CIRCLE);
      String msg = "Enter state name";
      // Repeats the prompt until checkName accepts the name, and shows the previous rejection
      // message each time; Cancel returns null and discards the node.
      for (;;) {
        label = JOptionPane.showInputDialog(msg);
        if (label == null) {
          graph.removeNode(n);
          return;
        }
        System.out.println("msg: "+msg);
        msg = checkName(label);
        if (msg.equals("")) break;
      }
    } else {
      // Makes a supplied label unique by adding underscores. For "s" this checks "s", "s_", up to
      // "s" with ten underscores. If all 11 are taken, i ends at 11 and the node is dropped.
      int i = 0;
      do {
        if (checkName(label).equals("")) break;
        label += "_";
      } while(++i <= 10);
      if (i > 10) {
        graph.removeNode(n);
        return;
      }
    }
    setNodeAttr(n, label, Constants.SMALL_CIRCLE);

    boolean isInit = false;
    // The count is read before addNode, so only the first state added to an empty model becomes
    // the initial state.
    if (model.getNodeCount() == 0) isInit = true;

    NuNode state = new NuNode(label);
    model.addNode(state);
    env.add(model, n, state);
    System.out.println("= state created: "+state);

    // Runs after env.add because setInitialState finds the state through ynode2node.
    if (isInit) setInitialState(n);
  }

  /**
   * Returns "" when the name is acceptable and otherwise the message to show. Only names whose env
   * scope is this model count as duplicates, so the same name in another diagram passes.
   */
  private String
  checkName(String s) {
    if (s.equals("")) return "Name should not be blank";
    if (!checkNameCharacter(s)) return "Name should not contain - "+
      Arrays.asList(forbiddenNameParts);
    Iterator i = env.getByName(s).iterator();
    while (i.hasNext()) {
      Diagram scope = ((Env.Entry)i.next()).scope;
      if (scope == model) return "State name has already been used";
    }
    return "";
  }

  /**
   * Only unlabelled edges, the ones the user drew, become transitions. An edge that already has a
   * label is left alone.
   */
  protected void
  addEdge(Edge e) {
    String label = graph.getRealizer(e).getLabelText();
    if (label == "") {
      NuNode source = ynode2node(e.source());
      NuNode target = ynode2node(e.target());
      if (source == null || target == null) {
	System.err.println("! either source or target is null");
	graph.removeEdge(e);
	return;
      }
      // Only one transition is allowed per ordered (source, target) pair; a second one is rejected
      // and its edge deleted.
      if (((FSM)model).getTransition(source, target) != null) {
        JOptionPane.showMessageDialog(this, "Transition already exists");
	graph.removeEdge(e);
	return;
      }
      FSMTransition tr = new FSMTransition(source, target);
      new FSMTransitionDialog(mainFrame, (FSM)model, tr);
      // The dialog fills tr in place. If conditions and assignments are both still empty, the edit
      // counts as cancelled and the edge is dropped.
      if (tr.getConditions().equals("") && tr.getAssignments().equals("")) {
	graph.removeEdge(e);
	return;
      }
      setEdgeAttr(e, tr.label());
      tr.setEdge(e);
      // The model gets the transition only after the dialog has given it content.
      model.addTransition(tr);
      System.out.println("= transition created: "+tr);
    }
  }

  protected void
  removeEdge(Edge e) {
    Transition t = edge2Transition(e);
    // An edge with no transition behind it is only logged, and the model is left unchanged.
    if (t == null) {
      System.out.println("! removing null edge");
      return;
    }
    System.out.println("= transition removed: "+t);
    model.removeTransition(t);
  }

  protected void
  removeNode(Node n) {
    NuNode s = ynode2node(n);
    if (s == null) {
      System.out.println("! removing null state");
      return;
    }
    System.out.println("= state removed: "+s);
    // Clears the initial state first if it is being deleted, so the FSM never points at a removed
    // state.
    if (((FSM)model).getInitialState() == s) ((FSM)model).setInitialState(null);
    model.removeNode(s);
    // The env entry goes last because ynode2node above needs it to find the state.
    env.remove(n);
  }

  /**
   * Returns the checkName message, or "" on success. It updates both the NuNode and the cached
   * name in the env entry so later name lookups see the new name. Keeping the current name fails
   * as "already used".
   */
  protected String
  rename(Node n, String newname) {
    String msg = checkName(newname);
    if (!msg.equals("")) return msg;
    Env.Entry en = env.get(n);
    en.node.setName(newname);
    en.name = newname;
    return "";
  }

  public void
  setInitialState(Node ynode) {
    NuNode state = ynode2node(ynode);
    if (state == null) {
      System.err.println("No such node: "+ynode);
      return;
    }
    FSM fsm = (FSM)model;
    fsm.setInitialState(state);

    // Repaints only when the FSM has a subgraph. Every state in the FSM's scope is reset to a
    // plain circle, then the chosen one is marked cyan. The local graph hides the field of the
    // same name.
    Graph2D graph = fsm.getSubGraph();
    if (graph != null) {
      Iterator i = env.getByScope(fsm).iterator();
      while (i.hasNext()) {
        Env.Entry en = (Env.Entry)i.next();
        setNodeAttr(en.ynode, en.name, Constants.SMALL_CIRCLE);
      }
      setNodeAttr(ynode, state.getName(), Constants.SMALL_CYAN_CIRCLE);
      graph.updateViews();
    }
  }

  protected void
  addNodePopup(JPopupMenu pm, Node ynode) {
    pm.add(new SetInitialState(ynode));
  }

  /**
   * Popup action bound to the graph node it was created for; choosing it makes that node's state
   * the initial state.
   */
  class SetInitialState extends AbstractAction {
    Node ynode;

    SetInitialState(Node ynode) {
      super("Set initial state");
      this.ynode = ynode;
    }

    public void
    actionPerformed(ActionEvent e) {
      setInitialState(ynode);
    }
  } //SetInitialState

  protected void
  addEdgePopup(JPopupMenu pm, Edge edge) {
    pm.add(new EditTransition(edge));
  }

  /**
   * The transition is looked up when the menu is built. After the dialog edits it in place, the
   * edge label is redrawn from tr.label().
   */
  class EditTransition extends AbstractAction {
    Edge edge;
    FSMTransition tr;

    EditTransition(Edge edge) {
      super("Edit");
      this.edge = edge;
      this.tr = (FSMTransition)edge2Transition(edge);
    }

    public void
    actionPerformed(ActionEvent e) {
      new FSMTransitionDialog(mainFrame, (FSM)model, tr);
      setEdgeAttr(edge, tr.label());
    }
  }

  /**
   * Cancel does nothing. Input that is not a number falls back to 0, so "80" gives 80 and "abc"
   * gives 0.
   */
  public void
  autoAlignWithConfirm() {
    String input = JOptionPane.showInputDialog(this, "Minimal node distance: (0 to auto calculate)", "0");
    if (input == null) return;
    int distance;
    try { distance = Integer.parseInt(input); }
    catch (NumberFormatException exc) { distance = 0; }
    layout(distance);
  }

  public void
  autoAlign() {
    layout(0);
  }

 /**
  * Gives every edge a preferred length of 300 through a temporary edge map registered under
  * PREFERRED_EDGE_LENGTH_DATA. It then runs SmartOrganicLayouter with label placement ranked by
  * LabelRanking and animates the result with LayoutMorpher.
  */
 void
 layout(int distance) {
   int preferredEdgeLength = 300;
   EdgeMap preferredEdgeLengthMap = view.getGraph2D().createEdgeMap();
   view.getGraph2D().addDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA, preferredEdgeLengthMap);
   SmartOrganicLayouter layouter = new SmartOrganicLayouter();
   layouter.setLabelLayouterEnabled(true);
   ((AbstractLabelingAlgorithm)layouter.getLabelLayouter()).setProfitModel(new LabelRanking());
   layouter.setMinimalNodeDistance(distance);
   EdgeCursor ec = graph.edges();
   while (ec.ok()) {
     Edge edge = ec.edge();
     preferredEdgeLengthMap.set(edge, null);
     preferredEdgeLengthMap.setInt(edge, preferredEdgeLength);
     ec.next();
   }
   new LayoutMorpher(view, new BufferedLayouter(layouter).calcLayout(view.getGraph2D())).execute();
   // calcLayout reads the map before the morpher is built, so the map can be freed here.
   view.getGraph2D().disposeEdgeMap(preferredEdgeLengthMap);
 }

  /**
   * Static, so one clipboard is shared by all FSMViewer instances. pasteCount counts pastes since
   * the last copy.
   */
  static List clipboardNode = new LinkedList();
  static List clipboardEdge = new LinkedList();
  static int pasteCount = 0;

  public void
  copy() {
    completeSelection();
    NodeCursor selectedNode = graph.selectedNodes();
    EdgeCursor selectedEdge = graph.selectedEdges();
    clipboardNode.clear();
    clipboardEdge.clear();
    // Resetting the count makes the first paste after a copy sit one PasteGap from the originals.
    pasteCount = 0;

    while (selectedNode.ok()) {
      Node ynode = selectedNode.node();
      NuNode node = ynode2node(ynode);
      System.out.println("to clipboard: "+node.print());
      double x = graph.getRealizer(ynode).getCenterX();
      double y = graph.getRealizer(ynode).getCenterY();
      // Keeps each state with its graph node and centre position so paste can place the copies
      // relative to it.
      clipboardNode.add(new StoredNode(node, ynode, x, y));
      selectedNode.next();
    }
    while (selectedEdge.ok()) {
      Edge e = selectedEdge.edge();
      FSMTransition tr = (FSMTransition)edge2Transition(e);
      System.out.println("to clipboard: "+tr);
      // Keeps the edge realizer so a pasted edge can reuse its look and bends.
      clipboardEdge.add(new StoredEdge(tr, graph.getRealizer(e)));
      selectedEdge.next();
    }
  }

  public void
  paste() {
    graph.unselectAll();
    Map map = new Hashtable();/* <node, StoredNode> */

    System.out.println("= paste action");
    // Incremented first: the first paste is shifted by PasteGap, the second by 2*PasteGap, and so
    // on.
    pasteCount++;
    Iterator nodeIt = clipboardNode.iterator();
    while (nodeIt.hasNext()) {
      StoredNode stored = (StoredNode)nodeIt.next();
      Node n = graph.createNode(stored.x + pasteCount*PasteGap, stored.y + pasteCount*PasteGap, stored.node.getName());
      // The state registered for the new node is read back from env right after creation. The map
      // is keyed by the original state and holds the new state with its graph node.
      map.put(stored.node, new StoredNode(env.get(n).node, n, 0.0, 0.0));
      graph.setSelected(n, true);
    }
    Iterator edgeIt = clipboardEdge.iterator();
    while (edgeIt.hasNext()) {
      StoredEdge stored = (StoredEdge)edgeIt.next();
      StoredNode storedSrc = (StoredNode)map.get(stored.tr.getSource());
      StoredNode storedDst = (StoredNode)map.get(stored.tr.getTarget());

      // Transitions whose source or target was not copied are dropped.
      if (storedSrc != null && storedDst != null) {
        Edge e = graph.createEdge(storedSrc.ynode, storedDst.ynode, stored.er.createCopy());
        FSMTransition copiedModel = ((FSMTransition)stored.tr).makeCopy(storedSrc.node, storedDst.node);
        copiedModel.setEdge(e);
        model.addTransition(copiedModel);
        graph.setSelected(e, true);
        graph.setBendsSelected(e, true);
      }
    }
    // unselectAll ran at the start, so the selected bends are exactly those of the pasted edges;
    // they move by the same offset as the nodes.
    moveBends(graph.selectedBends(), pasteCount * PasteGap);
  }
}
