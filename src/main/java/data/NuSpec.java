/*
 * Abstract base for a specification. Its name and id live in a RefNode that points back to it, and
 * it holds input nodes plus four lists of Variables: constants, memo, previous-state and clocks.
 * The variable lists round-trip through ";"-separated strings used as XML attributes. Subclasses
 * supply outputs, child counts, SMV text and copies.
 */
package data;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import pelbeTor.MainFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract
class NuSpec {
  protected RefNode refNode;
  protected String description = "";
  protected String templateNum = "";
  protected List inputs = new Vector();
  protected List constants = new Vector();
  protected List memoVars = new Vector();
  protected List prevStateVars = new Vector();
  protected List clocks = new Vector();

  /**
   * Scratch list rebuilt on each getVars call.
   */
  protected List vars = new Vector();

  public
  NuSpec(String name) {
    refNode = new RefNode(name, this);
  }

  public
  NuSpec(int id, String name) {
    refNode = new RefNode(id, name, this);
  }

  public abstract List getOutputs();

  /**
   * Returns a new list of variable names, ordered constants, memo, previous-state, then clocks;
   * the vars field is overwritten each time.
   */
  public List
  getVars() {
    vars.clear();
    vars.addAll(constants);
    vars.addAll(memoVars);
    vars.addAll(prevStateVars);
    vars.addAll(clocks);

    List variables = new Vector();

    for (int i = 0; i < vars.size(); i++) {
      variables.add(((Variable) vars.get(i)).getName());
    }

    return variables;
  }

  public RefNode
  getRefNode() {
    return refNode;
  }

  public String
  getName() {
    return refNode.getName();
  }

  public String
  getDescription() {
    return description;
  }

  public void
  setDescription(String description) {
    this.description = description;
  }

  public List
  getInputs() {
    return inputs;
  }

  /**
   * Duplicates are detected with NuNode.equals (id and name), logged and not added.
   */
  public void
  addInput(NuNode input) {
    if (inputs.contains(input)) System.err.println("?? Input already contained: "+input+" @ "+this);
    else inputs.add(input);
  }

  /**
   * Removal is still tried when the input is absent, which leaves the list unchanged.
   */
  public void
  removeInput(NuNode input) {
    if (!inputs.contains(input)) System.err.println("?? Input isn't contained: "+input+" @ "+this);
    inputs.remove(input);
  }

  public String
  getTemplateNum() {
    return templateNum;
  }

  public void
  setTemplateNum(String templateNum) {
    this.templateNum = templateNum;
  }

  /**
   * Each variable's toString is followed by "; ", trailing separator included, which
   * setListFromString accepts back.
   */
  public String
  getStringFromList(List l) {
    String s = "";
    Iterator i = l.iterator();
    while (i.hasNext()) {
      Variable var = (Variable)i.next();
      s += var.toString()+"; ";
    }
    return s;
  }

  /**
   * Clears the list first. The trailing separator gives an empty token, which is skipped. A token
   * that Variable.fromString returns null for, or throws NoSuchElementException on, is dropped.
   */
  public void
  setListFromString(List l, String s) {
    l.clear();
    StringTokenizer st = new StringTokenizer(s, ";");
    while (st.hasMoreTokens()) {
      String s2 = st.nextToken().trim();
      if (s2.equals("")) continue;
      try {
        Variable var = Variable.fromString(s2);
        if (var != null)
          l.add(var);
      } catch (NoSuchElementException exc) {
        System.err.println(exc.getMessage());
      }
    }
  }

  public boolean
  containsName(List l, String name) {
    Iterator i = l.iterator();
    while (i.hasNext()) {
      Variable var = (Variable)i.next();
      if (var.getName().equals(name)) return true;
    }
    return false;
  }

