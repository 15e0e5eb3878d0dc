package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected ranges of a sheet and its active cell.
 */
public class CellSelection implements Cloneable {
	private List<CellRange> ranges = new ArrayList<>();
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

	/** The active cell's row. */
	public int getStartRow() {
		return startRow;
	}

	/** The active cell's column. */
	public int getStartColumn() {
		return startColumn;
	}

	public CellRange getRange(int index) {
		return ranges.get(index);
	}

	public CellRange[] getRanges() {
		return ranges.toArray(new CellRange[0]);
	}

	public int getCount() {
		return ranges.size();
	}

	/** The first row of all the ranges. */
	public int getFirstRow() {
		return ranges.stream().mapToInt(CellRange::getFirstRow).min().getAsInt();
	}

	public int getLastRow() {
		return ranges.stream().mapToInt(CellRange::getLastRow).max().getAsInt();
	}

	public int getFirstColumn() {
		return ranges.stream().mapToInt(CellRange::getFirstColumn).min().getAsInt();
	}

	public int getLastColumn() {
		return ranges.stream().mapToInt(CellRange::getLastColumn).max().getAsInt();
	}

	public boolean contains(int row, int col) {
		for (CellRange range : ranges) {
			if (range.contains(row, col)) {
				return true;
			}
		}
		return false;
	}

	public Object clone() {
		try {
			CellSelection copy = (CellSelection) super.clone();
			copy.ranges = new ArrayList<>();
			for (CellRange range : ranges) {
				copy.ranges.add((CellRange) range.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
