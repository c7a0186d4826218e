/*
 * Keeps a registry of entries, each tying a model node to the diagram (scope) it appears in and to
 * its graph node, plus a name-to-Variable type table and a name-to-viewer table. Entries come in
 * through add, which turns away exact duplicates and collisions and registers a boolean Variable
 * for nodes that hasType accepts. remove and removeAll drop entries, then drop their type once no
 * node of that name is left. writeXML serializes the root FOD with the type table, and readXML
 * hands off to XMLLoader; both then print the result of testIntegrity. Every lookup is a linear
 * scan that compares nodes, scopes and graph nodes by identity.
 */
package data;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import y.base.Node;

public class Env {
	
	/**
	 * Entry objects in insertion order; every single-result lookup returns the first match.
	 */
	private List entries;

	/**
	 * Variable per name, written out as the TypeTable element by writeXML.
	 */
	private Hashtable typeTable;
	
	/**
	 * DiagramViewer per name, kept apart from the entries and emptied only by clear or
	 * removeViewer.
	 */
	private Hashtable viewerTable;
	
	private FOD root;
	public static final String rootName = "Root";

	public Env() {
		entries = new Vector();
		typeTable = new Hashtable();
		viewerTable = new Hashtable();
		// Resets the static NuNode and Transition counters (to 1 and 0), so building a new Env
		// affects objects created after it.
		NuNode.resetCounter(1);
		Transition.resetCounter(0);
	}
	
	public void setRoot(FOD root) {
		this.root = root;
	}
	public FOD getRoot() { return root; }
	
	public boolean isRoot(FOD n) { return (root==n)?true:false; }

	//========================================< IO Functions >===
	
	public void writeXML(Writer writer, boolean storeGraph) throws IOException {
		Document doc = new DocumentImpl();
		Element rootElement = doc.createElement("NuSRS");
		rootElement.setAttribute("version", "NuEditor 2.0");
		rootElement.setAttribute("modified", new Date().toString());
		
		// root must have been set first; storeGraph is passed through to the FOD's own
		// serialization.
		Element rootFOD = root.toElement(doc, null, storeGraph);
		rootElement.appendChild(rootFOD);
		Element typeTableElement = writeTypeTable(doc);
		rootElement.appendChild(typeTableElement);
		doc.appendChild(rootElement);

		// Output is euc-kr encoded and indented.
		DOMSerializer serializer = new XMLSerializer(writer, new OutputFormat(doc, "euc-kr", true));
		try {
			serializer.serialize(doc);
		} finally {
			// The caller's writer is closed even when serialization throws, so it can't be written
			// to afterwards.
			writer.close();
		}
		// The integrity result is only printed; a failed check does not stop or undo the write.
		System.out.println(this+"testIntegrity(): "+this.testIntegrity());
	}
	
	public void readXML(InputStream is) throws IOException {
		XMLLoader loader = new XMLLoader(this);
		loader.read(is);
		// The stream is closed only when the loader returns normally.
		is.close();
		System.out.println(this+"testIntegrity(): "+this.testIntegrity());
	}
	
	public void clear() {
		entries.clear();
		typeTable.clear();
		viewerTable.clear();
		// The NuNode and Transition counters are left as they are, unlike in the constructor.
		root = null;
	}
	
	public void clearSubGraph(Diagram d) {
		// Empties the whole registry, not only the entries of d, then detaches subgraphs
		// recursively through every RefNode whose spec is a Diagram.
		this.clear();
		System.out.println("subGraph cleared: "+d);
		d.setSubGraph(null);
		Iterator iterator = d.getNodeIterator();
		while (iterator.hasNext()) {
			NuNode n = (NuNode)iterator.next();
			if (n instanceof RefNode) {
				NuSpec spec = ((RefNode)n).getSpec();
				if (spec instanceof Diagram) {
					clearSubGraph((Diagram)spec);
				}
			}
		}
	}
	
	//========================================< Entry Class >===
	
	public class Entry implements Comparable {
		public int id;				// userID
		public String name;			// nodeName
		public Diagram scope;
		public Node ynode;	
		public NuNode node;
		/**
		 * Null arguments are only reported on stderr and are still stored.
		 */
		public Entry(int id, String name, Diagram scope, Node ynode, NuNode node) {
			if (name == null) System.err.println("null name to env?");
			if (scope == null) System.err.println("null scope to env?");
			if (node == null) System.err.println("null node to env?");
			this.id = id;		this.name = name;
			this.scope = scope;	this.ynode = ynode;	this.node = node; }
		public Entry(Diagram scope, Node ynode, NuNode node) {
			// id and name are copied from the node at this moment, so a later rename leaves the
			// entry stale, which testIntegrity reports.
			this(node.getId(), node.getName(), scope, ynode, node); }
		public String toString() {
			String tmp = "";
			// An entry without a graph node is marked "(tmp)".
			if (ynode == null) tmp = "(tmp)";
			return ": "+id+tmp+"\t: "+node.print()+"\t: @ "+scope.print()+"\t:";
		}
		/**
		 * Not an ordering: 0 when id, node, scope and ynode are all identical, -1 when only the
		 * ynode differs, and 1 otherwise; add and testIntegrity rely on those exact values.
		 */
		public int compareTo(Object o) {
			Entry en = (Entry)o;
			if ((id == en.id) && (node == en.node) && (scope == en.scope)) {
				if (ynode == en.ynode) return 0;
				else return -1;	// same node and scope, but a different ynode
			}
			else return 1;
		}
	}
	