  public List
  getConstants() {
    return constants;
  }
  public void
  addConstant(Variable constant) {
    constants.add(constant);
  }
  public void
  removeConstant(Variable constant) {
    constants.remove(constant);
  }
  public List
  getMemoVars() {
    return memoVars;
  }
  public void
  addMemoVar(Variable memoVar) {
    memoVars.add(memoVar);
  }
  public void
  removeMemoVar(Variable memoVar) {
    memoVars.remove(memoVar);
  }
  public List
  getPrevStateVars() {
    return prevStateVars;
  }
  public void
  addPrevStateVar(Variable prevStateVar) {
    prevStateVars.add(prevStateVar);
  }
  public void
  removePrevStateVar(Variable prevStateVar) {
    prevStateVars.remove(prevStateVar);
  }
  public List
  getClocks() {
    return clocks;
  }
  public void
  addClock(Variable clock) {
    clocks.add(clock);
  }
  public void
  removeClock(Variable clock) {
    clocks.remove(clock);
  }

  public String
  toString() {
    return refNode.toString();
  }

  public String
  print() {
    return getName();
  }
  
  /**
   * Writes the descriptive fields and the four variable lists; inputs are not written here.
   */
  public void
  storeInfo(Element e) {
    e.setAttribute("description", description);
    e.setAttribute("constants", getStringFromList(constants));
    e.setAttribute("templateNum", templateNum);
    e.setAttribute("memoVar", getStringFromList(memoVars));
    e.setAttribute("prevStateVar", getStringFromList(prevStateVars));
    e.setAttribute("clock", getStringFromList(clocks));
  }

  public abstract Element toElement(Document doc, Diagram scope, boolean storeGraph);

  public abstract int getChildCount();
  public abstract String toSMVinput(boolean isFODchecking);

  /**
   * For name "ctl" with inputs a and b, the declaration form gives "m_ctl(a.a, b.b, cycle, sec)"
   * and the other form gives "m_ctl(a, b, cycle, sec)". With no inputs both give "m_ctl(cycle,
   * sec)".
   */
  public String
  toModuleName(boolean declaration) {
    String ret = "m_"+getName()+"(";
    Iterator i = getInputs().iterator();
    while (i.hasNext()) {
      NuNode input = (NuNode)i.next();
      if (declaration) ret += input.getName()+"."+input.getName()+", ";
      else ret += input.getName()+", ";
    }
    ret += "cycle, sec)";
    return ret;
  }

  public abstract NuSpec makeCopy(String newname);

  /**
   * Copies the description, templateNum and each variable through makeCopy; inputs are not copied.
   */
  protected void
  copyDescriptions(NuSpec copy) {
    copy.setDescription(description);
    copy.setTemplateNum(templateNum);
    Iterator i = constants.iterator();
    while (i.hasNext()) {
      Variable item = (Variable)i.next();
      copy.addConstant(item.makeCopy());
    }
    Iterator memoit = memoVars.iterator();
    while (memoit.hasNext()) {
      Variable item = (Variable)memoit.next();
      copy.addMemoVar(item.makeCopy());
    }
    Iterator previt = prevStateVars.iterator();
    while (previt.hasNext()) {
      Variable item = (Variable)previt.next();
      copy.addPrevStateVar(item.makeCopy());
    }
    Iterator clockit = clocks.iterator();
    while (clockit.hasNext()) {
      Variable item = (Variable)clockit.next();
      copy.addClock(item.makeCopy());
    }
  }

  /**
   * For "speed_t2", the first split gives the base "speed" and the split on "speed_t" gives cycle
   * "2", so it returns {"speed", "2"}. The variable takes its value type and value from the type
   * table entry for the base. A name that does not match, or a missing entry, returns null.
   */
  public static String[]
  processPrevCycleVar(Variable var) {
    if (!Pattern.matches(".*_t[0-9]*", var.getName())) {
      System.err.println("Invalid format for previous cycle variable: "+var);
      return null;
    }
    Pattern p = Pattern.compile("_t[0-9]*");
    String name = p.split(var.getName())[0];
    p = Pattern.compile(name+"_t");
    String cycle = p.split(var.getName())[1];

    Variable orig_type = (Variable)MainFrame.env.getTypeTable().get(name);
    if (orig_type == null) {
      System.err.println("Unexpected type missing: "+name);
      return null;
    }

    var.setValueType(orig_type.getValueType());
    var.setValue(orig_type.getValue());

    String[] ret = new String[2];
    ret[0] = name;
    ret[1] = cycle;
    return ret;
  }

}
