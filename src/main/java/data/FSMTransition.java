/*
 * Holds a transition's guard condition, output assignment and optional time window as plain
 * strings. It renders them as a display label, writes them as XML child elements and copies them
 * onto new endpoints for FSM.makeCopy.
 */
package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FSMTransition extends Transition {
	
	public FSMTransition( NuNode source, NuNode target ){
		super(source,target);
	}
	
	public FSMTransition( int id, NuNode source, NuNode target ){
		super(id,source,target);
	}
	
	/**
	 * Guard text; when empty, FSM.wrapCond adds nothing to the guard.
	 */
	private String conditions = "";
	public String getConditions() {
		return conditions;
	}
	public void setConditions( String conditions ) {
		this.conditions = conditions;
	}
	// assignments of the form output := value
	private String assignments = "";
	public String getAssignments() {
		return assignments;
	}
	public void setAssignments( String assignments ) {
		this.assignments = assignments;
	}
    
    // parametric timing
    private String timeStart = "";
	public String getTimeStart() {return timeStart;}
	public void setTimeStart( String start ) {timeStart = start;}
	private String timeEnd = "";
	public String getTimeEnd() {return timeEnd;}
	public void setTimeEnd( String end ) {timeEnd = end;}
	/**
	 * A time window counts only when both bounds are non-empty.
	 */
	public boolean hasTime(){return !(timeStart.equals("")||timeEnd.equals(""));}
    /**
     * Builds, for example, [2, 5] x>1 / out := 1; the bracket part and the slash part are left out
     * when absent.
     */
    public String label(){
    	String str="";
    	if(hasTime())
    		str+="["+timeStart+", "+timeEnd+"] ";
    	str+=conditions;
    	if(!assignments.equals(""))
    		str+=" / "+assignments;
    	return str;
    }
    
    public String toString(){
        return super.toString()+" "+label();
    }
    // shorter version
    public String toShortString(){
        return source.print()+" -> "+target.print();
    }
	
	/**
	 * Adds a time element only when hasTime is true; conditions and assignments elements are
	 * always written, even when empty.
	 */
	public Element toElement( Document doc, Diagram scope ,boolean storeGraph){
		Element e = super.toElement(doc,scope,storeGraph);
		if(hasTime()){
			Element etime = doc.createElement("time");
			etime.setAttribute("start",timeStart);
			etime.setAttribute("end",timeEnd);
			e.appendChild(etime);
		}
		Element econd = doc.createElement("conditions");
		econd.appendChild(doc.createTextNode(conditions));
		Element eassign = doc.createElement("assignments");
		eassign.appendChild(doc.createTextNode(assignments));
		e.appendChild(econd);
		e.appendChild(eassign);
		return e;
	}
	
	/**
	 * Copies all four strings onto a transition between the given endpoints, using the constructor
	 * that takes no id.
	 */
	public FSMTransition makeCopy(NuNode newsource, NuNode newtarget){
		FSMTransition copy=new FSMTransition(newsource,newtarget);
		copy.setConditions(conditions);
		copy.setAssignments(assignments);
		copy.setTimeStart(timeStart);
		copy.setTimeEnd(timeEnd);
		return copy;
	}
	
}
