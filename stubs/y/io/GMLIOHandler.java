// Stand-in for yFiles (y.io.GMLIOHandler): a small working replacement, not the real library.
package y.io;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.Node;
import y.view.Arrow;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;

/**
 * Writes a Graph2D as GML text and reads it back, in the layout yFiles uses:
 * node [ id label graphics [ x y w h type fill ] LabelGraphics [ fontSize ] ]
 * edge [ source target label graphics [ targetArrow Line [ point [ x y ] ... ] ] LabelGraphics [ fontSize ] ].
 * Node x, y are centres; a Line runs from the source centre through the bends to the target centre.
 * Strings are written in ASCII, other characters as &amp;#N; entities.
 */
public class GMLIOHandler {

	public void write(Graph2D graph, OutputStream out) throws IOException {
		StringBuilder s = new StringBuilder();
		s.append("Creator\t\"NuSRS yFiles stand-in\"\nVersion\t1\ngraph\n[\n\tdirected\t1\n");
		Node[] nodes = graph.getNodeArray();
		Map<Node, Integer> ids = new HashMap<Node, Integer>();
		for (int i = 0; i < nodes.length; i++) {
			ids.put(nodes[i], Integer.valueOf(i));
			NodeRealizer r = graph.getRealizer(nodes[i]);
			s.append("\tnode\n\t[\n");
			s.append("\t\tid\t").append(i).append('\n');
			s.append("\t\tlabel\t").append(quote(r.getLabelText())).append('\n');
			s.append("\t\tgraphics\n\t\t[\n");
			s.append("\t\t\tx\t").append(r.getCenterX()).append('\n');
			s.append("\t\t\ty\t").append(r.getCenterY()).append('\n');
			s.append("\t\t\tw\t").append(r.getWidth()).append('\n');
			s.append("\t\t\th\t").append(r.getHeight()).append('\n');
			s.append("\t\t\ttype\t").append(quote(shapeName(r))).append('\n');
			s.append("\t\t\tfill\t").append(quote(colorName(r.getFillColor()))).append('\n');
			s.append("\t\t]\n");
			s.append("\t\tLabelGraphics\n\t\t[\n\t\t\tfontSize\t").append(r.getLabel().getFontSize()).append("\n\t\t]\n");
			s.append("\t]\n");
		}
		for (Edge e : graph.getEdgeArray()) {
			EdgeRealizer r = graph.getRealizer(e);
			s.append("\tedge\n\t[\n");
			s.append("\t\tsource\t").append(ids.get(e.source())).append('\n');
			s.append("\t\ttarget\t").append(ids.get(e.target())).append('\n');
			s.append("\t\tlabel\t").append(quote(r.getLabelText())).append('\n');
			s.append("\t\tgraphics\n\t\t[\n");
			s.append("\t\t\ttargetArrow\t").append(quote(r.getTargetArrow() == Arrow.STANDARD ? "standard" : "none")).append('\n');
			s.append("\t\t\tLine\n\t\t\t[\n");
			NodeRealizer sr = graph.getRealizer(e.source());
			NodeRealizer tr = graph.getRealizer(e.target());
			appendPoint(s, sr.getCenterX(), sr.getCenterY());
			for (int i = 0; i < r.bendCount(); i++) appendPoint(s, r.getBend(i).getX(), r.getBend(i).getY());
			appendPoint(s, tr.getCenterX(), tr.getCenterY());
			s.append("\t\t\t]\n\t\t]\n");
			s.append("\t\tLabelGraphics\n\t\t[\n\t\t\tfontSize\t").append(r.getLabel().getFontSize()).append("\n\t\t]\n");
			s.append("\t]\n");
		}
		s.append("]\n");
		out.write(s.toString().getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** Adds the nodes and edges described by the GML text in `in` to graph, in their order. */
	public void read(Graph2D graph, InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		Parser parser = new Parser(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
		List<Object[]> top = parser.list(false);
		List<Object[]> g = sub(top, "graph");
		if (g == null) throw new IOException("GML: no graph");

		Map<String, Node> ids = new HashMap<String, Node>();
		for (Object[] entry : g) {
			if (!entry[0].equals("node")) continue;
			List<Object[]> n = asList(entry);
			ShapeNodeRealizer r = new ShapeNodeRealizer();
			r.setLabelText(labelText(n));
			List<Object[]> gr = sub(n, "graphics");
			if (gr != null) {
				r.setSize(number(gr, "w", 30), number(gr, "h", 30));
				r.setCenter(number(gr, "x", 0), number(gr, "y", 0));
				String type = string(gr, "type");
				if ("ellipse".equals(type)) r.setShapeType(ShapeNodeRealizer.ELLIPSE);
				else if ("roundrectangle".equals(type)) r.setShapeType(ShapeNodeRealizer.ROUND_RECT);
				else r.setShapeType(ShapeNodeRealizer.RECT);
				String fill = string(gr, "fill");
				if (fill != null) r.setFillColor(color(fill));
			}
			List<Object[]> lg = sub(n, "LabelGraphics");
			if (lg != null && value(lg, "fontSize") != null) r.getLabel().setFontSize((int)number(lg, "fontSize", 12));
			ids.put(id(value(n, "id")), graph.createNode(r));
		}
		for (Object[] entry : g) {
			if (!entry[0].equals("edge")) continue;
			List<Object[]> e = asList(entry);
			Node v = ids.get(id(value(e, "source")));
			Node w = ids.get(id(value(e, "target")));
			if (v == null || w == null) throw new IOException("GML: edge with unknown source or target");
			EdgeRealizer r = new EdgeRealizer();
			r.setLabelText(labelText(e));
			List<Object[]> gr = sub(e, "graphics");
			if (gr != null) {
				if ("standard".equals(string(gr, "targetArrow"))) r.setTargetArrow(Arrow.STANDARD);
				List<Object[]> line = sub(gr, "Line");
				if (line != null) {
					List<List<Object[]>> points = new ArrayList<List<Object[]>>();
					for (Object[] p : line)
						if (p[0].equals("point")) points.add(asList(p));
					for (int i = 1; i < points.size() - 1; i++)
						r.appendBend(number(points.get(i), "x", 0), number(points.get(i), "y", 0));
				}
			}
			List<Object[]> lg = sub(e, "LabelGraphics");
			if (lg != null && value(lg, "fontSize") != null) r.getLabel().setFontSize((int)number(lg, "fontSize", 12));
			graph.createEdge(v, w, r);
		}
	}

	// writing helpers

	private static void appendPoint(StringBuilder s, double x, double y) {
		s.append("\t\t\t\tpoint\n\t\t\t\t[\n");
		s.append("\t\t\t\t\tx\t").append(x).append('\n');
		s.append("\t\t\t\t\ty\t").append(y).append('\n');
		s.append("\t\t\t\t]\n");
	}

	private static String shapeName(NodeRealizer r) {
		if (!(r instanceof ShapeNodeRealizer)) return "rectangle";
		switch (((ShapeNodeRealizer)r).getShapeType()) {
		case ShapeNodeRealizer.ELLIPSE:
			return "ellipse";
		case ShapeNodeRealizer.ROUND_RECT:
			return "roundrectangle";
		default:
			return "rectangle";
		}
	}

	private static String colorName(Color c) {
		String s = String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
		return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
	}

	private static Color color(String s) throws IOException {
		try {
			int rgb = (int)Long.parseLong(s.substring(1, 7), 16);
			int alpha = s.length() >= 9 ? Integer.parseInt(s.substring(7, 9), 16) : 255;
			return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, alpha);
		} catch (RuntimeException exc) {
			throw new IOException("GML: bad colour " + s);
		}
	}

	/** A GML string: quotes, ampersands and non-ASCII characters as entities. */
	private static String quote(String text) {
		StringBuilder s = new StringBuilder("\"");
		text.codePoints().forEach(c -> {
			if (c == '"') s.append("&quot;");
			else if (c == '&') s.append("&amp;");
			else if (c < 32 || c > 126) s.append("&#").append(c).append(';');
			else s.append((char)c);
		});
		return s.append('"').toString();
	}

	// reading helpers: a GML list is a list of {key, value}; a value is a String or a list

	@SuppressWarnings("unchecked")
	private static List<Object[]> asList(Object[] entry) throws IOException {
		if (!(entry[1] instanceof List)) throw new IOException("GML: " + entry[0] + " is not a list");
		return (List<Object[]>)entry[1];
	}

	private static Object value(List<Object[]> list, String key) {
		for (Object[] entry : list)
			if (entry[0].equals(key)) return entry[1];
		return null;
	}

	private static List<Object[]> sub(List<Object[]> list, String key) throws IOException {
		for (Object[] entry : list)
			if (entry[0].equals(key)) return asList(entry);
		return null;
	}

	private static String string(List<Object[]> list, String key) {
		Object v = value(list, key);
		return v instanceof String ? (String)v : null;
	}

	private static double number(List<Object[]> list, String key, double otherwise) throws IOException {
		String v = string(list, key);
		if (v == null) return otherwise;
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException exc) {
			throw new IOException("GML: bad number for " + key + ": " + v);
		}
	}

	private static String id(Object v) throws IOException {
		if (!(v instanceof String)) throw new IOException("GML: missing id");
		try {
			return Long.toString((long)Double.parseDouble((String)v));
		} catch (NumberFormatException exc) {
			throw new IOException("GML: bad id " + v);
		}
	}

	/** The label key, else the text of LabelGraphics; "" when there is none. */
	private static String labelText(List<Object[]> list) throws IOException {
		String text = string(list, "label");
		if (text == null) {
			List<Object[]> lg = sub(list, "LabelGraphics");
			if (lg != null) text = string(lg, "text");
		}
		return text == null ? "" : text;
	}

	private static class Parser {
		private final String text;
		private int pos = 0;

		Parser(String text) {
			this.text = text;
		}

		/** Reads key value pairs up to the closing bracket (or the end of the text for the top level). */
		List<Object[]> list(boolean nested) throws IOException {
			List<Object[]> list = new ArrayList<Object[]>();
			for (;;) {
				String key = token();
				if (key == null) {
					if (nested) throw new IOException("GML: missing ]");
					return list;
				}
				if (key.equals("]")) {
					if (!nested) throw new IOException("GML: unexpected ]");
					return list;
				}
				String value = token();
				if (value == null || value.equals("]")) throw new IOException("GML: no value for " + key);
				if (value.equals("[")) list.add(new Object[] { key, list(true) });
				else if (value.startsWith("\"")) list.add(new Object[] { key, unquote(value) });
				else list.add(new Object[] { key, value });
			}
		}

		/** The next word, bracket or quoted string (with its opening quote), or null at the end. */
		private String token() throws IOException {
			for (;;) {
				while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
				if (pos < text.length() && text.charAt(pos) == '#') {
					while (pos < text.length() && text.charAt(pos) != '\n') pos++;
				} else {
					break;
				}
			}
			if (pos >= text.length()) return null;
			int start = pos;
			char c = text.charAt(pos);
			if (c == '[' || c == ']') {
				pos++;
			} else if (c == '"') {
				int end = text.indexOf('"', pos + 1);
				if (end < 0) throw new IOException("GML: unterminated string");
				pos = end + 1;
				return text.substring(start, end);
			} else {
				while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
						&& text.charAt(pos) != '[' && text.charAt(pos) != ']') pos++;
			}
			return text.substring(start, pos);
		}

		private static String unquote(String token) {
			String s = token.substring(1);
			StringBuilder out = new StringBuilder();
			int i = 0;
			while (i < s.length()) {
				int semi = s.charAt(i) == '&' ? s.indexOf(';', i) : -1;
				if (semi > i) {
					String entity = s.substring(i + 1, semi);
					int code = -1;
					try {
						if (entity.startsWith("#x") || entity.startsWith("#X")) code = Integer.parseInt(entity.substring(2), 16);
						else if (entity.startsWith("#")) code = Integer.parseInt(entity.substring(1));
					} catch (NumberFormatException exc) {
						code = -1;
					}
					if (entity.equals("quot")) code = '"';
					else if (entity.equals("amp")) code = '&';
					else if (entity.equals("lt")) code = '<';
					else if (entity.equals("gt")) code = '>';
					if (code >= 0 && Character.isValidCodePoint(code)) {
						out.appendCodePoint(code);
						i = semi + 1;
						continue;
					}
				}
				out.append(s.charAt(i++));
			}
			return out.toString();
		}
	}
}
