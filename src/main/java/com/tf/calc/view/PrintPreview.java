/*
 * Shows one page of the active sheet pane as the printer lays it out, scaled into the middle of a
 * grey panel, with a toolbar to page through it, open the page setup, print, or close the preview.
 * show is the one place the page index changes: it updates the status text and the Next and
 * Previous buttons, then repaints, and the page component paints whichever page the field holds.
 */
package com.tf.calc.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.PageSetupDialog;

/**
 * The print preview, which the main window shows in place of the book: one page at a time as it
 * prints, with Next, Previous, Setup... (the page setup, then the preview again), Print... and
 * Close.
 */
public class PrintPreview extends JPanel {
	final SheetPrinter printer;
	private final JLabel status = new JLabel();
	private final JButton next;
	private final JButton previous;
	private int page;

	PrintPreview(CalcSheetView view, int page) {
		super(new BorderLayout());
		printer = new SheetPrinter(view.getBookView().getActiveSheetPane());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// Next and Previous read the page field when clicked, so each steps from the page shown at
		// that moment; show disables each one at its end.
		next = button(bar, "IDS_PREVIEW_NEXT", () -> show(this.page + 1));
		previous = button(bar, "IDS_PREVIEW_PREVIOUS", () -> show(this.page - 1));
		button(bar, "IDS_PREVIEW_SETUP", () -> {
			CalcSheetView.showDialog(new PageSetupDialog(view, view, true));
			view.setPreviewMode(true, null);
		});
		button(bar, "IDS_PREVIEW_PRINT", () -> printer.print(view));
		button(bar, "IDS_PREVIEW_CLOSE", () -> view.setPreviewMode(false, null));
		bar.addSeparator();
		bar.add(status);
		add(bar, BorderLayout.NORTH);
		add(new JComponent() {
			protected void paintComponent(Graphics g) {
				g.setColor(Color.GRAY);
				g.fillRect(0, 0, getWidth(), getHeight());
				PageFormat format = printer.getPageFormat();
				// Fits the page with 10 pixels left on each side, using the tighter of the two
				// ratios: a 612 by 792 page in a 632 by 500 panel scales by 480/792, about 0.61.
				double scale = Math.min((getWidth() - 20) / format.getWidth(), (getHeight() - 20) / format.getHeight());
				Graphics2D paper = (Graphics2D) g.create();
				paper.translate((getWidth() - format.getWidth() * scale) / 2, (getHeight() - format.getHeight() * scale) / 2);
				paper.scale(scale, scale);
				paper.setColor(Color.WHITE);
				paper.fill(new java.awt.geom.Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight()));
				printer.print(paper, format, PrintPreview.this.page);
				paper.dispose();
			}
		}, BorderLayout.CENTER);
		// A starting page past the end is brought back to the last page.
		show(Math.min(page, printer.getPageCount() - 1));
	}

	private static JButton button(JToolBar bar, String key, Runnable action) {
		JButton button = new JButton(CalcResources.getString(key));
		button.addActionListener(e -> action.run());
		bar.add(button);
		return button;
	}

	/** The index of the page shown. */
	int getPage() {
		return page;
	}

	private void show(int index) {
		page = index;
		// Pages show 1-based: index 0 of 3 reads as page 1 of 3.
		status.setText(String.format(CalcResources.getString("IDS_PREVIEW_PAGE"), page + 1, printer.getPageCount()));
		next.setEnabled(page < printer.getPageCount() - 1);
		previous.setEnabled(page > 0);
		repaint();
	}
}
