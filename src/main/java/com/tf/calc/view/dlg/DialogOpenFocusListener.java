/*
 * When the sheet protection dialog first opens, puts keyboard focus in its password field so the
 * user can type straight away.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPasswordField;

class DialogOpenFocusListener extends WindowAdapter {

	private final SheetProtectionDlg dialog;

	DialogOpenFocusListener(SheetProtectionDlg dialog) {
		this.dialog = dialog;
	}

	public void windowOpened(WindowEvent event) {
		JPasswordField password = SheetProtectionDlg.getPasswordField(dialog);
		password.requestFocus();
	}
}
