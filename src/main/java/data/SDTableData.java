package data;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the actual data of the Table
 */
public class SDTableData {

    /**
     * These counters must match the row list size and each row's length. Every method that changes
     * the lists updates them as well.
     */
    private int m_nRow;
    private int m_nCol;

    // no viewing needed, just an association, so use list
    private List m_cRowList;

    SDTableData(int nRow, int nCol) {
        m_nRow = nRow;
        m_nCol = nCol;
        onInit();
    }

    SDTableData() {
        m_nCol = 3;
        m_nRow = 3;
        onInit();
    }

    public String getValueAt(int nRow, int nCol) {
        // Only Strings may be stored, or this cast fails.
        return ((String) ( (List) m_cRowList.get(nRow)).get(nCol));
    }

    public void setValueAt(int nRow, int nCol, Object data) {
        List temp = (List) m_cRowList.get(nRow);
        temp.set(nCol, data);
    }

    /**
     * *
     * Inizilalies the List of Rows
     */
    private void onInit() {
        m_cRowList = new LinkedList();
        for (int i = 0; i < m_nRow; i++) {
            m_cRowList.add(createEmptyRow());
        }
    }

    /**
     * *
     *
     * @return LinkedList of Strings, with the size of the number of Cols
     */
    private LinkedList createEmptyRow() {
        LinkedList temp = new LinkedList();
        for (int i = 0; i < m_nCol; i++) {
            temp.add(new String(""));
        }
        return temp;
    }

    /**
     * Delete Row
     * @param nRow index of the row to delete
     */
    public void deleteRow(int nRow) {
        m_nRow--;
        m_cRowList.remove(nRow);
    }

    /**
     * Insertes a Row after the given row
     * @param nRow index of the row after which to insert
     */
    public void insertRow(int nRow) {
        m_nRow++;
        m_cRowList.add(nRow + 1, createEmptyRow());

    }

    /**
     * *
     * Insert Column after the given column
     * @param nCol index of the column after which to insert
     */
    public void insertColumn(int nCol) {
        m_nCol++;

        for (int i = 0; i < m_nRow; i++) {
            // This cast holds because every row comes from createEmptyRow.
            LinkedList temp = (LinkedList) m_cRowList.get(i);
            temp.add(nCol + 1, new String(""));
        }

    }

    /**
     * *
     * Delete Column
     * @param nCol index of the column to delete
     */
    public void deleteColumn(int nCol) {

        m_nCol--;
        for (int i = 0; i < m_nRow; i++) {
            LinkedList temp = (LinkedList) m_cRowList.get(i);
            // remove(int) removes the entry by index, not by value.
            temp.remove(nCol);
        }

    }

    public int getRowCount() {
        return m_nRow;
    }

    public int getColCount() {
        return m_nCol;
    }

    /**
     * Changes only the counter and does not extend the row list.
     */
    public void incRow() {
        m_nRow++;
    }

    /**
     * Changes only the counter and does not extend any row.
     */
    public void incCol() {
        m_nCol++;
    }

    /**
     * *
     * Saves the SDT to XML
     * @param doc Document
     * @param tag tag
     * @return Element
     */
    public Element toElement(Document doc, String tag) {
        Element e = doc.createElement(tag);
        e.setAttribute("nRow", "" + m_nRow);
        e.setAttribute("nCol", "" + m_nCol);

        // Each cell becomes a "cell" child with row, col and value, in row-major order. A 3x3
        // table writes 9 children.
        for (int i = 0; i < m_nRow; i++) {
            for (int j = 0; j < m_nCol; j++) {
                Element cell = doc.createElement("cell");
                cell.setAttribute("row", "" + i);
                cell.setAttribute("col", "" + j);
                cell.setAttribute("value", getValueAt(i, j));
                e.appendChild(cell);
            }
        }

        return e;
    }

    /**
     * The copy has its own row lists, so editing it leaves this table unchanged.
     */
    public SDTableData makeCopy() {
        SDTableData copy = new SDTableData(m_nRow, m_nCol);
        for (int i = 0; i < m_nRow; i++)
            for (int j = 0; j < m_nCol; j++)
                copy.setValueAt(i, j, new String(getValueAt(i, j)));
        return copy;
    }
}
