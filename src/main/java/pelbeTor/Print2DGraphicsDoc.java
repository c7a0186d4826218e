/*
 * Prints a panel as one page. printGraphics shows the print dialog and starts the job; the job
 * then calls print, which moves the origin to the printable area and shrinks the panel to fit it.
 */
package pelbeTor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Prints the current diagram or SDT panel, scaled to the page.
 */
public class Print2DGraphicsDoc implements Printable {

	JPanel panel;

	public Print2DGraphicsDoc(JPanel panel) {
		this.panel = panel;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only page 0 exists, so the job stops when it asks for page 1.
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		// The smaller of the two ratios keeps the aspect ratio, e.g. a 468x648 printable area and
		// a 936x500 panel give min(0.5, 1.296) = 0.5.
		double scale = Math.min(pf.getImageableWidth() / panel.getWidth(),
				pf.getImageableHeight() / panel.getHeight());
		// Panels smaller than the page are printed at full size, never enlarged.
		if (scale < 1)
			g2d.scale(scale, scale);
		panel.printAll(g2d);
		return PAGE_EXISTS;
	}

	public void printGraphics() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (!job.printDialog())
			return;
		try {
			job.print();
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(panel, "Print failed: " + e.getMessage());
		}
	}
}
