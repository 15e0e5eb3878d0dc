package com.tf.calc.view.chart.ui.dlg;

/**
 * Told that the series page changed the chart's series.
 */
public interface SeriesChangeListener {
	void applyChanges();
}
