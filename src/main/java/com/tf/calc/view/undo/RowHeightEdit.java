/*
 * Gives SizeEdit the sheet's heights and hidden flags for a run of rows, and puts saved ones back
 * through the sheet; the view and selection passed in are not kept.
 */
package com.tf.calc.view.undo;

import java.awt.Component;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a change of the heights, or hidden state, of rows.
 */
public class RowHeightEdit extends SizeEdit {
	private final CalcSheet sheet;

	public RowHeightEdit(Component view, CalcSheet sheet, CellSelection selection, int firstRow, int lastRow) {
		super(firstRow, lastRow);
		this.sheet = sheet;
	}

	double getSize(int row) {
		return sheet.getRowHeight(row);
	}

	boolean isHidden(int row) {
		return sheet.isRowHidden(row);
	}

	void restore(int row, double height, boolean hide) {
		// The height is set before the hidden flag, the same order the column edit uses.
		sheet.setRowHeight(row, height);
		sheet.setRowHidden(row, hide);
	}

	public String getPresentationName() {
		return "Row Height";
	}
}
