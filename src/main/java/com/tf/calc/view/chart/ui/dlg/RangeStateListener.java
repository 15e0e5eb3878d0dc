package com.tf.calc.view.chart.ui.dlg;

/**
 * Told that the data range page changed the chart's range or orientation.
 */
public interface RangeStateListener {
	void rangeChanged();
}
