package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The outline of a sheet: how deep each row and column lies in groups.
 */
public class OutlineSheet {
	private static final int MAX_LEVEL = 7;

	private final byte[] rowLevels = new byte[CellRange.MAX_ROW + 1];
	private final byte[] columnLevels = new byte[CellRange.MAX_COLUMN + 1];

	public int getRowLevel(int row) {
		return rowLevels[row];
	}

	public int getColumnLevel(int col) {
		return columnLevels[col];
	}

	/** Groups the selected columns, or rows, one level deeper. */
	public void group(CellSelection selection, boolean columns) {
		change(selection, columns, 1);
	}

	/** Takes the selected columns, or rows, one level out of their groups. */
	public void ungroup(CellSelection selection, boolean columns) {
		change(selection, columns, -1);
	}

	private void change(CellSelection selection, boolean columns, int step) {
		byte[] levels = columns ? columnLevels : rowLevels;
		for (CellRange range : selection.getRanges()) {
			int first = columns ? range.getFirstColumn() : range.getFirstRow();
			int last = columns ? range.getLastColumn() : range.getLastRow();
			for (int i = first; i <= last; i++) {
				levels[i] = (byte) Math.max(0, Math.min(MAX_LEVEL, levels[i] + step));
			}
		}
	}
}
