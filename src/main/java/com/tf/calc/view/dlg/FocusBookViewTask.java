package com.tf.calc.view.dlg;

/**
 * Moves the focus back to the book view after spell checking.
 * 
 */
class FocusBookViewTask implements Runnable {

	/** The owner dialog */
	private final SpellCheckDialog owner;

	/**
	 * Creates a new instance of FocusBookViewTask
	 * 
	 * @param owner
	 *            the owner dialog.
	 */
	FocusBookViewTask(SpellCheckDialog owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Goes through the static accessor because the sheetView field is private.
		SpellCheckDialog.getSheetView(owner).getBookView().requestFocus();
	}

}
