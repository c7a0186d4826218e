/*
 * Builds a Swing panel that statically checks the specification open in the given editor panel and
 * lists each problem found; all checking runs once, from the constructor through jbInit. For an
 * EditorPanel it walks the spec hierarchy breadth-first from that spec's RefNode and checks each
 * spec by kind: SDT table cells are parsed with eg1, FSM transitions are parsed and states are
 * checked for transitions and reachability, and FOD links are checked for name agreement and
 * isolated nodes. For an SDTPanel only that SDT's table checks run. Every message goes into errors
 * together with its spec in errorList, so a double-clicked row can open or focus that spec's
 * editor.
 */
package data;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pelbeTor.EditorPanel;
import pelbeTor.HierarchyWindowPanel;
import pelbeTor.MainFrame;

public class QuickCheckPanel extends JPanel
{
	JLabel quickCheckLabel = new JLabel();
	JPanel mainPanel = new JPanel();
	JPanel currentEditingPanel;
	String name;
	JTextArea errReport;
	HierarchyWindowPanel hierarchyPanel;
	NuSpec currentNuSpec;
	eg1 parser;
	/**
	 * Type table fetched from MainFrame.env when the panel is created and passed to every
	 * parser.hello call.
	 */
	Hashtable table = MainFrame.env.getTypeTable();
	/**
	 * List model shown by enumList; each added message becomes one visible row.
	 */
	DefaultListModel errors = new DefaultListModel();
	JList enumList = new JList(errors);

	MainFrame main;

	/**
	 * Work queue of RefNodes filled by the hierarchy walk and then drained as each spec is
	 * checked.
	 */
	LinkedList nuspecList = new LinkedList();
	/**
	 * Kept parallel to errors: every message is added together with its spec, so row i of enumList
	 * corresponds to errorList.get(i).
	 */
	LinkedList errorList = new LinkedList();

	NuSpec clicked;

	/**
	 * Stores the arguments before calling jbInit, which reads them all; an exception from jbInit
	 * is only printed, leaving the panel partly built.
	 */
	public QuickCheckPanel(JPanel currentEditingPanel, String name, HierarchyWindowPanel hierarchyPanel, eg1 parser,
			MainFrame mainFrame)
	{
		try
		{
			this.parser = parser;
			this.name = name;
			this.currentEditingPanel = currentEditingPanel;
			this.hierarchyPanel = hierarchyPanel;

			this.main = mainFrame;
			jbInit();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Lays out the list, wires double-click navigation, then runs the checks and fills errors and
	 * errorList.
	 */
	private void jbInit() throws Exception
	{
		setLayout(new BorderLayout());
		add(new JScrollPane(enumList), BorderLayout.CENTER);

		enumList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// Job for double click
				if (event.getClickCount() == 2)
				{
					System.out.println("DBL Click");
					int index;

					// The selected row index also indexes errorList because both lists grow in
					// step.
					index = enumList.getSelectedIndex();

					clicked = (NuSpec) errorList.get(index);

					// Editor tabs are looked up by the spec's toString; -1 means no tab is open,
					// so a new editor is made, with SDTs getting their own editor type.
					int panelIndex = main.getTitleIndex(errorList.get(index).toString());

					if (panelIndex == -1)
					{
						if (clicked instanceof SDT)
							main.makeSDTEditorPanel((SDT) clicked);
						else
							main.makeEditorPanel(clicked, MainFrame.env);
					}
					else
					{
						main.changeFocusOn(panelIndex);
					}
				}
			}
		});

		// Counts reported problems; zero switches the panel to the "No Error Exists" label.
		int error = 0;
		// Scratch node list shared by the FSM and FOD checks; each check leaves it empty for the
		// next spec.
		LinkedList nodes = new LinkedList();
		int i, j;

