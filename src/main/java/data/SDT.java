package data;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Spec held as a condition table and an action table with the same column layout. Column 0 holds
 * expression text, and columns 1 onward hold marks: T/F for conditions and O for actions.
 */
public class SDT extends NuSpec
{
	private SDTableData conData;
	private SDTableData actData;

	public static final String initStateName = "_init_";

	/**
	 * Constructor
	 *
	 * @param name
	 *            name
	 */
	public SDT(String name)
	{
		super(name);
		initData();
		// Only this constructor adds the true/false constants; the ID constructor does not.
		constants.add(new Variable("true", "constant", "1"));
		constants.add(new Variable("false", "constant", "0"));

	}

	public SDT(int ID, String name)
	{
		super(ID, name);
		initData();
	}

	/**
	 * Inialize Data Table
	 */
	void initData()
	{
		actData = new SDTableData(3, 4);
		conData = new SDTableData(3, 4);
	}

	/**
	 * Create an XML record of this object
	 *
	 * @param doc
	 *            XML document being constructed
	 * @param scope
	 *            diagram containing this SDT
	 * @param storeGraph
	 *            true if diagram containing this SDT is visibile
	 */
	public Element toElement(Document doc, Diagram scope, boolean storeGraph)
	{
		Element e = doc.createElement("SDT");
		refNode.storeInfo(e, scope, storeGraph);
		storeInfo(e);
		e.appendChild(conData.toElement(doc, "condition"));
		e.appendChild(actData.toElement(doc, "action"));
		return e;
	}

	/**
	 * Get condition table object
	 *
	 * @return condition table object
	 */
	public SDTableData getConData()
	{
		return conData;
	}

	/**
	 * Get action table object
	 *
	 * @return action table object
	 */
	public SDTableData getActData()
	{
		return actData;
	}

	/**
	 * Set condition table object
	 *
	 * @param data
	 *            condition table object
	 */
	public void setConData(SDTableData data)
	{
		conData = data;
	}

	/**
	 * Set action table object
	 *
	 * @param data
	 *            action table object
	 */
	public void setActData(SDTableData data)
	{
		actData = data;
	}

	/**
	 * Get output list
	 *
	 * @return a list of the output (i.e. itself) of this SDT
	 */
	public List getOutputs()
	{
		List outputs = new Vector();
		outputs.add(this);
		return outputs;
	}

	/**
	 * Find number of child nodes
	 *
	 * @return 0
	 */
	public int getChildCount()
	{
		return 0;
	}

	/*-------------------------------------------------------*/
	/* Checking */
	/*-------------------------------------------------------*/

	/**
	 * Checks an action in the table
	 *
	 * @param row
	 *            row number of the action
	 * @param col
	 *            column number of the action
	 * @return true if an action is "checked" in the table
	 */
	boolean actionChecked(int row, int col)
	{
		// A row with blank action text never counts as checked, whatever its mark. "O" matches in
		// either case here.
		if (!actData.getValueAt(row, 0).equals(""))
			return actData.getValueAt(row, col).equalsIgnoreCase("O");
		else
			return false;
	}

