// Stand-in for XNap Commons (org.xnap.commons.gui.completion.AutomaticDropDownCompletionMode):
// a marker telling Completion to pop up the list of candidates while the user types;
// the work is done by com.fifesoft autocomplete (see Completion).
package org.xnap.commons.gui.completion;

public class AutomaticDropDownCompletionMode
{
	public AutomaticDropDownCompletionMode()
	{
	}
}
