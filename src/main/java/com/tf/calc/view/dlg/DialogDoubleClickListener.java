package com.tf.calc.view.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseAdapter which perform onOK method of the insert function dialog
 */
class DialogDoubleClickListener extends MouseAdapter {
	private final InsertFunctionDlg dialog;
	
	DialogDoubleClickListener(InsertFunctionDlg dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		// Only a click count of exactly 2 runs onOk. A single click just selects, and a triple
		// click (count 3) is ignored.
		if (e.getClickCount() == 2) {
			dialog.onOk();
		}
	}
}
