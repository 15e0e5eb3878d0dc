/*
 * Moves focus out of the header/footer dialog's left text pane. Shift sends it back to the
 * dialog's Cancel button; otherwise it goes forward to the center pane, which links the left pane
 * to the center and right handlers' chain.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.view.ui.text.FocusMoveHandler;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import com.tf.cvcalc.view.ui.text.StyledTextPane;

class LeftTextFocusHandler implements FocusMoveHandler {

	private final HeaderFooterDlg dialog;

	LeftTextFocusHandler(HeaderFooterDlg dialog) {
		this.dialog = dialog;
	}

	public void moveFocus(KeyEvent e) {
		if (e.isShiftDown()) {
			JButton cancelButton = HeaderFooterDlg.getCancelButton(dialog);
			cancelButton.requestFocus();
		} else {
			StyledTextPane textArea = HeaderFooterDlg.getCenterText(dialog);
			textArea.requestFocus();
		}
	}
}
