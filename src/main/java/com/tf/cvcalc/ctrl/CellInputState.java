package com.tf.cvcalc.ctrl;

import com.tf.cvcalc.view.ViewContext;

/**
 * Whether a cell is being edited: a user typed into the formula bar what is not yet in the cell.
 */
public class CellInputState {
	public static final CellInputState instance = new CellInputState();

	public boolean isEditing() {
		return ViewContext.getActiveSheetView().getMainBean().getFormulaBar().isEditing();
	}
}
