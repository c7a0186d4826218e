package pelbeTor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * SMVInputDialog.java is used to do the things related to SMV input generation and control SMV execution.
 */
public class SMVInputDialog extends JFrame {
	// text area for SMV input generation.
	private JTextArea mainTextArea = new JTextArea();
	// text area for adding property to SMV input file.
	private JTextArea propertyTextArea = new JTextArea();
	// Action Listener for the button.
	private SMVInputDialogActionListener buttonActionListener = 
		new SMVInputDialogActionListener(this);
	// Runtime for executing external application(SMV).
	private Runtime run = null;
	// file path of the selected smv input file.
	private String filePath = null;
	boolean isSaved = false;
	// default smv exe file path
	private static String DEFAULT_SMV_EXE_FILE_PATH = "C:\\Program Files\\SMV\\bin\\wish83.exe";
    // default smv lib file path
	private static String DEFAULT_SMV_LIB_FILE_PATH = "C:\\Program Files\\SMV\\lib\\vw";
	// default file path
	private static final String DEFAULT_FILE_PATH = ".";
	// default file name
	private static final String DEFAULT_FILE_NAME = "default.smv";
	// extension 
	private static final String SMV_EXTENTION = ".smv";
	
	/**
	 * Constructor.
	 * 
	 * @param frame parent frame
	 * @param title dialog title
	 * @param modal whether the dialog is modal Modal type
	 * @param smvInput SMV Input string to be displayed.
	 */
	public SMVInputDialog(Frame frame, String title, boolean modal, String smvInput) {
		try { 
			// The default target is default.smv in the chooser's start directory, which is "."
			// resolved to an absolute path.
			filePath = getCurrentFilePath() + File.separator + DEFAULT_FILE_NAME;
			initDiaglog();
			mainTextArea.setText(smvInput);
			setPreferredSize(new Dimension(600, 800));
			pack();
		} catch(Exception ex) { 
			ex.printStackTrace();
		}
		// The frame is shown even if setup threw, because this call is outside the try.
		setVisible(true);
	}
	
