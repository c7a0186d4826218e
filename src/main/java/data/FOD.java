/*
 * Diagram that serializes under the "FOD" tag with its children as "nodes". It offers name lookups
 * over its own nodes and transitions and exposes only its non-IO nodes as children. toSMVinput
 * builds SMV model-checker text. It first emits a module for each input node and the modules of
 * each leaf spec, then a main module that instantiates them beside a cycling counter. Input types
 * come from the type table of the shared MainFrame.env.
 */
package data;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pelbeTor.MainFrame;

import org.w3c.dom.Element;

public class FOD extends Diagram {

	public FOD(String name) {
		super(name); 
		this.tag = "FOD"; 
		this.childtag = "nodes";
	}
	
	public FOD(int id, String name) { 
		super(id, name); 
		this.tag = "FOD"; 
		this.childtag = "nodes";
	}

	/**
	 * An FOD adds no properties of its own to its element.
	 */
	protected void writeProperties(Element e) {	}

	//========================================< Accessories >===
	
	public Transition getTransition(String n1, String n2) {
		// Returns the first transition matching in either direction, so ("A","B") finds both A to
		// B and B to A.
		Transition t;
		Iterator iterator = getTransitionIterator();
		while (iterator.hasNext()) {
			t = (Transition)iterator.next();
			if (checkEnd(t, n1, n2) || checkEnd(t, n2, n1)) return t;
		}
		return null;
	}

	// an end matches either the node's name or the transition's name
	private boolean checkEnd(Transition t, String n1, String n2) {
		// Either end may instead be named by the transition, but not both. A transition "t1" from
		// A to B matches ("A","B"), ("t1","B") and ("A","t1").
		NuNode source = t.getSource(); 
		NuNode target = t.getTarget();
		if (n1.equals(source.getName()) && n2.equals(target.getName()))
			return true;
		else if (n1.equals(t.getName()) && n2.equals(target.getName()))
			return true;
		else if (n1.equals(source.getName()) && n2.equals(t.getName()))
			return true;
		else return false;
	}
	
	/**
	 * Looks only among this diagram's nodes.
	 */
	public IONode getIONode(String name) {
		NuNode n;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			n = (NuNode)iterator.next();
			if (n instanceof IONode && name.equals(n.getName()))
				return (IONode)n;
		}
		return null;
	}

	public NuNode getNonIONode(String name) {
		NuNode n;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			n = (NuNode)iterator.next();
			if (!(n instanceof IONode) && name.equals(n.getName()))
				return n;
		}
		return null;
	}
	
	public List getNonIONodes() {
		List list = new Vector();
		NuNode n;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			n = (NuNode)iterator.next();
			if (!(n instanceof IONode)) list.add(n);
		}
		return list;
	}

	/**
	 * Unlike Env.hasType, this also keeps input nodes that are internal.
	 */
	public List getInputs() {
		List list = new Vector();
		NuNode node;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			node = (NuNode)iterator.next();
			// type 5: input node
			if (node instanceof IONode
			   && ((IONode)node).getType() == Constants.INPUT)
				list.add(node);
		}
		return list;
	}

	public List getOutputs() {
		List list = new Vector();
		NuNode node;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			node = (NuNode)iterator.next();
			// type 6: output node
			if (node instanceof IONode
			   && ((IONode)node).getType() == Constants.OUTPUT)
				list.add(node);
		}
		return list;
	}
	
	//========================================< Functional Core Related >===
	
	public int getChildCount() { return getNonIONodes().size(); }

	/**
	 * Gives -1 for IO nodes and unknown objects; the list is rebuilt on every call.
	 */
	public int getIndexOfChild(Object obj) { return getNonIONodes().indexOf(obj); }

	public String toString() { return super.getName(); }

	public String toSMVinput(boolean isFODchecking) {
	  	System.out.println(getName()+".toSMVinput()");
		String smv = "-- SMV Input for "+getName()+"\n\n";
		// Expects each input node to have a Variable stored under its name in the global table.
		Hashtable table = MainFrame.env.getTypeTable();
		// 1. Module m_input
		NuNode node;
		Variable variable;
		NuSpec spec;
		Iterator iterator = getNodeIterator();
		while (iterator.hasNext()) {
			node = (NuNode)iterator.next();
			// The tests form an else-if chain, so each node is handled by the first category it
			// fits.
			if (FODViewer.isInput(node)) {
				// Input
				variable = (Variable)table.get(node.getName());
				smv += "MODULE m_"+node.getName()+"\n"+"VAR "
					+ variable.getName()+" : "+variable.getValue()+";\n\n";
			}
			else if (FODViewer.isLeafSpec(node)) {
				// Terminal
				spec = ((RefNode)node).getSpec();
				smv += spec.toSMVinput(true)+"\n\n";
			}
			// Group
			else if (FODViewer.isGroup(node)) {
				spec = ((RefNode)node).getSpec();
				// Lists this FOD's own constants, once per group node, so two group nodes give two
				// identical DEFINE blocks.
				smv += "\nDEFINE\n";
				smv += "-- Constants\n";
				List l = getConstants();
				Variable constant;
				Iterator constantIterator = l.iterator();
				while (constantIterator.hasNext()) {
					constant = (Variable)constantIterator.next();
					smv += constant+";\n";
				}
			}
		}
		// 2. Module main
		smv += "MODULE main\n";
		smv += "VAR\n";
		// The counter goes 0, 1, ..., 20 and then wraps to 0, so sec holds in one step out of
		// every 21.
		int cycle = 20;
		NuNode nunode;
		Iterator nodeIterator = getNodeIterator();
		while (nodeIterator.hasNext()) {
			nunode = (NuNode)nodeIterator.next();
			if (FODViewer.isInput(nunode)) {
				smv += "  "+nunode.getName()+" : m_"+nunode.getName()+";\n";
			}
			else if (FODViewer.isLeafSpec(nunode)) {
				spec = ((RefNode)nunode).getSpec();
				// Each leaf spec becomes a variable named after the spec, typed with its module
				// name.
				smv += "  "+spec.getName()+" : "+spec.toModuleName(true)+";\n";
			}
		}
		smv += "  cycle : 0.."+cycle+";\n\n";
		smv += "ASSIGN\n";
		smv += "init(cycle) :=0;\n";
		smv += "next(cycle) := case\n";
		smv += "  cycle < "+cycle+" : cycle + 1;\n";
		smv += "  cycle = "+cycle+" : 0;\n";
		smv += "  1 : cycle;\nesac;\n\n";
		smv += "DEFINE\n";
		smv += "sec := cycle = "+cycle+";\n\n";	
		return smv;
	}

	//========================================< Methods for DEPLOY >===
	
	public NuSpec makeCopy(String newname) {
		// The copy gets the new name plus whatever copyDescriptions transfers; this method adds no
		// nodes or transitions.
		FOD copy = new FOD(newname);
		copyDescriptions(copy);
		return copy;
	}
}
