// Stand-in for yFiles (y.layout.organic.SmartOrganicLayouter): a small working replacement, not the real library.
package y.layout.organic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.layout.GraphLayout;
import y.layout.labeling.AbstractLabelingAlgorithm;
import y.view.Graph2D;
import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;

/**
 * A deterministic spring embedder. The nodes start on a circle in breadth-first order,
 * then edges pull towards their preferred length (from the EdgeMap registered on the
 * graph under OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA), nearby nodes push each
 * other away and a weak pull to the middle keeps parts together; at the end no two nodes are closer than the minimal node distance.
 * Labels are not placed: they stay at the middle of their edge.
 */
public class SmartOrganicLayouter {
	private static final double DEFAULT_NODE_DISTANCE = 30;
	private static final double DEFAULT_EDGE_LENGTH = 100;
	private static final int ROUNDS = 500;
	private static final double GRAVITY = 0.05;
	private static final double REPULSION_RANGE = 2;
	private static final double MARGIN = 50;

	private final AbstractLabelingAlgorithm labelLayouter = new AbstractLabelingAlgorithm() { };
	private double minimalNodeDistance = 0;

	/** Labels are never moved, whatever is set here. */
	public void setLabelLayouterEnabled(boolean enabled) {
	}

	public AbstractLabelingAlgorithm getLabelLayouter() {
		return labelLayouter;
	}

	/** The least gap between two nodes' outlines; 0 chooses one. */
	public void setMinimalNodeDistance(double distance) {
		minimalNodeDistance = distance;
	}