	/**
	 * Converts an SDT to an FSM that implements it. This corresponds to the finite-state system described by this SDT.
	 * Each column with a "checked" action in it is turned into a transition that moves to a state whose name is "s"
	 * followed by the row number containing the "checked" action. The labels of that transition are the disjunction of
	 * the lables that decide whether that transition executes.
	 *
	 * @return the FSM describe by this SDT
	 */
	FSM toFSM()
	{
		FSM fsm = new FSM(-1, getName(), false);

		copyDescriptions(fsm);

		Iterator inputIterator = inputs.iterator();

		while (inputIterator.hasNext())
		{
			NuNode item = (NuNode) inputIterator.next();
			fsm.addInput(item);
		}

		NuNode node = new NuNode(-1, initStateName);
		fsm.addNode(node);
		fsm.setInitialState(node);

		// Check col count -- this whole thing doesn't make much sense unless they are the same
		if (conData.getColCount() != actData.getColCount())
		{
			// A malformed table yields an FSM with only the inputs and the _init_ state, without
			// transitions.
			JOptionPane.showMessageDialog(null, "Malformed SDT - " + getName());
			return fsm;
		}

		// 1. Select in each col the "checked" action
		//     that determines the state to move to.
		//     Columns selecting the same "checked" action
		//     have their conditions OR'ed together for the
		//     transition. If no "checked" action is selected
		//     in a column, that column is ignored, and
		//     a warning about it is emitted unless its
		//     first condition cell is blank.
		//
		//     This builds a table of target states,
		//     accumulating all the needed states.
		{
			String warnings = "";
			// maxState starts at 0, so s0 is always made even if no column checks an action. As in
			// step 2, a later checked row replaces an earlier one, so maxState covers every target
			// used below. Example: columns checking rows 0 and 2 give maxState 2 and states s0, s1
			// and s2, even though s1 is unused.
			int maxState = 0;

			for (int col = 1; col < conData.getColCount(); col++)
			{
				int state = -1;

				for (int act = 0; act < actData.getRowCount(); act++)
				{
					if (actionChecked(act, col))
					{
						if (state != -1)
							warnings += "  multilple 'O' at column " + col + ": row " + act + " ignored\n";

						state = act;
					}
				}

				// A column whose first condition cell is "" or " " is skipped without a warning.
				// state stays -1 and so leaves maxState unchanged.
				if (state != -1 || conData.getValueAt(0, col).equals("") || conData.getValueAt(0, col).equals(" "))
					maxState = ((maxState > state) ? maxState : state);
				else
					warnings += "  No checked action at column " + col + ": ignored\n";
			}

			// Create the needed states
			Vector states = new Vector(maxState + 1);

			for (int n = 0; n <= maxState; n++)
			{
				NuNode state = new NuNode(-1, "s" + n);
				fsm.addNode(state);
				// states.get(n) is the node named "s" + n. Inserting at index n works because n
				// rises by one from 0.
				states.add(n, state);
			}

			// 2. Create the state transitions from each
			//    state to the state selected above.
			//    The transition conidtions are conjunctions
			//    of terms involving all the boolean combinations
			//    for that column. This builds the conjunctions, and
			//    ORs conjunctions for different columns together
			//    into a disjunction for an existing transition,
			//    adding new transitions where none exist yet.
			for (int col = 1; col < conData.getColCount(); col++)
			{
				// Example: T in row 0 ("a") and F in row 1 ("b") give "( a ) & !( b )".
				String tr_cond = "";

				for (int con = 0; con < conData.getRowCount(); con++)
				{
					String bit = conData.getValueAt(con, col);
					String expr = "";

					// Anything but "T" or "F" is ignored.
					if (bit.equals("T"))
					{
						expr += "( " + conData.getValueAt(con, 0) + " )";
					}
					else if (bit.equals("F"))
					{
						expr += "!( " + conData.getValueAt(con, 0) + " )";
					}

					if (expr != "")
					{
						if (tr_cond == "")
							tr_cond = expr;
						else
							tr_cond += " & " + expr;
					}
				}

				// A column without T or F holds always
				if (tr_cond == "")
					tr_cond = "1";

				// The last checked action in the column wins
				int state = -1;

				for (int act = 0; act < actData.getRowCount(); act++)
				{
					if (actionChecked(act, col))
						state = act;
				}

				// Add the condition to the up-to-now disjunction for the transitions from each state
				// to a particular target state (state) and add the state selected by the "checked" action
				if (state != -1)
				{
					// Every node, including _init_ and the target itself, gets a transition to the
					// target. Example: a second column "( c )" to the same target makes the
					// condition "( ( a ) & !( b ) ) || ( ( c ) )".
					Iterator nodeIterator = fsm.getNodeIterator();

					while (nodeIterator.hasNext())
					{
						NuNode node2 = (NuNode) nodeIterator.next();
						FSMTransition tr = fsm.getTransition(node2.getName(), "s" + state);

						if (tr == null)
						{
							// No transition yet -- create one
							tr = new FSMTransition(-1, node2, (NuNode) states.get(state));
							tr.setConditions(tr_cond);
							// Assignments come from the target row's column-0 text. They are set
							// only when the transition is created.
							tr.setAssignments(actData.getValueAt(state, 0));
							fsm.addTransition(tr);
						}
						else
						{
							// Transition exists -- OR in this column's condition
							tr.setConditions("( " + tr.getConditions() + " ) || ( " + tr_cond + " )");
						}
					}
				}
			}

			// All warnings are shown together in one dialog after the FSM is built.
			if (!warnings.equals(""))
				JOptionPane.showMessageDialog(null, warnings, getName(), JOptionPane.WARNING_MESSAGE);
		}

		return fsm;

	}

	/*-------------------------------------------------------*/
	/* Export methods */
	/*-------------------------------------------------------*/

	/**
	 * Extend FSM version with a coverage property: AG (in-_init_ -> AX !in-_init_), added unless checking an FOD.
	 */
	public String toSMVinput(boolean isFODchecking)
	{
		// toFSM may show dialogs before any text is produced.
		String smv = toFSM().toSMVinput(isFODchecking);

		// Add coverage property
		if (!isFODchecking)
			smv += "\n-- Coverage check property\n" + "SPEC AG (in-" + initStateName + " -> AX ! in-" + initStateName
					+ ")\n";

		return smv;
	}

	/*-------------------------------------------------------*/
	/* Copy */
	/*-------------------------------------------------------*/

	/**
	 * Make a copy of this SDT.
	 *
	 * @param newname
	 *            name for copy
	 * @return copy of SDT
	 */
	public NuSpec makeCopy(String newname)
	{
		// The name constructor also gives the copy the true/false constants.
		SDT copy = new SDT(newname);

		copyDescriptions(copy);

		copy.setConData(conData.makeCopy());
		copy.setActData(actData.makeCopy());

		return copy;
	}

}
