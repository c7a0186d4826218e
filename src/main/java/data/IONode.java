/*
 * An input or output port node: a NuNode with a type byte matched against Constants.INPUT or
 * OUTPUT, plus a flag that marks it internal.
 */
package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public
class IONode
  extends NuNode {
  private byte type;
  //5 for inputs, 6 for outputs
  private boolean internal = false;

  public
  IONode(String name, byte type) {
    super(name);
    this.type = type;
  }

  public
  IONode(int id, String name, byte type) {
    super(id, name);
    this.type = type;
  }

  public byte
  getType() {
    return type;
  }

  public void
  setType(byte type) {
    this.type = type;
  }

  public void
  setInternal() {
    System.out.println(this+" became internal");
    internal = true;
  }
  public boolean
  isInternal() {
    return internal;
  }

  public String
  toString() {
    return name;
  }

  /**
   * Input "x" prints as "i_x" and output "x" as "o_x"; any other type gets no prefix.
   */
  public String
  print() {
    String prefix = "";
    if (type == Constants.INPUT) prefix = "i_";
    if (type == Constants.OUTPUT) prefix = "o_";
    return prefix+name;
  }

  /**
   * Any type other than input or output is logged and returns null. The internal attribute is only
   * written when it is true.
   */
  public Element
  toElement(Document doc, Diagram scope, boolean storeGraph) {
    Element e;
    if (type == Constants.INPUT) {
      e = doc.createElement("input");
    } else if (type == Constants.OUTPUT) {
      e = doc.createElement("output");
    } else {
      System.err.println("Vague IONode: "+this);
      return null;
    }
    storeInfo(e, scope, storeGraph);
    if (internal) e.setAttribute("internal", "true");
    return e;
  }

  /**
   * The copy keeps the type and the internal flag but gets a new id from the counter.
   */
  public NuNode
  makeCopy(String newname) {
    IONode copy = new IONode(newname, type);
    if (internal) copy.setInternal();
    return copy;
  }
}
