/*
 * Builds two stacked tables, one for conditions and one for actions, each shown through an
 * SDTableModel that wraps the SDTableData passed in. Column 0 holds free text typed with
 * auto-completion, and the later columns hold short codes picked from combo boxes. Releasing the
 * right mouse button on either table stores that table, its model and the clicked row and column
 * in fields, then shows one shared popup menu. The popup's commands read those fields, so they act
 * on the cell last right-clicked. Column insert and delete change both data sets, while row
 * commands change only the clicked table's model.
 */
package data;

import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.xnap.commons.gui.completion.AutomaticDropDownCompletionMode;
import org.xnap.commons.gui.completion.Completion;
import org.xnap.commons.gui.completion.DefaultCompletionModel;

/**
 * Contains the Condition and Actions of the SDT
 */
public class SDTConActPanel extends JPanel {
    SDT model;
    JTable tblCondition; //Contains the Tables
    JTable tblAction;
    SDTableData dataCondition; //Contains the Data of the Tables
    SDTableData dataAction;
    SDTableModel tblModelCondition; //To set the Table
    SDTableModel tblModelAction;

    /**
     * Stays -1 until the first right-click; every popup command reads these two indexes as they
     * were set by onMouseRightBtnClicked.
     */
    private int nRowIndex = -1; // row index
    private int nColIndex = -1; // col index

    // right click to show an option
    private SDTConditonActionPopUp popUpMenu = new SDTConditonActionPopUp();

    /**
     * Kept as fields because deleteTableColumn replaces them and onChangeCandidateOfAutoCompletion
     * reaches column 0 through them.
     */
    private DefaultTableColumnModel dtcmCond = new DefaultTableColumnModel(); //Create the initial table
    private DefaultTableColumnModel dtcmAct = new DefaultTableColumnModel();

    Font FHeader = new Font("Arial", Font.BOLD, 15); //Font for the Header
    Font FTable = new Font("Courier New", Font.PLAIN, 12); //Font for table

    /**
     * Column 0 gets 750 * 5 / 10 = 375 pixels and each numbered column gets 750 / 50 = 15 pixels.
     */
    static int TABLE_WIDTH = 750; //Table Width

    // used in handling event(MouseReleased) that pops up the r-click menu
    SDTableModel currentTableModel = null;
    /**
     * Null until the first right-click; the popup's Copy, Paste, Clear and row commands use this
     * table and its model.
     */
    JTable currentTable = null;

    // used in using clipboard
    protected Clipboard clipboard = getToolkit().getSystemClipboard();

    // possible combo values
    static final String COMBO_EMPTY = " ";
    /**
     * Condition columns offer empty, T, F and -, and action columns offer empty and O.
     */
    static final String COMBO_TRUE = "T";
    static final String COMBO_FALSE = "F";
    static final String COMBO_NOCARE = "-";
    static final String COMBO_CHECK = "O";