		if (currentEditingPanel instanceof EditorPanel)
		{
			currentNuSpec = ((EditorPanel) currentEditingPanel).getNuSpec();

			RefNode temp = currentNuSpec.getRefNode();

			nuspecList.add(temp);

			// Breadth-first walk: j points at the next node to expand, and the loop stops when j
			// catches up with the list size. Example: root with children A and B, and A with child
			// C, gives [root, A, B, C] and stops at j = 4.
			j = 0;
			while (true)
			{
				j++;
				for (i = 0; i < hierarchyPanel.getChildCount(temp); i++)
					nuspecList.add(hierarchyPanel.getChild(temp, i));

				if (j == nuspecList.size())
					break;
				else
					temp = (RefNode) nuspecList.get(j);
			}

			// Specs are checked in walk order, so parent errors are listed before those of their
			// children.
			while (nuspecList.size() > 0)
			{
				NuSpec checking = ((RefNode) nuspecList.removeFirst()).getSpec();

				if (checking instanceof SDT)
				{
					SDT sdt = (SDT) checking;

					SDTableData conData = sdt.getConData();
					SDTableData actData = sdt.getActData();

					int row = conData.getRowCount();
					int col = conData.getColCount();
					int o;

					for (i = 0; i < row; i++)
					{

						String data = conData.getValueAt(i, 0);
						String output;

						// Appending ';' before stripping spaces terminates the statement for the
						// parser and guarantees charAt(0) exists, even for an empty or all-space
						// cell.
						data += ";";

						while (data.charAt(0) == ' ')
							data = data.substring(1);

						ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
						// ReInit is static, so the shared parser input is reset to this cell
						// before the instance call; hello returns "OK" or an error text.
						eg1.ReInit(input);

						output = parser.hello(table, checking.getVars());

						if (output.compareTo("OK") != 0)
						{
							output = new StringBuilder().append("Error At ").append(sdt.getName())
									.append(", Condition Row : ").append(i).append(" Col : 0 - ").append(output)
									.toString();
							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(checking);
						}

					}

					// Action cells get the same parse check as condition cells, in column 0 of
					// each row.
					row = actData.getRowCount();
					col = actData.getColCount();

					for (i = 0; i < row; i++)
					{

						String data = actData.getValueAt(i, 0);
						String output;

						data += ";";

						while (data.charAt(0) == ' ')
							data = data.substring(1);

						ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
						eg1.ReInit(input);

						output = parser.hello(table, checking.getVars());

						if (output.compareTo("OK") != 0)
						{
							output = new StringBuilder().append("Error At ").append(sdt.getName())
									.append(", Action Row : ").append(i).append(" Col : 0 - ").append(output)
									.toString();
							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(checking);
						}
					}

					// Column 0 holds expressions, so only columns 1 and up are scanned; more than
					// one exact "O" in a column is reported once for that column.
					for (i = 1; i < col; i++)
					{
						o = 0;

						for (j = 0; j < row; j++)
						{
							if (actData.getValueAt(j, i).compareTo("O") == 0)
								o++;
						}

						if (o > 1)
						{
							String output = new StringBuilder().append("Error At ").append(sdt.getName())
									.append(", Multiple action Assigned at Column ").append(i).toString();

							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(sdt);
						}
					}

				}
				else if (checking instanceof FSM)
				{
					// Each transition's condition and assignment strings are parsed separately and
					// reported separately.
					Iterator transitions = ((FSM) checking).getTransitionIterator();

					while (transitions.hasNext())
					{
						FSMTransition tr = (FSMTransition) transitions.next();
						String data;
						String output;

						/*********************** Condition Checking ***********************/

						data = tr.getConditions();

						data += ";";

						while (data.charAt(0) == ' ')
							data = data.substring(1);

						ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
						eg1.ReInit(input);

						output = parser.hello(table, checking.getVars());

						if (output.compareTo("OK") != 0)
						{
							output = new StringBuilder().append("Error At ").append(checking.getName())
									.append(", Transition ").append(tr.toShortString()).append(", Condition - ").append(output)
									.toString();
							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(checking);
						}

						/************************* Action Checking ************************/

						data = tr.getAssignments();

						data += ";";

						while (data.charAt(0) == ' ')
							data = data.substring(1);

						input = new ByteArrayInputStream(data.getBytes());
						eg1.ReInit(input);

						output = parser.hello(table, checking.getVars());

						if (output.compareTo("OK") != 0)
						{
							output = new StringBuilder().append("Error At ").append(checking.getName())
									.append(", Transition ").append(tr.toShortString()).append(", Action - ").append(output)
									.toString();
							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(checking);
						}
					}

					// Copies every node and then removes every transition endpoint; whatever
					// remains touches no transition.
					Iterator node = ((FSM) checking).getNodeIterator();

					while (node.hasNext())
						nodes.add(node.next());

					transitions = ((FSM) checking).getTransitionIterator();

					while (transitions.hasNext())
					{
						FSMTransition tr = (FSMTransition) transitions.next();

						nodes.remove(tr.getSource());
						nodes.remove(tr.getTarget());
					}

					while (nodes.size() != 0)
					{
						String output = new StringBuilder().append("Error At ").append(checking.getName())
								.append(", Node ").append(nodes.removeFirst()).append(" has no transition.").toString();
						System.out.println(output);
						errors.addElement(output);
						error++;

						errorList.add(checking);
					}

					// Reachability worklist seeded with the initial state; nodes.size() is re-read
					// on each pass, so appended targets are expanded too. Example: transitions
					// init→s0 and s0→s1 give [init, s0, s1].
					nodes.add(((FSM) checking).getInitialState());

					for (i = 0; i < nodes.size(); i++)
					{
						transitions = ((FSM) checking).getTransitionIterator();

						while (transitions.hasNext())
						{
							FSMTransition tr = (FSMTransition) transitions.next();

							if (tr.getSource().equals(nodes.get(i)) && !nodes.contains(tr.getTarget()))
								nodes.add(tr.getTarget());
						}
					}

					// Any node not collected from the initial state is reported as unreachable.
					node = ((FSM) checking).getNodeIterator();

					while (node.hasNext())
					{
						NuNode errorNode = (NuNode) node.next();

						if (!nodes.contains(errorNode))
						{

							String output = new StringBuilder().append("Error At ").append(checking.getName())
									.append(", Node ").append(errorNode).append(" : Unreachable from Initial State.")
									.toString();
							System.out.println(output);
							errors.addElement(output);
							error++;

							errorList.add(checking);
						}
					}

					// Empties the scratch list so the next spec starts with no leftover nodes.
					while (nodes.size() != 0)
						nodes.removeFirst();

				}
				else if (checking instanceof FOD)
				{

					// For FOD links from an FSM or SDT reference into an IONode, the two node
					// names must match.
					Iterator transitions = ((FOD) checking).getTransitionIterator();

					while (transitions.hasNext())
					{
						Transition tr = (Transition) transitions.next();

						if (tr.getSource() instanceof RefNode)
						{
							RefNode refn = (RefNode) tr.getSource();

							if (refn.getSpec() instanceof FSM || refn.getSpec() instanceof SDT)
							{
								if (tr.getTarget() instanceof IONode)
								{
									if (!tr.getSource().getName().equals(tr.getTarget().getName()))
									{
										String output = new StringBuilder().append("Error At ").append(checking.getName())
												.append(", Node ").append(tr.getSource().getName()).append(", ")
												.append(tr.getTarget().getName())
												.append(" : Connected node and ouput node have different name.")
												.toString();

										System.out.println(output);
										errors.addElement(output);
										error++;

										errorList.add(checking);
									}
								}
							}
						}
					}

					// The same isolated-node test as for FSMs; the reporting loop also empties
					// nodes.
					Iterator node = ((FOD) checking).getNodeIterator();

					while (node.hasNext())
						nodes.add(node.next());

					transitions = ((FOD) checking).getTransitionIterator();

					while (transitions.hasNext())
					{
						Transition tr = (Transition) transitions.next();

						nodes.remove(tr.getSource());
						nodes.remove(tr.getTarget());
					}

					while (nodes.size() != 0)
					{
						String output = new StringBuilder().append("Error At ").append(checking.getName())
								.append(", Node ").append(nodes.removeFirst()).append(" has no transition.").toString();
						System.out.println(output);
						errors.addElement(output);
						error++;

						errorList.add(checking);
					}

				}
			}

			// Under BorderLayout, an add without a constraint goes to CENTER, so the label takes
			// the place of the scroll pane there.
			if (error == 0)
			{
				System.out.println("OK");
				setFont(new java.awt.Font("Arial", Font.PLAIN, 11));

				JLabel errLabel = new JLabel();
				errLabel.setText("No Error Exists");
				add(errLabel);
			}
		}

