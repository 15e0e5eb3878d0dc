/*
 * Routes the window-closing event of one SelectArgumentsDlg to that dialog class's static
 * handleWindowEvent.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	
	private final SelectArgumentsDlg dialog;
	
	DialogCloseListener(SelectArgumentsDlg dialog) {
		this.dialog = dialog;
	}
	
	public void windowClosing(WindowEvent e) {
		// Closing events from any other window are ignored.
		if (e.getSource() == dialog) {
			SelectArgumentsDlg.handleWindowEvent(dialog, e);
		}
	}
}
