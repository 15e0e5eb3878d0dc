package com.tf.calc.view.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the page setup, closes the dialog and switches back to the
 * print preview.
 */
class PrintPreviewCloseListener implements ActionListener {

	/** The owner dialog. */
	private final PageSetupActions dialog;

	/**
	 * Creates a new instance of PrintPreviewCloseListener.
	 * 
	 * @param dialog
	 *            the owner dialog.
	 */
	PrintPreviewCloseListener(PageSetupActions dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Settings are applied before the dialog is disposed. The owner view then returns to
		// preview mode.
		dialog.setupDialog.applySettings();
		dialog.setupDialog.dispose();

		dialog.setupDialog.getSheetView().setPreviewMode(true, null);
	}

}
