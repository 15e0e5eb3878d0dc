package com.tf.calc.view.dlg;

/**
 * Runs the deferred layout of the preview panel.
 * 
 */
class DeferredInitTask implements Runnable {

	/** The owner. */
	private final PreviewPanel owner;

	/**
	 * Creates a new instance of DeferredInitTask
	 * 
	 * @param owner
	 *            the owner panel.
	 */
	DeferredInitTask(PreviewPanel owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Delegates to PreviewPanel's static relayout for the owner panel.
		PreviewPanel.relayout(owner);
	}

}
