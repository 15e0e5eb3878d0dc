package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ChartData;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogListener;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPanel;
import com.tf.calc.view.chart.ui.dlg.ChartEditDialog;
import com.tf.calc.view.chart.ui.dlg.SourceDataPanel;

import java.awt.Frame;

/**
 * Legend dialog built on a SourceDataPanel. OK starts disabled and the first action does nothing.
 */
public class ChartLegendDlg extends ChartEditDialog {

	public ChartLegendDlg(Frame p_owner, ChartData p_firstChartData,
		ChartData p_secondChartData, ChartDialogListener g_RibbonListener) {
		super(p_owner, p_firstChartData, p_secondChartData, g_RibbonListener);
	}

	protected ChartDialogPanel createChartDialogPanel() {
		return new SourceDataPanel(getFirstChartData(), getSecondChartData(), true);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		// Set after the base setup has run, so the dialog opens with OK unavailable.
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
		((SourceDataPanel) chartPanel).commitEdit();
		actionHandler.handleSecondAction(0);
	}

	protected void onThirdAction() {
		((SourceDataPanel) chartPanel).commitEdit();
		actionHandler.handleThirdAction(0);
	}
	
}
