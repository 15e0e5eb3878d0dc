package com.tf.calc.view.chart.ui.dlg;

/**
 * Told of a change of the chart, of a kind of ChartEventTypes, and the state it left.
 */
public interface ChartTypeListener {
	void onChartEvent(byte type, int rs);
}
