package com.tf.cvcalc.doc;

/**
 * The selected ranges of a sheet and its active cell.
 */
public class CellSelection extends AreaReference {
	private int startRow;
	private int startColumn;

	public CellSelection(int row, int col) {
		setActiveCell(row, col);
	}

	/** Makes the cell active and the only one selected. */
	public void setActiveCell(int row, int col) {
		select(row, col, row, col);
	}

	/** Selects the range from the active cell (row, col) to (toRow, toCol). */
	public void select(int row, int col, int toRow, int toCol) {
		startRow = row;
		startColumn = col;
		ranges.clear();
		ranges.add(new CellRange(row, col, toRow, toCol));
	}

	/** Selects the range, its first cell active. */
	public void select(CellRange range) {
		select(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
	}

	/** The range that holds the active cell. */
	public CellRange getActiveRange() {
		return ranges.get(0);
	}

	/** The active cell's row. */
	public int getStartRow() {
		return startRow;
	}

	/** The active cell's column. */
	public int getStartColumn() {
		return startColumn;
	}
}
