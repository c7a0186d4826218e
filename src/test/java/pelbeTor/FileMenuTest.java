/*
 * Checks the File menu against real files in a temporary folder: saving, backups, opening,
 * data-only saves, images, printing, and the save question asked before closing or exiting.
 * model() builds the same small spec for each test. Two summaries, picture() for the drawing and
 * model(FOD) for the data, are compared before saving and after opening to show that a round trip
 * keeps both. File choosers and confirm dialogs are answered from the Gui queue before the menu
 * item is clicked, in the order the dialogs appear.
 */
package pelbeTor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.base.Node;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.NodeRealizer;

import data.Constants;
import data.FOD;
import data.SDT;
import data.SDTPanel;
import data.Variable;

public class FileMenuTest {

	/**
	 * A fresh folder for each test, so the file counts below see only what that test wrote.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** x -> f, x -> grp in Root; x typed 0..3 and Root described (in Korean too) */
	static void model() {
		Gui.newFile();
		Node x = Gui.node(Constants.INPUT, "x", 100, 120);
		Node f = Gui.node(Constants.SDT, "f", 320, 80);
		Node g = Gui.node(Constants.FOD, "grp", 330, 260);
		Graph2D graph = graph();
		Gui.edt(() -> {
			graph.createEdge(x, f);
			graph.createEdge(x, g);
		});
		Variable type = (Variable) MainFrame.env.getTypeTable().get("x");
		type.setValueType(Variable.rangeType);
		type.setValue("0..3");
		// The non-ASCII text makes the round-trip comparisons also cover characters outside ASCII.
		MainFrame.env.getRoot().setDescription("root \ub8e8\ud2b8 caf\u00e9");
		// Messages from building the model are dropped, so later assertions see only those of the
		// menu commands.
		Gui.messages.clear();
	}

	static Graph2D graph() {
		return MainFrame.getCurrentDiagramViewer().getView().getGraph2D();
	}

	/** the nodes of the current diagram with their centres, and the edges */
	static String picture() {
		Graph2D graph = graph();
		List<String> items = new ArrayList<String>();
		for (Node n : graph.getNodeArray()) {
			NodeRealizer r = graph.getRealizer(n);
			items.add(r.getLabelText() + "@" + r.getCenterX() + "," + r.getCenterY());
		}
		for (y.base.Edge e : graph.getEdgeArray())
			items.add(graph.getRealizer(e.source()).getLabelText() + "->" + graph.getRealizer(e.target()).getLabelText());
		return items.toString();
	}

	/**
	 * One line of the spec's data: the root's name, node count, inputs and description, then f's
	 * inputs, x's type and grp's inputs.
	 */
	static String model(FOD root) {
		return root.getName() + " " + root.getNodeCount() + " " + root.getInputs() + " " + root.getDescription() + " "
				+ ((SDT) MainFrame.env.getSpec("f")).getInputs() + " " + MainFrame.env.getTypeTable().get("x") + " "
				+ ((FOD) MainFrame.env.getSpec("grp")).getInputs();
	}

	/** File > Open without saving the model shown; the messages shown on the way */
	static String open(File file) {
		Gui.messages.clear();
		Gui.answer(JOptionPane.NO_OPTION, Gui.chooseFile(file));
		Gui.menu("File", "Open");
		// The first message is the save question answered No, so it is skipped and only the later
		// messages are returned.
		return Gui.messages.subList(1, Gui.messages.size()).toString();
	}

	@Test
	public void saveAsSaveAndOpen() throws Exception {
		model();
		String picture = picture();
		String model = model(MainFrame.env.getRoot());
		File file = new File(folder.getRoot(), "spec.xml");
		// The chosen name has no extension; the file asserted next shows that .xml is added.
		Gui.answer(Gui.chooseFile(new File(folder.getRoot(), "spec")));
		Gui.menu("File", "Save As");
		assertTrue(file.exists());
		assertEquals("NuSRS Editor 2.0 - " + file, Gui.frame().getTitle());
		// Saving over the existing file keeps the old one under a dated name.
		Gui.menu("File", "Save");
		String[] names = folder.getRoot().list();
		Arrays.sort(names);
		assertEquals(2, names.length);
		// After sorting, "spec.xml" comes first because '.' sorts before '_', which leaves the
		// dated backup second.
		assertTrue(names[1], names[0].equals("spec.xml") && names[1].matches("spec_\\d{4}-\\d\\d-\\d\\d\\.xml"));

		File backup = new File(folder.getRoot(), names[1]);
		assertEquals("[]", open(backup));
		assertEquals(model, model(MainFrame.env.getRoot()));
		assertEquals(picture, picture());
		assertEquals("NuSRS Editor 2.0 - " + backup, Gui.frame().getTitle());
		// After opening, only the root diagram has a tab.
		assertEquals("[Root]", StartTest.titles(Gui.frame().diagramTabbedWindow));
		assertSame(MainFrame.env.getRoot(), Gui.frame().hierarchyPanel.tree.getModel().getRoot());
		// f's own entry is dropped, so only x's range type is compared.
		assertEquals("[x : 0..3]", TypeWindowTest.shown().replace("f : boolean, ", ""));
	}