	/** Computes new node centres for graph without changing it. */
	public GraphLayout calcLayout(Graph2D graph) {
		Node[] nodes = graph.getNodeArray();
		Edge[] edges = graph.getEdgeArray();
		int n = nodes.length;
		Map<Node, Integer> index = new HashMap<Node, Integer>();
		double[] radius = new double[n];
		double[] halfW = new double[n];
		double[] halfH = new double[n];
		for (int i = 0; i < n; i++) {
			index.put(nodes[i], Integer.valueOf(i));
			NodeRealizer r = graph.getRealizer(nodes[i]);
			halfW[i] = r.getWidth() / 2;
			halfH[i] = r.getHeight() / 2;
			boolean ellipse = r instanceof ShapeNodeRealizer
				&& ((ShapeNodeRealizer)r).getShapeType() == ShapeNodeRealizer.ELLIPSE;
			radius[i] = ellipse ? Math.max(halfW[i], halfH[i]) : Math.hypot(halfW[i], halfH[i]);
		}
		double gap = minimalNodeDistance > 0 ? minimalNodeDistance : DEFAULT_NODE_DISTANCE;

		// edges between two different nodes, with their preferred lengths
		Object provider = graph.getDataProvider(OrganicLayouter.PREFERRED_EDGE_LENGTH_DATA);
		List<int[]> ends = new ArrayList<int[]>();
		List<Double> lengths = new ArrayList<Double>();
		double k = 0;
		for (Edge e : edges) {
			int s = index.get(e.source()).intValue();
			int t = index.get(e.target()).intValue();
			if (s == t) continue;
			double length = DEFAULT_EDGE_LENGTH;
			if (provider instanceof EdgeMap && ((EdgeMap)provider).getInt(e) > 0)
				length = ((EdgeMap)provider).getInt(e);
			length = Math.max(length, radius[s] + radius[t] + gap);
			ends.add(new int[] { s, t });
			lengths.add(Double.valueOf(length));
			k += length;
		}
		k = ends.isEmpty() ? DEFAULT_EDGE_LENGTH : k / ends.size();

		// start: breadth-first order around a circle, so neighbours start close
		double[] x = new double[n];
		double[] y = new double[n];
		int[] order = breadthFirstOrder(n, ends);
		double circle = Math.max(k, n * k / (2 * Math.PI));
		for (int i = 0; i < n; i++) {
			x[order[i]] = circle * Math.cos(2 * Math.PI * i / n);
			y[order[i]] = circle * Math.sin(2 * Math.PI * i / n);
		}

		// spring embedder with cooling
		double[] dx = new double[n];
		double[] dy = new double[n];
		for (int round = 0; round < ROUNDS; round++) {
			double temperature = k * (1.0 - (double)round / ROUNDS);
			Arrays.fill(dx, 0);
			Arrays.fill(dy, 0);
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double[] d = direction(x, y, i, j);
					if (d[2] > REPULSION_RANGE * k) continue;
					double f = k * k / d[2];
					dx[i] += d[0] * f;
					dy[i] += d[1] * f;
					dx[j] -= d[0] * f;
					dy[j] -= d[1] * f;
				}
			}
			for (int e = 0; e < ends.size(); e++) {
				int s = ends.get(e)[0];
				int t = ends.get(e)[1];
				double[] d = direction(x, y, s, t);
				double f = d[2] * d[2] / lengths.get(e).doubleValue();
				dx[s] -= d[0] * f;
				dy[s] -= d[1] * f;
				dx[t] += d[0] * f;
				dy[t] += d[1] * f;
			}
			double cx = 0;
			double cy = 0;
			for (int i = 0; i < n; i++) {
				cx += x[i] / n;
				cy += y[i] / n;
			}
			for (int i = 0; i < n; i++) {
				dx[i] += (cx - x[i]) * GRAVITY;
				dy[i] += (cy - y[i]) * GRAVITY;
				double length = Math.hypot(dx[i], dy[i]);
				if (length > 0) {
					double step = Math.min(length, temperature);
					x[i] += dx[i] / length * step;
					y[i] += dy[i] / length * step;
				}
			}
		}

		separate(x, y, radius, gap);

		// top-left corner of the drawing at (MARGIN, MARGIN)
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, x[i] - halfW[i]);
			minY = Math.min(minY, y[i] - halfH[i]);
		}
		for (int i = 0; i < n; i++) {
			x[i] += MARGIN - minX;
			y[i] += MARGIN - minY;
		}
		return new GraphLayout(nodes, x, y);
	}

	/** Pushes apart every two nodes closer than their radii plus gap; if that does not settle, spreads the whole drawing. */
	private static void separate(double[] x, double[] y, double[] radius, double gap) {
		int n = x.length;
		for (int pass = 0; pass < 100; pass++) {
			boolean moved = false;
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double[] d = direction(x, y, i, j);
					double need = radius[i] + radius[j] + gap;
					if (d[2] < need) {
						double push = (need - d[2]) / 2 + 0.5;
						x[i] += d[0] * push;
						y[i] += d[1] * push;
						x[j] -= d[0] * push;
						y[j] -= d[1] * push;
						moved = true;
					}
				}
			}
			if (!moved) return;
		}
		double scale = 1;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				scale = Math.max(scale, (radius[i] + radius[j] + gap) / direction(x, y, i, j)[2]);
		for (int i = 0; i < n; i++) {
			x[i] *= scale;
			y[i] *= scale;
		}
	}

	/** Unit vector from node j to node i and their distance; nodes on the same spot get a fixed direction. */
	private static double[] direction(double[] x, double[] y, int i, int j) {
		double ddx = x[i] - x[j];
		double ddy = y[i] - y[j];
		double dist = Math.hypot(ddx, ddy);
		if (dist < 1e-6) {
			double angle = 2.399963 * (i + 1) + j;
			double shift = 1e-3;
			x[i] += Math.cos(angle) * shift;
			y[i] += Math.sin(angle) * shift;
			return direction(x, y, i, j);
		}
		return new double[] { ddx / dist, ddy / dist, dist };
	}

	/** Node indices in breadth-first order over the edges (either direction), components one after another. */
	private static int[] breadthFirstOrder(int n, List<int[]> ends) {
		List<List<Integer>> adjacent = new ArrayList<List<Integer>>();
		for (int i = 0; i < n; i++) adjacent.add(new ArrayList<Integer>());
		for (int[] e : ends) {
			adjacent.get(e[0]).add(Integer.valueOf(e[1]));
			adjacent.get(e[1]).add(Integer.valueOf(e[0]));
		}
		int[] order = new int[n];
		boolean[] seen = new boolean[n];
		int count = 0;
		for (int start = 0; start < n; start++) {
			if (seen[start]) continue;
			seen[start] = true;
			order[count++] = start;
			for (int head = count - 1; head < count; head++) {
				for (Integer next : adjacent.get(order[head])) {
					if (!seen[next.intValue()]) {
						seen[next.intValue()] = true;
						order[count++] = next.intValue();
					}
				}
			}
		}
		return order;
	}
}
