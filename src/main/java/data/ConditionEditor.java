/*
 * Edits a table cell's string in a JTextArea: the table passes the cell value in, the area is
 * returned as the editor, and its text is read back as the new value.
 */
package data;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

public class ConditionEditor extends AbstractCellEditor
	implements TableCellEditor, ActionListener {
	String currentStr;
	JTextArea Txt;
	protected static final String EDIT = "edit";

	public ConditionEditor() {
		Txt = new JTextArea();
	}

	public Object getCellEditorValue() {
		return Txt.getText();
	}

	public Component getTableCellEditorComponent(JTable argTable, Object argObj, boolean argIsSelected, int argRow, int argColomn) {
		// The cell value must be a String or the cast throws; it is kept so actionPerformed can
		// restore it.
		currentStr = (String)argObj;
		Txt.setText(currentStr);
		return Txt;
	}

	public void actionPerformed(ActionEvent e) {
    	// Reverts to the text the cell held when editing began, dropping anything typed since.
    	Txt.setText(currentStr);
	}
}
