package pelbeTor;

import data.FSM;
import data.FSMTransition;
import data.NuNode;
import data.NuSpec;
import data.Variable;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.xnap.commons.gui.completion.AutomaticDropDownCompletionMode;
import org.xnap.commons.gui.completion.Completion;
import org.xnap.commons.gui.completion.DefaultCompletionModel;

public class FSMTransitionDialog extends JDialog {

	FSM fsm;
	FSMTransition transition;

	JTextField timeStartField;
        JTextField timeEndField;
	JTextArea condField;
	JTextArea assignField;
	JButton okButton;
	JButton cancelButton;

	private JDialog getThis() {
		return this;
	}

	public FSMTransitionDialog(Frame owner, FSM fsm, FSMTransition transition) {
		super(owner, "Enter condition/assignment", true);
		this.fsm = fsm;
		this.transition = transition;

		try {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			init();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		setLocationCenter();

		setResizable(false);
		setVisible(true);
	}

	public void setLocationCenter() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frame = getSize();
		int x = (int) (screen.getWidth() / 2 - frame.getWidth() / 2);
		int y = (int) (screen.getHeight() / 2 - frame.getHeight() / 2);
		this.setLocation(x, y);
	}

	private void init() {

		timeStartField = new JTextField(transition.getTimeStart());
		timeEndField = new JTextField(transition.getTimeEnd());
		timeStartField.setPreferredSize(new Dimension(100, 20));
		timeEndField.setPreferredSize(new Dimension(100, 20));
		JLabel timeStartLabel = new JLabel("Time start ");
		JLabel timeEndLabel = new JLabel(" end ");
		timeStartLabel.setLabelFor(timeStartField);
		timeEndLabel.setLabelFor(timeEndField);

		if (!fsm.isTTS()) {
			timeStartField.setEnabled(false);
			timeEndField.setEnabled(false);
		}

		condField = new JTextArea(transition.getConditions(), 6, 30);
		assignField = new JTextArea(transition.getAssignments(), 2, 30);
		condField.setLineWrap(true);
		assignField.setLineWrap(true);

		JLabel condLabel = new JLabel("Condition");
		JLabel assignLabel = new JLabel(" Action  ");

		condLabel.setLabelFor(condField);
		assignLabel.setLabelFor(assignField);

		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (condField.getText().trim().equals("")
						&& assignField.getText().equals("")) {
					JOptionPane.showMessageDialog(getThis(),
							"Please enter conditions/Actions");
				} else {
					transition.setTimeStart(timeStartField.getText().trim());
					transition.setTimeEnd(timeEndField.getText().trim());
					transition.setConditions(condField.getText());
					transition.setAssignments(assignField.getText());

					dispose();
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel timePanel = new JPanel();
		timePanel.add(timeStartLabel);
		timePanel.add(timeStartField);
		timePanel.add(timeEndLabel);
		timePanel.add(timeEndField);

		JPanel condPanel = new JPanel();
		condPanel.add(condLabel);
		condPanel.add(new JScrollPane(condField));

		JPanel assignPanel = new JPanel();
		assignPanel.add(assignLabel);
		assignPanel.add(new JScrollPane(assignField));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JRootPane root = this.getRootPane();
		root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
		root.add(timePanel);
		root.add(condPanel);
		root.add(assignPanel);
		root.add(buttonPanel);
		getRootPane().setDefaultButton(this.okButton);

		enableInputCompletion(timeStartField);
		enableInputCompletion(timeEndField);
		enableInputCompletion(condField);
		enableOutputCompletion(assignField);
	}

	private void enableInputCompletion(JTextComponent text) {
		DefaultCompletionModel cm = new DefaultCompletionModel();
		Iterator iter;
		for (iter = fsm.getInputs().iterator(); iter.hasNext();) {
			NuNode node = (NuNode) iter.next();
			cm.insert(node.getName());
		}

		for (iter = fsm.getConstants().iterator(); iter.hasNext();) {
			Variable v = (Variable) iter.next();
			cm.insert(v.getName());
		}

		for (iter = fsm.getMemoVars().iterator(); iter.hasNext();) {
			Variable v = (Variable) iter.next();
			cm.insert(v.getName());
		}

		for (iter = fsm.getPrevStateVars().iterator(); iter.hasNext();) {
			Variable v = (Variable) iter.next();
			cm.insert(v.getName());
		}

		for (iter = fsm.getClocks().iterator(); iter.hasNext();) {
			Variable v = (Variable) iter.next();
			cm.insert(v.getName());
		}

		new Completion(text, cm, false).setMode(new AutomaticDropDownCompletionMode());
	}

	private void enableOutputCompletion(JTextComponent text) {
		DefaultCompletionModel cm = new DefaultCompletionModel();
		Iterator iter;
		for (iter = fsm.getOutputs().iterator(); iter.hasNext();) {
			NuSpec node = (NuSpec) iter.next();
			cm.insert(node.getName());
		}

		new Completion(text, cm, false).setMode(new AutomaticDropDownCompletionMode());
	}

}
