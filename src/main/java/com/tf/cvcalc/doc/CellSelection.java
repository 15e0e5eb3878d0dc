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

	/** Adds the cell as a new range and makes it the active cell; the other ranges stay selected. */
	public void addRange(int row, int col) {
		startRow = row;
		startColumn = col;
		ranges.add(new CellRange(row, col, row, col));
	}

	/** Stretches the last range from the active cell to (toRow, toCol). */
	public void extend(int toRow, int toCol) {
		ranges.set(ranges.size() - 1, new CellRange(startRow, startColumn, toRow, toCol));
	}

	/** The range of the active cell: the last one selected. */
	public CellRange getActiveRange() {
		return ranges.get(ranges.size() - 1);
	}

	public void setActiveRow(int row) {
		startRow = row;
	}

	/** Whether a range is whole rows or whole columns. */
	public boolean isWholeRowsOrColumns() {
		for (CellRange range : ranges) {
			if (range.isFullRange()) {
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

	/** Selects the range, its first cell active. */
	public void select(CellRange range) {
		select(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
	}

	/** The active cell's row. */
	public int getStartRow() {
		return startRow;
	}

	/** The active cell's column. */
	public int getStartColumn() {
		return startColumn;
	}

	/** The active cell, as a range of one cell. */
	public CellRange getActiveCell() {
		return new CellRange(startRow, startColumn, startRow, startColumn);
	}
}
