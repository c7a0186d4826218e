// Stand-in for yFiles (y.view.Graph2DView): a small working replacement, not the real library.
package y.view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import y.base.Edge;
import y.base.Node;

/**
 * Swing component showing a Graph2D: a canvas with two scroll bars.
 * The canvas shows the graph area starting at (viewX, viewY) scaled by zoom.
 */
public class Graph2DView extends JComponent {
	static final Font NODE_FONT = new Font("Dialog", Font.PLAIN, 12);
	static final Color SELECTION = new Color(40, 90, 220);

	private Graph2D graph;
	private final Canvas canvas = new Canvas();
	private final JScrollBar hbar = new JScrollBar(JScrollBar.HORIZONTAL);
	private final JScrollBar vbar = new JScrollBar(JScrollBar.VERTICAL);
	private int vpolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
	private int hpolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	private boolean syncing = false;
	private boolean antialiased = false;
	private double zoom = 1.0;
	private double viewX = 0, viewY = 0;	// graph point at the canvas' top left corner
	private Dimension lastSize = new Dimension(640, 480);
	private JTextField labelEditor;

	/** rubber band line or rectangle drawn by EditMode, in graph coordinates */
	Shape feedback;

	public Graph2DView() {
		this(new Graph2D());
	}

	public Graph2DView(Graph2D graph) {
		this.graph = graph;
		graph.registerView(this);
		setLayout(new BorderLayout());
		add(canvas, BorderLayout.CENTER);
		add(vbar, BorderLayout.EAST);
		add(hbar, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(640, 480));
		hbar.addAdjustmentListener(e -> {
			if (!syncing && hbar.getValue() != (int) Math.round(viewX * zoom)) {
				viewX = hbar.getValue() / zoom;
				canvas.repaint();
			}
		});
		vbar.addAdjustmentListener(e -> {
			if (!syncing && vbar.getValue() != (int) Math.round(viewY * zoom)) {
				viewY = vbar.getValue() / zoom;
				canvas.repaint();
			}
		});
		canvas.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// keep the centre where it was
				Dimension d = canvas.getSize();
				if (d.width <= 0 || d.height <= 0) return;
				viewX += (lastSize.width - d.width) / (2 * zoom);
				viewY += (lastSize.height - d.height) / (2 * zoom);
				lastSize = d;
				canvas.repaint();
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				closeLabelEditor();
				canvas.requestFocusInWindow();
			}
		});
		canvas.addMouseWheelListener(e -> vbar.setValue(vbar.getValue() + e.getWheelRotation() * 40));
	}

	public Graph2D getGraph2D() {
		return graph;
	}

	public JComponent getCanvasComponent() {
		return canvas;
	}

	public void setAntialiasedPainting(boolean b) {
		antialiased = b;
		canvas.repaint();
	}

	public void setScrollBarPolicy(int vertical, int horizontal) {
		vpolicy = vertical;
		hpolicy = horizontal;
		canvas.repaint();
	}

	public double getZoom() {
		return zoom;
	}

	/** changes the zoom keeping the centre of the view */
	public void setZoom(double z) {
		if (z <= 0 || Double.isNaN(z) || Double.isInfinite(z)) return;
		Dimension d = getViewSize();
		double cx = viewX + d.width / (2 * zoom);
		double cy = viewY + d.height / (2 * zoom);
		zoom = z;
		setCenter(cx, cy);
	}

	public void setCenter(double x, double y) {
		Dimension d = getViewSize();
		viewX = x - d.width / (2 * zoom);
		viewY = y - d.height / (2 * zoom);
		canvas.repaint();
	}

	/** size of the canvas in pixels (a default size while it is not laid out) */
	public Dimension getViewSize() {
		Dimension d = canvas.getSize();
		if (d.width <= 0 || d.height <= 0) return new Dimension(lastSize);
		return d;
	}

	public void updateView() {
		repaint();
	}

	public void zoomToArea(double x, double y, double w, double h) {
		Dimension d = getViewSize();
		zoom = Math.min(d.width / Math.max(w, 1), d.height / Math.max(h, 1));
		setCenter(x + w / 2, y + h / 2);
	}

	/** zoom (at most 1:1) and centre so that the whole graph is in sight */
	public void fitContent() {
		Rectangle2D r = graphBounds();
		if (r == null) {
			zoom = 1.0;
			Dimension d = getViewSize();
			setCenter(d.width / 2.0, d.height / 2.0);
			return;
		}
		r.setRect(r.getX() - 20, r.getY() - 20, r.getWidth() + 40, r.getHeight() + 40);
		zoomToArea(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		if (zoom > 1.0) setZoom(1.0);
	}

	public void addViewMode(ViewMode mode) {
		mode.view = this;
		canvas.addMouseListener(mode);
		canvas.addMouseMotionListener(mode);
	}

	/**
	 * Shows a text field over the label. Enter sets the label's text and calls the
	 * listener, Escape (or a click on the canvas) closes it unchanged.
	 */
	public void openLabelEditor(final YLabel label, double x, double y,
			final PropertyChangeListener listener, boolean singleLine) {
		// The singleLine argument is ignored here: the editor is always a one-line JTextField. In
		// yFiles, passing false gives an editor that accepts several lines of text.
		closeLabelEditor();
		final JTextField field = new JTextField(label.getText());
		FontMetrics fm = field.getFontMetrics(field.getFont());
		int w = Math.max(120, fm.stringWidth(field.getText()) + 30);
		int h = field.getPreferredSize().height;
		field.setBounds(toViewX(x) - w / 2, toViewY(y) - h / 2, w, h);
		field.addActionListener(e -> {
			String old = label.getText();
			closeLabelEditor();
			label.setText(field.getText());
			if (listener != null)
				listener.propertyChange(new PropertyChangeEvent(label, "text", old, label.getText()));
			graph.updateViews();
		});
		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) closeLabelEditor();
			}
		});
		labelEditor = field;
		canvas.add(field);
		field.selectAll();
		field.requestFocusInWindow();
		canvas.repaint();
	}

	void closeLabelEditor() {
		if (labelEditor == null) return;
		canvas.remove(labelEditor);
		labelEditor = null;
		canvas.repaint();
		canvas.requestFocusInWindow();
	}

	/** paints the graph as the canvas shows it (File > Save as Image) */
	public void print(Graphics g) {
		Dimension d = getViewSize();
		paintGraph((Graphics2D) g.create(), d.width, d.height);
	}

	// ---- coordinates ----

	double toWorldX(int x) {
		return viewX + x / zoom;
	}

	double toWorldY(int y) {
		return viewY + y / zoom;
	}

	int toViewX(double x) {
		return (int) Math.round((x - viewX) * zoom);
	}

	int toViewY(double y) {
		return (int) Math.round((y - viewY) * zoom);
	}

	/** bounds of all nodes and bends, null for an empty graph */
	Rectangle2D graphBounds() {
		Rectangle2D r = null;
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			Rectangle2D b = graph.getRealizer(nodes[i]).getBoundingBox();
			if (r == null) r = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
			else r.add(b);
		}
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; r != null && i < edges.length; i++) {
			EdgeRealizer er = graph.getRealizer(edges[i]);
			for (int j = 0; j < er.bendCount(); j++)
				r.add(er.getBend(j).getX(), er.getBend(j).getY());
		}
		return r;
	}

	// ---- geometry shared by painting and hit tests ----

	Shape nodeShape(Node n) {
		NodeRealizer r = graph.getRealizer(n);
		byte type = r instanceof ShapeNodeRealizer ? ((ShapeNodeRealizer) r).getShapeType() : ShapeNodeRealizer.RECT;
		if (type == ShapeNodeRealizer.ELLIPSE)
			return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		if (type == ShapeNodeRealizer.ROUND_RECT)
			return new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), 16, 16);
		return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/** the points of an edge: from the source's border through the bends to the target's border */
	List<Point2D> edgePoints(Edge e) {
		EdgeRealizer er = graph.getRealizer(e);
		NodeRealizer sr = graph.getRealizer(e.source());
		NodeRealizer tr = graph.getRealizer(e.target());
		List<Point2D> pts = new ArrayList<Point2D>();
		pts.add(new Point2D.Double(sr.getCenterX(), sr.getCenterY()));
		for (int i = 0; i < er.bendCount(); i++)
			pts.add(new Point2D.Double(er.getBend(i).getX(), er.getBend(i).getY()));
		if (er.bendCount() == 0 && e.source() == e.target()) {
			// self loop: a small loop above the node
			pts.add(new Point2D.Double(sr.getCenterX() - 20, sr.getY() - 35));
			pts.add(new Point2D.Double(sr.getCenterX() + 20, sr.getY() - 35));
		}
		pts.add(new Point2D.Double(tr.getCenterX(), tr.getCenterY()));
		Shape ss = nodeShape(e.source());
		Shape ts = nodeShape(e.target());
		pts.set(0, border(ss, pts.get(0), pts.get(1)));
		int n = pts.size();
		pts.set(n - 1, border(ts, pts.get(n - 1), pts.get(n - 2)));
		return pts;
	}

	/** the point where the segment from inside (in the shape) to outside leaves the shape */
	private static Point2D border(Shape s, Point2D inside, Point2D outside) {
		if (!s.contains(inside) || s.contains(outside)) return inside;
		double a = 0, b = 1;
		for (int i = 0; i < 20; i++) {
			double m = (a + b) / 2;
			double x = inside.getX() + m * (outside.getX() - inside.getX());
			double y = inside.getY() + m * (outside.getY() - inside.getY());
			if (s.contains(x, y)) a = m;
			else b = m;
		}
		return new Point2D.Double(inside.getX() + b * (outside.getX() - inside.getX()),
				inside.getY() + b * (outside.getY() - inside.getY()));
	}

	static Font edgeFont(EdgeLabel l) {
		int size = l.getFontSize();
		return new Font("Dialog", Font.PLAIN, size > 0 ? size : 11);
	}

	/** bounds of an edge's label text in graph coordinates, null when it has no text */
	Rectangle2D edgeLabelBounds(Edge e) {
		EdgeLabel l = graph.getRealizer(e).getLabel();
		String text = l.getText();
		if (text == null || text.length() == 0) return null;
		FontMetrics fm = canvas.getFontMetrics(edgeFont(l));
		Point2D m = l.getLocation();
		double w = fm.stringWidth(text) + 4, h = fm.getHeight();
		return new Rectangle2D.Double(m.getX() - w / 2, m.getY() - h / 2, w, h);
	}

	// ---- painting ----

	void paintGraph(Graphics2D g, int w, int h) {
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		if (antialiased) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		g.scale(zoom, zoom);
		g.translate(-viewX, -viewY);
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) paintEdge(g, edges[i]);
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) paintNode(g, nodes[i]);
		if (feedback != null) {
			g.setColor(Color.gray);
			g.setStroke(new BasicStroke((float) (1 / zoom), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
					new float[] { (float) (4 / zoom) }, 0));
			g.draw(feedback);
		}
		g.dispose();
	}

	private void paintNode(Graphics2D g, Node n) {
		NodeRealizer r = graph.getRealizer(n);
		Shape s = nodeShape(n);
		Color fill = r.getFillColor();
		if (fill != null) {
			g.setColor(fill);
			g.fill(s);
		}
		boolean sel = graph.isSelected(n);
		g.setColor(sel ? SELECTION : Color.black);
		g.setStroke(new BasicStroke(sel ? 3f : 1f));
		g.draw(s);
		String text = r.getLabelText();
		if (text != null && text.length() > 0) {
			g.setFont(NODE_FONT);
			g.setColor(Color.black);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, (float) (r.getCenterX() - fm.stringWidth(text) / 2.0),
					(float) (r.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
		}
	}

	private void paintEdge(Graphics2D g, Edge e) {
		EdgeRealizer er = graph.getRealizer(e);
		List<Point2D> pts = edgePoints(e);
		GeneralPath path = new GeneralPath();
		path.moveTo(pts.get(0).getX(), pts.get(0).getY());
		for (int i = 1; i < pts.size(); i++) path.lineTo(pts.get(i).getX(), pts.get(i).getY());
		boolean sel = graph.isSelected(e);
		Color c = sel ? SELECTION : Color.black;
		g.setColor(c);
		g.setStroke(new BasicStroke(sel ? 2.5f : 1f));
		g.draw(path);
		if (er.getTargetArrow() == Arrow.STANDARD) {
			Point2D tip = pts.get(pts.size() - 1), from = pts.get(pts.size() - 2);
			double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
			GeneralPath head = new GeneralPath();
			head.moveTo(0, 0);
			head.lineTo(-12, -5);
			head.lineTo(-12, 5);
			head.closePath();
			AffineTransform at = AffineTransform.getTranslateInstance(tip.getX(), tip.getY());
			at.rotate(angle);
			g.fill(at.createTransformedShape(head));
		}
		if (sel) {
			for (int i = 0; i < er.bendCount(); i++)
				g.fill(new Rectangle2D.Double(er.getBend(i).getX() - 3, er.getBend(i).getY() - 3, 6, 6));
		}
		Rectangle2D lb = edgeLabelBounds(e);
		if (lb != null) {
			EdgeLabel l = er.getLabel();
			g.setFont(edgeFont(l));
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.white);
			g.fill(lb);
			g.setColor(c);
			g.drawString(l.getText(), (float) (lb.getX() + 2), (float) (lb.getY() + fm.getAscent()));
		}
	}

	/** sets the scroll bars to the union of the graph and the visible area */
	private void syncScrollBars() {
		Dimension d = getViewSize();
		double vw = d.width / zoom, vh = d.height / zoom;
		Rectangle2D r = new Rectangle2D.Double(viewX, viewY, vw, vh);
		Rectangle2D b = graphBounds();
		if (b != null) r.add(new Rectangle2D.Double(b.getX() - 20, b.getY() - 20, b.getWidth() + 40, b.getHeight() + 40));
		syncing = true;
		int min = (int) Math.floor(r.getX() * zoom), max = (int) Math.ceil(r.getMaxX() * zoom);
		hbar.setValues((int) Math.round(viewX * zoom), d.width, min, Math.max(max, min + d.width));
		hbar.setUnitIncrement(20);
		hbar.setBlockIncrement(Math.max(d.width - 20, 20));
		min = (int) Math.floor(r.getY() * zoom);
		max = (int) Math.ceil(r.getMaxY() * zoom);
		vbar.setValues((int) Math.round(viewY * zoom), d.height, min, Math.max(max, min + d.height));
		vbar.setUnitIncrement(20);
		vbar.setBlockIncrement(Math.max(d.height - 20, 20));
		syncing = false;
		setBarVisible(hbar, hpolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
				|| hpolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED && r.getWidth() > vw + 1);
		setBarVisible(vbar, vpolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
				|| vpolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED && r.getHeight() > vh + 1);
	}

	private void setBarVisible(JScrollBar bar, boolean b) {
		if (bar.isVisible() != b) {
			bar.setVisible(b);
			revalidate();
		}
	}

	/** the drawing surface; mouse events of the view modes come from here */
	class Canvas extends JComponent {
		Canvas() {
			setLayout(null);
			setFocusable(true);
		}

		protected void paintComponent(Graphics g) {
			syncScrollBars();
			paintGraph((Graphics2D) g.create(), getWidth(), getHeight());
		}
	}
}
