/*
 * Paints the grid's cells from their formats in two passes: paintCell, called once for each
 * visible cell, draws the grid line, fill pattern, selection tint and text, and records every cell
 * it is given. paintBorders, called after all of those, then draws each recorded cell's borders so
 * that no later fill covers them. A merged area is painted once, from its first cell, over the
 * union of its first and last cells' bounds. getDisplayText and getTextHeight measure only with
 * the pane's font metrics, so they work without a Graphics, as when row heights are sized.
 */
package com.tf.calc.view;

import static com.tf.cvcalc.base.format.CellFormat.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.tf.calc.doc.CalcSheet;
import com.tf.common.font.FontFactory;
import com.tf.cvcalc.base.format.BorderPainter;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.ColorPalette;
import com.tf.cvcalc.base.format.NumberFormatCode;
import com.tf.cvcalc.base.format.NumberFormatSymbols;
import com.tf.cvcalc.doc.CellRange;
import com.tf.xcom.pattern.PatternPainter;

/**
 * Paints the cells of the grid as their formats say: the fill, the value in its number
 * format, font and alignment, and then the borders; a merged area as one cell.
 */
class CellPainter {
	/**
	 * Grid line colour used when the sheet's grid line colour index is 56; any other index is
	 * looked up in the palette.
	 */
	static final Color GRID = new Color(0xD0D7E5);
	private static final Color SELECTED = new Color(0x40, 0x70, 0xC0, 0x40);
	/**
	 * Pixels per indent level: an INDENT of 2 moves the text 18 pixels in from its side.
	 */
	private static final int INDENT_PIXELS = 9;

	private final SheetPane pane;
	private final CalcSheet sheet;
	private final ColorPalette palette;
	private final Graphics g;
	/**
	 * Merged areas already painted in this pass, so each is painted once however many of its cells
	 * are visible.
	 */
	private final Set<CellRange> paintedAreas = new HashSet<>();
	/**
	 * Each row, column and bounds handed to paintCell, in order, kept for paintBorders; every
	 * visible cell of a merged area is recorded with its own bounds.
	 */
	private final List<Object[]> painted = new ArrayList<>();
	/** Paints for the printed page: no grid lines and no selection. */
	boolean printing;

	CellPainter(SheetPane pane, CalcSheet sheet, Graphics g) {
		this.pane = pane;
		this.sheet = sheet;
		this.g = g;
		palette = sheet.getBook().getPalette();
	}

	/** The font a format names, a point a pixel as Swing's own fonts. */
	static Font getFont(CellFormat format) {
		// Super- or subscript text is drawn at two thirds of the size, so a 12 point font becomes
		// 8; a BOLD or ITALIC value of 1 sets that style bit.
		boolean script = format.get(SUPERSCRIPT) + format.get(SUBSCRIPT) > 0;
		return FontFactory.createFont(format.getFontName(), format.get(BOLD) * Font.BOLD | format.get(ITALIC) * Font.ITALIC,
				(float) (format.get(FONT_SIZE) * (script ? 2 / 3.0 : 1)));
	}

	/**
	 * The text a cell shows in its number format: a number in General rounded to as many
	 * digits as the width holds, any other number that does not fit as #s.
	 */
	String getDisplayText(int row, int col, FontMetrics fm, int width) {
		Object value = sheet.getCellResult(row, col);
		NumberFormatCode code = (NumberFormatCode) sheet.getBook().getFormatTable().getFormat(sheet.getCellFormat(row, col).getNumberFormatIndex());
		// A format index with no entry in the table falls back to a default code.
		code = code == null ? new NumberFormatCode() : code;
		if (!sheet.isZeroValueVisible() && Double.valueOf(0).equals(value)) {
			return "";
		}
		String text = code.format(value, sheet.getBook().getOptions().isDate1904());
		if (!(value instanceof Double)) {
			return text;
		}
		double v = (Double) value;
		// Only General is shortened. whole counts the digits before the point, at least 1, and
		// digits steps down from 9 until the text fits or reaches whole: for 12345.678, whole is
		// 5. For 0 or a value below 1 in size, the log gives a negative or minus infinite count,
		// which the max lifts to 1.
		if (code.toFormatString(true).equals("General")) {
			int whole = Math.max(1, (int) Math.log10(Math.abs(v)) + 1);
			for (int digits = 10; fm.stringWidth(text) > width && digits > whole;) {
				text = NumberFormatSymbols.toLocal(NumberFormatCode.formatGeneral(v, --digits));
			}
		}
		// Text still too wide becomes as many # as fit, at least one: a width of 50 with a 7 pixel
		// # gives seven.
		return fm.stringWidth(text) > width ? "#".repeat(Math.max(1, width / fm.charWidth('#'))) : text;
	}

