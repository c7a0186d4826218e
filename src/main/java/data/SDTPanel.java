/*
 * Shows the SDT's condition and action tables under a heading, inside a scroll pane. The tables
 * come from an SDTConActPanel built from the SDT's condition and action data, and this panel
 * passes auto-completion refreshes on to it.
 */
package data;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Contains the SDTConActPanel
 */
public class SDTPanel
        extends JPanel {

    SDT sdtNode;
    SDTConActPanel panelSDT;
    JTable conTable = new JTable();
    JTable actionTable = new JTable();
    JLabel sdtLabel = new JLabel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    static JTextArea ExprEdit = new JTextArea();

    public SDTPanel(SDT sdt) {
        sdtNode = sdt;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // The inner panel shares the SDT's own data objects, so edits made in the tables change
        // the SDT's condition and action data directly.
        panelSDT = new SDTConActPanel(sdtNode, sdtNode.getConData(),
                                      sdtNode.getActData());
        mainPanel.setFont(new java.awt.Font("Arial", Font.PLAIN, 11));
        sdtLabel.setText("Structured Decision Table:");
        mainPanel.setLayout(gridBagLayout);
        // The label sits at the west of row 0, with fixed insets and internal padding of 314 by 43
        // pixels.
        mainPanel.add(sdtLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(37, 42, 0, 41), 314, 43));
        // Weights of 1.0 and BOTH fill let the table panel take all the extra space in row 1.
        mainPanel.add(panelSDT,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(23, 42, 37, 41), 307,
                                             150));
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(mainPanel), BorderLayout.CENTER);
    }

    public NuSpec getModel() {
        return sdtNode;
    }

    /**
     * Call this after the SDT's inputs or constants change, so the inner tables rebuild their
     * completion lists.
     */
    public void onChangeCandidateOfAutoCompletion() {
        panelSDT.onChangeCandidateOfAutoCompletion();
    }

    public NuSpec getNuSpec() {
        return sdtNode;
    }
}
