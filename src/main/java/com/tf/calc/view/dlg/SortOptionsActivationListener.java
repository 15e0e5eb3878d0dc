/*
 * On each activation, the sort options dialog restores its controls from the stored options and
 * then sets its default focus.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SortOptionsActivationListener extends WindowAdapter {
	
	private final SortOptionsDialog dialog;
	
	SortOptionsActivationListener(SortOptionsDialog dialog) {
		this.dialog = dialog;
	}
	
	// Handle window events
	public void windowActivated(WindowEvent e) {
		// The order matters here. loadOptions focuses an orientation radio button, and the combo's
		// focus request that follows overrides it.
		dialog.loadOptions();
		// default focus point
		dialog.orderCombo.requestFocus();
	}
}
