/*
 * Moves keyboard focus out of the header/footer dialog's center text pane. With Shift held, focus
 * goes back to the left pane; otherwise it goes forward to the right pane.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.view.ui.text.FocusMoveHandler;

import java.awt.event.KeyEvent;

import com.tf.cvcalc.view.ui.text.StyledTextPane;

class CenterTextFocusHandler implements FocusMoveHandler {

	private final HeaderFooterDlg dialog;

	CenterTextFocusHandler(HeaderFooterDlg dialog) {
		this.dialog = dialog;
	}

	public void moveFocus(KeyEvent e) {
		if (e.isShiftDown()) {
			StyledTextPane textArea = HeaderFooterDlg.getLeftText(dialog);
			textArea.requestFocus();
		} else {
			StyledTextPane textArea = HeaderFooterDlg.getRightText(dialog);
			textArea.requestFocus();
		}
	}
}
