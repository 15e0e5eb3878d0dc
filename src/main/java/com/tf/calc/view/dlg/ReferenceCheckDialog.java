/*
 * An input dialog that checks the typed reference before accepting OK. The text must parse into a
 * cell area of the active workbook. If it does not, the dialog shows a warning and its status
 * becomes REJECTED instead of falling through to the inherited validation.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.com.IMain;
import com.tf.common.control.MessageBox;
import com.tf.common.dlg.InputDialog;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.view.CalcMainFrame;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReferenceCheckDialog extends InputDialog {
	private IMain mainWindow;

	public ReferenceCheckDialog(IMain main, int dialogType) {
		super(main, dialogType);
		mainWindow = main;
	}

	protected void validateBeforeOk() {
		boolean invalidReference = false;

		if (mainWindow instanceof CalcMainFrame) {
			// The check runs only for selected type 1 and only when the owner is a CalcMainFrame.
			// Every other case goes straight to the inherited validation.
			if (getSelectedType() == 1) {
				// Prefixing "=" lets the formula parser read the text, so A1:B3 becomes =A1:B3. A
				// null decoded reference and a FormulaException both count as invalid.
				String formula = new StringBuffer().append("=").append(getReferenceText()).toString();
				try {
					CalcBook book = ((CalcMainFrame) mainWindow).getBook();
					AreaReference reference = book.getFormulaManager().getRangeDecoder().toReference(
							book.getFormulaManager().getParser().parse(formula), 0);
					invalidReference = reference == null;
				} catch (FormulaException e) {
					invalidReference = true;
				}

				if (invalidReference) {
					String msg = CalcResources.getString("ID_MSG_WRONG_REFERENCE");
					MessageBox.showMessage((Component)mainWindow, msg,
							((CalcMainFrame) mainWindow).getApplicationName(), JOptionPane.WARNING_MESSAGE);
					setStatus(REJECTED);
					return;
				}
			}
		}

		super.validateBeforeOk();
	}
}
