/*
 * Models one directed link between two NuNode endpoints, with an optional name and a serialization
 * id, and can be tied to a yFiles Edge in a diagram's subgraph. Ids come from a static counter
 * shared by every Transition: the two-argument constructor draws the next one, and the
 * three-argument constructor keeps a given id. writeCounter and resetCounter save and restore that
 * counter. toElement writes the transition as XML, refers to its endpoints by id and name, and,
 * when the graph is stored, records the edge's position in the scope's edge array.
 */
package data;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.base.Edge;

public class Transition {
	
	
	/*================================
			Data Components
	================================*/
	protected int id;	//id for serialization
	protected NuNode source;
	protected NuNode target;
	/**
	 * Stays null until setEdge is called; toElement looks up this reference in the scope's
	 * subgraph.
	 */
	protected Edge edge; //yFiles edge that this transition is associated with.
	
	/*=================================
				Initializers
	=================================*/	
	
	public Transition(NuNode source, NuNode target) {
		//new form of Transition constructor automatically assigns new id to it.
		this(generateId(), source, target);
	}

	/**
	 * Does not advance the shared counter, so a caller passing ids must keep them from clashing
	 * with generated ones.
	 */
	public Transition(int id, NuNode source, NuNode target) {
		this.source = source;
		this.target = target;
		this.id = id;
	}
	
	
	/*====================================================
	 	Acessor Methods
	====================================================*/
	
	public NuNode getSource() {
		return source;
	}

	public void setSource(NuNode source) {
		this.source = source;
	}

	public NuNode getTarget() {
		return target;
	}

	public void setTarget(NuNode target) {
		this.target = target;
	}

	public Edge getEdge() {
		return edge;
	}

	public void setEdge(Edge edge) {
		this.edge = edge;
	}

	private String name = "";
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A null name and an empty name both count as unnamed, which picks the plain arrow form in
	 * toString.
	 */
	public boolean hasName() {
		if(name != null && !name.equals("")) { return true; }
		else { return false; }
	}
	
	/**
	 * counter++ hands out the current value and then increments, so the first generated id is 1000
	 * and the next is 1001.
	 */
	private static int counter = 1000; //counter for auto id generation. Initial id @ 1000.
	private static int generateId() {
		return counter++;
	}
	/**
	 * With the value that writeCounter stored, later generated ids continue from the saved point.
	 */
	public static void resetCounter(int c) {
		counter = c;
	}
	public static void writeCounter(Element e) {
		e.setAttribute("transition_counter", counter+"");
	}
	
	@Override
	public String toString() {
		if(hasName()) {
			// For id 1005 named go, the text reads (1005) followed by the source, --go->, and the
			// target.
			return "("+id+") "+source.print()+" --"+name+"-> "+target.print();
		} else {
			return "("+id+") "+source.print()+" -> "+target.print();			
		}
	}
	
	public Element toElement(Document doc, Diagram scope, boolean storeGraph) {
		Element e = doc.createElement("transition");
		e.setAttribute("id", id+"");
		if(name != null && !name.equals("")) {
			e.setAttribute("name", name);
		}
		//Find the index of this transition in the scope
		if(storeGraph && scope.getSubGraph() != null) {
			try {
				// yindex is the edge's position in the scope's current edge array; indexOf gives
				// -1 when the edge is not there.
				List es = Arrays.asList(scope.getSubGraph().getEdgeArray());
				int yindex = es.indexOf(edge);
				e.setAttribute("yindex", yindex+"");
				// The -1 is still written after the warning, so the saved attribute can hold -1.
				if(yindex == -1) {
					System.err.println("Transition.storeInfo(): yindex -1 at "+this);
					JOptionPane.showMessageDialog(null, "Transition.storeInfo(): yindex -1 at "+this);
				}
			} catch(ArrayIndexOutOfBoundsException exc) {
				System.err.println("Transition.storeInfo(): yindex crashed at "+this);
				JOptionPane.showMessageDialog(null, "Transition.storeInfo(): yindex crashed at "+this);
			}
		}
		//Create source and target elements
		Element esource = doc.createElement("source");
		// Endpoints are stored by reference rather than nested, so source and target must be
		// non-null here.
		esource.setAttribute("refId", source.getId()+"");
		esource.setAttribute("refName", source.getName());
		Element etarget = doc.createElement("target");
		etarget.setAttribute("refId", target.getId()+"");
		etarget.setAttribute("refName", target.getName());
		//append elements to e
		e.appendChild(esource);
		e.appendChild(etarget);
		return e;
	}
}
