// Stand-in for XNap Commons (org.xnap.commons.gui.completion.DefaultCompletionModel):
// holds the candidates that Completion offers through com.fifesoft autocomplete.
package org.xnap.commons.gui.completion;

import java.util.ArrayList;
import java.util.List;

public class DefaultCompletionModel
{
	// the candidates; an object's toString() is the text offered
	private final List<Object> candidates = new ArrayList<Object>();

	public DefaultCompletionModel()
	{
	}

	public DefaultCompletionModel(Object[] candidates)
	{
		if (candidates != null)
		{
			for (Object candidate : candidates)
			{
				add(candidate);
			}
		}
	}

	/**
	 * Adds a candidate unless it is null or already present.
	 * Candidates added after the Completion was built are offered too.
	 */
	public boolean insert(String candidate)
	{
		return add(candidate);
	}

	public Object[] toArray()
	{
		synchronized (candidates)
		{
			return candidates.toArray();
		}
	}

	private boolean add(Object candidate)
	{
		if (candidate == null)
		{
			return false;
		}
		String text = candidate.toString();
		synchronized (candidates)
		{
			for (Object c : candidates)
			{
				if (String.valueOf(c).equals(text))
				{
					return false;
				}
			}
			candidates.add(candidate);
			return true;
		}
	}
}
