package com.tf.calc.view.dlg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the border page out anew for the selection each time it is shown.
 */
class ThirdDialogShownListener extends ComponentAdapter {
	private final FormatCellsDialog host;

	ThirdDialogShownListener(FormatCellsDialog host) {
		this.host = host;
	}

	public void componentShown(ComponentEvent e) {
		host.borderPage.setUniformFlags(false);
	}
}
