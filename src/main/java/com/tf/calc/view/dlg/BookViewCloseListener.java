package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives the focus back to the grid when the find dialog has closed.
 */
class BookViewCloseListener extends WindowAdapter {
	private final FindReplaceDialog dialog;

	BookViewCloseListener(FindReplaceDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosed(WindowEvent e) {
		FindReplaceDialog.getView(dialog).getBookView().getActiveSheetPane().requestFocusInWindow();
	}
}
