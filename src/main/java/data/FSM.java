/*
 * Models a finite state machine diagram, or a timed variant flagged as TTS, and turns it into SMV
 * model-checker input text. States come from the inherited node list and transitions from the
 * inherited transition iterator. toSMVinput walks them several times to build the output. It emits
 * a VAR block, then an ASSIGN block that drives STATE, the output and an optional local clock,
 * then a DEFINE block of in-, -enabled and -taken names, and, outside FOD checking, disjointness
 * SPECs. makeCopy copies states before transitions, because each copied transition finds its new
 * endpoints in the old-to-new state map.
 */
package data;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import pelbeTor.MainFrame;

import org.w3c.dom.Element;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.view.Graph2D;

public class FSM extends Diagram {

	/**
	 * Fixed at construction; init uses it to pick the TTS or FSM tag, and makeCopy passes it on.
	 */
	private boolean istts;
	/**
	 * Written as init(STATE) in SMV output and saved as initialRef; toSMVinput produces nothing
	 * while it is null.
	 */
	private NuNode initialState=null;
	
	
	/*
	 * created an empty FSM with a unique id	
	 */
	public FSM(String name, boolean istts)
	{
		super(name);
		init(istts);
		
		// special treatment for the true and false constants
		if(!constants.contains(new Variable("true","constant","1")))
			constants.add(new Variable("true","constant","1"));
		if(!constants.contains(new Variable("false","constant","0")))
			constants.add(new Variable("false","constant","0"));
		
	}
	
	/*
	 * created an empty FSM with a specified id
	 */
	public FSM(int id, String name, boolean istts)
	{
		// Unlike the name-only constructor, this one does not add the true and false constants;
		// toSMVinput adds them later if they are absent.
		super(id,name);
		init(istts);
	}
	
	public FSM(String name)
	{
		this(name,false);
	}
	
	/**
	 * Sets the XML tag for this diagram and the tag for its child list.
	 */
	private void init(boolean istts)
	{
		this.istts=istts;
		if(istts)
			tag="TTS";
		else
			tag="FSM";
		childtag="states";
	}
	
	public boolean isTTS(){return istts;}
	
	public NuNode getInitialState(){
		return initialState;
	}
	
	public void setInitialState(NuNode initialState){
		this.initialState=initialState;
		
	}
	
	/**
	 * Saves the initial state's id as initialRef; with no initial state the attribute is left out.
	 */
	protected void writeProperties(Element e)
	{
		if(initialState!=null)
			e.setAttribute("initialRef",""+initialState.getId());
	}
	
	/**
	 * The FSM's only output is itself, returned in a fresh one-element list.
	 */
	public List getOutputs(){
		List v = new Vector();
		v.add(this);
		return v;
	}
	
	public int getChildCount(){
		return 0;
	}
	
	/**
	 * Linear search that returns the first transition whose endpoints equal src and dst, or null;
	 * src is dereferenced for each transition, so it must be non-null once any transition exists.
	 */
	public FSMTransition getTransition(NuNode src, NuNode dst){
		Iterator it=getTransitionIterator();
		while(it.hasNext())
		{
			FSMTransition tr=(FSMTransition)it.next();
			if(src.equals(tr.getSource())&&dst.equals(tr.getTarget()))
				return tr;
		}
		return null;
	}
	
	/**
	 * Same search, but by state name, so when names repeat the first match in iteration order
	 * wins.
	 */
	public FSMTransition getTransition(String src, String dst){
		Iterator it=getTransitionIterator();
		while(it.hasNext())
		{
			FSMTransition tr=(FSMTransition)it.next();
			if(src.equals(tr.getSource().getName())&&dst.equals(tr.getTarget().getName()))
				return tr;
		}
		return null;
	}
	
