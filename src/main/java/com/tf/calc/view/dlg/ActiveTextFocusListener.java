package com.tf.calc.view.dlg;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import com.tf.cvcalc.view.ui.text.StyledTextPane;

/**
 * Makes the section pane of the header and footer dialog that gains the focus the one its font
 * and insert buttons act on.
 */
class ActiveTextFocusListener extends FocusAdapter {
	private final HeaderFooterDlg dialog;

	ActiveTextFocusListener(HeaderFooterDlg dialog) {
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent e) {
		HeaderFooterDlg.setActiveText(dialog, (StyledTextPane) e.getSource());
	}
}
