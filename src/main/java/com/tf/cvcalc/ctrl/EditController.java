package com.tf.cvcalc.ctrl;

import com.tf.cvcalc.view.ViewContext;

/**
 * Knows whether a cell is being edited: text typed into the active window's formula bar and
 * not yet entered.
 */
public class EditController {
	public static final EditController current = new EditController();

	public boolean isEditing() {
		return ViewContext.getActiveSheetView().getMainBean().getFormulaBar().isEditing();
	}
}
