package com.tf.calc.view;

import static com.tf.cvcalc.doc.PageSetup.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.HeaderFooterCodes;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.HeaderFooterDoc;
import com.tf.cvcalc.doc.HeaderFooterItem;
import com.tf.cvcalc.doc.PageSetup;

/**
 * The active sheet's pages as its page setup prints them: its print area, else its used range,
 * broken into pages, down and then over, by the paper, orientation, margins and scale; the title
 * rows and columns repeated on each page past them; the header and footer, their codes filled in,
 * in the margins. The cells are painted as the grid paints them, without grid lines.
 */
public class SheetPrinter implements Printable {
	private static final double POINTS_PER_CM = 72 / 2.54;
	/** The grid's pixels are 1/96 inch. */
	private static final double POINTS_PER_PIXEL = 0.75;

	private final SheetPane pane;
	private final CalcSheet sheet;
	private final PageSetup setup;
	private final PageFormat format = new PageFormat();
	/** The cells of each page. */
	final List<CellRange> pages = new ArrayList<>();
	/** The rows repeated at the top and the columns repeated at the left, or null. */
	final CellRange titleRows, titleColumns;

	public SheetPrinter(SheetPane pane) {
		this.pane = pane;
		sheet = pane.getSheet();
		setup = sheet.getPageSetup();
		double[] size = setup.getPaperDimensions();
		Paper paper = new Paper();
		paper.setSize(size[0] * POINTS_PER_CM, size[1] * POINTS_PER_CM);
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		format.setPaper(paper);
		format.setOrientation(setup.isLandscape() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		titleRows = titles(setup.getColumnTitles());
		titleColumns = titles(setup.getRowTitles());
		double scale = getScale();
		double width = (format.getWidth() - cm(LEFT) - cm(RIGHT)) / scale;
		double height = (format.getHeight() - cm(TOP) - cm(BOTTOM)) / scale;
		CellRange used = sheet.getUsedRange();
		for (CellRange area : getAreas(used)) {
			int lastRow = used == null ? area.getLastRow() : Math.max(area.getFirstRow(), Math.min(area.getLastRow(), used.getLastRow()));
			int lastColumn = used == null ? area.getLastColumn() : Math.max(area.getFirstColumn(), Math.min(area.getLastColumn(), used.getLastColumn()));
			List<int[]> rows = breaks(area.getFirstRow(), lastRow, true, height, titleRows);
			for (int[] columns : breaks(area.getFirstColumn(), lastColumn, false, width, titleColumns)) {
				for (int[] span : rows) {
					pages.add(new CellRange(span[0], columns[0], span[1], columns[1]));
				}
			}
		}
	}

	private double cm(int margin) {
		return setup.getMargin(margin) * POINTS_PER_CM;
	}

	/** Points per pixel of the grid. */
	private double getScale() {
		return setup.getScale() / 100.0 * POINTS_PER_PIXEL;
	}

	private CellRange titles(byte[] tokens) {
		AreaReference titles = tokens == null ? null : AreaReference.fromTokens(sheet.getBook(), tokens);
		return titles == null ? null : titles.getRange(0);
	}

	/** The print area's ranges, else the used range, else A1. */
	private CellRange[] getAreas(CellRange used) {
		byte[] tokens = sheet.getPrintArea();
		AreaReference area = tokens == null ? null : sheet.getBook().getFormulaManager().getRangeDecoder().toReference(tokens, sheet.getSheetIndex());
		return area != null ? area.getRanges() : new CellRange[] {used != null ? used : new CellRange(0, 0, 0, 0)};
	}

	/** Splits the rows (or columns) from first to last into spans that fit the room, in pixels. */
	private List<int[]> breaks(int first, int last, boolean rows, double room, CellRange titles) {
		List<int[]> spans = new ArrayList<>();
		int start = first;
		double used = 0;
		for (int i = first; i <= last; i++) {
			int size = rows ? pane.getRowHeight(i) : pane.getColumnWidth(i);
			if (i > start && used + size > room - titleSize(titles, start, rows)) {
				spans.add(new int[] {start, i - 1});
				start = i;
				used = 0;
			}
			used += size;
		}
		spans.add(new int[] {start, last});
		return spans;
	}

	/** Whether a page from the row (column) start repeats the titles: it starts past them. */
	private static boolean repeats(CellRange titles, int start, boolean rows) {
		return titles != null && start > (rows ? titles.getLastRow() : titles.getLastColumn());
	}

	/** The size of the titles a page from the row (column) start repeats. */
	private int titleSize(CellRange titles, int start, boolean rows) {
		if (!repeats(titles, start, rows)) {
			return 0;
		}
		int size = 0;
		for (int i = rows ? titles.getFirstRow() : titles.getFirstColumn(); i <= (rows ? titles.getLastRow() : titles.getLastColumn()); i++) {
			size += rows ? pane.getRowHeight(i) : pane.getColumnWidth(i);
		}
		return size;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The paper and orientation. */
	public PageFormat getPageFormat() {
		return format;
	}

	/** Paints the page, in points from the paper's corner. */
	public int print(Graphics graphics, PageFormat pageFormat, int index) {
		if (index >= pages.size()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g = (Graphics2D) graphics.create();
		paintHeaderFooter(g, setup.getHeader(), true, index);
		paintHeaderFooter(g, setup.getFooter(), false, index);
		g.translate(cm(LEFT), cm(TOP));
		g.scale(getScale(), getScale());
		CellRange page = pages.get(index);
		boolean rows = repeats(titleRows, page.getFirstRow(), true), columns = repeats(titleColumns, page.getFirstColumn(), false);
		CellRange top = rows ? titleRows : page, left = columns ? titleColumns : page;
		Rectangle corner = pane.getCellBounds(top.getFirstRow(), left.getFirstColumn()).union(pane.getCellBounds(top.getLastRow(), left.getLastColumn()));
		int x = columns ? corner.width : 0, y = rows ? corner.height : 0;
		if (rows && columns) {
			paintBlock(g, titleRows, titleColumns, 0, 0);
		}
		if (rows) {
			paintBlock(g, titleRows, page, x, 0);
		}
		if (columns) {
			paintBlock(g, page, titleColumns, 0, y);
		}
		paintBlock(g, page, page, x, y);
		g.dispose();
		return PAGE_EXISTS;
	}

	/** Paints the cells of the rows of one range and the columns of another at (x, y). */
	private void paintBlock(Graphics2D g, CellRange rows, CellRange columns, int x, int y) {
		Rectangle first = pane.getCellBounds(rows.getFirstRow(), columns.getFirstColumn());
		Rectangle last = pane.getCellBounds(rows.getLastRow(), columns.getLastColumn());
		Rectangle block = first.union(last);
		Graphics2D b = (Graphics2D) g.create();
		b.translate(x - first.x, y - first.y);
		b.clipRect(block.x, block.y, block.width + 1, block.height + 1);
		CellPainter painter = new CellPainter(pane, sheet, b);
		painter.printing = true;
		for (int row = rows.getFirstRow(), top = first.y; row <= rows.getLastRow(); top += pane.getRowHeight(row++)) {
			for (int col = columns.getFirstColumn(), at = first.x; col <= columns.getLastColumn(); at += pane.getColumnWidth(col++)) {
				Rectangle cell = new Rectangle(at, top, pane.getColumnWidth(col), pane.getRowHeight(row));
				if (!cell.isEmpty()) {
					painter.paintCell(row, col, cell);
				}
			}
		}
		painter.paintBorders();
		b.dispose();
	}

	/** Paints the sections, a line per line of their text, at the header or footer margin. */
	private void paintHeaderFooter(Graphics2D g, HeaderFooterDoc doc, boolean header, int page) {
		HeaderFooterItem[][] sections = doc == null ? new HeaderFooterItem[0][] : new HeaderFooterItem[][] {doc.getLeftSection(),
				doc.getCenterSection(), doc.getRightSection()};
		for (int s = 0; s < sections.length; s++) {
			List<List<Object[]>> lines = new ArrayList<>(List.of(new ArrayList<>()));
			for (HeaderFooterItem item : sections[s] == null ? new HeaderFooterItem[0] : sections[s]) {
				CellFormat font = (CellFormat) sheet.getBook().getFontTable().getFormat(item.getFormatIndex());
				String text = HeaderFooterCodes.fill(HeaderFooterItem.toText(sheet.getBook(), item, false), sheet, page + 1, pages.size());
				String[] parts = text.split("\n", -1);
				for (int i = 0; i < parts.length; i++) {
					if (i > 0) {
						lines.add(new ArrayList<>());
					}
					lines.get(lines.size() - 1).add(new Object[] {parts[i], font});
				}
			}
			double y = header ? cm(HEADER) : format.getHeight() - cm(FOOTER);
			for (List<Object[]> line : lines) {
				y -= header ? 0 : lineHeight(g, line) * 1.2;
			}
			for (List<Object[]> line : lines) {
				int width = 0;
				for (Object[] run : line) {
					width += g.getFontMetrics(CellPainter.getFont((CellFormat) run[1])).stringWidth((String) run[0]);
				}
				double x = s == 0 ? cm(LEFT) : s == 1 ? (format.getWidth() - width) / 2 : format.getWidth() - cm(RIGHT) - width;
				int height = lineHeight(g, line);
				for (Object[] run : line) {
					CellFormat font = (CellFormat) run[1];
					g.setFont(CellPainter.getFont(font));
					g.setColor(sheet.getBook().getPalette().getColor((byte) font.get(CellFormat.FONT_COLOR)));
					g.drawString((String) run[0], (float) x, (float) y + height);
					x += g.getFontMetrics().stringWidth((String) run[0]);
				}
				y += height * 1.2;
			}
		}
	}

	/** The ascent of the line's largest font, at least the default font's. */
	private static int lineHeight(Graphics2D g, List<Object[]> line) {
		int height = g.getFontMetrics(CellPainter.getFont(CellFormat.GENERAL)).getAscent();
		for (Object[] run : line) {
			height = Math.max(height, g.getFontMetrics(CellPainter.getFont((CellFormat) run[1])).getAscent());
		}
		return height;
	}

	/**
	 * Prints the pages on the printer; where there is none, writes them as a PostScript file,
	 * named after the sheet, in the directory the user picks.
	 */
	public void print(Component parent) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, format);
		try {
			if (job.getPrintService() != null) {
				if (job.printDialog()) {
					job.print();
				}
				return;
			}
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(CalcResources.getString("IDS_PRINT_TO_FILE"));
			if (chooser.showDialog(parent, CalcResources.getString("IDS_OK")) == JFileChooser.APPROVE_OPTION) {
				try (OutputStream out = new FileOutputStream(new File(chooser.getSelectedFile(), sheet.getName() + ".ps"))) {
					job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out));
					job.print();
				}
			}
		} catch (PrinterException | IOException e) {
			MessageUtil.showText(e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
