/*
 * A named model node with an integer id taken from a static counter, written to XML as an element.
 */
package data;

import java.util.Arrays;

import javax.swing.JOptionPane;

import pelbeTor.MainFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.base.Node;

public
class NuNode {
  protected String name;
  protected int id;

  public
  NuNode(String name) {
    this(generateId(), name);
  }

  public
  NuNode(int id, String name) {
    this.name = name;
    this.id = id;
  }

  /**
   * Two nodes are equal only when both id and name match.
   */
  public boolean
  equals(Object o) {
    NuNode n = (NuNode)o;
    if (id == n.id && getName().equals(n.getName())) return true;
    else return false;
  }

  public String
  getName() {
    return name;
  }
  public void
  setName(String name) {
    this.name = name;
  }

  public int
  getId() {
    return id;
  }

  /**
   * Shared by every NuNode; resetCounter sets the next id to hand out.
   */
  private static int counter = 1;
  private static int
  generateId() {
    return counter++;
  }
  public static void
  resetCounter(int c) {
    counter = c;
  }

  public String
  toString() {
    return getName();
  }

  public String
  print() {
    return getName();
  }

  public Element
  toElement(Document doc, Diagram scope, boolean storeGraph) {
    Element e = doc.createElement("state");
    storeInfo(e, scope, storeGraph);
    return e;
  }

  /**
   * With no scope, this writes the node counter and the Transition counter. With a graph to store,
   * it writes yindex, the position of this node's graph node in the subgraph's node array. It
   * returns false after showing a message if that position cannot be found.
   */
  protected boolean
  storeInfo(Element e, Diagram scope, boolean storeGraph) {
    System.out.println(this+" @ "+scope);
    e.setAttribute("id", id+"");
    e.setAttribute("name", name);
    if (scope == null) {
      e.setAttribute("node_counter", counter+"");
      Transition.writeCounter(e);
    } else if (storeGraph && scope.getSubGraph() != null) {
      Node n = MainFrame.env.get(id, scope).ynode;
      try {
        int yindex = Arrays.asList(scope.getSubGraph().getNodeArray()).indexOf(n);
        if (yindex == -1) {
          System.err.println("NuNode.storeInfo(): yindex -1 at "+name);
          JOptionPane.showMessageDialog(null, "NuNode.storeInfo(): yindex -1 at "+name);
          return false;
        }
        e.setAttribute("yindex", yindex+"");
        return true;
      } catch (ArrayIndexOutOfBoundsException exc) {
        System.err.println("NuNode.storeInfo(): yindex crashed at "+name);
        JOptionPane.showMessageDialog(null, "NuNode.storeInfo(): yindex crashed at "+name);
        return false;
      }
    }
    return true;
  }

  /**
   * The copy gets a new id and the given name.
   */
  public NuNode
  makeCopy(String newname) {
    return new NuNode(newname);
  }

}
