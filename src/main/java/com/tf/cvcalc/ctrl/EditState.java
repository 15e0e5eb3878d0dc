package com.tf.cvcalc.ctrl;

import javax.swing.JOptionPane;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.ViewContext;

/**
 * What a sheet's protection lets a user change: the edits ask here before they change the
 * sheet, and a refusal tells the user why.
 */
public class EditState {
	public static final EditState current = new EditState();

	/** Whether the active cell of the active window takes typing. */
	public boolean isEditable() {
		CalcSheet sheet = ViewContext.getActiveSheetView().getActiveSheet();
		return !sheet.getProtection().isLocked(sheet.getSelection().getActiveCell());
	}

	/** Whether the content of the ranges' cells may change; when not, says so. */
	public boolean canChange(CalcSheet sheet, CellRange... ranges) {
		for (CellRange range : ranges) {
			if (sheet.getProtection().isLocked(range)) {
				MessageUtil.showMessage("ID_MSG_PROTECTED_CELL", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/** Whether the sheet allows the job of the protection's option bit, 0 for a job no bit allows; when not, says so. */
	public boolean allows(CalcSheet sheet, int option) {
		if (sheet.getProtection().isLocked(option)) {
			MessageUtil.showMessage("ID_MSG_PROTECTED_SHEET", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
