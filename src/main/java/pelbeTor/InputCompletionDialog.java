package pelbeTor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.xnap.commons.gui.completion.AutomaticDropDownCompletionMode;
import org.xnap.commons.gui.completion.Completion;
import org.xnap.commons.gui.completion.DefaultCompletionModel;

public class InputCompletionDialog extends JDialog
{
	private Object[] candidates;
	
	private String message;
	
	private JTextField inputField;
		
	private JButton okButton;

	private JButton cancelButton;
		
	private String input = null;
	
	protected InputCompletionDialog(Frame owner, String message, Object[] candidates, boolean wholeText)
	{
		super(owner, "Input", true);
		this.candidates = candidates;
		this.message = message;

		try	{
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			init();
			pack();
		}
		catch (Exception exception)	{
			exception.printStackTrace();
		}
		
		enableCompletion(wholeText);

		setVisible(true);
	}
	
	private void init()
	{

		inputField = new JTextField("");
		inputField.setPreferredSize(new Dimension(240, 20));
		JLabel label = new JLabel(message);
		
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		
		okButton.addActionListener(
		  new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				input = inputField.getText().trim();
				dispose();
			}
		});
		
		cancelButton.addActionListener(
		  new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
				input = null;
				dispose();
			}
		});
		
		add(label, BorderLayout.NORTH);
		add(inputField, BorderLayout.CENTER);
		
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(this.okButton);
		
		this.setResizable(false);
	}
	
	private void enableCompletion(boolean wholeText)
	{
	    DefaultCompletionModel cm = new DefaultCompletionModel(candidates);
	    
	    Completion comp = new Completion(inputField, cm, wholeText);
	    comp.setMode(new AutomaticDropDownCompletionMode());
	}
	
	protected String getInput()
	{
		return input;
	}

	public static String showInputDialog(Frame owner, String message, Object[] candidates, boolean wholeText)
	{
		InputCompletionDialog d = new InputCompletionDialog(owner, message, candidates, wholeText);
		return d.getInput();
	}

}
