/*
 * Adapts a DescriptionTreeNode hierarchy to Swing's TreeModel by delegating child lookups to the
 * nodes, and keeps its own listener list. Structure changes are announced only through
 * fireTreeStructureChanged, which reports the whole tree from the root, while edits passed to
 * valueForPathChanged are ignored.
 */
package pelbeTor;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class DescriptionTreeModel implements TreeModel{
	   DescriptionTreeNode rootTreeNode;
	   private Vector treeModelListeners = new Vector();
	   DescriptionTreeModel(DescriptionTreeNode root){
		   rootTreeNode = root;
	   }
	   
	   protected void fireTreeStructureChanged()
	   {
		 int len = treeModelListeners.size();
		 // The path holds only the root, so listeners reload the entire tree rather than one
		 // subtree.
		 TreeModelEvent e = new TreeModelEvent(this, new Object[] {rootTreeNode});
		 for (int i = 0; i < len; i++) 
		 {
		   ((TreeModelListener)treeModelListeners.elementAt(i)).treeStructureChanged(e);
		 }
	   }
	   
	   public Object getRoot()
	  {
	    return rootTreeNode;
	  }

	  public Object getChild(Object parent, int index)
	  {
	    return ((DescriptionTreeNode)parent).getChildByIndex(index);
	  }

	  public int getChildCount(Object parent)
	  {
	    return ((DescriptionTreeNode)parent).getChildrenCount();
	  }

	  public boolean isLeaf(Object obj)
	  {
	    // Leaf status here comes from the current child count, not from the node's bLeaf flag, so
	    // an empty category node is shown as a leaf.
	    if(((DescriptionTreeNode)obj).getChildrenCount() == 0) return true;
	    else return false;
	  }

	  public void valueForPathChanged(TreePath path, Object newValue)
	  {
	    
	  }

	  public int getIndexOfChild(Object parent, Object child)
	  {
	    // Returns -1 when the child is not among the parent's children.
	    return ((DescriptionTreeNode)parent).getChildIndexByRef(child);
	  }

	  public void addTreeModelListener(TreeModelListener listener)
	  {
	    treeModelListeners.addElement(listener);
	  }

	  public void removeTreeModelListener(TreeModelListener listener)
	  {
	    treeModelListeners.removeElement(listener);
	  }

	
}
