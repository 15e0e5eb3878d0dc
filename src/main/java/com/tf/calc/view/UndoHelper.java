package com.tf.calc.view;

import javax.swing.JOptionPane;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.WarningException;
import com.tf.common.control.MessageBox;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * What the book view's undoable changes share: the sheet they change, the selection it shows
 * after them, and the question a change's warning asks.
 */
public class UndoHelper {
	private final BookView bookView;

	UndoHelper(BookView bookView) {
		this.bookView = bookView;
	}

	/** The sheet the changes are made on: the active sheet. */
	public CalcSheet getSheet() {
		return bookView.getActiveSheet();
	}

	/** Makes the sheet show the selection's ranges and active cell, and tells the view. */
	public void setSelection(CellSelection selection) {
		CellSelection shown = getSheet().getSelection();
		CellRange[] ranges = CellRange.toRangeArray(selection.getRanges());
		shown.setActiveCell(selection.getStartRow(), selection.getStartColumn());
		shown.setRanges(ranges);
		bookView.fireSelectionChanged();
	}

	/** Shows the warning and asks whether to undo the change; true for yes. */
	public boolean confirmUndo(WarningException warning) {
		return MessageBox.showConfirmDialog(warning.getMessage(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
