package data;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backed by an SDTableData
 */
public class SDTableModel
        extends AbstractTableModel {

    SDTableData tableData;

    /**
     * Constructor of the model
     * @param data SDTableData holding the cell values
     */
    SDTableModel(SDTableData data) {
        tableData = data;
    }

    public int getColumnCount() {
        return tableData.getColCount();
    }

    public int getRowCount() {
        return tableData.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableData.getValueAt(rowIndex, columnIndex);
    }

    // any cell is editable
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    // store the new value and notify the table
    public void setValueAt(Object v, int row, int col) {
        tableData.setValueAt(row, col, v);
        fireTableCellUpdated(row, col);
    }

    /**
     * insert a column at position nCol, insert always after the nCol
     */
    public void insertColumn(int nCol) {
        // No table event is fired here. SDTConActPanel updates the column models itself.
        tableData.insertColumn(nCol);
    }

    /**
     * delete the column at position nCol
     */
    public void deleteColumn(int nCol) {
        tableData.deleteColumn(nCol);
    }

    /**
     * insert a row at position nRow, insert always after the nRow
     */
    public void insertRow(int nRow) {
        tableData.insertRow(nRow);
        // The event uses nRow + 1 because SDTableData inserts after nRow.
        fireTableRowsInserted(nRow + 1, nRow + 1);
    }

    /**
     * delete nRow-th row
     */
    public void deleteRow(int nRow) {
        tableData.deleteRow(nRow);
        fireTableRowsDeleted(nRow, nRow);
    }

}
