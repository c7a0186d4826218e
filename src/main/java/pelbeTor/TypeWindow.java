package pelbeTor;

import data.FOD;
import data.FODViewer;
import data.IONode;
import data.NuNode;
import data.NuSpec;
import data.Variable;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TypeWindow extends JPanel {

	DefaultListModel dataModel = new DefaultListModel();	// List Model
	JList enumList = new JList(dataModel);		// visible list object	
	MainFrame mainframe;		// nu-SCR UI mainframe. 
	/**
	 * This is the table reference returned when the panel is built, and edits here are made on it.
	 */
	Hashtable table = MainFrame.env.getTypeTable();
	
	public TypeWindow(MainFrame mainframe) {
		super();
		this.mainframe = mainframe;
		try {
			initPanel();
		}catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/** 
	 * initialize the type window panel
	 * @throws java.lang.Exception Exception
	 */
	private void initPanel() throws java.lang.Exception {
		
		setLayout(new BorderLayout());
		add(new JScrollPane(enumList), BorderLayout.CENTER);
		
		// Double Click Listener
		enumList.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent event) {
				
				if(event.getClickCount() == 2) {
					System.out.println("DBL Click");
					Variable var = (Variable)enumList.getSelectedValue();
					int index = enumList.getSelectedIndex();
					Variable var_modified = Variable.showVariableDialog(mainframe, var, false);
					if (var_modified != null){
						dataModel.remove(index);
						dataModel.add(index, var_modified);
						
						// The old key is removed before the put, so a rename does not leave a
						// stale entry. An unchanged name is simply overwritten.
						table.remove(var.getName());
						table.put(var_modified.getName(), var_modified);
						
						NuSpec RD = DescriptionWindowPanel.rootDiagram;
						
						{
							// Memo variables named <name>_t0, _t1, ... get the edited type and
							// value. The scan stops at the first missing index, so later numbers
							// after a gap are not updated. The old name is used, so a rename still
							// updates memo variables built on that old name.
							int time = 0;
							while(true){// find _t+n memo vars
								boolean find = false;
								
								if(RD.containsName(RD.getMemoVars(), var.getName()+"_t"+time)){
		
									for(int i = 0; i < RD.getMemoVars().size(); i++){
										Variable MVar = (Variable)RD.getMemoVars().get(i);
										if(MVar.getName().equals(var.getName()+"_t"+time)){
											MVar.setValueType(var_modified.getValueType());
											MVar.setValue(var_modified.getValue());
										}
									}
									find = true;
								}
								if(find == false) break;
								
								time++;
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Clears the variable list that is displayed
	 */
	public void clear() {
		dataModel.clear();
	}
	
	/**
	 * update the enumerations
	 * 
	 */
	public void redraw(NuSpec spec) {
		Variable entry;
		
		// 1. Clear previous entries
		clear();
		
		// 2. Sort it and add it to the list 
		// - We use TreeSet because it remove the
		//   duplication. 
		// - We only add to list if it is 
		//   1. Leaf List : Since the leaf functions' input/output does not blowup
		//                  This way is better to set the boundry
		TreeSet ts = new TreeSet(new Comparator() {
			
			// compare variables by name
			public int compare(Object v1, Object v2) {
				
				// Only Variables are compared, by name. The TreeSet therefore treats Variables
				// with the same name as duplicates and keeps the first one added.
				if(v1 instanceof Variable && v2 instanceof Variable) {
					return ((Variable)v1).getName().compareTo(((Variable)v2).getName());
				}
				return 0;
			}
		});
		
		if(spec instanceof FOD) {
			Iterator i = ((FOD)spec).getNodeIterator();
			while(i.hasNext()) {
				NuNode node = (NuNode)i.next();
				// For an FOD, only leaf specs and IO nodes are listed, and only if they have an
				// entry in the type table.
				if(FODViewer.isLeafSpec(node) || (node instanceof IONode)) {
					// get the entry from the table
					entry = (Variable)table.get(node.getName());
					if(entry != null && (!ts.contains(entry))) {
						ts.add(entry);
					}
				}
			}
		}else {
			// Normal nuSpec case
			entry = (Variable)table.get(spec.getName());
			if(entry != null) {
				ts.add(entry);
			}
			Iterator i = spec.getInputs().iterator();
			while(i.hasNext()) {
				NuNode node = (NuNode)i.next();
				entry = (Variable)table.get(node.getName());
				if(entry != null) {
					ts.add(entry);
				}
			}
		}
		
		// 4. add it to our list
		Iterator i = ts.iterator();
		while(i.hasNext()) {
			dataModel.addElement(i.next());
		}
	}
	
	
	/**
	 * Returns the list as string
	 */
	public String toString() {
		
		// iterate through the list
		String ret = "";
		// Each entry is followed by a newline. An empty list yields "".
		for(int i = 0; i < dataModel.toArray().length; i++) {
			ret += dataModel.toArray()[i] + "\n";
		}
		return ret;
	}
}