	/** The text's lines in the width, broken between words. */
	static List<String> wrap(String text, FontMetrics fm, int width) {
		List<String> lines = new ArrayList<>();
		// Breaks at newlines and single spaces only; a word wider than the width stays whole on
		// its own line, and empty text gives one empty line.
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				if (!line.isEmpty() && fm.stringWidth(line + " " + word) > width) {
					lines.add(line);
					line = word;
				} else {
					line = line.isEmpty() ? word : line + " " + word;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	/** The pixels the cell's text needs in height, at the cell's width. */
	int getTextHeight(int row, int col, int width) {
		CellFormat format = sheet.getCellFormat(row, col);
		FontMetrics fm = pane.getFontMetrics(getFont(format));
		// Takes off the indent and the 3 pixels of padding that paintText leaves on each side, so
		// the text is measured at the width it is painted in.
		width -= 6 + format.get(INDENT) * INDENT_PIXELS;
		int lines = format.get(WRAP) == 1 ? wrap(getDisplayText(row, col, fm, width), fm, width).size() : 1;
		// Adds 2 pixels above and 2 below the lines: two wrapped lines of 15 pixels need 34.
		return lines * fm.getHeight() + 4;
	}

	/** Paints the cell, or the merged area it is in, but for the borders. */
	void paintCell(int row, int col, Rectangle cell) {
		// The cell is recorded before the merge check, so paintBorders also sees the cells of an
		// area that is skipped here.
		painted.add(new Object[] {row, col, cell});
		CellRange area = sheet.getMergeHandler().find(row, col);
		if (area != null) {
			if (!paintedAreas.add(area)) {
				return;
			}
			row = area.getFirstRow();
			col = area.getFirstColumn();
			cell = pane.getCellBounds(row, col).union(pane.getCellBounds(area.getLastRow(), area.getLastColumn()));
		}
		CellFormat format = sheet.getCellFormat(row, col);
		if (!printing && sheet.isGridlineVisible()) {
			// Grid lines are drawn before the fill and clipped to nothing else, so a fill covers
			// the inner part of the cell.
			g.setColor(sheet.getGridlineColorIndex() == 56 ? GRID : palette.getColor((byte) sheet.getGridlineColorIndex()));
			g.drawRect(cell.x, cell.y, cell.width, cell.height);
		}
		// A clipped Graphics at the cell's origin keeps the fill and text from spilling into
		// neighbouring cells.
		Graphics2D cg = (Graphics2D) g.create(cell.x, cell.y, cell.width, cell.height);
		int pattern = format.get(FILL_PATTERN);
		if (pattern != 0) {
			Color back = palette.getColor((byte) format.get(FILL_BACK));
			// Pattern 1 uses the background colour in both roles; every other pattern draws its
			// foreground colour over the background.
			PatternPainter.paint(cg, 0, 0, cell.width, cell.height, pattern == 1 ? back : palette.getColor((byte) format.get(FILL_FORE)), back, (byte) pattern);
		}
		if (!printing && sheet.getSelection().contains(row, col)) {
			cg.setColor(SELECTED);
			cg.fillRect(0, 0, cell.width, cell.height);
		}
		if (sheet.getCellResult(row, col) != null) {
			paintText(cg, row, col, format, cell);
		}
		cg.dispose();
	}

	private void paintText(Graphics2D cg, int row, int col, CellFormat format, Rectangle cell) {
		Object value = sheet.getCellResult(row, col);
		cg.setFont(getFont(format));
		FontMetrics fm = cg.getFontMetrics();
		int indent = format.get(INDENT) * INDENT_PIXELS, align = format.get(H_ALIGN);
		String text = getDisplayText(row, col, fm, cell.width - 6 - indent);
		// Alignment 0 follows the value: numbers go right (3), strings left (1), anything else
		// centred.
		align = align != 0 ? align : value instanceof Double ? 3 : value instanceof String ? 1 : 2;
		// Alignment 5 wraps just as the WRAP flag does.
		List<String> lines = format.get(WRAP) == 1 || align == 5 ? wrap(text, fm, cell.width - 6 - indent) : List.of(text);
		// Alignment 4 repeats the text for as long as another copy still fits in the padded width,
		// on one line.
		if (align == 4 && !text.isEmpty()) {
			StringBuilder fill = new StringBuilder(text);
			while (fm.stringWidth(fill + text) <= cell.width - 6) {
				fill.append(text);
			}
			lines = List.of(fill.toString());
		}
		int vertical = format.get(V_ALIGN), height = lines.size() * fm.getHeight();
		// V_ALIGN 1 centres the lines, 2 sets them 2 pixels above the bottom, and anything else 2
		// pixels below the top.
		int y = vertical == 1 ? (cell.height - height) / 2 : vertical == 2 ? cell.height - height - 2 : 2;
		// Superscript raises the baseline by half the ascent; subscript lowers it by the descent.
		int shift = format.get(SUPERSCRIPT) == 1 ? -fm.getAscent() / 2 : format.get(SUBSCRIPT) == 1 ? fm.getDescent() : 0;
		cg.setColor(palette.getColor((byte) format.get(FONT_COLOR)));
		for (String line : lines) {
			int w = fm.stringWidth(line);
			int x = align == 1 || align == 4 || align == 5 ? 3 + indent : align == 3 ? cell.width - 3 - indent - w : (cell.width - w) / 2;
			int base = y + fm.getAscent() + shift;
			cg.drawString(line, x, base);
			int underline = format.get(UNDERLINE) % 32;
			for (int i = 0; i < underline; i++) {
				cg.drawLine(x, base + 1 + 2 * i + format.get(UNDERLINE) / 32, x + w, base + 1 + 2 * i + format.get(UNDERLINE) / 32);
			}
			if (format.get(STRIKE) == 1) {
				cg.drawLine(x, base - fm.getAscent() / 3, x + w, base - fm.getAscent() / 3);
			}
			y += fm.getHeight();
		}
	}

	/** Paints the borders of the cells painted, over them all; a merged area's on its edges. */
	void paintBorders() {
		for (Object[] shown : painted) {
			int row = (Integer) shown[0], col = (Integer) shown[1];
			Rectangle cell = (Rectangle) shown[2];
			CellFormat format = sheet.getCellFormat(row, col);
			CellRange area = sheet.getMergeHandler().find(row, col);
			int x2 = cell.x + cell.width, y2 = cell.y + cell.height;
			drawEdge(format, LEFT, area == null || col == area.getFirstColumn(), cell.x, cell.y, cell.x, y2);
			drawEdge(format, TOP, area == null || row == area.getFirstRow(), cell.x, cell.y, x2, cell.y);
			drawEdge(format, RIGHT, area == null || col == area.getLastColumn(), x2, cell.y, x2, y2);
			drawEdge(format, BOTTOM, area == null || row == area.getLastRow(), cell.x, y2, x2, y2);
			// A merged area's first cell widens to the whole area, so the diagonals run corner to
			// corner across it.
			if (area != null && row == area.getFirstRow() && col == area.getFirstColumn()) {
				cell = cell.union(pane.getCellBounds(area.getLastRow(), area.getLastColumn()));
			}
			int type = format.get(DIAGONAL_TYPE);
			// Diagonals are drawn only from an unmerged cell or an area's first cell; type bit 2
			// draws the rising line, bit 1 the falling one.
			boolean first = area == null || row == area.getFirstRow() && col == area.getFirstColumn();
			drawEdge(format, DIAGONAL, first && (type & 2) != 0, cell.x, cell.y + cell.height, cell.x + cell.width, cell.y);
			drawEdge(format, DIAGONAL, first && (type & 1) != 0, cell.x, cell.y, cell.x + cell.width, cell.y + cell.height);
		}
	}

	private void drawEdge(CellFormat format, int side, boolean shown, int x1, int y1, int x2, int y2) {
		int style = format.get(side);
		if (shown && style != 0) {
			// The style is split into its low three bits and the remaining bits for BorderPainter;
			// the border colour is found at the side's index plus BORDER_COLOR.
			BorderPainter.drawLine(g, (byte) (style & 7), (byte) (style & ~7), palette.getColor((byte) format.get(side + BORDER_COLOR)), x1, y1, x2, y2);
		}
	}
}
