package com.tf.calc.view.chart.ui.dlg;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * A modal chart dialog of one page over a chart, with OK and Cancel and a Location button:
 * its hooks tell the owner's {@link ChartOptions} of each, with the page's code. Its
 * {@link #initialize()} binds the buttons and makes the page, filled, with the title.
 */
public abstract class ChartPropertiesDialog extends ResourceDialog {
	protected final ChartOptions controller;
	protected JButton locationButton;
	private final ChartController chartModel;
	private final ChartController drawingModel;
	private ChartDialogPage page;

	/** chart: the chart the page edits; drawing: the chart on its sheet. */
	public ChartPropertiesDialog(Frame frame, ChartController chart, ChartController drawing, ChartOptions options) {
		super((CalcSheetView) frame, true);
		chartModel = chart;
		drawingModel = drawing;
		controller = options;
		options.dialog = this;
		initialize();
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/chart/ui/resources/ChartPropertiesDialog.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());
	}

	public void initialize() {
		locationButton = (JButton) getControl("IDC_CHART_LOCATION");
		page = createPage();
		getContentPane().add(page, BorderLayout.CENTER);
		setTitle(getTitleText());
		page.reset();
	}

	protected abstract ChartDialogPage createPage();

	protected abstract String getTitleText();

	protected ChartController getChartModel() {
		return chartModel;
	}

	protected ChartController getDrawingModel() {
		return drawingModel;
	}

	public ChartDialogPage getPage() {
		return page;
	}
}
