package com.tf.calc.view.chart.ui.dlg;

/**
 * A chart tab page told of the state another part of the dialog found the chart in.
 */
public interface ChartPageState {
	void onStateChanged(byte module, int state);
}
