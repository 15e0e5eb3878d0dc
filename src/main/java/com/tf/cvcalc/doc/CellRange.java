package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.view.ViewContext;

/**
 * A rectangle of cells, from its first row and column to its last, both included.
 */
public class CellRange implements Cloneable {
	public static final int MAX_ROW = 65535;
	public static final int MAX_COLUMN = 255;

	private int firstRow;
	private int firstColumn;
	private int lastRow;
	private int lastColumn;

	public CellRange() {
	}

	/** The corners may come in any order. */
	public CellRange(int r1, int c1, int r2, int c2) {
		firstRow = Math.min(r1, r2);
		lastRow = Math.max(r1, r2);
		firstColumn = Math.min(c1, c2);
		lastColumn = Math.max(c1, c2);
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getLastRow() {
		return lastRow;
	}

	public int getLastColumn() {
		return lastColumn;
	}

	public void setFirstRow(int row) {
		firstRow = row;
	}

	public void setFirstColumn(int col) {
		firstColumn = col;
	}

	public void setLastRow(int row) {
		lastRow = row;
	}

	public void setLastColumn(int col) {
		lastColumn = col;
	}

	/** Whether the range is whole rows or whole columns. */
	public boolean isFullRange() {
		return firstRow == 0 && lastRow == MAX_ROW || firstColumn == 0 && lastColumn == MAX_COLUMN;
	}

	public boolean isFullRow() {
		return firstColumn == 0 && lastColumn == MAX_COLUMN;
	}

	public boolean isFullColumn() {
		return firstRow == 0 && lastRow == MAX_ROW;
	}

	/**
	 * Reads a reference such as "A1:B3", "$1:$2", "C:C" or "Sheet1!A1", or a name of one, into
	 * the target: its first range, as the active window's book parses it. The text is one the
	 * caller checked. The row, column and flag are not read: references here are A1 references.
	 */
	public static void parse(CellRange target, int row, int col, String text, boolean r1c1) {
		CalcBook book = ViewContext.getActiveSheetView().getBook();
		Formula formula = new Formula();
		Formula.parse(book, formula, row, col, text, r1c1);
		CellRange range = AreaReference.fromTokens(book, formula.getTokens()).getRange(0);
		target.firstRow = range.firstRow;
		target.firstColumn = range.firstColumn;
		target.lastRow = range.lastRow;
		target.lastColumn = range.lastColumn;
	}

	public int getRowCount() {
		return lastRow - firstRow + 1;
	}

	public int getColumnCount() {
		return lastColumn - firstColumn + 1;
	}

	public boolean contains(int row, int col) {
		return row >= firstRow && row <= lastRow && col >= firstColumn && col <= lastColumn;
	}

	/** Whether the range has a row from r1 to r2. */
	public boolean intersectsRows(int r1, int r2) {
		return firstRow <= r2 && r1 <= lastRow;
	}

	/** Whether the range has every row from r1 to r2. */
	public boolean containsRows(int r1, int r2) {
		return firstRow <= r1 && r2 <= lastRow;
	}

	public boolean containsCol(int col) {
		return col >= firstColumn && col <= lastColumn;
	}

	public boolean isSingleCell() {
		return firstRow == lastRow && firstColumn == lastColumn;
	}

	public boolean isSingleRow() {
		return firstRow == lastRow;
	}

	public boolean isSingleColumn() {
		return firstColumn == lastColumn;
	}

	/** Whether the range covers every row of the other. */
	public boolean containsRowsOf(CellRange other) {
		return firstRow <= other.firstRow && lastRow >= other.lastRow;
	}

	public boolean containsColumnsOf(CellRange other) {
		return firstColumn <= other.firstColumn && lastColumn >= other.lastColumn;
	}

	/** Whether the ranges share a cell. */
	public boolean intersects(CellRange other) {
		return firstRow <= other.lastRow && other.firstRow <= lastRow && firstColumn <= other.lastColumn && other.firstColumn <= lastColumn;
	}

	/** Copies of the ranges. */
	public static CellRange[] toRangeArray(CellRange[] ranges) {
		CellRange[] copies = new CellRange[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			copies[i] = (CellRange) ranges[i].clone();
		}
		return copies;
	}

	public boolean equals(Object other) {
		return other instanceof CellRange && other.toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** The letters of a column: 0 is A, 25 is Z, 26 is AA. */
	public static String getColumnName(int col) {
		StringBuilder name = new StringBuilder();
		for (int c = col + 1; c > 0; c = (c - 1) / 26) {
			name.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return name.toString();
	}

	/** The A1 form: "B2" for one cell, "A1:C3" for more. */
	public String toString() {
		String first = getColumnName(firstColumn) + (firstRow + 1);
		return isSingleCell() ? first : first + ":" + getColumnName(lastColumn) + (lastRow + 1);
	}
}
