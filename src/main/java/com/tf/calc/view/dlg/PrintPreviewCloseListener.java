package com.tf.calc.view.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the page setup, closes the dialog and switches back to the
 * print preview.
 */
class PrintPreviewCloseListener implements ActionListener {

	/** The owner dialog's actions. */
	private final PageSetupActions actions;

	/**
	 * Creates a new instance of PrintPreviewCloseListener.
	 * 
	 * @param actions
	 *            the owner dialog's actions.
	 */
	PrintPreviewCloseListener(PageSetupActions actions) {
		this.actions = actions;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Settings are applied before the dialog is disposed. The owner view then returns to
		// preview mode.
		actions.setupDialog.applySettings();
		actions.setupDialog.dispose();

		actions.setupDialog.getSheetView().setPreviewMode(true, null);
	}

}