	//========================================< Entry Access >===

	public void add(int id, String name, Diagram scope, Node ynode, NuNode node) {
		// For example, with (7, n, d, y1) stored, adding (7, n, d, y2) gives -1, so it is reported
		// as a collision and not added.
		Entry e, en = new Entry(id, name, scope, ynode, node);
		Iterator iterator = entries.iterator();
		int ret;
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			ret = en.compareTo(e);
			if (ret == 0) { System.err.println("?? already in env:\n"+en); return; }
			else if (ret < 0) { System.err.println("?? collision:\n"+e+"\n"+en); return; }
		}
		System.out.println("Env: added "+en);
		entries.add(en);
		// A type is created only the first time a name is seen, so a second typed node with the
		// same name shares it.
		if (hasType(node) && !typeTable.containsKey(name))
			typeTable.put(name, new Variable(name, "boolean", "boolean"));
	}
	
	public void add(Diagram scope, Node ynode, NuNode node) {
		add(node.getId(), node.getName(), scope, ynode, node);
	}

	/**
	 * Matches by identity; a graph node that is equal but not the same object is only reported.
	 */
	public Entry get(Node ynode) {
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Entry e = (Entry)iterator.next();
			if (e.ynode == ynode) return e;
			if (ynode.equals(e.ynode)) System.err.println("ynode clone?");
		}
		return null;
	}

	public Entry get(NuNode node, Diagram scope) {
		return get(node.getId(), scope);
	}
	
	/**
	 * Returns the first entry with this id whose scope is the same object.
	 */
	public Entry get(int id, Diagram scope) {
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (e.id == id && scope == e.scope) return e;
		}
		return null;	
	}
	
	/**
	 * Ignores scope, so with one node shown in several diagrams any one of its entries may supply
	 * it.
	 */
	public NuNode getNode(int id) {
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (e.id == id) return e.node;
		}
		return null;	
	}
	
	public IONode getIONode(String name) {
		Entry en;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			en = (Entry)iterator.next();
			// Searches all scopes, unlike FOD.getIONode, which looks only in one diagram.
			if (en.node instanceof IONode && name.equals(en.node.getName())) {
				System.out.println("Env.getIONode(): found "+en);
				return (IONode)en.node;
			}
		}
		return null;
	}

	public NuNode getNonIONode(String name) {
		Entry en;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			en = (Entry)iterator.next();
			if (!(en.node instanceof IONode) && name.equals(en.node.getName())) {
				System.out.println("Env.getNonIONode(): found "+en);
				return en.node;
			}
		}
		return null;
	}
	
	// O(n)
	
	public List getById(int id) {
		// Returns a new list, so the caller may change it without touching the registry.
		List res = new Vector();
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (e.id == id) res.add(e);
		}
		return res;
	}
	
	public List getByName(String name) {
		List res = new Vector();
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (name.equals(e.name)) res.add(e);
		}
		return res;
	}

	public List getByScope(Diagram scope) {
		List res = new Vector();
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (scope == e.scope) res.add(e);
		}
		return res;
	}
	
	public List getByNode(NuNode node) {
		List res = new Vector();
		Entry e;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (node == e.node) res.add(e);
		}
		return res;
	}
	
	public NuSpec getSpec(String name) {
		Entry e;
		// Checks the root name first, so root must be set; after that it matches the name stored
		// in the entry, not the node's current name.
		if (name.equals(root.getName())) return root;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			e = (Entry)iterator.next();
			if (e.node instanceof RefNode && name.equals(e.name)) {
				return ((RefNode)e.node).getSpec();
			}
		}
		return null;
	}

	private void removeType(Entry en) {
		Variable type;
		// A type is dropped only when no spec (root included) or IONode of that name can still be
		// found.
		if (hasType(en.node)) {
			if ((en.node instanceof RefNode && hasType(en.node) && this.getSpec(en.name) == null)
	    	  	|| (en.node instanceof IONode && hasType(en.node) && this.getIONode(en.name) == null)) {
				type = (Variable)typeTable.remove(en.name);
				System.out.println("Type removed from table: "+type);
			}
		}
	}
	
	public boolean remove(Entry en) {		
		// The entry must be gone before removeType runs, or the lookups inside it would find this
		// entry and keep the type.
		boolean ret = entries.remove(en);
		removeType(en);
		return ret;
	}

	public boolean remove(Node n) {
		return remove(this.get(n));
	}
		
	public boolean removeAll(Diagram scope) {
		List l = getByScope(scope);
		// Types are checked only after all entries of the scope are removed, so one removed entry
		// doesn't keep another's type alive.
		boolean ret = entries.removeAll(l);
		Entry en;
		Iterator iterator = l.iterator();
		while (iterator.hasNext()) {
			en = (Entry)iterator.next();
			removeType(en);
		}
		return ret;
	}

	public Node node2ynode(NuNode node, Diagram model) {
		// Gives null both when the node is absent from that diagram and when its entry has no
		// graph node.
		Entry en = this.get(node.getId(), model);
		if (en == null) return null;
		return en.ynode;
	}
	
	public NuNode ynode2node(Node ynode) {
		Entry en = this.get(ynode);
		if (en == null) return null;
		return en.node;
	}
	
	//========================================< Printout >===

	public String toString() {
		String s = new String();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Entry e = (Entry)iterator.next();
			s += e+"\n";
		}
		return s;
	}
	
	/**
	 * Checks each entry's stored id and name against its node. Only entries that pass are compared
	 * pairwise, so every pair is visited in both orders and its message appears twice.
	 */
	public boolean testIntegrity() {
		Entry ei, ej;
		boolean ret = true;
		int ni, nj;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			ei = (Entry)iterator.next();
			if (ei.id != ei.node.getId()) {
				System.err.println("Inconsistent id: "+ei.id+" in "+ei);
				ret = false;
			}
			else if (!ei.name.equals(ei.node.getName())) {
				System.err.println("Inconsistent name: "+ei.name+" in "+ei);
				ret = false;
			}
			else {
				// indexOf falls back on identity because Entry doesn't override equals, so this
				// skips comparing an entry with itself.
				ni = entries.indexOf(ei);
				Iterator j = entries.iterator();
				while (j.hasNext()) {
					ej = (Entry)j.next();
					nj = entries.indexOf(ej);
					if (ni == nj) continue;
					// Duplication
					if (ei.compareTo(ej) == 0) {
						System.err.println("Redundancy: "+ei+" / "+ej);
						ret = false;
					}
					// A differing ynode is only reported and doesn't make the check fail.
					if (ei.compareTo(ej) == -1) {
						System.err.println("Abnormal ynode: "+ei+" / "+ej);
					}
					// id collision
					if ((ei.id == ej.id) && (ei.node != ej.node)) {
						System.err.println("Id collision: "+ei+" / "+ej);
						ret = false;
					}
					// RefNode names must be unique across all scopes, while IONode names need only
					// be unique within one scope.
					if ((ei.node instanceof RefNode) && (ej.node instanceof RefNode)
							&& ei.name.equals(ej.name)) {
						System.err.println("Name is not unique: "+ei+" / "+ej);
						ret = false;
					}
					// Redundant IONode name in same FOD
					if ((ei.node instanceof IONode) && (ej.node instanceof IONode)
							&& ei.name.equals(ej.name) && (ei.scope.equals(ej.scope))) {
						System.err.println("Redundant IONode name in same FOD: "+ei+" / "+ej);
						ret = false;
					}
				}
			}
		}
		//Name mismatch
		Map.Entry entry;
		// Each type table key must equal its Variable's own name.
		Iterator typeIterator = typeTable.entrySet().iterator();
		while (typeIterator.hasNext()) {
			entry = (Map.Entry)typeIterator.next();
			String name = (String)entry.getKey();
			Variable type = (Variable)entry.getValue();
			if (!name.equals(type.getName())) {
				System.err.println("Name mismatch: "+name+" should be "+type);
				ret = false;
			}
		}
		return ret;
	}
	
	//========================================< Type Table >===

	public static boolean hasType(NuNode node) {
		// True for nodes FODViewer treats as leaf specs and for input IONodes not marked internal;
		// everything else gets no type.
		if (FODViewer.isLeafSpec(node)) return true;
		else if (node instanceof IONode) {
			// type 5: input node
			if (((IONode)node).getType() == Constants.INPUT && !((IONode)node).isInternal())
				return true;
			else return false;
		}
		return false;
	}

	public Hashtable getTypeTable() { return typeTable; }
	
	public Element writeTypeTable(Document doc) {
		Element e = doc.createElement("TypeTable");
		Element entryElement;
		Map.Entry entry;
		String name;
		Variable type;
		Iterator iterator = typeTable.entrySet().iterator();
		while (iterator.hasNext()) {
			entry = (Map.Entry)iterator.next();
			name = (String)entry.getKey();
			type = (Variable)entry.getValue();
			// Variables without a value type are left out of the file.
			if (type.getValueType() != null) {
				entryElement = doc.createElement("entry");
				entryElement.setAttribute("name", name);
				entryElement.setAttribute("type", type.toString());
				e.appendChild(entryElement);
			}
		}
		return e;
	}
	
	//========================================< Viewer Table >===

	public void addViewer(String name, DiagramViewer viewer) {
		// A name already in use is reported and then its viewer is replaced.
		if (viewerTable.containsKey(name)) 
			System.err.println("! Already contained in viewerTable: "+name);
		viewerTable.put(name, viewer);
	}
	
	public DiagramViewer getViewer(String name){
		return (DiagramViewer)viewerTable.get(name);
	}
	
	public void removeViewer(String name) {
		viewerTable.remove(name);
	}
	
}
