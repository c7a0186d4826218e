// Stand-in for yFiles (y.view.YLabel): a small working replacement, not the real library.
package y.view;

import java.awt.geom.Point2D;

/**
 * The text of a node or an edge. An empty (or null) text is stored as the literal "",
 * which is also the text of a new label.
 */
public abstract class YLabel {
	private String text = "";
	private int fontSize = 12;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = (text == null || text.isEmpty()) ? "" : text;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/** The centre of the label in graph coordinates, computed from its owner. */
	public abstract Point2D getLocation();

	public String toString() {
		return text;
	}
}
