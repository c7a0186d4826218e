/*
 * Abstract base for a diagram spec that keeps its member nodes and transitions in two lists, plus
 * an optional Graph2D layout. The add methods refuse duplicates and the remove methods warn about
 * absent items, logging to stderr instead of throwing. toElement turns the diagram into a DOM
 * element: spec info, the graph as GML text when requested, subclass properties through
 * writeProperties, then every node and transition element under two container elements. Subclasses
 * must set tag and childtag before toElement runs, because both name the elements it creates.
 */
package data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.io.GMLIOHandler;
import y.view.Graph2D;

public abstract class Diagram extends NuSpec {
    /**
     * Vector keeps insertion order, which is also the order children are written out in; contains
     * and remove match by equals.
     */
    protected List nodes;
    protected List transitions;
    protected String tag;
    protected String childtag;
    
    /**
     * Stays null until a viewer builds or loads the graph; toElement writes no GML while it is
     * null.
     */
    protected Graph2D subGraph;
    
    public Diagram(String name) {
    	super(name);
		nodes = new Vector();
		transitions = new Vector();
		subGraph = null;
	}
    
    public Diagram(int id, String name) {
    	super(id, name);
		nodes = new Vector();
		transitions = new Vector();
		subGraph = null;
    }
    
	public void addNode(NuNode node) {
		if (nodes.contains(node))
			System.err.println("?? Node already contained: " + node + " @ " + this);
		else
			nodes.add(node);
	}

	public NuNode getNode(int i) {
		return (NuNode)nodes.get(i);
	}

	public void removeNode(NuNode node) {
		if (!nodes.contains(node))
			System.err.println("?? Node isn't contained: " + node + " @ " + this);
		// Removal still runs after the warning; removing an absent item only returns false.
		nodes.remove(node);
	}

	public void addTransition(Transition transition) {
		if (transitions.contains(transition))
			System.err.println("?? Transition already contained: " + transition + " @ " + this);
		else
			transitions.add(transition);
	}

	public void removeTransition(Transition transition) {
		if (!transitions.contains(transition))
			System.err.println("?? Transition isn't contained: " + transition + " @ " + this);
		transitions.remove(transition);
	}

	public Iterator getTransitionIterator() { return transitions.iterator(); }
	public Iterator getNodeIterator() { return nodes.iterator(); }

	public boolean hasChildNode(NuNode n) { return nodes.contains(n); }
	public int getNodeCount() { return nodes.size(); }
	
	public Graph2D getSubGraph() { return subGraph; }
	public void setSubGraph(Graph2D subGraph) { this.subGraph = subGraph; }

	public Element toElement(Document doc, Diagram scope, boolean storeGraph) {
		Element e = doc.createElement(tag);
		
		// NuSpec
		refNode.storeInfo(e, scope, storeGraph);
		storeInfo(e);
		// graph stored as GML
		if (storeGraph && subGraph != null) {
			Element egml = doc.createElement("gml");
			GMLIOHandler ioh = new GMLIOHandler();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// GML is written to memory first so the whole text can become a single text node
				// under the gml element.
				ioh.write(subGraph, os);
			} catch (IOException exc) {
				System.err.println(exc.getMessage());
				// A failed write aborts the whole element: the caller gets null, not a partial
				// element.
				return null;
			}
			egml.appendChild(doc.createTextNode(os.toString()));
			e.appendChild(egml);
		}

		// Diagram properties
		writeProperties(e);
		// child nodes
		Element enodes = doc.createElement(childtag);
		Element etrans = doc.createElement("transitions");
		
		Iterator nodeIt = getNodeIterator();
		while (nodeIt.hasNext()) {
			NuNode n = (NuNode)nodeIt.next();
			// Each child receives this diagram as its scope, the same role scope plays in
			// refNode.storeInfo above.
			enodes.appendChild(n.toElement(doc, this, storeGraph));
		}
		Iterator transitionIt = getTransitionIterator();
		while (transitionIt.hasNext()) {
			Transition t = (Transition)transitionIt.next();
			etrans.appendChild(t.toElement(doc, this, storeGraph));
		}
		// Both containers are appended even when empty, so every returned element has the
		// child-tag and transitions elements.
		e.appendChild(enodes);
		e.appendChild(etrans);
		return e;
	}
	protected abstract void writeProperties(Element e);
}
