/*
 * When the sort dialog first opens, moves keyboard focus to its sort-by combo box, so keyboard
 * input starts there.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;

class SortOpenFocusListener extends WindowAdapter {
	
	private final SortDialog dialog;

	
	SortOpenFocusListener(SortDialog dialog) {
		this.dialog = dialog;
	}
	
	public void windowOpened(WindowEvent e) {
		JComboBox sortByCombo = SortDialog.getSortByCombo(dialog);
		sortByCombo.requestFocus();
	}
}
