package com.tf.calc.view.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.tf.cvcalc.doc.AppSettings;

/**
 * Keeps the options tab shown, for the dialog to reopen on.
 */
class OptionsTabChangeListener implements ChangeListener {
	private final OptionsDialog dialog;

	OptionsTabChangeListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e) {
		AppSettings.getInstance().put("OptionDlgTabIndex", String.valueOf(OptionsDialog.getTabbedPane(dialog).getSelectedIndex()));
	}
}
