/*
 * Right-click menu for the description tree with Add, Delete and Edit items, each sending its byte
 * code as a string action command. show enables all three items for a leaf, or only Add otherwise,
 * before it displays the menu. actionPerformed parses the command back and dispatches to the
 * matching handler on the owning panel.
 */
package pelbeTor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class DescriptionTreeActionPopUp extends JPopupMenu implements ActionListener{
	 private DescriptionWindowPanel adaptee;
	 boolean isDisabled = false;
	 /**
	  * These codes double as child indices in the menu, matching the order in which initPopUpMenu
	  * adds the items; reordering those adds would make onLeafNode and onCategoryNode toggle the
	  * wrong items.
	  */
	 private static final byte ON_POPUPMENU_ADD_NODE = 0;
	 private static final byte ON_POPUPMENU_DELETE_NODE = 1;
	 private static final byte ON_POPUPMENU_EDIT_NODE = 2;
	 public DescriptionTreeActionPopUp( DescriptionWindowPanel adaptee) {	
		 // A failure during menu setup is only printed, so construction still returns a menu that
		 // may hold fewer than three items.
		 try{
			 this.adaptee = adaptee;
			 initPopUpMenu(); 
		 }
		 catch(Exception ex){
			ex.printStackTrace();
		 }
	 }
	 
	 	public void onLeafNode(){
		 	getComponent(ON_POPUPMENU_ADD_NODE).setEnabled(true);
		 	getComponent(ON_POPUPMENU_DELETE_NODE).setEnabled(true);
		 	getComponent(ON_POPUPMENU_EDIT_NODE).setEnabled(true);
	 	}
	  
	  	public void onCategoryNode(){
		    getComponent(ON_POPUPMENU_ADD_NODE).setEnabled(true);
		    getComponent(ON_POPUPMENU_DELETE_NODE).setEnabled(false);
		    getComponent(ON_POPUPMENU_EDIT_NODE).setEnabled(false);
	 	}	  
	  
	  	/**
		 * PopUpMenu Initialization 
		 *
		 */
		private void initPopUpMenu()throws Exception{
			add(insertMenuItem("Add",Byte.toString(ON_POPUPMENU_ADD_NODE)));    
			add(insertMenuItem("Delete",Byte.toString(ON_POPUPMENU_DELETE_NODE)));
			add(insertMenuItem("Edit",Byte.toString(ON_POPUPMENU_EDIT_NODE)));
		}
		public void actionPerformed(ActionEvent event) {
			// Byte.parseByte turns "1" back into 1; a command that is not a number throws
			// NumberFormatException here.
			byte cmd = Byte.parseByte(event.getActionCommand());
			switch (cmd) {
			case ON_POPUPMENU_ADD_NODE: 
				 adaptee.onPopUpMenuAddNode();
				 break;	
			case ON_POPUPMENU_DELETE_NODE: 
					 adaptee.onPopUpMenuDeleteNode();
					 break;
			case ON_POPUPMENU_EDIT_NODE: 
				 adaptee.onPopUpMenuEditNode();
				 break;
			// Reached only for a numeric command outside 0 to 2, which none of the three items
			// sends.
			default : System.err.println("Invalid Action Command:DescriptionTreeActionPopUp");	
			}
		}
		
		/**
		 *Insert PopUpMenu items
		 *
		 *@param menuItemName 
		 *@param actionCmd the Action Command sent by the menu Item when selected
		 */
		private JMenuItem insertMenuItem(String menuItemName,String actionCmd)
		{
			javax.swing.JMenuItem menuItem = new javax.swing.JMenuItem();
			menuItem.setActionCommand(actionCmd);
			menuItem.setText(menuItemName);
			menuItem.addActionListener(this);
			return menuItem;
		}
		
		public void show(Component component,int x,int y,boolean bLeaf)	{
		  	if(bLeaf) onLeafNode();
		  	else onCategoryNode();
		  	// Enabling is applied before super.show, so the menu appears already in its correct
		  	// state.
		  	super.show(component,x,y);
		 }
}