		else if (currentEditingPanel instanceof SDTPanel)
		{
			// An SDTPanel's spec is cast straight to SDT; only its own tables are checked, with no
			// hierarchy walk.
			currentNuSpec = ((SDTPanel) currentEditingPanel).getNuSpec();

			SDT sdt = (SDT) currentNuSpec;

			SDTableData conData = sdt.getConData();
			SDTableData actData = sdt.getActData();

			int row = conData.getRowCount();
			int col = conData.getColCount();

			for (i = 0; i < row; i++)
			{

				String data = conData.getValueAt(i, 0);
				String output;

				data += ";";

				while (data.charAt(0) == ' ')
					data = data.substring(1);

				ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
				eg1.ReInit(input);

				output = parser.hello(table, sdt.getVars());

				if (output.compareTo("OK") != 0)
				{
					output = new StringBuilder().append("Error At ").append(sdt.getName()).append(", Condition Row : ")
							.append(i).append(" Col : 0 - ").append(output).toString();
					System.out.println(output);
					errors.addElement(output);
					error++;

					errorList.add(sdt);
				}
			}

			row = actData.getRowCount();
			col = actData.getColCount();

			for (i = 0; i < row; i++)
			{

				String data = actData.getValueAt(i, 0);
				String output;

				data += ";";

				while (data.charAt(0) == ' ')
					data = data.substring(1);

				ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes());
				eg1.ReInit(input);

				output = parser.hello(table, sdt.getVars());

				if (output.compareTo("OK") != 0)
				{
					output = new StringBuilder().append("Error At ").append(sdt.getName()).append(", Action Row : ")
							.append(i).append(" Col : 0 - ").append(output).toString();
					System.out.println(output);
					errors.addElement(output);
					error++;

					errorList.add(sdt);
				}
			}

			// Same single-"O"-per-column rule as in the hierarchy branch, with row taken from the
			// action table.
			for (i = 1; i < col; i++)
			{
				int o = 0;

				for (j = 0; j < row; j++)
				{
					if (actData.getValueAt(j, i).compareTo("O") == 0)
						o++;
				}

				if (o > 1)
				{
					String output = new StringBuilder().append("Error At ").append(sdt.getName())
							.append(", Multiple action Assigned at Column ").append(i).toString();

					System.out.println(output);
					errors.addElement(output);
					error++;

					errorList.add(sdt);
				}
			}

			// Same no-error display as the EditorPanel branch, with a leading space in the label
			// text.
			if (error == 0)
			{
				System.out.println("OK");
				setFont(new java.awt.Font("Arial", Font.PLAIN, 11));

				JLabel errLabel = new JLabel();
				errLabel.setText(" No Error Exists");
				add(errLabel);
			}

		}

	}

	/**
	 * Returns the editor panel whose spec was checked when this panel was built.
	 */
	public JPanel getCurrentEditingPanel()
	{
		return currentEditingPanel;
	}
}
