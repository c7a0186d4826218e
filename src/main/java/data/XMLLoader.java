package data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import y.base.Edge;
import y.io.GMLIOHandler;
import y.view.Graph2D;

/**
 * Rebuilds Env from a saved XML document: the FOD hierarchy under its root element, and the
 * TypeTable.
 */
public class XMLLoader {
	/*=====================================
				Data components
	=====================================*/
	Env env;
	//used for clearing gml when read failed.
	boolean readGraph;	//if true, try reading hostgraph. Otherwise, read data only.
	
	
	/*=====================================
				Initializers
	=====================================*/
	public XMLLoader(Env env) {
		this.env = env;
	}
	
	/*=====================================
				Main method (read)
	=====================================*/
	@SuppressWarnings("deprecation")
	public void read(InputStream is) throws IOException {
		// readGraph is set back to true on every call, so a data-only fallback from an earlier
		// file does not carry over.
		env.clear(); // clear existing data
		readGraph = true;
		
		InputSource src = new InputSource(is);
		DOMParser parser = new DOMParser();
		try {
			//do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(src);
		} catch(SAXException exc) {
			System.err.println(exc.getMessage());
			// Only the message is kept; the SAXException itself is not attached.
			throw new IOException(exc.getMessage());
		}
		
		
		Element rootElement = parser.getDocument().getDocumentElement();
		NodeList nl = rootElement.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node nchild = nl.item(i);
			if(nchild.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) nchild;
				if(child.getTagName().equals("FOD")) {
					FOD root = null;
					try{
						// First pass reads data and graphics together. A GraphReadException clears
						// Env and reads again with readGraph false.
						root = (FOD) readSpec(child);
					} catch(GraphReadException exc) {
						//Rollback the state when gml has read
						JOptionPane.showMessageDialog(null, "Parsing graphical information failed. Read data only.");
						System.err.println(exc.getMessage());
						readGraph = false; // don't try reading gml next time
						// Discards nodes and bindings added by the failed pass before the
						// data-only re-read.
						env.clear();
						try {
							root = (FOD) readSpec(child);	//this will never throw an exception
						} catch (GraphReadException exc2) {
							System.err.println("This should never be printed: GraphReadException cannot be thrown.");
							return;
						}
						env.clearSubGraph(root);
					}
					env.setRoot(root);
				} else if(child.getTagName().equals("TypeTable")) {
					readTypeTable(child);
				}
			}
		}
	}
	
	/*====================================
				Helper methods
	====================================*/
	
	//find the #yindex of the element in the host graph
	int getYindex(Element e,  Diagram scope) throws GraphReadException {
		// Stays -1 when graphics are off or the scope has no subgraph. An absent attribute reads
		// as "" and fails to parse, which starts the data-only fallback.
		int yindex = -1;	//nonexist value.
		if(readGraph && scope.getSubGraph() != null) {
			try {	// parse #yindex of this node in the host graph
				yindex = Integer.parseInt(e.getAttribute("yindex"));
			} catch(NumberFormatException exc) {
				System.err.println("yindex not found");
				throw new GraphReadException("yindex not found");
			}
		}
		return yindex;
	}

	//Read <node> and <spec_* as the node declaration> as nodes
	//Also responsible for binding yNode to Nunode in the Env
	//Don't add created node to scope.
	NuNode readNode(Element e, Diagram scope) throws GraphReadException {
		NuNode node = null;
		String tag = e.getTagName();

		// A missing or non-numeric id throws NumberFormatException, which read does not catch.
		int id = Integer.parseInt(e.getAttribute("id"));
		int yindex = getYindex(e, scope);	//may throw exception
		
		String name = e.getAttribute("name");
		
		if(tag.equals("input")) {	//unique ionode
			// IONodes are shared by id, so a port listed in several diagrams becomes one object.
			node = handleIONode(id, name, Constants.INPUT);
			if(e.hasAttribute("internal")) {
				((IONode)node).setInternal();
			}
		} else if(tag.equals("output")) { //unique ionode, reference node
			node = handleIONode(id, name, Constants.OUTPUT);
			if(e.hasAttribute("internal")) {
				((IONode)node).setInternal();
			}
		} else if(tag.equals("state")) {
			node = new NuNode(id, name);
		} else if(tag.equals("FOD") || tag.equals("SDT") || tag.equals("FSM") || tag.equals("TTS")) { //reference node
			// Nested specs are read recursively here; the node placed in this scope is the spec's
			// reference node.
			NuSpec spec = readSpec(e);
			if(spec != null) node = spec.getRefNode();
		} else {
			System.err.println("Unknown tag: "+tag+" @ "+name);
			return null;
		}
		System.out.println("    node created: "+node+" @ "+scope);
		//record in the env
		Graph2D graph = scope.getSubGraph();
		if(readGraph && graph != null) {
			try {
				// The index counts positions in the node array built from this scope's gml. A
				// value out of range becomes a GraphReadException.
				y.base.Node ynode = Arrays.asList(graph.getNodeArray()).get(yindex);
				env.add(scope, ynode, node);
				return node;
			} catch(IndexOutOfBoundsException exc) {
				System.err.println("Env crashed - have to generate Env from the begining");
				throw new GraphReadException("invalid yindex");
			}
		} else {
			graph = null;
			// In data-only mode the node is registered with no yFiles node.
			env.add(scope, null, node);
			return node;
		}
	}
	
	//helper method for creating I/O Nodes; reuses an existing node with the same id.
	IONode handleIONode(int id, String name, byte type) {
		// The cast assumes any node already stored under this id is an IONode.
		IONode existed = (IONode) env.getNode(id);
		if(existed == null)
		{
			existed = new IONode(id, name, type);
			System.out.println(" ("+id+") IONode created: "+existed);
		}
		else 
			System.out.println(" ("+id+") IONode reused: "+existed);
		return existed;
	}

	
	//Find FSMTransition specific attributes and create either Transition or FSMTransition.
	Transition readTransition(Element e,  Diagram scope) throws GraphReadException {

		//quick sanity check
		if(!e.getTagName().equals("transition")) return null;
		
		//find id and yindex. id won't be editable but exist for serialization purposes
		int id = Integer.parseInt(e.getAttribute("id"));
		
		// Read before the children, so a bad yindex aborts the graph pass before any lookup.
		int yindex = getYindex(e, scope);	//may throw exception
		
		//find source and target in <source refId=... refName= .../>
		NuNode source = null, target = null;
		
		String timeStart = "", timeEnd = "", conditions = "", assignments = "";
		
		//First, Read children.
		NodeList nl = e.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node nchild = nl.item(i);
			if(nchild.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) nchild;
				
				if(child.getTagName().equals("source")) {
					int sid = Integer.parseInt(child.getAttribute("refId"));
					// Nodes are found by id in Env, so a transition listed before its end nodes
					// gets null ends.
					source = env.getNode(sid);	//might be null
				} else if(child.getTagName().equals("target")) {
					int tid = Integer.parseInt(child.getAttribute("refId"));
					target = env.getNode(tid);	//might be null
				} else if(child.getTagName().equals("time")) {
					timeStart = child.getAttribute("start");
					timeEnd = child.getAttribute("end");
				} else if(child.getTagName().equals("conditions")) {
					Node n = child.getFirstChild();
					if(n != null && n.getNodeType() == Node.TEXT_NODE) {
						conditions = n.getNodeValue();
					} else {
						System.err.println("Invalid conditions node");
					}
				} else if(child.getTagName().equals("assignments")) {
					Node n = child.getFirstChild();
					if(!child.hasChildNodes()) {
						assignments = "";
					} else if(n != null && n.getNodeType() == Node.TEXT_NODE) {
						assignments = n.getNodeValue();
					} else {
						System.err.println("Invalid assignments node");
					}
				} else {
					System.err.println("Unknown tag: "+child.getTagName());
				}
			}
		}
		
		//create a transition!			
		Transition tr = null;
		// Only non-empty conditions produce an FSMTransition. Time and assignments on a transition
		// with no conditions are dropped.
		if(conditions == null || conditions.equals("")) {
			tr = new Transition(id, source, target);
		} else {
			tr = new FSMTransition(id, source, target);
			((FSMTransition) tr).setConditions(conditions);
			((FSMTransition) tr).setAssignments(assignments);
			((FSMTransition) tr).setTimeStart(timeStart);
			((FSMTransition) tr).setTimeEnd(timeEnd);
		}
		
		//find name
		String name = e.getAttribute("name");
		if(name != null && !name.equals("")) {
			tr.setName(name);
		}

		//Add the inputs to the associated leaf specs
		if(FODViewer.isLeafSpec(target)) {
			NuSpec spec = ((RefNode)target).getSpec();
			//Get IONode from the name if exists.
			NuNode input;
			// For a leaf-spec target, a named transition adds the IONode with that name as input;
			// an unnamed one adds its source.
			if(tr.hasName()) {
				input = env.getIONode(tr.getName());
			} else {
				input = source;
			}
			System.out.println("    "+input+" added to "+spec);
			spec.addInput(input);
		}
		
		System.out.println("    transition created: "+tr+" @ "+scope);
	
		//Second, bind the yFiles edge
		//if not present, yindex == -1 and no edge is bound.
		Graph2D graph = scope.getSubGraph();
		// yindex is -1 when none was read, and then no edge is bound.
		if(readGraph && graph != null && yindex != -1) {
			try {
				Edge edge = Arrays.asList(graph.getEdgeArray()).get(yindex);
				tr.setEdge(edge);
			} catch(IndexOutOfBoundsException exc) {
				System.err.println("Env crashed - have to generate Env from the begining");
				throw new GraphReadException("invalid yindex");
			}
		}
		
		return tr;
	}

	//Just figures out which type and delegates the job to next level.
	NuSpec readSpec(Element e) throws GraphReadException {
		// Attributes absent from the element come back as "" from getAttribute and are passed on
		// as such.
		NuSpec spec = null;
		String tag = e.getTagName();
		if(tag.equals("FOD")) {
			spec = readFOD(e);
		} else if(tag.equals("FSM") || tag.equals("TTS")) {
			spec = readFSM(e);
		} else if(tag.equals("SDT")) {
			spec = readSDT(e);
		} else {
			System.err.println("Unknown tag: "+tag);
		}
		
		/** Parse common members that each component have. */
		//description
		spec.setDescription(e.getAttribute("description"));
		//constants
		spec.setListFromString(spec.getConstants(),e.getAttribute("constants"));
		//template type
		spec.setTemplateNum(e.getAttribute("templateNum"));
		//memoized variables
		spec.setListFromString(spec.getMemoVars(),e.getAttribute("memoVar"));
		//previous state variables
		spec.setListFromString(spec.getPrevStateVars(),e.getAttribute("prevStateVar"));
		//clock variables
		spec.setListFromString(spec.getClocks(),e.getAttribute("clock"));
		
		return spec;
	}
			
	//parse gml component
	Graph2D parseGML(Element e) throws GraphReadException {
		// In data-only mode specs get no subgraph, so getYindex and readNode skip every graphics
		// lookup below them.
		if(!readGraph) return null;
		Graph2D graph = new Graph2D();
		Node ngml = e.getFirstChild();
		if(ngml != null && ngml.getNodeType() == Node.TEXT_NODE) {
			String gml = ngml.getNodeValue();
			GMLIOHandler ioh = new GMLIOHandler();
			try {
				// Any failure in GML reading becomes a GraphReadException, so the whole file is
				// reloaded as data only. The bytes use the platform default charset.
				ioh.read(graph, new ByteArrayInputStream(gml.getBytes()));
				return graph;
			} catch(Exception exc) {
				System.err.println("Exception during parseGML(): "+exc.getMessage());
				throw new GraphReadException(exc.getMessage());
			}
		} else {
			System.err.println("Invalid gml node");
			return null;
		}
	}
	
	
	//reads & parse the stuff in the current state of env.
	//assumes that that's where the data for this component is.
	FOD readFOD(Element e) throws GraphReadException {
		
		//quick sanity check
		if(!e.getTagName().equals("FOD")) return null;

		//Read Node counter, and transition counter in order to allow updates later
		String counter = e.getAttribute("node_counter");
		String tcounter = e.getAttribute("transition_counter");
		// Both counters are reset only when both attributes are present. A nested FOD carrying
		// them resets them again, so the last FOD read sets the values.
		if(!counter.equals("") && !tcounter.equals("")) {
			NuNode.resetCounter(Integer.parseInt(counter));
			Transition.resetCounter(Integer.parseInt(tcounter));
		}
		
		//id. Every Spec have to have an unique id.
		int id = Integer.parseInt(e.getAttribute("id"));
		
		//Load stuff into components
		String name = e.getAttribute("name");
		FOD fod = new FOD(id, name);
		System.out.println("Entering FOD "+name);
		
		// Children are handled in document order. gml must come before nodes and transitions, or
		// getSubGraph is still null and no yindex is read. Nodes must come before transitions for
		// the refId lookups.
		NodeList nl = e.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node nchild = nl.item(i);
			if(nchild.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) nchild;
				
				if(child.getTagName().equals("gml")) {
					fod.setSubGraph(parseGML(child)); // exception thrown from parseGML
					if(fod.getSubGraph() != null) {
						System.out.println("  Parsed gml from "+name);
					}
					
					
				} else if(child.getTagName().equals("nodes")) {
					System.out.println("  Processing nodes from "+name);

					NodeList nl2 = child.getChildNodes();
					for(int j =0; j < nl2.getLength(); j++) {
						Node nchild2 = nl2.item(j);
						if(nchild2.getNodeType() == Node.ELEMENT_NODE) {
							Element child2 = (Element) nchild2;

							NuNode node = readNode(child2, fod);
							fod.addNode(node);
						}
					}
				
				} else if(child.getTagName().equals("transitions")) {
					System.out.println("  Processing transitions from "+name);

					NodeList nl2 = child.getChildNodes();
					for(int j =0; j < nl2.getLength(); j++) {
						Node nchild2 = nl2.item(j);
						if(nchild2.getNodeType() == Node.ELEMENT_NODE) {
							Element child2 = (Element) nchild2;

							Transition tr = readTransition(child2, fod);
							fod.addTransition(tr);
						}
					}
				} else {
					System.err.println("Unknown tag: "+child.getTagName()+" @ "+name);
				}
			} // dump another child
		}	// dump all children of fod

		System.out.println("Leaving FOD "+name);

		return fod;
	}
	
	FSM readFSM(Element e) throws GraphReadException {
		
		// FSM and TTS share one reader; the flag records which tag it was.
		boolean istts = false;
		//quick sanity check
		if(e.getTagName().equals("FSM")) {istts = false;}
		else if(e.getTagName().equals("TTS")){istts = true;}
		else return null;
		
		//id. Every Spec have to have an unique id.
		int id = Integer.parseInt(e.getAttribute("id"));
		
		//Load stuff into components
		String name = e.getAttribute("name");
		FSM fsm = new FSM(id, name, istts);
		System.out.println("Entering FSM "+name);
		
		NodeList nl = e.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node nchild = nl.item(i);
			if(nchild.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) nchild;
				
				if(child.getTagName().equals("gml")) {
					fsm.setSubGraph(parseGML(child)); // exception thrown from parseGML
					if(fsm.getSubGraph() != null) {
						System.out.println("  Parsed gml from "+name);
					}
					
				} else if(child.getTagName().equals("states")) {
					System.out.println("  Processing states from "+name);

					NodeList nl2 = child.getChildNodes();
					for(int j =0; j < nl2.getLength(); j++) {
						Node nchild2 = nl2.item(j);
						if(nchild2.getNodeType() == Node.ELEMENT_NODE) {
							Element child2 = (Element) nchild2;

							NuNode node = readNode(child2, fsm);
							fsm.addNode(node);
						}
					}
				
				} else if(child.getTagName().equals("transitions")) {
					System.out.println("  Processing transitions from "+name);

					NodeList nl2 = child.getChildNodes();
					for(int j =0; j < nl2.getLength(); j++) {
						Node nchild2 = nl2.item(j);
						if(nchild2.getNodeType() == Node.ELEMENT_NODE) {
							Element child2 = (Element) nchild2;

							Transition tr = readTransition(child2, fsm);
							fsm.addTransition(tr);
						}
					}
				} else {
					System.err.println("Unknown tag: "+child.getTagName()+" @ "+name);
				}
			} // dump another child
		}	// dump all children of fsm/tts

		try {
			// Read after all states are loaded, so the id can be found in Env. A missing or
			// unknown id is only logged.
			int initialStateId = Integer.parseInt(e.getAttribute("initialRef"));
			NuNode initialState = env.getNode(initialStateId);
			if(initialState != null) {
				fsm.setInitialState(initialState);
			} else {
				System.err.println("Invalid initial state id: "+initialStateId);
			}
		} catch(NumberFormatException exc) {
			System.err.println("Invalid initial state id");
		}
		
		System.out.println("Leaving FSM "+name);

		return fsm;
	}
	
	SDT readSDT(Element e) {
		//quick sanity check
		if(!e.getTagName().equals("SDT")) return null;
		
		//id. Every Spec have to have an unique id.
		int id = Integer.parseInt(e.getAttribute("id"));
		
		//Load stuff into components
		String name = e.getAttribute("name");
		SDT sdt = new SDT(id, name);
		System.out.println("Entering SDT "+name);
		

		//We assume following structure: (condition) (action)
		NodeList tables = e.getChildNodes();
		// Each child is a condition or an action table; SDTs carry no graphics and cannot cause
		// the fallback.
		for(int t = 0; t < tables.getLength(); t++) {
			Node node = tables.item(t);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				Element table = (Element) node;
				
				String tag = table.getTagName();	
				SDTableData tableData;
				
				try {
					//Parse nRow and nCol
					int nRow = Integer.parseInt(table.getAttribute("nRow"));
					int nCol = Integer.parseInt(table.getAttribute("nCol"));
					
					//Create an empty new tableData
					tableData = new SDTableData(nRow, nCol);

					//Parse cells
					NodeList cells = table.getChildNodes();
					for(int c = 0; c < cells.getLength(); c++) {
						Node node2 = cells.item(c);
						if(node2.getNodeType() == Node.ELEMENT_NODE) {
							Element cell = (Element) node2;
							
							int i = Integer.parseInt(cell.getAttribute("row"));
							int j = Integer.parseInt(cell.getAttribute("col"));
							
							tableData.setValueAt(i , j, cell.getAttribute("value"));
						}
					}
				} catch(NumberFormatException exc) {
					System.err.println("Invalid integer format");
					// A bad number or an out-of-range cell drops the whole partly filled table and
					// uses a default one.
					tableData = new SDTableData(); //use default data instead.
				} catch(ArrayIndexOutOfBoundsException exc) {
					System.err.println("Cell index out of bounds");
					tableData = new SDTableData();
				}

				if(tag.equals("condition")) {
					sdt.setConData(tableData);
				} else if(tag.equals("action")) {
					sdt.setActData(tableData);
				} else {
					System.err.println("Unknown table: "+name);
				}
			} // dump another child
		}	// dump all children of sdt
		
		System.out.println("Leaving SDT "+name);

		return sdt;
	}

	void readTypeTable(Element e) {
		NodeList nl = e.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node nchild = nl.item(i);
			if(nchild.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) nchild;
				
				if(child.getTagName().equals("entry")) {
					String name = child.getAttribute("name");
					Variable type = Variable.fromString(child.getAttribute("type"));
					// Entries whose type text fromString rejects are skipped.
					if(type != null) env.getTypeTable().put(name, type);
				}
			}
		}
	}
	
	/**
	 * Signals that graphics in the file cannot be matched; read catches it and retries in
	 * data-only mode.
	 */
	class GraphReadException extends Exception{
		public GraphReadException(String message) {
			super(message);
		}
	}
	
}
