package com.tf.calc.view.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Runs the OK action of a TemplatesDialog when one of its entries
 *    is double-clicked.
 * @see TemplatesDialog
 *
 */
class DoubleClickAdapter extends MouseAdapter {
	private final TemplatesDialog target;
	
	DoubleClickAdapter(final TemplatesDialog dialog) {
		target = dialog;
	}
	
	public void mouseClicked(final MouseEvent ev) {
		// Reacts only to an exact count of 2. A third click in the same burst does nothing.
		if (ev.getClickCount() == 2) {
			target.onOk();
		}
	}

}
