/*
 * Node of the description tree holding a display name, a referenced object, its parent, its
 * children and a category code. The category decides whether the node can be edited in place or
 * open the popup menu, and how toString renders it: as a description or template number taken from
 * a NuSpec, or as a name looked up in the shared type table so that its current value can be
 * appended.
 */
package pelbeTor;

import data.NuSpec;
import data.Variable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class DescriptionTreeNode{
    	public static final byte CAT_ROOT_NODE = 0;
    	public static final byte CAT_DESCRIPTION   = 1;    
    	public static final byte CAT_TEMPLATE   = 2;
    	public static final byte CAT_INPUT   = 3;
    	public static final byte CAT_OUTPUT = 4;
    	public static final byte CAT_MEMORIZABLE_VALIABLE = 5;
    	public static final byte CAT_CONSTANT = 6;
    	public static final byte CAT_LOCAL_CLOCK_VALIABLE = 7;
    	public static final byte CAT_PREVIOUS_STATE_VALIABLE = 8;
    	/**
    	 * Each node reads the type table from MainFrame.env when it is created, so MainFrame.env
    	 * must be set before any node is built.
    	 */
    	Hashtable table = MainFrame.env.getTypeTable();
    	DescriptionTreeNode parentNode;
    	String nodeName = null;
    	List childrenList = new Vector();
    	Object nodeRef = null;
    	/**
    	 * Fixed at construction and independent of how many children the node has.
    	 */
    	boolean bLeaf = false;
    	byte nodeType;
    	
    	DescriptionTreeNode(String name,Object ref,DescriptionTreeNode parent,boolean bLeaf,byte nodeType){
    		this.nodeType = nodeType;
    		this.bLeaf = bLeaf;
		    parentNode = parent;
		    nodeRef = ref;
		    nodeName = name;
	    }

	    public void setContent(String content)
	    {
		    this.nodeName = content;
	    }
	    
	    public Object getNodeRef()
	    {
		    return nodeRef;
	    }
	    
	    public void setNodeRef(Object nodeRef)
	    {
		    this.nodeRef = nodeRef;
	    }
        
	    public boolean isLeaf()
	    {
		    return bLeaf;
	    }
	    
	    public boolean isCellEditable()
	    {
	    	// Only leaves in the description or template categories are editable; category headers
	    	// never are.
	    	if(!isLeaf()) return false;
	    	switch(nodeType){
	    		case CAT_DESCRIPTION:
	    		case CAT_TEMPLATE:  
	    			return true;
	    		default: return false;
	    	}
	    }
	    
	    
	    public boolean isPopUpInvokable()
	    {
	    	// Description, template, input and output nodes never show the popup; the root,
	    	// variable and constant categories do.
	    	switch(nodeType){
	    		case CAT_DESCRIPTION:
	    		case CAT_TEMPLATE: 
	    		case CAT_INPUT:
	    		case CAT_OUTPUT: return false;
	    		default: return true;
	    	}
	    }

	    public void addChild(DescriptionTreeNode node)
	    {
		    childrenList.add(node);
	    }
	    
	    /**
	     * Wraps each element of inputs in a new unnamed leaf child with this node as parent and
	     * the same category, appending after any existing children.
	     */
	    public void setChildernList( List inputs)
	    {
		    Iterator i = inputs.iterator();
		    while(i.hasNext()){ 
		    	Object obj = i.next();
		    	childrenList.add( new DescriptionTreeNode(null,obj,this,true,getNodeType()) );
		    }
		}
	    
	    public byte getNodeType()
	    {
		    return nodeType;
	    }
        
	    public int getChildrenCount()
	    {
		    return childrenList.size();
	    }
	    
	    public Object getChildByIndex(int index)
	    {
		    return childrenList.get(index);
	    }
	
	    public int getChildIndexByRef( Object obj)
	    {
		    return childrenList.indexOf(obj);
	    }

	    public Variable GetVariable(String Name) {
			return (Variable) table.get(Name);
	    }
        
	    public String toString(){
		    // Non-leaf nodes show their name; leaves render from nodeRef, so a leaf's nodeRef must
		    // be non-null and, in the description and template categories, a NuSpec.
		    if(!isLeaf()) return nodeName;
		    if(getNodeType() == CAT_DESCRIPTION ) 
		    	return ((NuSpec)nodeRef).getDescription();
		    else if(getNodeType() == CAT_TEMPLATE) 
		    	return ((NuSpec)nodeRef).getTemplateNum();
		    else {
		    	// Other leaves show the reference's text, plus " : " and the value when the type
		    	// table holds a Variable of that name; an empty name renders as an empty string.
		    	if( nodeRef.toString() == null || nodeRef.toString().equals(""))
		    	   return "";
		    	if( GetVariable(nodeRef.toString()) == null)
			       return nodeRef.toString();
		    	else 
		    		return nodeRef.toString()+" : "+GetVariable(nodeRef.toString()).getValue();
		    }
	    }
	    
	    public DescriptionTreeNode getParent()
	    {
		    return parentNode;
	    }
	    
	    public void deleteChild(DescriptionTreeNode node)
	    {
	    	// Removes only the first matching child and does nothing if the node is absent.
	    	childrenList.remove(node);
	    }
}
