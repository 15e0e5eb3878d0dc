package com.tf.calc.view.chart.ui.dlg;

import javax.swing.JDialog;

/**
 * Repaints a chart dialog when its pages change the chart, for its previews to show it.
 */
public class DialogRefreshListener implements RangeStateListener, SeriesChangeListener {
	private final JDialog owner;

	public DialogRefreshListener(JDialog owner) {
		this.owner = owner;
	}

	public void rangeChanged() {
		owner.repaint();
	}

	public void applyChanges() {
		owner.repaint();
	}
}