	@Test
	public void failedSaveKeepsModel() throws Exception {
		model();
		FOD root = MainFrame.env.getRoot();
		File dir = folder.newFolder("gone"), file = new File(dir, "spec.xml");
		Gui.answer(Gui.chooseFile(file));
		Gui.menu("File", "Save As");
		// With the file and its folder removed, the save that Close File triggers cannot write.
		assertTrue(file.delete() && dir.delete());
		// Yes to the save question; the write fails, and the assertion shows the model stays open.
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.menu("File", "Close File");
		assertSame(root, MainFrame.env.getRoot());

		// a write that fails still closes its file
		boolean[] closed = { false };
		try {
			// Every write to this writer throws, and writeXML must pass the IOException on and
			// still call close.
			MainFrame.env.writeXML(new java.io.Writer() {
				public void write(char[] text, int offset, int length) throws java.io.IOException {
					throw new java.io.IOException("disk full");
				}
				public void flush() {
				}
				public void close() {
					closed[0] = true;
				}
			}, true);
			fail();
		} catch (java.io.IOException expected) {
		}
		assertTrue(closed[0]);
	}

	@Test
	public void cancelledOpenKeepsModelAndPath() {
		model();
		FOD root = MainFrame.env.getRoot();
		Gui.answer(Gui.chooseFile(new File(folder.getRoot(), "spec")));
		Gui.menu("File", "Save As");
		// No to the save question, then the file chooser is cancelled.
		Gui.answer(JOptionPane.NO_OPTION, (Consumer<Window>) w -> Gui.find(w, JFileChooser.class).cancelSelection());
		Gui.menu("File", "Open");
		assertSame(root, MainFrame.env.getRoot());
		assertEquals("[Root]", StartTest.titles(Gui.frame().diagramTabbedWindow));
		Gui.menu("File", "Save"); // to the same file: it is backed up
		assertEquals(2, folder.getRoot().list().length);
	}

	@Test
	public void dataOnlyAndBrokenGraphicsOpenAsData() throws Exception {
		model();
		String model = model(MainFrame.env.getRoot());
		File data = new File(folder.getRoot(), "data.xml");
		Gui.answer(Gui.chooseFile(data));
		Gui.menu("File", "Save Without Graphical Info");
		// Without graphical info the file holds no gml section, and the title takes no file name.
		assertFalse(new String(Files.readAllBytes(data.toPath())).contains("<gml"));
		assertEquals("NuSRS Editor 2.0", Gui.frame().getTitle());
		File full = new File(folder.getRoot(), "full.xml");
		Gui.answer(Gui.chooseFile(full));
		Gui.menu("File", "Save As");
		File broken = new File(folder.getRoot(), "broken.xml");
		// ISO-8859-1 maps every byte to one char and back, so the copy differs from the original
		// only by the edited keyword.
		String xml = new String(Files.readAllBytes(full.toPath()), "ISO-8859-1");
		assertTrue(xml.contains("<gml>"));
		// Changing "graph" to "grap" spoils the gml part while the data part stays readable.
		Files.write(broken.toPath(), xml.replace("graph\n[", "grap\n[").getBytes("ISO-8859-1"));

		for (File file : new File[] { data, broken }) {
			// The data-only file opens without a message; the broken one reports the failed
			// graphics and falls back to its data.
			assertEquals(file == data ? "[]" : "[Parsing graphical information failed. Read data only.]", open(file));
			assertEquals(model, model(MainFrame.env.getRoot()));
			// drawn again from the data: the input on the left, the rest down the middle
			String picture = picture();
			// Only x's centre is fixed, at 80,40; the other nodes are checked just by their order
			// and the edges.
			assertTrue(picture, picture.startsWith("[x@80.0,40.0, f@") && picture.endsWith(", x->f, x->grp]"));
		}
	}

