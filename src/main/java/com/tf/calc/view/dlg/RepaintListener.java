/*
 * Repaints the sort dialog's top-to-bottom button whenever the observed component's state changes.
 */
package com.tf.calc.view.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepaintListener implements ChangeListener {
	private final SortOptionsDialog dialog;
	
	RepaintListener(SortOptionsDialog sortOptionsDialog) {
		dialog = sortOptionsDialog;
	}

	public void stateChanged(ChangeEvent e) {
		dialog.topToBottomButton.repaint();
	}
} // end class RepaintListener
