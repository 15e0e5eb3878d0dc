package com.tf.cvcalc.doc.util;

import static com.tf.cvcalc.base.format.CellFormat.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.MergeHandler;

/**
 * Changes the format of the cells of a selection: the setters record what a page changed,
 * and {@link #apply()} writes just that into every cell, leaving the rest of each cell's
 * format as it was, then merges and unmerges as recorded. Applying again changes nothing more.
 */
public class FormatEditor {
	private final CalcSheet sheet;
	private CellSelection selection;
	private final Map<Integer, Integer> changes = new HashMap<>();
	private String fontName;
	/** By edge: left, top, right, bottom, inner vertical, inner horizontal, diagonal; {colour, style} or null. */
	private final int[][] borders = new int[7][];
	private final List<CellRange> merges = new ArrayList<>();
	private final List<CellRange> unmerges = new ArrayList<>();

	/** An editor of the sheet's selection. */
	public FormatEditor(CalcSheet sheet) {
		this.sheet = sheet;
		selection = (CellSelection) sheet.getSelection().clone();
	}

	public void setSelection(CellSelection selection) {
		this.selection = selection;
	}

	/** Drops the merging and unmerging recorded. */
	public void reset() {
		merges.clear();
		unmerges.clear();
	}

	public void addMerge(CellRange range) {
		merges.add(range);
	}

	public void addUnmerge(CellRange area) {
		unmerges.add(area);
	}

	private void record(boolean changed, int attribute, int value) {
		if (changed) {
			changes.put(attribute, value);
		} else {
			changes.remove(attribute);
		}
	}

	/**
	 * Alignments as the page codes them: horizontal n * 8388608, vertical n * 524288. Merging is
	 * recorded through the {@link MergeHandler}; rotation is not kept.
	 */
	public void setAlignment(boolean hChanged, int hAlign, boolean indentChanged, byte indent, boolean vChanged, int vAlign,
			boolean mergeChanged, boolean merge, boolean wrapChanged, boolean wrap, boolean rotationChanged, boolean rotation) {
		record(hChanged, H_ALIGN, hAlign / 8388608);
		record(indentChanged, INDENT, indent);
		record(vChanged, V_ALIGN, vAlign / 524288);
		record(wrapChanged, WRAP, wrap ? 1 : 0);
	}

	/** The index of the number format in the book's format table. */
	public void setNumberFormat(int index) {
		changes.put(NUMBER_FORMAT, index);
	}

	public void setFont(boolean colorChanged, byte colorIndex, boolean nameChanged, String name, boolean sizeChanged, short size,
			boolean underlineChanged, byte underline, boolean superChanged, boolean superscript, boolean subChanged, boolean subscript,
			boolean strikeChanged, boolean strike, boolean styleChanged, boolean bold, boolean italic) {
		record(colorChanged, FONT_COLOR, colorIndex);
		fontName = nameChanged ? name : null;
		record(sizeChanged, FONT_SIZE, size);
		record(underlineChanged, UNDERLINE, underline);
		record(superChanged, SUPERSCRIPT, superscript ? 1 : 0);
		record(subChanged, SUBSCRIPT, subscript ? 1 : 0);
		record(strikeChanged, STRIKE, strike ? 1 : 0);
		record(styleChanged, BOLD, bold ? 1 : 0);
		record(styleChanged, ITALIC, italic ? 1 : 0);
	}

	/**
	 * The edges as the border page draws them, each whether changed, its colour and its style:
	 * left, top, right, bottom, inner vertical, inner horizontal, diagonal; then the diagonals
	 * drawn (2 bottom-left to top-right, 1 top-left to bottom-right).
	 */
	public void setBorders(boolean leftChanged, byte leftColor, byte left, boolean topChanged, byte topColor, byte top,
			boolean rightChanged, byte rightColor, byte right, boolean bottomChanged, byte bottomColor, byte bottom,
			boolean verticalChanged, byte verticalColor, byte vertical, boolean horizontalChanged, byte horizontalColor, byte horizontal,
			boolean diagonalChanged, byte diagonalColor, byte diagonal, boolean diagonalTypeChanged, byte diagonalType) {
		boolean[] changed = {leftChanged, topChanged, rightChanged, bottomChanged, verticalChanged, horizontalChanged, diagonalChanged};
		byte[] colors = {leftColor, topColor, rightColor, bottomColor, verticalColor, horizontalColor, diagonalColor};
		byte[] styles = {left, top, right, bottom, vertical, horizontal, diagonal};
		for (int i = 0; i < borders.length; i++) {
			borders[i] = changed[i] ? new int[] {colors[i], styles[i]} : null;
		}
		record(diagonalTypeChanged, DIAGONAL_TYPE, diagonalType);
	}

	public void setProtection(boolean lockChanged, boolean locked, boolean hiddenChanged, boolean hidden) {
		record(lockChanged, LOCKED, locked ? 1 : 0);
		record(hiddenChanged, HIDDEN, hidden ? 1 : 0);
	}

	/** The fill: background 57 is none; pattern 0 none, 1 solid. */
	public void setPattern(boolean backChanged, byte back, boolean foreChanged, byte fore, boolean patternChanged, byte patternCode) {
		record(backChanged, FILL_BACK, back);
		record(foreChanged, FILL_FORE, fore);
		record(patternChanged, FILL_PATTERN, patternCode);
	}

	/** Writes what was recorded into the cells. */
	public void apply() {
		for (CellRange range : selection.getRanges()) {
			int r1 = range.getFirstRow(), c1 = range.getFirstColumn(), r2 = range.getLastRow(), c2 = range.getLastColumn();
			for (int row = r1; row <= r2; row++) {
				for (int col = c1; col <= c2; col++) {
					CellFormat format = sheet.getCellFormat(row, col).copy();
					changes.forEach(format::set);
					if (fontName != null) {
						format.setFontName(fontName);
					}
					setEdge(format, LEFT, col == c1 ? 0 : 4);
					setEdge(format, TOP, row == r1 ? 1 : 5);
					setEdge(format, RIGHT, col == c2 ? 2 : 4);
					setEdge(format, BOTTOM, row == r2 ? 3 : 5);
					setEdge(format, DIAGONAL, 6);
					sheet.setCellFormat(row, col, format);
				}
			}
			// The cells around the range give up the edges the range now draws.
			for (int col = c1; col <= c2; col++) {
				clearEdge(r1 - 1, col, BOTTOM, 1);
				clearEdge(r2 + 1, col, TOP, 3);
			}
			for (int row = r1; row <= r2; row++) {
				clearEdge(row, c1 - 1, RIGHT, 0);
				clearEdge(row, c2 + 1, LEFT, 2);
			}
		}
		MergeHandler handler = sheet.getMergeHandler();
		unmerges.forEach(handler::remove);
		merges.forEach(handler::mergeArea);
	}

	private void setEdge(CellFormat format, int side, int edge) {
		if (borders[edge] != null) {
			format.set(side + BORDER_COLOR, borders[edge][0]);
			format.set(side, borders[edge][1]);
		}
	}

	private void clearEdge(int row, int col, int side, int edge) {
		if (borders[edge] != null && row >= 0 && col >= 0 && row <= CellRange.MAX_ROW && col <= CellRange.MAX_COLUMN
				&& sheet.getCellFormat(row, col).get(side) != 0) {
			CellFormat format = sheet.getCellFormat(row, col).copy();
			format.set(side, 0);
			sheet.setCellFormat(row, col, format);
		}
	}
}