	@Test
	public void saveAsImage() throws Exception {
		model();
		File jpg = new File(folder.getRoot(), "diagram.jpg");
		// As with Save As, an extension, here ".jpg", is added to a name without one.
		Gui.answer(Gui.chooseFile(new File(folder.getRoot(), "diagram")));
		Gui.menu("File", "Save as Image");
		BufferedImage image = ImageIO.read(jpg);
		Graph2DView view = MainFrame.getCurrentDiagramViewer().getView();
		assertEquals(view.getViewSize().width, image.getWidth());
		assertEquals(view.getViewSize().height, image.getHeight());
		int dark = darkPixels(image, 0, image.getWidth());
		// Between 100 dark pixels and a tenth of the image: something is drawn, but the background
		// stays mostly light.
		assertTrue(dark + " dark", dark > 100 && dark < image.getWidth() * image.getHeight() / 10);

		Gui.edt(() -> Gui.frame().makeSDTEditorPanel((SDT) MainFrame.env.getSpec("f")));
		Gui.answer(Gui.chooseFile(jpg));
		Gui.menu("File", "Save as Image");
		image = ImageIO.read(jpg);
		// The selected tab now holds f's SDT panel, so the image takes that panel's size.
		JPanel sdtPanel = (JPanel) ((View) Gui.frame().diagramTabbedWindow.getSelectedWindow()).getComponent();
		assertTrue(sdtPanel instanceof SDTPanel);
		assertEquals(sdtPanel.getWidth() + "x" + sdtPanel.getHeight(), image.getWidth() + "x" + image.getHeight());
	}

	/**
	 * Counts the pixels whose red part is below 100, over every row of the columns from
	 * (inclusive) to to (exclusive); e.g. (0, width) covers the whole image.
	 */
	static int darkPixels(BufferedImage image, int from, int to) {
		int dark = 0;
		for (int x = from; x < to; x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (new Color(image.getRGB(x, y)).getRed() < 100)
					dark++;
		return dark;
	}

	@Test
	public void printRendersPanelOnPage() {
		model();
		// The editor panel holding the current diagram is what gets printed.
		JPanel panel = (JPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, MainFrame.getCurrentDiagramViewer());
		Print2DGraphicsDoc doc = new Print2DGraphicsDoc(panel);
		PageFormat page = new PageFormat();
		// A white image of the page's size takes the printout, one pixel per unit of the page
		// format.
		BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// pages[0] and pages[1] hold the return values for page indices 0 and 1.
		int[] pages = new int[2];
		Gui.edt(() -> {
			pages[0] = doc.print(g, page, 0);
			pages[1] = doc.print(image.createGraphics(), page, 1);
		});
		assertEquals(Printable.PAGE_EXISTS, pages[0]);
		assertEquals(Printable.NO_SUCH_PAGE, pages[1]);
		// The panel is wider than the printable area, yet no dark pixel lands outside it, with one
		// column of slack on each side, so the output stays within the imageable columns.
		assertTrue(panel.getWidth() > page.getImageableWidth());
		int left = (int) page.getImageableX(), right = left + (int) page.getImageableWidth();
		assertTrue(darkPixels(image, left, right) > 100);
		assertEquals(0, darkPixels(image, 0, left - 1) + darkPixels(image, right + 1, image.getWidth()));
	}

	@Test
	public void closeFileAndExitAskToSave() {
		model();
		MainFrame frame = Gui.frame();
		FOD root = MainFrame.env.getRoot();
		// Cancel on the save question keeps the model and its tab.
		Gui.answer(JOptionPane.CANCEL_OPTION);
		Gui.menu("File", "Close File");
		assertSame(root, MainFrame.env.getRoot());
		assertEquals("[Root]", StartTest.titles(frame.diagramTabbedWindow));

		// HIDE_ON_CLOSE is set first, so reading DO_NOTHING_ON_CLOSE afterwards shows that the
		// cancelled Exit set it.
		Gui.edt(() -> frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE));
		Gui.answer(JOptionPane.CANCEL_OPTION);
		Gui.menu("File", "Exit");
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
		Gui.edt(() -> frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE));
		Consumer<Window> cancel = w -> Gui.find(w, JFileChooser.class).cancelSelection();
		// Yes to saving, then a cancelled file chooser: the exit through the toolbar button does
		// not go ahead.
		Gui.answer(JOptionPane.YES_OPTION, cancel);
		Gui.click(frame, "Exit");
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
		Gui.answer(JOptionPane.YES_OPTION, cancel);
		Gui.menu("File", "Close File");
		assertSame(root, MainFrame.env.getRoot());

		File file = new File(folder.getRoot(), "closed.xml");
		// Yes with a chosen file saves it and then closes the model, emptying the diagram tabs and
		// the type window.
		Gui.answer(JOptionPane.YES_OPTION, Gui.chooseFile(file));
		Gui.menu("File", "Close File");
		assertTrue(file.exists());
		assertNull(MainFrame.env.getRoot());
		assertEquals("[]", StartTest.titles(frame.diagramTabbedWindow));
		assertEquals("[Hierarchy Window][Description Window]", StartTest.titles(frame.hierarchyTabWindow) + StartTest.titles(frame.descriptionTabWindow));
		assertEquals("[]", TypeWindowTest.shown());
		Gui.messages.clear();
		// Closing again and saving with no model open leave just the one message asserted.
		Gui.menu("File", "Close File");
		Gui.menu("File", "Save");
		assertEquals("[Please Open or New File first.]", Gui.messages.toString());
	}
}
