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

	/** Whether a range is whole rows or whole columns. */
	public boolean isWholeRowsOrColumns() {
		for (CellRange range : ranges) {
			if (range.getFirstRow() == 0 && range.getLastRow() == CellRange.MAX_ROW
					|| range.getFirstColumn() == 0 && range.getLastColumn() == CellRange.MAX_COLUMN) {
				return true;
			}
		}
		return false;
	}

	/** Whether two ranges share a cell. */
	public boolean hasOverlap() {
		for (int i = 0; i < ranges.size(); i++) {
			for (int j = i + 1; j < ranges.size(); j++) {
				if (ranges.get(i).intersects(ranges.get(j))) {
					return true;
				}
			}
		}
		return false;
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
