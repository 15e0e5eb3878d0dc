package com.tf.calc.view.chart.ui.dlg;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * A modal chart dialog on two charts, the copy its page edits and the chart on the sheet,
 * with OK and Cancel. OK, once the page takes its input, is the third action, Cancel the
 * fourth; the owner's listener does what they mean, and OK shows the sheet anew.
 */
public abstract class ChartEditDialog extends ResourceDialog {
	protected final ChartDialogListener actionHandler;
	protected ChartDialogPage chartPanel;
	protected JButton m_btOk;
	private final ChartController firstChartData;
	private final ChartController secondChartData;

	public ChartEditDialog(Frame owner, ChartController first, ChartController second, ChartDialogListener listener) {
		super((CalcSheetView) owner, true);
		firstChartData = first;
		secondChartData = second;
		actionHandler = listener;
		initComponents();
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/chart/ui/resources/ChartEditDialog.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());
	}

	/** Puts the page above the buttons and starts it. */
	protected void initComponents() {
		m_btOk = okButton;
		chartPanel = createChartDialogPanel();
		getContentPane().add(chartPanel, BorderLayout.CENTER);
		setTitle(getTitleText());
		chartPanel.apply();
		chartPanel.reset();
	}

	protected abstract ChartDialogPage createChartDialogPanel();

	protected abstract String getTitleText();

	protected abstract void onThirdAction();

	protected abstract void onFourthAction();

	/** The chart the page edits. */
	public ChartController getFirstChartData() {
		return firstChartData;
	}

	/** The chart on the sheet. */
	public ChartController getSecondChartData() {
		return secondChartData;
	}

	protected void onOk() {
		if (chartPanel.validateInput()) {
			onThirdAction();
			dispose();
			getOwnerView().getBookView().updateView();
		}
	}

	protected void onCancel() {
		onFourthAction();
		dispose();
	}
}