	/**
	 * Initialize the dialog.
	 */
	private void initDiaglog(){
		JPanel panel        = new JPanel();
		JPanel subPanel = new JPanel();
		JPanel titlePanel = new JPanel();
		
		setTitle(filePath);
		setLayout(new BorderLayout());
		panel.setLayout(new BorderLayout());
		titlePanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(
					Color.white, new Color(165, 163, 151)),"SMV"));
		panel.add(titlePanel, BorderLayout.NORTH);
		// scrollpane contains the main text area.
		panel.add(new JScrollPane(mainTextArea), BorderLayout.CENTER);
		// setting the buttons inside the sub panel.
 		subPanel.setLayout(new GridLayout(1, 3, 15, 5));
		subPanel.add(createButton("Save", 
			SMVInputDialogActionListener.ON_BTN_SAVE));
		subPanel.add(createButton("Close",
			SMVInputDialogActionListener.ON_BTN_CLOSE));
		subPanel.add(createButton("Execution",  
			SMVInputDialogActionListener.ON_BTN_EXECUTION));
		
		panel.add(subPanel, BorderLayout.SOUTH);
		// add the panel to the dialog.
		add(panel, BorderLayout.CENTER);
		
		panel      = new JPanel();
		subPanel   = new JPanel();
		titlePanel = new JPanel();
		panel.setLayout(new BorderLayout());
		titlePanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(
				Color.white, new Color(165, 163, 151)), "PROPERTY"));
		panel.add(titlePanel, BorderLayout.NORTH);
		// The property panel has a fixed preferred height in SOUTH. The SMV panel in CENTER takes
		// the remaining space.
		panel.setPreferredSize(new Dimension(200, 200));
		panel.add(new JScrollPane(propertyTextArea), BorderLayout.CENTER);
		subPanel.setLayout(new GridLayout(1, 3, 15, 5));
		// The blank panels fill the outer grid cells so that Apply sits in the middle of the three
		// columns.
		subPanel.add(new JPanel());
		subPanel.add(createButton("Apply", SMVInputDialogActionListener.ON_BTN_APPLY));
		subPanel.add(new JPanel());
		panel.add(subPanel, BorderLayout.SOUTH);
		add(panel, BorderLayout.SOUTH);
	}
	
	/** 
	 * button Creator.
	 * 
	 * @param text button text to display
	 * @param actionCmd int actionCommand.
	 * @return buttom object which is created.
	 */
	private JButton createButton(String text, int actionCmd){
		JButton button = new JButton(text);
		
		button.addActionListener(buttonActionListener);
		// The int command is stored as decimal text, for example 200 becomes "200". The listener
		// parses it back with Integer.parseInt, so only numeric commands may be set here.
		button.setActionCommand(new Integer(actionCmd).toString());
		button.setMaximumSize(new Dimension(100, 30));
		button.setMinimumSize(new Dimension(100, 30));
		button.setPreferredSize(new Dimension(100, 30));
		
		return button;
	}
    
	/**
	 * get Current File path.
	 * 
	 * @return the default file location.
	 */
	private String getCurrentFilePath() {
		JFileChooser fileChooser = new JFileChooser(DEFAULT_FILE_PATH);
		return fileChooser.getCurrentDirectory().getAbsolutePath();
	}
	
	/**
	 * save SMV file.
	 * 
	 * @param filePath SMV File Path.
	 * @return whether the file is written.
	 */
	private boolean saveSMVFile(String filePath) {
		
		BufferedWriter fout  = null;
		FileWriter     wtout = null;
		File           file  = new File(filePath);
		
		try {
			wtout = new FileWriter(file);
			fout = new BufferedWriter(wtout);
			fout.write(mainTextArea.getText());
			// Closing the BufferedWriter flushes the buffered text into the FileWriter and closes
			// it too.
			fout.close();
			wtout.close();
		} catch(IOException ex) {
			System.err.println(
				"Error occured : " + ex);
			ex.printStackTrace(System.err);
			try {
				// If the FileWriter constructor threw, fout is still null and there is nothing to
				// close.
				if(fout != null) fout.close();
			} catch(IOException closeEx) {
			}
			JOptionPane.showMessageDialog(this, "Error occured : " + ex.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Save SMV File.
	 */
	private void save() {

		String filePath = MainFrame.getFileNameFromFileChooser(
				this, 
				"Save SMV input file", true, 
				SMV_EXTENTION);
		if(filePath == null) {
			return;
		}
		if(!saveSMVFile(filePath)) {
			return;
		}
		// The target path and the title change only after a successful write, so a failed save
		// keeps the previous file.
		this.filePath = filePath ;
		setTitle(filePath);
	}
	
	/**
	 * SMV Execution.
	 */
	private void execution() {
		
		// Unless isSaved is set, the main text is first written to the current filePath
		// (default.smv in the start directory if nothing was saved). A failed write aborts the
		// run, so SMV never starts on a missing or stale file.
		if (!isSaved && !saveSMVFile(filePath)) {
			return;
		}
		
		run = Runtime.getRuntime();
		try {
			// The command passes three quoted arguments in this order: the executable, the library
			// directory, then the SMV input file.
			run.exec("\"" + 
					DEFAULT_SMV_EXE_FILE_PATH + 
					 "\"" + " " + "\"" + 
					 DEFAULT_SMV_LIB_FILE_PATH + "\"" +
					 " " + "\"" + filePath + "\"");
		} catch(Exception ex) {
			// check if SMV is installed 
			System.err.println(
					"SMV execution Failed" +  ex);
			int userCmd = JOptionPane.showConfirmDialog(
					this, 
					"Couldn't Find SMV program from Path : " + "\n " +
					"C:\\Program Files\\SMV\\bin\\wish83.exe" + " " +
	                "\n" + "Proceed with Selecting wish83.exe Manually?",
                    "SMV Execution Failed.", 
                    JOptionPane.YES_NO_OPTION);
			 
			switch(userCmd) {
				case JOptionPane.YES_OPTION : 
					String smvPath = getDirectoryFromFileChooser(
							                   this, 
					                           "Select Directory of SMV", false, 
					                           "wish83.exe");
					
					if(smvPath == null) {
						JOptionPane.showMessageDialog(
								this, 
								"Check SMV is Installed properly.", "SMV Execution Failed.",
					                        JOptionPane.ERROR_MESSAGE);
						break;
					} 
					System.out.println("New SMV Path : " + smvPath);
					try {
						// The library directory is derived from the chosen bin directory. For
						// example, C:\SMV\bin gives C:\SMV\bin\..\lib\vw, which is C:\SMV\lib\vw.
						run.exec("\"" + smvPath + "\\wish83.exe" + "\"" + 
								" " + "\"" + smvPath + "\\..\\lib\\vw" +
								"\"" + " " + "\"" + filePath + "\"");
						// The defaults are replaced only after the launch with the chosen
						// directory succeeds. They are static, so later runs from any dialog in
						// this JVM use that location.
						DEFAULT_SMV_EXE_FILE_PATH =  smvPath + "\\wish83.exe";
						DEFAULT_SMV_LIB_FILE_PATH = smvPath + "\\..\\lib\\vw";
					} catch(Exception exception) {
						System.err.println("SMV execution Failed" + exception);
						JOptionPane.showMessageDialog(this,   
								                          "Check SMV is Installed properly.", "SMV Execution Failed.",
								                          JOptionPane.ERROR_MESSAGE);
					}
					break;
				case JOptionPane.NO_OPTION :
					JOptionPane.showMessageDialog(this,   
						"Check SMV is Installed properly.", "SMV Execution Failed.",
                        JOptionPane.ERROR_MESSAGE);
					break;
				case JOptionPane.CANCEL_OPTION :
					break;
			}
		}
	}
	
	/**
	 * Add the property which is given in the property text area.
	 */
	private void apply() {
			
		String property = propertyTextArea.getText();
		// Only a completely empty property is ignored. Whitespace-only text is still appended.
		if(property.length() == 0) {
			return;
		}
		propertyTextArea.setText("");
	
		// The property is wrapped in newlines so it starts and ends on its own line after the
		// existing text.
		property = "\n" + property + "\n";
		mainTextArea.append(property);
	}
	
	/**
	 * Apply button handler.
	 */
	public void onButtonApply() {
		apply();
	}
	
	/**
	 * Close button handler.
	 */
	public void onButtonClose() {
		dispose();
	}
	
	/**
	 * Execution button handler.
	 */
	public void onButtonExecution() {
		execution();
	}
	
	/**
	 * Save button handler.
	 */
	public void onButtonSave() {
		save();
	}
	
	/**
	 * Get the directory chosen in a File Chooser.
	 * 
	 * @param parent File Chooser
	 * @param title title
	 * @param isSave whether it is an input or output diaglog
	 * @param extension file extension type
	 * @return directory path
	 */
	public static String getDirectoryFromFileChooser(
		Component parent, String title, boolean isSave, String extension) {
		JFileChooser fileChooser = new JFileChooser(DEFAULT_FILE_PATH);
		fileChooser.setDialogTitle(title);
		
		ExtFilter fileFilter = new ExtFilter(extension, extension);
		fileChooser.addChoosableFileFilter(fileFilter);
		fileChooser.setFileFilter(fileFilter);
		
		int userCommand = 0;
		if(isSave) {
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			userCommand = fileChooser.showSaveDialog(parent);
		} else {
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			userCommand = fileChooser.showOpenDialog(parent);
		}		
		if(userCommand == JFileChooser.CANCEL_OPTION) {
			return null;
		}
		// The current directory is returned, not the selected file. In an open dialog, choosing
		// wish83.exe returns the folder that holds it.
		return fileChooser.getCurrentDirectory().toString();
	}
	
}
