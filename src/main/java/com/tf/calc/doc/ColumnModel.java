package com.tf.calc.doc;

import java.util.BitSet;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The widths of a sheet's columns, in pixels, and which columns are hidden. A width of n
 * characters is (n + width offset) * char width pixels; a column with no width of its own
 * has the standard width.
 */
public class ColumnModel {
	private static final int CHAR_WIDTH = 7;
	private static final double WIDTH_OFFSET = 5.0 / CHAR_WIDTH;

	private final short[] widths = new short[CellRange.MAX_COLUMN + 1];
	private final BitSet hidden = new BitSet();
	private double standardWidth = 8.43;
	/** Whether a width changed since the sheet last asked. */
	boolean changed;

	public int getCharWidth() {
		return CHAR_WIDTH;
	}

	public double getWidthOffset() {
		return WIDTH_OFFSET;
	}

	/** The standard width, in characters. */
	public double getStandardWidth() {
		return standardWidth;
	}

	public void setStandardWidth(double chars) {
		standardWidth = chars;
		changed = true;
	}

	/** The column's width in pixels as shown: 0 when hidden. */
	public int getWidth(int col) {
		return hidden.get(col) ? 0 : getColumnWidth(col);
	}

	/** The column's own width in pixels, or the standard width, hidden or not. */
	public int getColumnWidth(int col) {
		return widths[col] > 0 ? widths[col] : (int) ((standardWidth + WIDTH_OFFSET) * CHAR_WIDTH + 0.5);
	}

	/** The column's own width in pixels, 0 when it has the standard width. */
	public short getOwnWidth(int col) {
		return widths[col];
	}

	/** Gives the column a width of its own; 0 gives it the standard width again. */
	public void setColumnWidth(int col, short width) {
		widths[col] = width;
		changed = true;
	}

	/** Gives the selected columns the width, and shows them. */
	public void setWidth(CellSelection ranges, short width) {
		for (CellRange range : ranges.getRanges()) {
			for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
				setColumnWidth(col, width);
			}
		}
		setHidden(ranges, false);
	}

	public boolean isHidden(int col) {
		return hidden.get(col);
	}

	public void setHidden(int col, boolean hide) {
		hidden.set(col, hide);
		changed = true;
	}

	public void setHidden(CellSelection ranges, boolean hide) {
		for (CellRange range : ranges.getRanges()) {
			hidden.set(range.getFirstColumn(), range.getLastColumn() + 1, hide);
		}
		changed = true;
	}
}
