package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartOptions;
import com.tf.calc.view.chart.ui.dlg.ChartPropertiesDialog;

import java.awt.Frame;

/**
 * Chart options dialog built on a ChartLocationDlg page. Every controller call passes code 2 and the
 * title uses string 8; keep these consistent with each other.
 */
public class AltChartOptionsDialog extends ChartPropertiesDialog
{   
    public AltChartOptionsDialog(Frame frame, ChartController chartProgram, ChartController drawingProgram, ChartOptions chartOptions) {
       	super(frame, chartProgram, drawingProgram, chartOptions);
    }

	protected ChartDialogPage createPage() {
		return new ChartLocationDlg(getChartModel(), getDrawingModel());
	}

	protected void onCancel() {
        controller.cancel(2);		
	}

	protected void onApply() {
        controller.apply(2);		
	}

	protected void onReset() {
        controller.reset(2);		
	}
	
	protected void onOk() {
		controller.ok(2);
	}

	protected String getTitleText() {
		return ChartUIResourceManager.getDialogTitle(8);
	}
}
