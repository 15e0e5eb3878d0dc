package com.tf.calc.view.dlg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the border page out anew for the selection each time it is shown.
 */
class BorderTabShownListener extends ComponentAdapter {
	private final FormatCellsDialog host;

	BorderTabShownListener(FormatCellsDialog host) {
		this.host = host;
	}

	public void componentShown(ComponentEvent e) {
		host.borderPage.setUniformFlags(false);
	}
}