	/**
	 * Returns an empty string when there is no initial state. With isFODchecking the module is
	 * named by toModuleName, external inputs are not declared, clock guards get a sec prefix and
	 * the disjointness specs are left out.
	 */
	public String toSMVinput(boolean isFODchecking){

		if(isFODchecking)
			System.out.println(getName()+".toSMVinput() as part of FOD");
		else
			System.out.println(getName()+".toSMVinput()");
		
		String warnings="";
        String smv = "-- SMV Input for "+getName()+"\n\n";        
        // Maps variable names to Variables; these entries give the declaration text for the
        // output, the inputs and the memory copies.
        Hashtable table=MainFrame.env.getTypeTable();
        
        // Handle input and output
        smv+="MODULE ";
        if (isFODchecking)
            smv+=toModuleName(false)+"\n";
        else
        	smv+="main\n";
        smv+="VAR\n";
        // output
        smv+="  "+(Variable)table.get(getName())+";\n";
        
        // local clock
        if(getClocks()!=null && getClocks().size()>0){
        	// Only the first clock is used as the local clock.
        	Variable time=(Variable)getClocks().get(0);
        	smv+="  "+time+";\n";
        }

        
        // Calculate each variable's required cycle memory size
        Hashtable cyclemap=new Hashtable(); // key is variable, value is a max time index demanded
        
        //parse previous variables
        Iterator it=getPrevStateVars().iterator();
        // Keeps, for each variable name, the largest cycle index asked for. For example,
        // references with indices 1 and 3 leave 3, which later declares copies _t0 through _t3.
        while(it.hasNext()){
        	Variable var=(Variable)it.next();
        	String[] res=NuSpec.processPrevCycleVar(var);
        	if(res==null) continue;
        	// Previous-state variables may only refer to this FSM's own output; any other name
        	// becomes a warning and is skipped.
        	if(!res[0].equals(getName())){
        	    warnings+="Wrong name for previous state variable - "+res[0]+"\n";
                continue;
            }
        	
        	Integer sofar=(Integer)cyclemap.get(getName());
        	try{
        	    Integer cur=new Integer(res[1]);
        	    if(sofar==null||cur.compareTo(sofar)>0)
                    cyclemap.put(res[0], cur);
        	}
			catch(NumberFormatException e){
			    // A non-numeric index is logged and the variable skipped, so generation goes on.
			    System.err.println("Malformed previous state variable: "+var.getName());
			}
        }
        
        //parse memoizable variables
        it=getMemoVars().iterator();
        // Memo variables may name any variable, such as an external input. They merge into the
        // same map, so each name gets one chain of copies sized for its deepest reference.
        while(it.hasNext()){
        	Variable var=(Variable)it.next();
        	String[] res=NuSpec.processPrevCycleVar(var);
        	System.out.println(res);
        	if(res==null) continue;
        	Integer sofar=(Integer)cyclemap.get(res[0]);
        	try{
        	    Integer cur=new Integer(res[1]);
                if(sofar==null||cur.compareTo(sofar)>0)
                    cyclemap.put(res[0], cur);
        	}
            catch(NumberFormatException e){
                System.err.println("Malformed memorizable variable of external input: "+var.getName());
            }
        }
           
        //generate memory variables
        Iterator mit=cyclemap.entrySet().iterator();
        while(mit.hasNext()){
        	Map.Entry entry=(Map.Entry)mit.next();
        	String name=(String)entry.getKey();
        	int cycle=((Integer)entry.getValue()).intValue();
        	// The declared type comes from the type table, so every name in the map must have an
        	// entry there.
        	String type=((Variable)table.get(name)).getValue();
            // Declares cycle+1 copies; a maximum index of 2 gives name_t0, name_t1 and name_t2.
            for(int t=0 ; t<=cycle; t++)
            	smv+="  "+name+"_t"+t+" : "+type+";\n";
        }
        
        smv+="  -- inputs\n";
        it=getInputs().iterator();
        // Under FOD checking the loop condition fails at once, so inputs are declared only in
        // standalone mode.
        while (it.hasNext()&&!isFODchecking){ // external inputs, skipped if FOD check
            NuNode node = (NuNode)it.next();
            smv += "  "+(Variable)table.get(node.getName())+";\n";
        }
           
        // Declare state
        if(initialState==null){
           	// Warns the user and returns an empty string instead of partial SMV text.
           	JOptionPane.showMessageDialog(null,"No initial state - Cannot convert to SMV input!\n",getName(), JOptionPane.WARNING_MESSAGE);
           	return "";
        }
        smv += "\nSTATE : {";
        // Writes the last state separately to avoid a trailing comma; states A, B, C give STATE :
        // {A, B, C};
        for (int i=0; i < nodes.size()-1; i++) {
            NuNode state = (NuNode)nodes.get(i);
            smv += state.getName()+", ";
        }
        smv += ((NuNode)nodes.get(nodes.size()-1)).getName() +"};\n";
                        
        smv += "\nASSIGN\n\n";
        // initialize
        smv += "init(STATE) := " + initialState.getName() + ";\n";
        // next statement
        smv +="next(STATE) := case\n";
        // Each taken flag moves STATE to its target. An SMV case picks its first true branch, so
        // earlier transitions win, and the closing 1 : STATE keeps the current state when no
        // transition is taken.
        it=getTransitionIterator();
        while(it.hasNext()){
        	FSMTransition tr=(FSMTransition)it.next();
        	String source=tr.getSource().getName();
        	String target=tr.getTarget().getName();
        	smv+="  FROM-"+source+"-TO-"+target+"-taken : "+target+";\n";
        }
        smv+="  1 : STATE;\nesac;\n\n";
        
        // output
        // default output if there is no transition or action from an active state
        	// initialize output
        String defaultOutput="0";
        
        smv+="-- Outputs\n";
        // The output starts at 0 whatever its declared type.
        smv+="init("+getName()+") := " + defaultOutput + ";\n";
        
        // next statement
		smv += "next(" + getName() + ") := case\n";
        it=getTransitionIterator();
        while(it.hasNext()){
            FSMTransition tr = (FSMTransition)it.next();
            String source="FROM-"+tr.getSource().getName();
            String target="TO-"+tr.getTarget().getName();
            // transitions without actions keep the default output
            Pattern p=Pattern.compile(":=");
            // A transition with no assignment adds no branch, so the output keeps its value
            // through the final default.
            if(tr.getAssignments().equals("")) 
            	continue;
            // Splitting on := puts the target in tokens[0] and the value in tokens[1], so out := 2
            // adds a branch yielding 2. Text with nothing after := has no tokens[1], and the index
            // exception becomes a warning.
            String[] tokens=p.split(tr.getAssignments());
                
            // malformed actions are reported as warnings
            try{
            	// A target that is not the output is only warned about; its value is still emitted
            	// as an output branch.
            	if(!tokens[0].trim().equals(getName()))
            		warnings+=tokens[0]+" is not output variable "+getName()+"\n";
            	String output=tokens[1].trim();
            	if(!output.equals(""))
            		smv += "  "+source+"-"+target+"-taken : "+output+";\n";
            }
            catch(ArrayIndexOutOfBoundsException exc){
                warnings+="invalid action form: "+tr.getAssignments()+"\n";
        	}
        }
        smv += "  1 : " + getName() + ";\n" + "esac;\n\n";
            
            
        // local clock increment
        String localClock="";
    	// Clock
        if(getClocks()!=null && getClocks().size()>0){
        	localClock=((Variable)getClocks().get(0)).getName();
        	smv+="-- Increment local clock "+localClock+"\n";
        	
        	// initialize
            smv+="init("+localClock+") := 0;\n";

            // next statement
	        smv+="next("+localClock+") := case\n";
	        it=getTransitionIterator();
	        while(it.hasNext()){
	        	FSMTransition tr=(FSMTransition)it.next();
	        	// Only transitions with both time bounds count the clock up. From state S with end
	        	// 5 and condition c the branch is in-S & clk < 5 & (c) : clk + 1; every other case
	        	// resets the clock to 0.
	        	if(tr.hasTime()){
	        	    smv+="  ";
	        	    
	        	    // have to consider secState
	        	    if (isFODchecking) smv+="sec & ";
	        	    smv+="in-"+tr.getSource().getName()
	        	    	+ " & "+localClock+" < "+tr.getTimeEnd()+wrapCond(tr.getConditions())
						+ " : "+localClock+" + 1;\n";
	        	}
	        }            
	        smv+="  1:0;\nesac;\n\n";
        }
        
        
        // previous cycle replication
        mit=cyclemap.entrySet().iterator();
        // Shifts each memory chain every step: name_t0 takes the current value and name_tN takes
        // name_t(N-1), so name_tN holds the value from N+1 steps earlier.
        while(mit.hasNext()){
        	Map.Entry entry=(Map.Entry)mit.next();
        	String name=(String)entry.getKey();
        	int cycle=((Integer)entry.getValue()).intValue();
            smv+="next("+name+"_t0) := "+name+";\n";
            for(int t=1 ; t<=cycle ; t++)
            	smv+="next("+name+"_t"+t+") := "+name+"_t"+(t-1)+";\n";
        }
        
        
        
        // DEFINE section -- simply assign true, false and comps definitions
        smv+="\nDEFINE\n";
        
        // Explicitly write all constants
        smv+="-- Constants\n";
        // Records, ignoring case, whether true and false were already written, so the fallback
        // definitions below are not duplicated.
        boolean trueConst=false;
        boolean falseConst=false;
        it=getConstants().iterator();
        while(it.hasNext()){
        	Variable constant=(Variable) it.next();
        	smv+=constant+";\n";
		    if(constant.getName().equalsIgnoreCase("true")) trueConst=true;
		    if(constant.getName().equalsIgnoreCase("false")) falseConst=true;
        }
        // assume 'true' and 'false' definitions if absent
        System.out.println("!!!!!!!"+getConstants());
        Variable newvar=new Variable("true","constant","1");
        // A missing constant is also added to the constants list, so later calls find it and skip
        // the fallback.
        if(!trueConst) {getConstants().add(newvar); if(!trueConst) smv+="true := 1;\n";}
        newvar=new Variable("false","constant","0");
        if(!falseConst) {getConstants().add(newvar); smv+="false := 0;\n";}
            
        // components(states and transitions) definitions
        smv+="--(in-state_name := state = state_name)\n";
        // One in-flag per state, true while STATE equals that state.
        it = getNodeIterator();
        while (it.hasNext()) {
            NuNode state = (NuNode)it.next();
            smv += "in-"+state.getName()+" := STATE = "
                + state.getName()+";\n";
        }

        smv+="--(transition_name-enabled := in-state_name & enable_cond)\n";
        it = getTransitionIterator();
        while(it.hasNext()){
            FSMTransition tr = (FSMTransition)it.next();
            String source = tr.getSource().getName();
            String target = tr.getTarget().getName();
            
            String timecontraint="";
            // Time bounds join the enabled condition only when a local clock exists; bounds 2 and
            // 5 on clock clk add & 2 <= clk & clk <= 5.
            if(tr.hasTime()&&!localClock.equals("")) 
            	timecontraint=" & "+tr.getTimeStart()+" <= "+localClock
            	+" & "+localClock+" <= "+tr.getTimeEnd();
            
            smv += "  FROM-"+source+"-TO-"+target
                +"-enabled := in-"+source+timecontraint
                +wrapCond(tr.getConditions())
                +";\n";
        }
        
        smv+="--(transition_name-taken := transition_name-enabled)\n";
        it = getTransitionIterator();
        while (it.hasNext()) {
            FSMTransition tr = (FSMTransition)it.next();
            String name = "FROM-"+tr.getSource().getName()
                +"-TO-"+tr.getTarget().getName();
            // Taken equals enabled here; the ASSIGN cases above refer only to the taken names.
            smv += name+"-taken := "+name+"-enabled"+";\n";
        }
        
        // All collected warnings are shown together in one dialog once the text is built.
        if( !warnings.equals("")) 
            JOptionPane.showMessageDialog(null,warnings,getName(), JOptionPane.WARNING_MESSAGE);
        
        // add disjointness check - non deterministic transition condition
            //skip spec if within inner check 
        if(!isFODchecking){
	        smv+="\n\n--Non-determinisim(disjointness) check properties\n";
	        Vector takens=new Vector();
	        	//special treatment for _init_ state
	        	if(getInitialState().getName().equals("_init_")){
	        		takens.clear();
	               	it = getTransitionIterator();
	               	while(it.hasNext()){
	               		FSMTransition tr=(FSMTransition)it.next();
	               		if(tr.getSource().getName().equals("_init_"))
	               			takens.add("FROM-_init_-TO-"+tr.getTarget().getName()+"-taken");
	               	}
	    	        smv+="SPEC AG !( 0";
	                    int n=takens.size();
	                    for(int p=0 ; p<n ; p++)
	                        for(int q=p+1 ; q<n ; q++)
	                            smv+="\n || "+takens.get(p)+" & "+takens.get(q);
	                    smv+=")\n";
	        		
	               	return smv;
	        	}
	        
	        it = getNodeIterator();
	        while(it.hasNext()){
	            NuNode state = (NuNode)it.next();
	            takens.clear();
	            Iterator it2 = getTransitionIterator();
	            while( it2.hasNext() ) {
	                FSMTransition tr = (FSMTransition)it2.next();
	                // Outgoing transitions are picked by reference identity. Each pair gets its
	                // own SPEC, so a state with three outgoing transitions yields three specs.
	                if( tr.getSource() == state )
	                	takens.add("FROM-"+tr.getSource().getName()
	                            +"-TO-"+ tr.getTarget().getName()+"-taken");
	            }
	                int n=takens.size();
	                for(int p=0 ; p<n ; p++)
	                    for(int q=p+1 ; q<n ; q++)
	                        smv+="SPEC AG !(" + takens.get(p)+" & "+takens.get(q)+")\n";
	        }
        }
        
        return smv;

    }
	
