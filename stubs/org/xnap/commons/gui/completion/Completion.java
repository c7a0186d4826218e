// Stand-in for XNap Commons (org.xnap.commons.gui.completion.Completion): hands the work to com.fifesoft autocomplete.
package org.xnap.commons.gui.completion;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;

/**
 * Offers the candidates of a DefaultCompletionModel in a drop-down list while
 * the user types in a text component: those beginning with the prefix, case
 * ignored. The prefix is the word before the caret (letters, digits and
 * underscores), or with wholeText the whole text before the caret; choosing a
 * candidate replaces the prefix with it.
 */
public class Completion
{
	// milliseconds between a keystroke and the list popping up
	private static final int AUTO_ACTIVATION_DELAY = 100;

	private final JTextComponent textComponent;

	private final DefaultCompletionModel model;

	private final boolean wholeText;

	private AutoCompletion autoCompletion;

	public Completion(JTextComponent textComponent, DefaultCompletionModel model, boolean wholeText)
	{
		this.textComponent = textComponent;
		this.model = model;
		this.wholeText = wholeText;
	}

	public void setMode(AutomaticDropDownCompletionMode mode)
	{
		if (autoCompletion != null)
		{
			autoCompletion.uninstall();
			autoCompletion = null;
		}
		if (mode == null)
		{
			return;
		}
		autoCompletion = new DropDownAutoCompletion(new ModelCompletionProvider(model, wholeText));
		// a single match is offered, not typed in behind the user's back
		autoCompletion.setAutoCompleteSingleChoices(false);
		autoCompletion.setAutoActivationEnabled(true);
		autoCompletion.setAutoActivationDelay(AUTO_ACTIVATION_DELAY);
		autoCompletion.install(textComponent);
	}

	/**
	 * Suits a text component used as a table cell editor: when a cell is edited
	 * by typing into the table, the table keeps the focus and would take the
	 * keys meant for the list (up, down, enter), so the text component gets the
	 * focus when the list pops up; and the list goes away with the editor.
	 */
	private static class DropDownAutoCompletion extends AutoCompletion implements HierarchyListener
	{
		DropDownAutoCompletion(ModelCompletionProvider provider)
		{
			super(provider);
		}

		@Override
		public void install(JTextComponent c)
		{
			super.install(c);
			c.addHierarchyListener(this);
		}

		@Override
		public void uninstall()
		{
			JTextComponent c = getTextComponent();
			if (c != null)
			{
				c.removeHierarchyListener(this);
			}
			super.uninstall();
		}

		@Override
		protected void setPopupVisible(boolean visible)
		{
			JTextComponent c = getTextComponent();
			if (visible && c != null && c.isShowing() && !c.isFocusOwner())
			{
				c.requestFocusInWindow();
			}
			super.setPopupVisible(visible);
		}

		@Override
		public void hierarchyChanged(HierarchyEvent e)
		{
			JTextComponent c = getTextComponent();
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && c != null && !c.isShowing())
			{
				hideChildWindows();
			}
		}
	}

	/**
	 * Reads the candidates from the model each time, so that candidates
	 * inserted after the Completion was built are offered as well.
	 */
	private static class ModelCompletionProvider extends DefaultCompletionProvider
	{
		private final DefaultCompletionModel model;

		private final boolean wholeText;

		ModelCompletionProvider(DefaultCompletionModel model, boolean wholeText)
		{
			this.model = model;
			this.wholeText = wholeText;
		}

		@Override
		public String getAlreadyEnteredText(JTextComponent comp)
		{
			if (!wholeText)
			{
				return super.getAlreadyEnteredText(comp);
			}
			try
			{
				return comp.getDocument().getText(0, comp.getCaretPosition());
			}
			catch (BadLocationException e)
			{
				return EMPTY_STRING;
			}
		}

		@Override
		protected List<org.fife.ui.autocomplete.Completion> getCompletionsImpl(JTextComponent comp)
		{
			List<org.fife.ui.autocomplete.Completion> result = new ArrayList<org.fife.ui.autocomplete.Completion>();
			String prefix = getAlreadyEnteredText(comp);
			if (prefix == null || model == null)
			{
				return result;
			}
			for (Object candidate : model.toArray())
			{
				String text = String.valueOf(candidate);
				// case is ignored, as fifesoft does; a candidate already typed out
				// in full has nothing left to offer
				if (text.regionMatches(true, 0, prefix, 0, prefix.length()) && !text.equals(prefix))
				{
					result.add(new BasicCompletion(this, text));
				}
			}
			Collections.sort(result);
			return result;
		}

		@Override
		public List<org.fife.ui.autocomplete.Completion> getCompletionByInputText(String inputText)
		{
			List<org.fife.ui.autocomplete.Completion> result = new ArrayList<org.fife.ui.autocomplete.Completion>();
			if (model == null)
			{
				return result;
			}
			for (Object candidate : model.toArray())
			{
				String text = String.valueOf(candidate);
				if (text.equals(inputText))
				{
					result.add(new BasicCompletion(this, text));
				}
			}
			return result;
		}

		/**
		 * Called when one character has been typed, before the caret moves past it
		 * (the caret is at the typed character): the list pops up on a word
		 * character (any character with wholeText).
		 */
		@Override
		public boolean isAutoActivateOkay(JTextComponent comp)
		{
			if (wholeText)
			{
				return true;
			}
			int dot = comp.getCaretPosition();
			if (dot >= comp.getDocument().getLength())
			{
				return false;
			}
			try
			{
				return isValidChar(comp.getDocument().getText(dot, 1).charAt(0));
			}
			catch (BadLocationException e)
			{
				return false;
			}
		}
	}
}
