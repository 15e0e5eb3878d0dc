/*
 * Moves focus out of the header/footer dialog's right text pane. Shift sends it back to the center
 * pane; otherwise it goes forward to the Font button, leaving the three-pane chain.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.view.ui.text.FocusMoveHandler;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import com.tf.cvcalc.view.ui.text.StyledTextPane;

class RightTextFocusHandler implements FocusMoveHandler {

	private final HeaderFooterDlg dialog;

	RightTextFocusHandler(HeaderFooterDlg dialog) {
		this.dialog = dialog;
	}

	public void moveFocus(KeyEvent e) {
		if (e.isShiftDown()) {
			StyledTextPane textArea = HeaderFooterDlg.getCenterText(dialog);
			textArea.requestFocus();
		} else {
			JButton fontButton = HeaderFooterDlg.getFontButton(dialog);
			fontButton.requestFocus();
		}
	}
}
