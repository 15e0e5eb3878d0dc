package com.tf.calc.view.dlg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This key adapter reacts on 'Enter' key presses.
 */
class EnterKeyListener extends KeyAdapter {

	/** The owner dialog. */
	private final InsertFunctionDlg owner;

	/**
	 * Creates a new instance of EnterKeyListener.
	 * 
	 * @param owner
	 *            the owner dialog.
	 */
	EnterKeyListener(InsertFunctionDlg owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent keyEvent) {
		// Only Enter is handled; it calls the owner's onOk directly. Other keys pass through.
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.onOk();
		}
	}

}
