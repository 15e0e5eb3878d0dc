package com.tf.calc.view.chart.ui.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.view.ViewContext;

/**
 * A chart dialog on one chart of the active window: its page edits a copy, which OK gives the
 * chart. Its hooks are {@link #createPanel()} and {@link #getDialogTitle()}.
 */
public abstract class ChartPanelDialog extends ChartEditDialog {

	public ChartPanelDialog(ChartController chart) {
		this(chart.copy(), chart);
	}

	private ChartPanelDialog(ChartController copy, ChartController chart) {
		super(ViewContext.getActiveSheetView(), copy, chart, code -> chart.copyFrom(copy));
	}

	protected abstract ChartDialogPage createPanel();

	protected abstract String getDialogTitle();

	protected ChartDialogPage createChartDialogPanel() {
		return createPanel();
	}

	protected String getTitleText() {
		return getDialogTitle();
	}

	/** The copy the page edits. */
	protected ChartController getChart() {
		return getFirstChartData();
	}

	/** The chart on the sheet. */
	protected ChartController getChartDocument() {
		return getSecondChartData();
	}

	protected void onThirdAction() {
		actionHandler.handleThirdAction(0);
	}

	protected void onFourthAction() {
		actionHandler.handleFourthAction(0);
	}
}