    /**
     * Constructor of the Panel
     * @param sdt SDT
     * @param cond Conditions
     * @param action Actions
     */
    public SDTConActPanel(SDT sdt, SDTableData cond, SDTableData action) {
        model = sdt;
        dataCondition = cond;
        dataAction = action;

        // If setup throws, the trace is printed and the panel is left as far as it was built.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * *
     * Creates the comobo box on the column and disables the mode when mouse is clicked
     * @param col TableColumn
     */
    public void setUpConditionColumn(TableColumn col) {
        // create combo box
        DefaultListCellRenderer tableCellRenderer = new DefaultListCellRenderer();
        // DefaultCellEditor stores the chosen item string as the cell value when editing stops.
        JComboBox combo = new JComboBox();
        combo.addItem(COMBO_EMPTY);
        combo.addItem(COMBO_TRUE);
        combo.addItem(COMBO_FALSE);
        combo.addItem(COMBO_NOCARE);

        tableCellRenderer.setHorizontalAlignment(JLabel.CENTER);
        combo.setRenderer(tableCellRenderer);

        col.setCellEditor(new DefaultCellEditor(combo));
        // to disable to see the combo effect when open the panel
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        // The renderer shows plain centred text, so the combo box appears only once a cell is
        // being edited.
        renderer.setToolTipText("Click for combo box");
        col.setCellRenderer(renderer);

    }

    /**
     * *
     * Set the combo box for the column of ACTION
     * @param col TableColumn
     */
    public void setUpActionColumn(TableColumn col) {
        // create combo box
        DefaultListCellRenderer tableCellRenderer = new DefaultListCellRenderer();
        JComboBox combo = new JComboBox();
        combo.addItem(COMBO_EMPTY);
        combo.addItem(COMBO_CHECK);

        tableCellRenderer.setHorizontalAlignment(JLabel.CENTER);
        combo.setRenderer(tableCellRenderer);

        col.setCellEditor(new DefaultCellEditor(combo));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setToolTipText("Click for combo box");
        col.setCellRenderer(renderer);

    }

    /**
     * Every editor copies the candidate names when it is built, so call this after the SDT's
     * inputs or constants change; it also restores the column 0 editor and renderer after
     * deleteTableColumn rebuilds the column models.
     */
    public void onChangeCandidateOfAutoCompletion() {
        dtcmCond.getColumn(0).setCellEditor(
                createCellEditorWithAutoCompletion());
        dtcmAct.getColumn(0).setCellEditor(createCellEditorWithAutoCompletion());
        dtcmCond.getColumn(0).setCellRenderer(new ConditionRenderer());
        dtcmAct.getColumn(0).setCellRenderer(new ConditionRenderer());

    }

    // create CellEditor with AutoCompletion for the cells of Conditions & Actions columns
    private DefaultCellEditor createCellEditorWithAutoCompletion() {
        JTextField f = new JTextField();
        f.setFont(FTable);
        DefaultCompletionModel cm = new DefaultCompletionModel();
        // Candidates are each input's name, then each constant's name, then the SDT's own name.
        Iterator i = model.getInputs().iterator();
        while (i.hasNext()) {
            NuNode n = (NuNode) i.next();
            cm.insert(n.getName());
        }
        i = model.getConstants().iterator();
        while (i.hasNext()) {
            Variable v = (Variable) i.next();
            cm.insert(v.getName());
        }
        cm.insert(model.getName());
        // Prints the candidate list to standard output each time an editor is built, which is
        // twice per call of this method and twice in jbInit.
        System.out.println("Completion model: " + Arrays.asList(cm.toArray()));
        Completion comp = new Completion(f, cm, false);
        // The automatic drop-down mode shows the matching names in a list while the user types in
        // the field.
        comp.setMode(new AutomaticDropDownCompletionMode());
        return new DefaultCellEditor(f);
    }

    /**
     * Creates the Layout and adds the tables
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // create the column for condition
        TableColumn col = new TableColumn(0);
        col.setResizable(false);
        col.setHeaderValue("Conditions");
        col.setPreferredWidth(TABLE_WIDTH * 5 / 10);

        // for autocompletion
        col.setCellEditor(createCellEditorWithAutoCompletion());
        // for module label
        col.setCellRenderer(new ConditionRenderer());

        dtcmCond.addColumn(col);

        // Column indexes match the model's column indexes; with the default three data columns
        // this adds columns 1 and 2, whose headers are those numbers.
        for (int i = 1; i < dataCondition.getColCount(); i++) {
            col = new TableColumn(i);
            col.setResizable(false);
            col.setHeaderValue(new Integer(i));
            col.setPreferredWidth(TABLE_WIDTH / 50);
            setUpConditionColumn(col);

            dtcmCond.addColumn(col);

        }

        // create the TableModel and give the INITIALS
        tblModelCondition = new SDTableModel(dataCondition);

        // create the AUGMENTED TABLE MODEL
        tblCondition = new JTable(tblModelCondition, dtcmCond);
        tblCondition.setFont(FTable);
        tblCondition.getTableHeader().setFont(FHeader);
        // The 40-pixel rows give the combo editor room to open inside a cell.
        tblCondition.setRowHeight(40);
        tblCondition.setRowSelectionAllowed(false);
        tblCondition.setColumnSelectionAllowed(false);
        tblCondition.getTableHeader().setReorderingAllowed(false); // no moving columns!

        // TABLE OF ACTIONS
        // create the column for action
        col = new TableColumn(0);
        col.setHeaderValue("Action");
        col.setPreferredWidth(TABLE_WIDTH * 5 / 10);

        // for autocompletion
        col.setCellEditor(createCellEditorWithAutoCompletion());
        col.setCellRenderer(new ConditionRenderer());
        col.setResizable(false);
        dtcmAct.addColumn(col);

        // The count comes from the condition data, so the action table's column model is built to
        // the condition data's width and both data sets are expected to have the same column
        // count.
        for (int i = 1; i < dataCondition.getColCount(); i++) {
            col = new TableColumn(i);
            col.setResizable(false);
            col.setHeaderValue(new Integer(i));

            col.setPreferredWidth(TABLE_WIDTH / 50);

            setUpActionColumn(col);
            dtcmAct.addColumn(col);

        }

        // create the TableModel and give the INITIALS
        tblModelAction = new SDTableModel(dataAction);

        // create the AUGMENTED TABLE MODEL
        tblAction = new JTable(tblModelAction, dtcmAct);
        tblAction.setFont(FTable);
        tblAction.getTableHeader().setFont(FHeader);
        tblAction.setRowHeight(40);

        tblAction.setRowSelectionAllowed(false);
        tblAction.setColumnSelectionAllowed(false);
        tblAction.getTableHeader().setReorderingAllowed(false); // no moving columns!

        // add MouseListener which calls the oMRBC Method,
        // to catch the right mouse click events
        tblAction.addMouseListener(new MouseAdapter() {
            // Clearing the other table's selection leaves a selected cell in only one table; the
            // popup opens on a platform popup trigger or on any button-3 release.
            public void mouseReleased(MouseEvent me) {
                tblCondition.clearSelection();
                if (me.isPopupTrigger() || me.getButton() == MouseEvent.BUTTON3) {
                    onMouseRightBtnClicked(me);
                }
            }
        });
        tblCondition.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent me) {
                tblAction.clearSelection();
                if (me.isPopupTrigger() || me.getButton() == MouseEvent.BUTTON3) {
                    onMouseRightBtnClicked(me);
                }
            }
        });
        // The tables are not inside a JScrollPane, which would normally show their headers, so
        // each header is added as its own component above its table.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(tblCondition.getTableHeader());
        add(tblCondition);
        add(tblAction.getTableHeader());
        add(tblAction);
    }

    // called when a right click is released
    private void onMouseRightBtnClicked(MouseEvent event) {
        // The source is the table whose listener fired, so the popup's later commands act on that
        // table.
        currentTable = (JTable) event.getSource();
        currentTableModel = (SDTableModel) currentTable.getModel();
        // JTable.rowAtPoint and columnAtPoint return -1 when the point lies outside the rows or
        // columns, and that value is stored as it is.
        nRowIndex = currentTable.rowAtPoint(event.getPoint());
        nColIndex = currentTable.columnAtPoint(event.getPoint());

        // not allow to delete the first column
        if (nColIndex == 0) {
            // Column 0 holds the condition or action text, so Delete Col is disabled when the
            // click lands there.
            popUpMenu.setEnableDeleteCol(false);
        }
        else {
            popUpMenu.setEnableDeleteCol(true);
        }
        // select the clicked cell if it is not selected yet
        if (!currentTable.isCellSelected(nRowIndex, nColIndex)) {
            // Passing false, false selects just this cell, so the user sees which cell the menu
            // will act on.
            currentTable.changeSelection(nRowIndex, nColIndex, false, false);
        }

        // pop up menu
        popUpMenu.show(event.getComponent(), event.getX(), event.getY());
    }

    /*
     * insert a column at position nColIndex,
     * which is right after nColIndex position
     */
    public void insertTableColumn() {
        // Each new view column takes the current data column count as its model index, which is
        // the index that the data will have once it grows by one, and it is appended at the right
        // end of the table. For example, with three data columns and a right-click on column 1,
        // both tables get a column with model index 3 and header 3, and the data gets an empty
        // cell at index 2.
        int idx = dataAction.getColCount();
        TableColumn col = new TableColumn(idx);
        col.setHeaderValue(new Integer(idx));
        col.setPreferredWidth(TABLE_WIDTH / 50);
        setUpActionColumn(col);
        tblAction.addColumn(col);

        idx = dataCondition.getColCount();
        col = new TableColumn(idx);
        col.setPreferredWidth(TABLE_WIDTH / 50);
        setUpConditionColumn(col);
        col.setHeaderValue(new Integer(idx));
        tblCondition.addColumn(col);

        // The data is changed directly rather than through the SDTableModel, so no table-model
        // event is fired here.
        dataAction.insertColumn(nColIndex);
        dataCondition.insertColumn(nColIndex);
    }

    /*
     * to delete a column at position nColIndex
     */
    public void deleteTableColumn() {
        // Removes the column from the condition data through its model, then rebuilds the whole
        // column model so the model indexes again run from 0 without gaps. For example, deleting
        // column 2 of four leaves three data columns, shown as column 0 and columns with headers 1
        // and 2.
        tblModelCondition.deleteColumn(nColIndex);

        // Update ColumnModel
        dtcmCond = new DefaultTableColumnModel();
        TableColumn col = new TableColumn(0);
        col.setHeaderValue("Condition");
        col.setPreferredWidth(TABLE_WIDTH * 3 / 10);
        dtcmCond.addColumn(col);

        for (int i = 1; i < dataCondition.getColCount(); i++) {
            col = new TableColumn(i);
            col.setHeaderValue(new Integer(i));
            setUpConditionColumn(col);
            col.setPreferredWidth(TABLE_WIDTH / 50);
            dtcmCond.addColumn(col);
        }
        // Setting the new column model also makes the table drop the old columns.
        tblCondition.setColumnModel(dtcmCond);

        tblModelAction.deleteColumn(nColIndex);

        // Update ColumnModel
        dtcmAct = new DefaultTableColumnModel();
        col = new TableColumn(0);
        col.setHeaderValue("Action");
        col.setPreferredWidth(TABLE_WIDTH * 3 / 10);
        dtcmAct.addColumn(col);

        for (int i = 1; i < dataCondition.getColCount(); i++) {
            col = new TableColumn(i);
            col.setHeaderValue(new Integer(i));
            setUpActionColumn(col);
            col.setPreferredWidth(TABLE_WIDTH / 50);
            dtcmAct.addColumn(col);
        }
        tblAction.setColumnModel(dtcmAct);
        // The rebuilt column 0 of each table has no auto-completion editor or ConditionRenderer
        // until this call puts them back on the new column models.
        onChangeCandidateOfAutoCompletion();
    }

    //===============JPOPUPMENU============
    /**
     * JPopupMenu for condition/action
     */
    public class SDTConditonActionPopUp
            extends JPopupMenu
            implements ActionListener, ClipboardOwner {

        /**
         * These strings are the action commands that actionPerformed compares with to pick the
         * operation.
         */
        private static final String COPY = "copy";
        private static final String PASTE = "paste";
        private static final String APPEND = "append";
        private static final String CLEAR = "clear";
        private static final String INSERT_ROW = "insertrow";
        private static final String DELETE_ROW = "deleterow";
        private static final String INSERT_COL = "insertcolumn";
        private static final String DELETE_COL = "deketecolumn";

        public SDTConditonActionPopUp() {
            try {
                jbInit();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds a Ctrl-based accelerator to the item, such as Ctrl+C for Copy.
         */
        private JMenuItem insertMenuItem(String menuItemName,
                                         String actionCmd,
                                         int keyStroke) {
            JMenuItem menuItem = insertMenuItem(menuItemName, actionCmd);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(keyStroke,
                    InputEvent.CTRL_MASK, false));

            return menuItem;
        }

        private JMenuItem insertMenuItem(String menuItemName,
                                         String actionCmd) {
            // The popup itself listens to every item, so all commands reach actionPerformed.
            JMenuItem menuItem = new JMenuItem();
            menuItem.setActionCommand(actionCmd);
            menuItem.setText(menuItemName);
            menuItem.addActionListener(this);
            return menuItem;
        }

        /**
         * The order of these additions fixes the component indexes that setEnableDeleteCol relies
         * on.
         */
        private void jbInit() throws Exception {
            add(insertMenuItem("Copy", COPY, KeyEvent.VK_C));
            add(insertMenuItem("Paste", PASTE, KeyEvent.VK_V));
            add(insertMenuItem("Clear", CLEAR, KeyEvent.VK_DELETE));
            addSeparator();

            JMenu menu = new JMenu("Insert");
            menu.add(insertMenuItem("Row", INSERT_ROW));
            menu.add(insertMenuItem("Col", INSERT_COL));
            add(menu);

            menu = new JMenu("Delete");
            menu.add(insertMenuItem("Row", DELETE_ROW));
            menu.add(insertMenuItem("Col", DELETE_COL));
            add(menu);
        }

        /**
         * Every branch works on the cell stored by the last right-click, through currentTable,
         * currentTableModel, nRowIndex and nColIndex.
         */
        public void actionPerformed(ActionEvent event) {
            String cmd = event.getActionCommand();
            if (COPY.equals(cmd)) {
                // set clipboard contents
                String val = (String) currentTable.getValueAt(nRowIndex,
                        nColIndex);
                // The cell value is cast to String and placed on the system clipboard, with this
                // popup registered as its owner.
                clipboard.setContents(new
                                      StringSelection(
                                              val),
                                      this);

            }
            else if (PASTE.equals(cmd)) {
                // get clipboard contents
                Transferable contents = clipboard.getContents(this);
                // When the clipboard holds no text or reading it fails, the trace is printed and
                // the cell keeps its old value.
                try {
                    String str = (String)
                                 contents.getTransferData(DataFlavor.stringFlavor);
                    currentTableModel.setValueAt(str, nRowIndex, nColIndex);
                }
                catch (UnsupportedFlavorException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (APPEND.equals(cmd)) {

            }
            else if (CLEAR.equals(cmd)) {
                // Clearing writes a single space, the same value as the empty combo entry.
                currentTableModel.setValueAt(" ", nRowIndex, nColIndex);
            }
            else if (INSERT_ROW.equals(cmd)) {
                // create new row after nRowIndex
                currentTableModel.insertRow(nRowIndex);
            }
            else if (INSERT_COL.equals(cmd)) {
                // create new column after nColIndex
                insertTableColumn();
            }
            else if (DELETE_ROW.equals(cmd)) {
                // delete nRowIndex'th row,
                // which does nothing to the other tableModel
                currentTableModel.deleteRow(nRowIndex);
            }
            else if (DELETE_COL.equals(cmd)) {
                // delete nColIndex'th column,
                deleteTableColumn();
            }
        }

        /**
         * Losing clipboard ownership needs no handling here.
         */
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }

        /**
         * enables or disables the menu item Delete Column
         * @param b boolean
         */
        public void setEnableDeleteCol(boolean b) {
            // The components are Copy (0), Paste (1), Clear (2), the separator (3), Insert (4) and
            // Delete (5), and Col is item 1 of the Delete menu.
            JMenu deleteMenu = (JMenu) getComponent(5);
            JMenuItem deleteCol = (JMenuItem) deleteMenu.getMenuComponent(1);
            deleteCol.setEnabled(b);
        }
    }
}
