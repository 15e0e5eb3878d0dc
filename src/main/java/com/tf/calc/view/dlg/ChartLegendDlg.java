/*
 * Chart edit dialog whose page is a source-data panel built from the two controllers' chart data,
 * with title resource 6. The second and third actions run the page's input validation before
 * handing off to the action handler. Every handler call here passes 0.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogListener;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartEditDialog;

import java.awt.Frame;

/**
 * Legend dialog built on a ChartSourceDataDialog. OK starts disabled and the first action does nothing.
 */
public class ChartLegendDlg extends ChartEditDialog {

	public ChartLegendDlg(Frame owner, ChartController first,
		ChartController second, ChartDialogListener listener) {
		super(owner, first, second, listener);
	}

	protected ChartDialogPage createChartDialogPanel() {
		return new ChartSourceDataDialog(getFirstChartData(), getSecondChartData(), this);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		// Set after the base setup has run, so OK is disabled when the dialog first appears.
		m_btOk.setEnabled(false);
	}

	@Override
	public String getTitleText() {
		return ChartUIResourceManager.getDialogTitle(6);
	}

	protected void onFourthAction() {
		actionHandler.handleFourthAction(0);
	}

	protected void onFirstAction() {
	}

	protected void onSecondAction() {
		((ChartSourceDataDialog) chartPanel).validateInput();
		actionHandler.handleSecondAction(0);
	}

	protected void onThirdAction() {
		((ChartSourceDataDialog) chartPanel).validateInput();
		actionHandler.handleThirdAction(0);
	}
	
}
