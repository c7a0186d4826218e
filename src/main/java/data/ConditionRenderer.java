package data;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the whole expression of a condition or action cell, wrapped over the row.
 */
public class ConditionRenderer extends JTextArea implements TableCellRenderer {

	public ConditionRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setFont(table.getFont());
		setText(value == null ? "" : value.toString());
		return this;
	}
}
