package pelbeTor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageReport extends JDialog{
	
	JTextArea textArea = new JTextArea();
	
	public MessageReport(boolean alwaysOnTop) {
		super((Frame)null);
		if(alwaysOnTop)
			setTitle("Send these to maintainer@support.example");
			
		try{
			
			add(new JScrollPane(textArea), BorderLayout.CENTER);
			setPreferredSize(new Dimension(400, 300));
			pack();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		this.setVisible(true);
		try{
			this.setAlwaysOnTop(alwaysOnTop);
		}
		catch(SecurityException e){
			// always-on-top not permitted; ignored
		}
	}
	
	public MessageReport(String msg, boolean alwaysOnTop) {
		this(alwaysOnTop);
		setMessage(msg);
	}
	
	public MessageReport(String msg, String title){
		this(false);
		setTitle(title);
		setMessage(msg);
	}
	
	public void setMessage(String msg){
		textArea.setText(msg);
	}
	
	public void addMessage(String msg){
		textArea.setText(textArea.getText() + msg + "\n");
	}
}
