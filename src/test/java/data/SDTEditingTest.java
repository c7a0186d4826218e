package data;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

import pelbeTor.Gui;

public class SDTEditingTest {

	/** the SDT opened in its table tab, as a double click on its node does */
	static SDTConActPanel open(SDT sdt) {
		// Opened on the event thread, as the rest of this helper's Swing work is.
		Gui.edt(() -> Gui.frame().makeSDTEditorPanel(sdt));
		// The panel is matched by the identity of its sdtNode, not by name; null is returned when
		// no open panel shows this SDT.
		for (SDTPanel p : FSMEditingTest.all(Gui.frame(), SDTPanel.class))
			if (p.sdtNode == sdt)
				return p.panelSDT;
		return null;
	}

	/** a right click on a cell: its popup menu item menu > item clicked (or the popup returned) */
	static JPopupMenu popup(JTable table, int row, int col, String menu, String item) {
		// One-element array, so the lambda run on the event thread can hand the popup back to the
		// caller.
		JPopupMenu[] popup = new JPopupMenu[1];
		Gui.edt(() -> {
			Rectangle r = table.getCellRect(row, col, false);
			// as X11 delivers it: the press is the popup trigger, the release is not
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				table.dispatchEvent(new MouseEvent(table, id, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1,
						id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
			// The popup opened by the press is the first element of the menu selection path.
			popup[0] = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// The popup is closed before any item is clicked, so it does not stay open into the
			// next call; doClick still runs the item's action.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// With a null menu nothing is clicked and only the popup is returned. Every item whose
			// text matches is clicked.
			if (menu != null)
				for (JMenu m : FSMEditingTest.all(popup[0], JMenu.class))
					if (m.getText().equals(menu))
						for (JMenuItem i : FSMEditingTest.all(m, JMenuItem.class))
							if (i.getText().equals(item))
								i.doClick();
		});
		return popup[0];
	}

	/**
	 * The first, second and last item of the column's combo box editor, taken for row 0 with an
	 * empty value; a condition column gives " ", "T", "-".
	 */
	static List<Object> items(JTable table, int col) {
		JComboBox box = (JComboBox) table.getColumnModel().getColumn(col).getCellEditor()
				.getTableCellEditorComponent(table, "", false, 0, col);
		return List.of(box.getItemAt(0), box.getItemAt(1), box.getItemAt(box.getItemCount() - 1));
	}

	@Test
	public void cellsRowsAndColumns() {
		Gui.newFile();
		SDT sdt = (SDT) FSMEditingTest.spec(Constants.SDT, "f_x", 100);
		SDTConActPanel p = open(sdt);
		JTable con = p.tblCondition, act = p.tblAction;
		SDTableData cd = sdt.getConData(), ad = sdt.getActData();
		assertEquals(List.of(" ", "T", "-"), items(con, 1));
		assertEquals(List.of(" ", "O", "O"), items(act, 3));
		Gui.edt(() -> {
			con.setValueAt("x > 1", 0, 0);
			con.setValueAt("T", 0, 1);
			con.setValueAt("F", 0, 2);
			act.setValueAt("f_x := 1", 0, 0);
			act.setValueAt("O", 0, 1);
		});
		assertEquals("x > 1", cd.getValueAt(0, 0));
		assertEquals("T", cd.getValueAt(0, 1));
		assertEquals("O", ad.getValueAt(0, 1));

		// Insert > Col after column 1 of the conditions: both tables get it, next to column 1
		popup(con, 0, 1, "Insert", "Col");
		// Four columns before (the expression column and three more) plus the inserted one make 5;
		// "F" moves from column 2 to 3.
		assertEquals(5, cd.getColCount());
		assertEquals(5, ad.getColCount());
		assertEquals(5, con.getColumnCount());
		assertEquals(5, act.getColumnCount());
		assertEquals("T", con.getValueAt(0, 1));
		assertEquals("", con.getValueAt(0, 2));
		assertEquals("F", con.getValueAt(0, 3));
		assertEquals("", act.getValueAt(0, 2));

		// Delete > Col 1 of the actions takes it out of both; column 0 can't be deleted
		popup(act, 0, 1, "Delete", "Col");
		// Conditions were [x > 1, T, "", F, ""]; without column 1, "F" is back at 2, and the
		// action row's column 1 is the inserted empty one.
		assertEquals(4, cd.getColCount());
		assertEquals(4, ad.getColCount());
		assertEquals(4, con.getColumnCount());
		assertEquals(4, act.getColumnCount());
		assertEquals("F", con.getValueAt(0, 2));
		assertEquals("", act.getValueAt(0, 1));
		// The column now at 3 still has the condition combo box after the columns shifted.
		assertEquals(List.of(" ", "T", "-"), items(con, 3));
		for (JTable t : new JTable[] { con, act }) {
			assertTrue(t.getColumnModel().getColumn(0).getCellRenderer() instanceof ConditionRenderer);
			assertNotNull(t.getColumnModel().getColumn(0).getCellEditor());
		}
		// a change of the spec's names sets the expression columns' renderer again, each in its own table
		Gui.edt(() -> Gui.frame().forSDTAutoCompletion());
		assertTrue(con.getColumnModel().getColumn(0).getCellRenderer() instanceof ConditionRenderer);
		assertTrue(act.getColumnModel().getColumn(0).getCellRenderer() instanceof ConditionRenderer);
		// The second JMenu of the popup is Delete; its entry at index 1 is the column delete,
		// disabled when column 0 was clicked.
		JMenu delete = FSMEditingTest.all(popup(con, 0, 0, null, null), JMenu.class).get(1);
		assertFalse(((JMenuItem) delete.getMenuComponent(1)).isEnabled());

		// rows are inserted after the clicked one and deleted in their own table only
		popup(con, 0, 0, "Insert", "Row");
		// Three rows before; the new empty row lands at 1, just after the clicked row 0.
		assertEquals(4, cd.getRowCount());
		assertEquals(4, con.getRowCount());
		assertEquals("", con.getValueAt(1, 0));
		popup(act, 0, 0, "Delete", "Row");
		assertEquals(2, ad.getRowCount());
		assertEquals(2, act.getRowCount());
		// The conditions keep their 4 rows: a row delete in the actions touches only the action
		// table.
		assertEquals(4, cd.getRowCount());
		assertEquals("", act.getValueAt(0, 0));

		// the text area editor of a condition starts from the cell and gives back what was typed
		ConditionEditor editor = new ConditionEditor();
		// The editor is used on its own, with the condition table only as its parent.
		JTextArea text = (JTextArea) editor.getTableCellEditorComponent(con, "x > 1", true, 0, 0);
		assertEquals("x > 1", text.getText());
		text.setText("x > 2");
		assertEquals("x > 2", editor.getCellEditorValue());
	}
}
