/*
 * Non-modal dialog owned by the main frame that shows the application title and an OK button that
 * disposes it; the constructor only packs it, so the caller must make it visible.
 */
package pelbeTor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainFrame_AboutBox extends JDialog implements ActionListener {

	JButton okButton = new JButton("OK");

	public MainFrame_AboutBox(MainFrame parent) {
		super(parent, "About");
		JLabel label = new JLabel(MainFrame.applicationTiltle);
		// Pads the title by 20 pixels above and below and 40 at the sides.
		label.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		add(label, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		add(buttonPanel, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
