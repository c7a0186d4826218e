// Stand-in for yFiles (y.base.EdgeMap): a small working replacement, not the real library.
package y.base;

import java.util.HashMap;
import java.util.Map;

/** A value per edge. */
public class EdgeMap {
	private final Map<Edge, Object> values = new HashMap<Edge, Object>();

	public void set(Edge e, Object value) {
		values.put(e, value);
	}

	public Object get(Edge e) {
		return values.get(e);
	}

	public void setInt(Edge e, int value) {
		values.put(e, Integer.valueOf(value));
	}

	/** The value as an int, 0 when there is none or it is not a number. */
	public int getInt(Edge e) {
		Object value = values.get(e);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}
}
