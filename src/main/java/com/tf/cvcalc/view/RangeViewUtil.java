package com.tf.cvcalc.view;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

/**
 * View helpers for ranges of a sheet.
 */
public class RangeViewUtil {
	private RangeViewUtil() {
	}

	/**
	 * Keeps the active cell out of rows or columns that were just hidden: it moves to the
	 * first visible row below the range, or the first visible column to its right.
	 */
	public static void updateHiddenRange(CalcSheet sheet, CellRange range, boolean hidden) {
		int row = sheet.getSelection().getStartRow();
		int col = sheet.getSelection().getStartColumn();
		if (!hidden || !range.contains(row, col)) {
			return;
		}
		while (row < CellRange.MAX_ROW && sheet.isRowHidden(row)) {
			row++;
		}
		while (col < CellRange.MAX_COLUMN && sheet.getColumnModel().isHidden(col)) {
			col++;
		}
		sheet.getSelection().setActiveCell(row, col);
	}
}