	/**
	 * Turns a condition into a conjunct for a guard: x>1 becomes & (x>1), and an empty condition
	 * adds nothing.
	 */
	String wrapCond(String cond){
		if(cond.equals("")) return "";
		return " & ("+cond+")";
	}
	
	/**
	 * Makes a new FSM with the same mode and descriptions and copies the graph when there is one.
	 * States and transitions are copied next and linked to nodes and edges of the copied graph by
	 * label.
	 */
	public NuSpec makeCopy(String newname) {
		
		FSM copy=new FSM(newname,this.istts);
		Graph2D copiedGraph=null;

		//copy variables
		copyDescriptions(copy);
		
		//setup a new FSM graph
		if(subGraph!=null){
			copiedGraph=(Graph2D)subGraph.createCopy();
			copy.setSubGraph(copiedGraph);
		}
		
		//copy states
		Map map=new Hashtable(); //map temporary from old to new
		// Maps each original state to its copy; the transition loop below relies on it, so states
		// must be copied first.
		Iterator nodeIt=nodes.iterator();
		while(nodeIt.hasNext()){
			NuNode state=(NuNode)nodeIt.next();
			NuNode newstate=state.makeCopy(state.getName());
			map.put(state, newstate);
			copy.addNode(newstate);
			//set up initial state pointer
			if(state==initialState) copy.setInitialState(newstate);
			
			// record the copied graph node for the new state
			if(subGraph!=null){
				// The graph node is found by matching its label text to the state name; when
				// labels repeat the first match is used, and null if none matches.
				Node ynode=getNodeByLabel(newstate.getName(),copiedGraph);
				MainFrame.env.add(copy, ynode, newstate);
			}
		}
		
		//copy transitions
		Iterator transIt=transitions.iterator();
		while(transIt.hasNext()){
			FSMTransition tr=(FSMTransition)transIt.next();
			NuNode newsource=(NuNode)map.get(tr.getSource());
			NuNode newtarget=(NuNode)map.get(tr.getTarget());
			// Endpoints are replaced by their copies through the map.
			FSMTransition newtr=tr.makeCopy(newsource,newtarget); 
			copy.addTransition(newtr);
			
			// attach the copied graph edge
			if(subGraph!=null){
				// The first copied edge whose label text equals the new transition's label() is
				// attached, or null if none matches.
				Edge edge=getEdgeByLabel(newtr.label(),copiedGraph);
				newtr.setEdge(edge);
			}
		}
		return copy;
	}
	
	/**
	 * Linear scan over the graph's nodes that returns the first whose realizer label text equals
	 * label, or null.
	 */
	Node getNodeByLabel(String label, Graph2D graph){
		NodeCursor nc=graph.nodes();
		while(nc.ok()){
			if(label.equals(graph.getRealizer(nc.node()).getLabelText()))
				return nc.node();
			nc.next();
		}
		return null;
	}
	
	/**
	 * Same scan over edges, matching realizer label text.
	 */
	Edge getEdgeByLabel(String label, Graph2D graph){
		EdgeCursor ec=graph.edges();
		while(ec.ok()){
			if(label.equals(graph.getRealizer(ec.edge()).getLabelText()))
				return ec.edge();
			ec.next();
		}
		return null;
	}
	
}
