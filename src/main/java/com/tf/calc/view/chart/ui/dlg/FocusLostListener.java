package com.tf.calc.view.chart.ui.dlg;

import java.awt.event.FocusEvent;

/**
 * Told by a FocusTracker that a component lost the focus.
 */
public interface FocusLostListener {
	void onFocusLost(FocusEvent e);
}
